/*
 * Implements the game's Tier interface with fixed literal values and exposes one shared INSTANCE,
 * so callers need not create their own. The only method that isn't a constant builds an Ingredient
 * from the registered spirit iron ingot item each time it is called.
 */
package com.ixvomex.mod.item.tool;

import com.ixvomex.mod.registry.ItemRegistry;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class SpiritIronTier implements Tier {

    public static final SpiritIronTier INSTANCE = new SpiritIronTier();

    @Override
    public int m_6609_() {
        return 400;
    }

    @Override
    public float m_6624_() {
        return 7.0f;
    }

    @Override
    public float m_6631_() {
        return 2.5f;
    }

    @Override
    public int m_6604_() {
        return 2;
    }

    @Override
    public int m_6601_() {
        return 18;
    }

    @Override
    public Ingredient m_6282_() {
        return Ingredient.m_43929_(ItemRegistry.SPIRIT_IRON_INGOT.get());
    }
}
