/*
 * Catalogues the forgeable hidden weapons as sixteen enum constants, each bundling display text,
 * an id string, a rank from 1 to 16, a minimum level, combat numbers, forging time, a mechanic
 * tag, an element and an ingredient list. Rank drives the presentation helpers: getTierName and
 * getColorCode bucket it with the same thresholds, so they always agree on a weapon's bracket.
 * getScaledDamage multiplies the fixed baseDamage by a factor taken from the caller's soul power.
 * fromId maps a stored id string back to its constant, returning null when nothing matches.
 */
package com.ixvomex.mod.system.forging;

import com.ixvomex.mod.system.skill.SoulSkillType;

/**
 * All Tang Sect hidden weapon types with their properties.
 */
public enum HiddenWeaponType {
    /**
     * Arguments are positional in constructor order: display name, id, rank, minLevel, baseDamage,
     * range, spCost, cooldownTicks, forgingTime, description, mechanic, element, ingredients,
     * consumable. Ranks run 1 to 16 in declaration order, and a constant's rank alone decides
     * which tier bracket and color it gets.
     */
    SILENT_SLEEVE_DART("Silent Sleeve Dart", "silent_sleeve_dart", 1, 1,
            6.0f, 5.0f, 0, 40, 15,
            "Wrist-mounted launcher that fires 3 steel darts silently",
            WeaponMechanic.PROJECTILE_SINGLE, SoulSkillType.PHYSICAL,
            new String[]{"iron_ingot", "iron_ingot", "string"}, false),

    /**
     * baseDamage is 0 here, so getScaledDamage returns 0 for every soul power.
     */
    FLYING_GOD_CLAW("Flying God Claw", "flying_god_claw", 2, 1,
            0.0f, 3.0f, 0, 60, 20,
            "Grappling claw on a chain — pull entities or launch yourself",
            WeaponMechanic.GRAPPLE, SoulSkillType.PHYSICAL,
            new String[]{"iron_ingot", "iron_ingot", "iron_ingot", "chain"}, false),

    DRAGON_BEARD_NEEDLE("Dragon Beard Needle", "dragon_beard_needle", 3, 10,
            8.0f, 4.0f, 2, 30, 12,
            "Slender needles that target acupoints, numbing the body",
            WeaponMechanic.PROJECTILE_BURST, SoulSkillType.PHYSICAL,
            new String[]{"iron_ingot", "iron_nugget", "spirit_herb"}, false),

    BONE_PIERCING_NEEDLE("Bone Piercing Needle", "bone_piercing_needle", 4, 20,
            12.0f, 6.0f, 5, 35, 16,
            "Needles that pierce bone, causing paralysis and bleeding",
            WeaponMechanic.PROJECTILE_BURST, SoulSkillType.POISON,
            new String[]{"iron_ingot", "bone", "spider_eye"}, false),

    HUNDRED_BIRDS_INTO_FOREST("Hundred Birds Into Forest", "hundred_birds", 5, 20,
            10.0f, 8.0f, 4, 80, 20,
            "A spread of dozens of small projectiles covering a wide area",
            WeaponMechanic.PROJECTILE_SPREAD, SoulSkillType.PHYSICAL,
            new String[]{"iron_ingot", "iron_ingot", "flint", "feather"}, false),

    PHOENIX_NINE_CHICKS("Phoenix Guides Nine Chicks", "phoenix_nine_chicks", 6, 30,
            16.0f, 10.0f, 8, 100, 24,
            "Launches a main projectile that splits into 9 homing darts",
            WeaponMechanic.PROJECTILE_SPLIT, SoulSkillType.FIRE,
            new String[]{"gold_ingot", "iron_ingot", "blaze_powder"}, false),

    POWDER_SHOOTING_SHADOW("Powder Shooting Shadow", "powder_shooting_shadow", 7, 30,
            14.0f, 12.0f, 10, 120, 28,
            "36 poison-coated steel needles + confusion poison mist",
            WeaponMechanic.NEEDLE_CLOUD, SoulSkillType.POISON,
            new String[]{"iron_ingot", "iron_ingot", "spider_eye", "gunpowder"}, false),

