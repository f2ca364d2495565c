/*
 * Defines the fixed set of dragon bloodlines, each pairing a lookup id, a display name and a chat
 * colour with attack, defense, speed and spirit-power multipliers and a boon description. byId
 * restores a bloodline from its stored id. deriveFromMartialSoul picks a default from keywords in
 * a martial soul name. The skill-cast code multiplies attack damage by atkMult.
 */
package com.ixvomex.mod.system.dragonrealm;

import net.minecraft.ChatFormatting;

/**
 * Dragon Realm bloodline: each carries attack, defense, speed and spirit-power multipliers
 * plus a short description of its boon.
 */
public enum DragonBloodline {
    GOLDEN_DRAGON_KING("golden_dragon_king", "Golden Dragon King", ChatFormatting.GOLD,
            1.45f, 1.30f, 1.15f, 1.20f, "Blood-essence skills cost no spirit power. +45% attack."),
    SILVER_DRAGON_KING("silver_dragon_king", "Silver Dragon King", ChatFormatting.WHITE,
            1.20f, 1.20f, 1.20f, 1.55f, "Mastery of nine elements. +55% spirit power, balanced stats."),
    BLUE_SILVER_EMPEROR("blue_silver_emperor", "Blue Silver Emperor", ChatFormatting.AQUA,
            1.15f, 1.45f, 1.10f, 1.30f, "Plant domain + thousand-fold regeneration. +45% defense."),
    DEMON_SPIRIT_GREAT_WHITE("demon_spirit_dragon", "Demon-Spirit Dragon (Di Tian)", ChatFormatting.DARK_PURPLE,
            1.35f, 1.35f, 1.25f, 1.25f, "Dominion over dragon-blood beasts. Well-rounded, +35% atk/def."),
    ABYSSAL_SOVEREIGN("abyssal_sovereign", "Abyssal Sovereign", ChatFormatting.DARK_RED,
            1.40f, 1.10f, 1.35f, 1.30f, "Soul-drain on kill. +40% attack, +35% movement.");

    public final String id;
    public final String displayName;
    public final ChatFormatting color;
    public final float atkMult, defMult, spdMult, spMult;
    public final String boonText;

    DragonBloodline(String id, String displayName, ChatFormatting color,
                    float atkMult, float defMult, float spdMult, float spMult, String boonText) {
        this.id = id; this.displayName = displayName; this.color = color;
        this.atkMult = atkMult; this.defMult = defMult; this.spdMult = spdMult; this.spMult = spMult;
        this.boonText = boonText;
    }

    /**
     * Scans every constant for a case-sensitive exact id match and returns null for a null or
     * unknown id, so callers must handle null.
     */
    public static DragonBloodline byId(String id) {
        if (id == null) return null;
        for (DragonBloodline b : values()) if (b.id.equals(id)) return b;
        return null;
    }

    /**
     * Thematic default bloodline derived from keywords in the martial soul name;
     * falls back to the Golden Dragon King.
     */
    public static DragonBloodline deriveFromMartialSoul(String martialSoulName) {
        if (martialSoulName == null) return GOLDEN_DRAGON_KING;
        String m = martialSoulName.toLowerCase();
        // Rules are checked in order and the first match wins. Plant keywords are tested before
        // dragon ones, so "blue_silver_dragon" yields BLUE_SILVER_EMPEROR. "ice_dragon" yields
        // SILVER_DRAGON_KING because that rule precedes the plain dragon rule.
        if (m.contains("blue_silver") || m.contains("grass") || m.contains("plant"))     return BLUE_SILVER_EMPEROR;
        if (m.contains("dragon") && (m.contains("ice") || m.contains("electric") || m.contains("blue"))) return SILVER_DRAGON_KING;
        if (m.contains("dragon"))                                                        return GOLDEN_DRAGON_KING;
        if (m.contains("rakshasa") || m.contains("death") || m.contains("undead") || m.contains("scythe") || m.contains("evil")) return ABYSSAL_SOVEREIGN;
        if (m.contains("tiger") || m.contains("hammer") || m.contains("clear_sky"))      return DEMON_SPIRIT_GREAT_WHITE;
        // Names matching no keyword, including the empty string, fall back to GOLDEN_DRAGON_KING,
        // the same result as null.
        return GOLDEN_DRAGON_KING;
    }
}
