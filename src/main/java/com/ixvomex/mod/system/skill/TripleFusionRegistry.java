/*
 * Maps sets of three martial soul types to fusion data. Six hand-written trios are stored in NAMED
 * when the class loads, under keys that ignore argument order. resolve returns the named entry for
 * a trio's key and otherwise delegates to FusionSynthesizer.synthesizeTriple. isCanon reports
 * whether a named entry exists.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Triple-soul fusion data: canonical order-insensitive keys for hand-named
 * trios, with a synthesized fallback from FusionSynthesizer for every other
 * combination.
 */
public final class TripleFusionRegistry {
    private TripleFusionRegistry() {}

    /**
     * Holds a display name and flavor line, string effect tags, damage, range and duration
     * multipliers, and three packed RGB colours.
     */
    public record TripleFusion(String name, String flavor, String[] effects,
                               float damageMult, float rangeMult, float durationMult,
                               int primaryColor, int secondaryColor, int tertiaryColor) {}

    /**
     * Sorting the enum names makes every argument order give the same key. For example, PHOENIX,
     * FIRE_DRAGON, SKY_BLUE_BULL_PYTHON becomes "FIRE_DRAGON+PHOENIX+SKY_BLUE_BULL_PYTHON".
     * Repeated types are allowed and simply repeat in the key.
     */
    private static String key(MartialSoulType a, MartialSoulType b, MartialSoulType c) {
        String[] n = { a.name(), b.name(), c.name() };
        Arrays.sort(n);
        return n[0] + "+" + n[1] + "+" + n[2];
    }

    /**
     * Filled only by the static block and only read afterwards.
     */
    private static final Map<String, TripleFusion> NAMED = new HashMap<>();

    private static void trio(MartialSoulType a, MartialSoulType b, MartialSoulType c,
                             String name, String flavor, String[] effects,
                             float dmg, float rng, float dur,
                             int c1, int c2, int c3) {
        // A later trio with the same three types, in any order, overwrites the earlier entry.
        NAMED.put(key(a, b, c),
                new TripleFusion(name, flavor, effects, dmg, rng, dur, c1, c2, c3));
    }

    static {
        // Stored under the key "BLUE_SILVER_GRASS+CLEAR_SKY_HAMMER+SOFT_BONED_RABBIT".
        trio(MartialSoulType.BLUE_SILVER_GRASS, MartialSoulType.SOFT_BONED_RABBIT, MartialSoulType.CLEAR_SKY_HAMMER,
                "Shrek's Judgment",
                "Grass binds, the Waist Bow displaces, and the Clear Sky Hammer falls like heaven's verdict",
                new String[]{"plant_root", "knockup", "armor_shred", "crit_finish", "aoe_pulse"},
                4.0f, 1.8f, 1.8f, 0x6FBF4F, 0xFFC0CB, 0x88CCFF);

        trio(MartialSoulType.PHOENIX, MartialSoulType.FIRE_DRAGON, MartialSoulType.SKY_BLUE_BULL_PYTHON,
                "Trinity of Scales and Flame",
                "Phoenix, dragon, and python fire braid into a serpent of pure cataclysm",
                new String[]{"fire_dot", "burn", "constrict", "aoe_pulse"},
                4.2f, 2.0f, 1.6f, 0xFF6B2A, 0xD61F2A, 0x4690D2);

        trio(MartialSoulType.SERAPH, MartialSoulType.RAKSHASA, MartialSoulType.DIVINE_BODY,
                "Apotheosis",
                "Light, abyss, and divine flesh converge into a strike that judges gods",
                new String[]{"holy_smite", "blind", "soul_burn", "aoe_pulse", "crit_finish"},
                4.6f, 2.0f, 1.8f, 0xFFE8A0, 0x6E2FA0, 0xF0E0FF);

        trio(MartialSoulType.HELL_WHITE_TIGER, MartialSoulType.DARK_DEVILGOD_TIGER, MartialSoulType.SHADOW_PANTHER,
                "Three Beasts of Ruin",
                "Three apex predators strike from past, present, and shadow at once",
                new String[]{"crit_finish", "bleed", "blind", "aoe_pulse"},
                3.8f, 1.8f, 1.5f, 0xF0F0F4, 0x2A1A3A, 0x220033);

        trio(MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON, MartialSoulType.SILVER_DRAGON, MartialSoulType.THUNDER_EAGLE,
                "Storm Dragon Ascendant",
                "Twin dragons and the thunder raptor call down a sky-splitting tempest",
                new String[]{"thunder_stun", "fire_dot", "chain", "aoe_pulse"},
                4.3f, 2.1f, 1.6f, 0x2E6FE0, 0xC0C8D8, 0xFFDD00);

        // CLEAR_SKY_HAMMER also appears in the first trio. The keys still differ because all three
        // types must match.
        trio(MartialSoulType.CLEAR_SKY_HAMMER, MartialSoulType.SEVEN_KILL_SWORD, MartialSoulType.DEATH_SCYTHE,
                "Tang Sect's Final Verdict",
                "Hammer, sword, and scythe deliver a sentence with no appeal",
                new String[]{"armor_shred", "bleed", "soul_burn", "crit_finish"},
                4.1f, 1.7f, 1.5f, 0x88CCFF, 0x990000, 0x445544);
    }

    /** Resolve a triple: canonical named fusion first, otherwise synthesized. */
    public static TripleFusion resolve(MartialSoulType a, MartialSoulType b, MartialSoulType c) {
        TripleFusion named = NAMED.get(key(a, b, c));
        if (named != null) return named;
        // Every trio without a named entry falls through to the synthesizer.
        return FusionSynthesizer.synthesizeTriple(a, b, c);
    }

    /** Whether a trio has a hand-authored canon name. */
    public static boolean isCanon(MartialSoulType a, MartialSoulType b, MartialSoulType c) {
        return NAMED.containsKey(key(a, b, c));
    }
}