    GOD_DESTROYING_SHUTTLE("God Destroying Shuttle", "god_destroying_shuttle", 8, 35,
            20.0f, 6.0f, 10, 80, 20,
            "A single penetrating shuttle that ignores partial armor",
            WeaponMechanic.PROJECTILE_PIERCE, SoulSkillType.PHYSICAL,
            new String[]{"diamond", "iron_ingot", "iron_ingot"}, false),

    TENSE_BACK_CROSSBOW("Tense Back Flower Adornment Crossbow", "tense_back_crossbow", 9, 40,
            22.0f, 14.0f, 15, 140, 30,
            "Heavy crossbow with hollow bolts containing Datura Snake venom",
            WeaponMechanic.PROJECTILE_SINGLE, SoulSkillType.POISON,
            new String[]{"diamond", "iron_ingot", "iron_ingot", "string", "spider_eye"}, false),

    CLUSTER_SOUL_CHASING("Cluster Soul Chasing Ball", "cluster_soul_chasing", 10, 50,
            28.0f, 16.0f, 20, 160, 35,
            "Two colliding balls emit hundreds of Bone Changing Soul Needles + anesthetic",
            WeaponMechanic.EXPLOSIVE_SPLIT, SoulSkillType.SHADOW,
            new String[]{"diamond", "diamond", "gold_ingot", "gunpowder", "soul_crystal"}, false),

    GODLY_ZHUGE_CROSSBOW("Godly Zhuge Crossbow", "godly_zhuge_crossbow", 11, 50,
            32.0f, 20.0f, 25, 200, 40,
            "Black box firing 48 arrows in 3 volleys of 16. Devastating firepower",
            WeaponMechanic.VOLLEY_BURST, SoulSkillType.PHYSICAL,
            new String[]{"diamond", "diamond", "iron_block", "string", "soul_crystal"}, false),

    PEACOCK_PLUME("Peacock Plume", "peacock_plume", 12, 70,
            45.0f, 24.0f, 35, 300, 50,
            "Fan-shaped spread of 365 soul-piercing needles in a devastating arc",
            WeaponMechanic.FAN_DEVASTATION, SoulSkillType.SPIRIT,
            new String[]{"netherite_ingot", "diamond", "diamond", "gold_block", "soul_crystal"}, false),

    TORRENTIAL_PEAR_BLOSSOM("Torrential Pear Blossom Needle", "torrential_pear_blossom", 13, 80,
            60.0f, 30.0f, 50, 400, 60,
            "27 Deep Sea Sunken Silver needles — undodgeable, 5× Zhuge Crossbow power",
            WeaponMechanic.UNDODGEABLE_NEEDLE, SoulSkillType.WATER,
            new String[]{"netherite_ingot", "netherite_ingot", "diamond", "heart_of_the_sea", "soul_crystal"}, false),

    BUDDHAS_FURY_TANG_LOTUS("Buddha's Fury Tang Lotus", "buddhas_fury_tang_lotus", 14, 90,
            80.0f, 40.0f, 80, 600, 80,
            "The #1 mechanical hidden weapon. Golden-red tornado that shreds all in range",
            WeaponMechanic.AREA_ANNIHILATION, SoulSkillType.FIRE,
            new String[]{"netherite_ingot", "netherite_ingot", "nether_star", "blaze_rod", "soul_crystal", "soul_crystal"}, false),

    /**
     * The last two constants are the only ones with consumable true, and both have range 0,
     * cooldownTicks 0 and forgingTime 1; their ranks 15 and 16 reach the final Legendary branch of
     * getTierName and the "§4" branch of getColorCode.
     */
    YAMAS_INVITATION("Yama's Invitation", "yamas_invitation", 15, 70,
            200.0f, 0.0f, 60, 0, 1,
            "Pitch-black poison needle. 'One invitation kills twice.' Instant death, no antidote",
            WeaponMechanic.INSTANT_KILL_POISON, SoulSkillType.POISON,
            new String[]{"wither_rose", "spider_eye", "spider_eye", "soul_crystal", "immortal_herb"}, true),

    BODHI_BLOOD("Bodhi Blood", "bodhi_blood", 16, 90,
            300.0f, 0.0f, 80, 0, 1,
            "Compressed blood infused with spirit power. Explodes violently on contact",
            WeaponMechanic.BLOOD_EXPLOSION, SoulSkillType.DRAGON,
            new String[]{"nether_star", "ghast_tear", "soul_crystal", "soul_crystal"}, true);

