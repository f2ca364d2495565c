// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
    NETHERITE(4, 2031, 9.0f, 4.0f, 15);
    private final int level, uses, enchantmentValue;
    private final float speed, damage;
    Tiers(int level, int uses, float speed, float damage, int enchantmentValue) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }
    public int m_6609_() {
        return uses;
    }
    public float m_6624_() {
        return speed;
    }
    public float m_6631_() {
        return damage;
    }
    public int m_6604_() {
        return level;
    }
    public int m_6601_() {
        return enchantmentValue;
    }
    public Ingredient m_6282_() {
        // The repair ingredient is empty here, unlike the game, where netherite ingots repair
        // netherite tools.
        return Ingredient.m_43929_();
    }
}
