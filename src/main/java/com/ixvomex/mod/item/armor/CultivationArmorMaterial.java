/*
 * Defines one armor material per cultivation tier, each carrying the vanilla armor stats and four
 * bonus tables. The vanilla overrides read the constructor fields, and durability comes from a
 * shared per-slot base table multiplied by the constant's own multiplier. The bonus getters are
 * switch tables keyed on the constant itself. CultivationArmorItem reads them and scales each by
 * the share of pieces worn out of four.
 */
package com.ixvomex.mod.item.armor;

import com.ixvomex.mod.registry.ItemRegistry;

import java.util.EnumMap;

import net.minecraft.Util;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/**
 * Cultivation tier armor materials with set bonuses.
 * 
 * All pieces provide base defense. Each worn piece of a set contributes to:
 *   - Cultivation speed boost
 *   - Spirit power regeneration
 *   - Soul skill damage increase
 *   - Damage reduction
 */
public enum CultivationArmorMaterial implements ArmorMaterial {

    /**
     * Arguments in order: name, durability multiplier, protection for BOOTS, LEGGINGS, CHESTPLATE,
     * HELMET, enchantment value, equip sound, toughness, knockback resistance, repair ingredient.
     * Declaration order is the tier index. Moving a constant changes which pass the tier >= 4
     * check, currently SOUL_FORGED and every constant after it.
     */
    SPIRIT_CLOTH("spirit_cloth", 12, new int[]{1, 3, 4, 2}, 15,
            SoundEvents.f_11678_, 0.0f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SPIRIT_CLOTH_ITEM.get())),

    JADE_SILK("jade_silk", 18, new int[]{2, 4, 5, 2}, 12,
            SoundEvents.f_11672_, 0.0f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.JADE_SILK_ITEM.get())),

    SPIRIT_STEEL("spirit_steel", 25, new int[]{2, 5, 6, 3}, 9,
            SoundEvents.f_11677_, 1.0f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SPIRIT_STEEL_INGOT.get())),

    GOLDEN_THREAD("golden_thread", 20, new int[]{2, 4, 5, 2}, 25,
            SoundEvents.f_11676_, 0.0f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.GOLDEN_THREAD_ITEM.get())),

    SOUL_FORGED("soul_forged", 35, new int[]{3, 6, 8, 3}, 10,
            SoundEvents.f_11673_, 2.0f, 0.05f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SOUL_FORGED_INGOT.get())),

    CELESTIAL_WEAVE("celestial_weave", 42, new int[]{3, 6, 8, 3}, 15,
            SoundEvents.f_11679_, 3.0f, 0.1f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.CELESTIAL_FABRIC_ITEM.get())),

    DIVINE_DAO("divine_dao", 50, new int[]{4, 7, 9, 4}, 20,
            SoundEvents.f_11679_, 4.0f, 0.15f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.DIVINE_DAO_ESSENCE.get())),

    /**
     * From SHREK_ACADEMY on, the constants reuse the repair items of the first seven tiers, so
     * several sets share one repair material. For example, TANG_SECT, STAR_LUO and HEAVEN_DOU all
     * repair with the spirit steel ingot.
     */
    SHREK_ACADEMY("shrek_academy", 18, new int[]{2, 4, 5, 2}, 14,
            SoundEvents.f_11678_, 0.0f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SPIRIT_CLOTH_ITEM.get())),

    TANG_SECT("tang_sect", 26, new int[]{2, 5, 6, 3}, 14,
            SoundEvents.f_11677_, 1.0f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SPIRIT_STEEL_INGOT.get())),

    SPIRIT_HALL("spirit_hall", 28, new int[]{2, 5, 6, 3}, 22,
            SoundEvents.f_11676_, 1.0f, 0.05f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.GOLDEN_THREAD_ITEM.get())),

    CLEAR_SKY("clear_sky", 40, new int[]{3, 6, 8, 3}, 8,
            SoundEvents.f_11679_, 3.0f, 0.1f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SOUL_FORGED_INGOT.get())),

    SEVEN_TREASURES("seven_treasures", 22, new int[]{2, 4, 5, 3}, 25,
            SoundEvents.f_11672_, 0.5f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.JADE_SILK_ITEM.get())),

    STAR_LUO("star_luo", 30, new int[]{3, 5, 6, 3}, 12,
            SoundEvents.f_11677_, 1.5f, 0.05f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SPIRIT_STEEL_INGOT.get())),

    HEAVEN_DOU("heaven_dou", 30, new int[]{3, 5, 6, 3}, 14,
            SoundEvents.f_11677_, 1.5f, 0.05f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SPIRIT_STEEL_INGOT.get())),

    BLUE_SILVER("blue_silver", 24, new int[]{2, 5, 6, 2}, 18,
            SoundEvents.f_11672_, 0.5f, 0.0f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.JADE_SILK_ITEM.get())),

    SERAPH("seraph", 45, new int[]{3, 7, 9, 4}, 22,
            SoundEvents.f_11679_, 3.5f, 0.1f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.CELESTIAL_FABRIC_ITEM.get())),

    ASURA("asura", 45, new int[]{4, 7, 9, 3}, 12,
            SoundEvents.f_11679_, 3.5f, 0.1f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SOUL_FORGED_INGOT.get())),

    SEA_GOD("sea_god", 45, new int[]{3, 7, 9, 4}, 20,
            SoundEvents.f_11679_, 3.5f, 0.15f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.CELESTIAL_FABRIC_ITEM.get())),

    RAKSHASA("rakshasa", 44, new int[]{4, 7, 8, 3}, 12,
            SoundEvents.f_11679_, 3.0f, 0.1f,
            () -> net.minecraft.world.item.crafting.Ingredient.m_43929_(ItemRegistry.SOUL_FORGED_INGOT.get()));

    /**
     * Holds the base durability for each slot, filled by the lambda once when the enum class
     * initializes. m_266425_ multiplies these values by each constant's durabilityMultiplier.
     */
    private static final EnumMap<ArmorItem.Type, Integer> HEALTH_FUNCTION_FOR_TYPE = Util.m_137469_(new EnumMap<>(ArmorItem.Type.class), (map) -> {
        map.put(ArmorItem.Type.BOOTS, 13);
        map.put(ArmorItem.Type.LEGGINGS, 15);
        map.put(ArmorItem.Type.CHESTPLATE, 16);
        map.put(ArmorItem.Type.HELMET, 11);
    });

    /**
     * Holds only the path part of the name; m_6082_ adds the namespace in front.
     */
    private final String name;
    private final int durabilityMultiplier;
    /**
     * Holds four values in the order boots, leggings, chestplate, helmet, which is the order
     * m_7366_ indexes. Every constant must pass exactly four entries.
     */
    private final int[] protectionAmounts;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    /**
     * Kept as a supplier so the ItemRegistry lookup runs only when m_6230_ asks for the
     * ingredient, not while the enum constants are being built. Each call to m_6230_ runs the
     * lookup again.
     */
    private final java.util.function.Supplier<net.minecraft.world.item.crafting.Ingredient> repairIngredient;

    CultivationArmorMaterial(String name, int durabilityMult, int[] protection, int enchant,
                              SoundEvent sound, float toughness, float kbResist,
                              java.util.function.Supplier<net.minecraft.world.item.crafting.Ingredient> repair) {
        this.name = name;
        this.durabilityMultiplier = durabilityMult;
        this.protectionAmounts = protection;
        this.enchantmentValue = enchant;
        this.equipSound = sound;
        this.toughness = toughness;
        this.knockbackResistance = kbResist;
        this.repairIngredient = repair;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // For example, a DIVINE_DAO chestplate gets 16 * 50 = 800 durability and a SPIRIT_CLOTH
        // helmet gets 11 * 12 = 132. A type missing from the table yields 0.
        return HEALTH_FUNCTION_FOR_TYPE.getOrDefault(type, 0) * durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        // Maps the slot to its position in the protection array. For example, SOUL_FORGED {3, 6,
        // 8, 3} gives a chestplate 8 and boots 3.
        return switch (type) {
            case BOOTS -> protectionAmounts[0];
            case LEGGINGS -> protectionAmounts[1];
            case CHESTPLATE -> protectionAmounts[2];
            case HELMET -> protectionAmounts[3];
        };
    }

    @Override
    public int m_6646_() {
        return enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return equipSound;
    }

    @Override
    public net.minecraft.world.item.crafting.Ingredient m_6230_() {
        return repairIngredient.get();
    }

    @Override
    public String m_6082_() {
        // The name is returned with the "ixvomex:" prefix.
        return "ixvomex:" + name;
    }

    @Override
    public float m_6651_() {
        return toughness;
    }

    @Override
    public float m_6649_() {
        return knockbackResistance;
    }

    // === Custom getters for set bonuses ===

    /** Cultivation speed multiplier bonus (e.g., 0.1 = +10%) */
    public float getCultivationSpeedBonus() {
        // None of the switches in these getters has a default, so a new constant needs a case in
        // each one or the switch will not compile. The tooltip shows this value * 25 as the
        // per-piece percent, so DIVINE_DAO at 0.60 shows +15%. The speed total scales it by the
        // number of pieces worn out of four.
        return switch (this) {
            case SPIRIT_CLOTH -> 0.05f;
            case JADE_SILK -> 0.10f;
            case SPIRIT_STEEL -> 0.15f;
            case GOLDEN_THREAD -> 0.20f;
            case SOUL_FORGED -> 0.30f;
            case CELESTIAL_WEAVE -> 0.40f;
            case DIVINE_DAO -> 0.60f;
            case SHREK_ACADEMY, TANG_SECT, STAR_LUO, HEAVEN_DOU, BLUE_SILVER -> 0.15f;
            case SEVEN_TREASURES, SPIRIT_HALL -> 0.15f;
            case CLEAR_SKY -> 0.20f;
            case SERAPH, ASURA, SEA_GOD, RAKSHASA -> 0.45f;
        };
    }

    /** Spirit power regeneration bonus per second */
    public float getSpiritRegenBonus() {
        // CultivationArmorItem restores this value * (pieces / 4) spirit power on ticks where the
        // level time value is divisible by 20. It does so only through a chestplate of this
        // material worn in the chest slot. For example, a full CELESTIAL_WEAVE set restores 3.0
        // per pulse, and two pieces restore 1.5.
        return switch (this) {
            case SPIRIT_CLOTH -> 0.2f;
            case JADE_SILK -> 0.5f;
            case SPIRIT_STEEL -> 1.0f;
            case GOLDEN_THREAD -> 1.5f;
            case SOUL_FORGED -> 2.0f;
            case CELESTIAL_WEAVE -> 3.0f;
            case DIVINE_DAO -> 5.0f;
            case SHREK_ACADEMY, TANG_SECT, STAR_LUO, HEAVEN_DOU, BLUE_SILVER -> 1.0f;
            case SEVEN_TREASURES, SPIRIT_HALL -> 1.0f;
            case CLEAR_SKY -> 1.5f;
            case SERAPH, ASURA, SEA_GOD, RAKSHASA -> 3.5f;
        };
    }

    /** Skill damage percentage bonus (e.g., 0.1 = +10% skill damage) */
    public float getSkillDamageBonus() {
        // Returns zero for the first three tiers, and the tooltip then leaves out the skill line.
        // DIVINE_DAO at 0.25 is the highest value, so it wins the skill ranking over ASURA and
        // RAKSHASA at 0.22.
        return switch (this) {
            case SPIRIT_CLOTH, JADE_SILK -> 0.0f;
            case SPIRIT_STEEL -> 0.0f;
            case GOLDEN_THREAD -> 0.05f;
            case SOUL_FORGED -> 0.10f;
            case CELESTIAL_WEAVE -> 0.15f;
            case DIVINE_DAO -> 0.25f;
            case SHREK_ACADEMY, TANG_SECT, BLUE_SILVER, SEVEN_TREASURES -> 0.05f;
            case STAR_LUO, HEAVEN_DOU -> 0.10f;
            case SPIRIT_HALL -> 0.10f;
            case CLEAR_SKY -> 0.10f;
            case SERAPH, SEA_GOD -> 0.18f;
            case ASURA, RAKSHASA -> 0.22f;
        };
    }

    /** Incoming damage reduction (e.g., 0.05 = 5%) */
    public float getDamageReduction() {
        // GOLDEN_THREAD returns 0 while SPIRIT_STEEL before it returns 0.05, so reduction does not
        // rise with the tier index. Unlike the speed and skill totals, the damage total adds 0.25
        // of this value for every piece of any material. For example, two SEA_GOD and two
        // DIVINE_DAO pieces give 2 * 0.12 * 0.25 + 2 * 0.18 * 0.25 = 0.06 + 0.09 = 0.15.
        return switch (this) {
            case SPIRIT_CLOTH, JADE_SILK -> 0.0f;
            case SPIRIT_STEEL -> 0.05f;
            case GOLDEN_THREAD -> 0.0f;
            case SOUL_FORGED -> 0.08f;
            case CELESTIAL_WEAVE -> 0.12f;
            case DIVINE_DAO -> 0.18f;
            case SHREK_ACADEMY, TANG_SECT, BLUE_SILVER -> 0.05f;
            case STAR_LUO, HEAVEN_DOU, SPIRIT_HALL -> 0.08f;
            case SEVEN_TREASURES -> 0.05f;
            case CLEAR_SKY, SERAPH, SEA_GOD, ASURA, RAKSHASA -> 0.12f;
        };
    }

    /** Returns the tier index (declaration order) */
    public int getTierIndex() {
        // Runs from 0 for SPIRIT_CLOTH to 18 for RAKSHASA. The faction sets declared after
        // DIVINE_DAO, which is 6, get higher indexes despite smaller bonuses; for example,
        // SHREK_ACADEMY is 7.
        return this.ordinal();
    }
}