    public final String displayName;
    /**
     * Lookup key for fromId, compared with equals, so spelling and case must match exactly; every
     * constant's id is distinct, so a lookup never hides a second match.
     */
    public final String id;
    /**
     * Compared against the thresholds 3, 5, 8, 10, 11 and 14 in the tier helpers; each constant
     * has a different rank.
     */
    public final int rank;
    public final int minLevel;
    public final float baseDamage;
    public final float range;
    public final float spCost;
    public final int cooldownTicks;
    public final int forgingTime;
    public final String description;
    public final WeaponMechanic mechanic;
    public final SoulSkillType element;
    public final String[] ingredients;
    public final boolean consumable; // Legendary weapons are one-use

    HiddenWeaponType(String displayName, String id, int rank, int minLevel,
                     float baseDamage, float range, float spCost,
                     int cooldownTicks, int forgingTime, String description,
                     WeaponMechanic mechanic, SoulSkillType element,
                     String[] ingredients, boolean consumable) {
        this.displayName = displayName;
        this.id = id;
        this.rank = rank;
        this.minLevel = minLevel;
        this.baseDamage = baseDamage;
        this.range = range;
        this.spCost = spCost;
        this.cooldownTicks = cooldownTicks;
        this.forgingTime = forgingTime;
        this.description = description;
        this.mechanic = mechanic;
        this.element = element;
        this.ingredients = ingredients;
        this.consumable = consumable;
    }

    /**
     * Calculates actual damage based on player's soul power level.
     * Higher soul power = more powerful hidden weapons.
     * +6% per level above level 1.
     */
    public float getScaledDamage(int soulPower) {
        // The factor grows 0.06 per level above 1: soulPower 1 gives 1.0, and soulPower 11 gives
        // 1.6, so DRAGON_BEARD_NEEDLE's 8.0 becomes 12.8. Values below 1 shrink damage, e.g.
        // soulPower 0 gives 0.94.
        float levelScale = 1.0f + (soulPower - 1) * 0.06f;
        return baseDamage * levelScale;
    }

    /**
     * Checks run top-down and the first true one wins, giving brackets 1–3, 4–5, 6–8, 9–10, 11
     * alone, 12–14, and 15 or higher; rank 11 (GODLY_ZHUGE_CROSSBOW) is the only Elite weapon.
     */
    public String getTierName() {
        if (rank <= 3) return "§7Beginner";
        if (rank <= 5) return "§aApprentice";
        if (rank <= 8) return "§bIntermediate";
        if (rank <= 10) return "§dAdvanced";
        if (rank <= 11) return "§6Elite";
        if (rank <= 14) return "§cMaster";
        return "§4§lLegendary";
    }

    /**
     * Uses the same thresholds as getTierName and returns the color prefix of each tier name,
     * without the extra "§l" that the Legendary name carries; a threshold changed in one method
     * must be changed in the other to keep them matched.
     */
    public String getColorCode() {
        if (rank <= 3) return "§7";
        if (rank <= 5) return "§a";
        if (rank <= 8) return "§b";
        if (rank <= 10) return "§d";
        if (rank <= 11) return "§6";
        if (rank <= 14) return "§c";
        return "§4";
    }

    /**
     * Find weapon type by ID.
     */
    public static HiddenWeaponType fromId(String id) {
        // Linear scan in declaration order; an unknown id returns null, and fromId(null) also
        // returns null because t.id.equals(null) is false for every constant.
        for (HiddenWeaponType t : values()) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    /**
     * Combat mechanic types.
     */
    public enum WeaponMechanic {
        PROJECTILE_SINGLE,
        PROJECTILE_BURST,
        PROJECTILE_SPREAD,
        PROJECTILE_SPLIT,
        PROJECTILE_PIERCE,
        NEEDLE_CLOUD,
        VOLLEY_BURST,
        EXPLOSIVE_SPLIT,
        FAN_DEVASTATION,
        UNDODGEABLE_NEEDLE,
        AREA_ANNIHILATION,
        GRAPPLE,
        INSTANT_KILL_POISON,
        BLOOD_EXPLOSION
    }
}
