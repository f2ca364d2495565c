/*
 * Resolves which cooperative fusion two martial souls produce when paired, treating the pair as
 * unordered. The static initializer fills a map of hand-written pairings under a sorted-name key,
 * and `resolve` returns that entry when present or otherwise hands the pair to
 * `FusionSynthesizer`. `isCanon` checks the same map, so it is true exactly when `resolve` would
 * return a hand-written entry. A string-keyed element palette is shared by the category template
 * builder and by outside callers through `elementColorPublic`.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.HashMap;
import java.util.Map;

/**
 * Cooperative Fusion Registry (co-op Martial Soul resonance).
 *
 * <p>Registry holds <strong>curated, named, lore-rich pairings</strong> for the most iconic
 * cross-Soul pairs. Other co-op pairs are synthesized by {@link FusionSynthesizer}.
 */
public final class CoopFusionRegistry {

    /**
     * The private constructor blocks instantiation; every member is static and used through the
     * class name.
     */
    private CoopFusionRegistry() {}

    /**
     * A co-op resonance. Effects are a list of fusion-effect string identifiers
     * (e.g. 'fire_dot', 'bleed', 'stun').
     */
    public record CoopFusion(
            String name,
            String flavor,
            String[] effects,
            float damageMult,
            float rangeMult,
            float durationMult,
            int primaryColor,    // 0xRRGGBB summary color for VFX
            int secondaryColor,
            String tier          // "Combined", "Epic", "Legendary"
    ) {}

    // ── Registry keyed by sorted "SOUL_A+SOUL_B" to enforce symmetry ──

    private static String key(MartialSoulType a, MartialSoulType b) {
        // Uses enum constant names rather than ordinals, so the key depends only on the spelling
        // of the two constants; a null soul fails here with a NullPointerException.
        String x = a.name();
        String y = b.name();
        // Ordering the two names makes the key symmetric: PHOENIX with FIRE_DRAGON, in either
        // argument order, gives "FIRE_DRAGON+PHOENIX". A soul paired with itself gives "X+X".
        return x.compareTo(y) <= 0 ? x + "+" + y : y + "+" + x;
    }

    /**
     * Written only by `pair` during class initialization and read afterwards, so lookups see the
     * complete table. Registering the same pair twice keeps whichever call runs last.
     */
    private static final Map<String, CoopFusion> NAMED = new HashMap<>();

    static {
        // This block must stay below the NAMED declaration, because static initializers run in
        // textual order; placed earlier, `pair` would see NAMED still null. One soul may appear in
        // several pairings, since each key covers one specific partner.
        pair(MartialSoulType.BLUE_SILVER_GRASS, MartialSoulType.SOFT_BONED_RABBIT,
                "Bind and Break",
                "Blue Silver Grass snares the foe; the Waist Bow shatters them where they stand",
                new String[]{"plant_root", "knockup", "crit_finish"},
                2.4f, 1.4f, 1.6f, 0x6FBF4F, 0xFFC0CB, "Legendary");

        pair(MartialSoulType.SKY_BLUE_BULL_PYTHON, MartialSoulType.PHOENIX,
                "Azure Phoenix Serpent",
                "A coiling blue python wreathed in phoenix fire crushes and immolates as one",
                new String[]{"fire_dot", "constrict", "armor_shred"},
                2.6f, 1.5f, 1.4f, 0x4690D2, 0xFF6B2A, "Legendary");

        pair(MartialSoulType.HELL_WHITE_TIGER, MartialSoulType.BLUE_SILVER_GRASS,
                "White Tiger Vajra Snare",
                "Grass roots the prey; the White Tiger's Hells descend in a single crushing blow",
                new String[]{"plant_root", "stun", "crit_finish"},
                2.5f, 1.3f, 1.5f, 0xF0F0F4, 0x6FBF4F, "Legendary");

        pair(MartialSoulType.CLEAR_SKY_HAMMER, MartialSoulType.SEVEN_KILL_SWORD,
                "Clear Sky Seven Kills",
                "The hammer breaks the guard; the Seven Kill Sword threads the opening seven times",
                new String[]{"armor_shred", "bleed", "chain"},
                2.7f, 1.2f, 1.2f, 0x88CCFF, 0x990000, "Legendary");

        pair(MartialSoulType.PHOENIX, MartialSoulType.FIRE_DRAGON,
                "Twin Flame Cataclysm",
                "Phoenix flame and dragon fire spiral into a firestorm that scours the field",
                new String[]{"fire_dot", "burn", "aoe_pulse"},
                2.8f, 1.7f, 1.3f, 0xFF6B2A, 0xD61F2A, "Legendary");

        pair(MartialSoulType.SERAPH, MartialSoulType.RAKSHASA,
                "Heaven and Abyss",
                "Angelic light and demonic shadow annihilate in the space between them",
                new String[]{"holy_smite", "blind", "soul_burn", "aoe_pulse"},
                3.0f, 1.6f, 1.5f, 0xFFE8A0, 0x6E2FA0, "Legendary");

        pair(MartialSoulType.DARK_DEVILGOD_TIGER, MartialSoulType.SHADOW_PANTHER,
                "Devilgod Shadow Hunt",
                "Two predators of darkness strike from impossible angles at once",
                new String[]{"blind", "bleed", "crit_finish"},
                2.5f, 1.4f, 1.3f, 0x2A1A3A, 0x220033, "Epic");

        pair(MartialSoulType.THUNDER_EAGLE, MartialSoulType.WIND_HAWK,
                "Storm Raptor Dive",
                "Thunder and gale fold into a single screaming dive",
                new String[]{"thunder_stun", "chain", "knockup"},
                2.3f, 1.6f, 1.2f, 0xFFDD00, 0xAADDFF, "Epic");

        pair(MartialSoulType.FROST_WOLF, MartialSoulType.ICE_JADE_SCORPION,
                "Glacial Apex",
                "Wolf frost and scorpion venom-ice entomb the field in a heartbeat",
                new String[]{"ice_slow", "freeze", "poison_dot"},
                2.4f, 1.5f, 1.6f, 0x9FD8E8, 0x88CCFF, "Epic");

        pair(MartialSoulType.TITAN_GIANT_APE, MartialSoulType.EARTH_BEAR,
                "Titan Quake",
                "Two titans bring their full weight down upon the earth as one",
                new String[]{"knockup", "armor_shred", "aoe_pulse"},
                2.6f, 1.8f, 1.0f, 0x4B4B4B, 0x6E5A3A, "Epic");

        pair(MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON, MartialSoulType.SILVER_DRAGON,
                "Twin Dragon Sovereign",
                "Blue lightning and silver flame braid into a sovereign dragon's wrath",
                new String[]{"thunder_stun", "fire_dot", "aoe_pulse", "chain"},
                2.9f, 1.7f, 1.4f, 0x2E6FE0, 0xC0C8D8, "Legendary");

        pair(MartialSoulType.DEATH_SCYTHE, MartialSoulType.SEVEN_KILL_SWORD,
                "Reaper's Seven Cuts",
                "The scythe reaps; the sword ensures nothing rises again",
                new String[]{"bleed", "soul_burn", "crit_finish"},
                2.7f, 1.3f, 1.3f, 0x445544, 0x990000, "Epic");
    }

    /**
     * Shared by every registration so that storing and looking up use the identical `key` rule;
     * its arguments map positionally onto the record components, with dmg, rng and dur becoming
     * the three multipliers.
     */
    private static void pair(MartialSoulType a, MartialSoulType b,
                             String name, String flavor, String[] effects,
                             float dmg, float rng, float dur,
                             int c1, int c2, String tier) {
        // The effects array is stored by reference, so every later `resolve` of this pair returns
        // the same array instance.
        NAMED.put(key(a, b), new CoopFusion(name, flavor, effects, dmg, rng, dur, c1, c2, tier));
    }

    /**
     * Resolve the fusion for two co-op martial souls.
     * <ol>
     *   <li>Curated NAMED pairing (lore-rich, hand-flavored)</li>
     *   <li>{@link FusionSynthesizer} for every other pair</li>
     * </ol>
     */
    public static CoopFusion resolve(MartialSoulType a, MartialSoulType b) {
        // 1. Curated named (lore-rich, hand-flavored)
        CoopFusion named = NAMED.get(key(a, b));
        // Stored values are never null because `pair` always constructs a record, so a null here
        // means only that no hand-written entry exists, and the synthesizer takes over.
        if (named != null) return named;

        // 2. Synthesized
        return FusionSynthesizer.synthesizePair(a, b);
    }

    /** True iff this pair has a canonical (NAMED), lore-rich fusion — for UI tier-tagging. */
    public static boolean isCanon(MartialSoulType a, MartialSoulType b) {
        // Uses the same symmetric key as `resolve`, so argument order does not matter.
        return NAMED.containsKey(key(a, b));
    }

    /**
     * Category-based template table keyed by the sorted pair of soul categories.
     * Not referenced by {@link #resolve}.
     */
    private static CoopFusion legacyCategoryTemplate(MartialSoulType a, MartialSoulType b) {
        // Unlike `key`, this sorts by category ordinal and joins with "|", so each case label
        // below matches only when its left category has the lower or equal ordinal.
        MartialSoulType.Category ca = a.getCategory();
        MartialSoulType.Category cb = b.getCategory();
        String catKey = ca.ordinal() <= cb.ordinal()
                ? ca.name() + "|" + cb.name()
                : cb.name() + "|" + ca.name();
        // Colors come from each soul's dominant element via `elementColor`; a null element yields
        // white.
        String elA = FusionSkillRegistry.getDominantElement(a);
        String elB = FusionSkillRegistry.getDominantElement(b);
        int c1 = elementColor(elA);
        int c2 = elementColor(elB);

        // Any sorted key not among the six labels, including categories the cases do not name,
        // falls to the default template. Every template is tier "Combined", and damage multipliers
        // run from 2.2 to 2.6.
        return switch (catKey) {
            case "BEAST_SPIRIT|BEAST_SPIRIT" -> new CoopFusion("Twin Beast Onslaught",
                    "Two spirit beasts strike in perfect, savage tandem",
                    new String[]{"crit_finish", "knockup", "bleed"}, 2.3f, 1.5f, 1.3f, c1, c2, "Combined");
            case "BEAST_SPIRIT|TOOL_SPIRIT" -> new CoopFusion("Beast-Forged Assault",
                    "A spirit beast drives the foe onto a master's weapon",
                    new String[]{"armor_shred", "bleed", "stun"}, 2.4f, 1.4f, 1.3f, c1, c2, "Combined");
            case "BEAST_SPIRIT|BODY_SPIRIT" -> new CoopFusion("Primal Bulwark Strike",
                    "Beast ferocity behind an unbreakable body",
                    new String[]{"knockup", "crit_finish"}, 2.2f, 1.3f, 1.4f, c1, c2, "Combined");
            case "TOOL_SPIRIT|TOOL_SPIRIT" -> new CoopFusion("Twin Arms Convergence",
                    "Two weapon spirits weave a single, inescapable kill-pattern",
                    new String[]{"armor_shred", "bleed", "chain"}, 2.5f, 1.3f, 1.2f, c1, c2, "Combined");
            case "TOOL_SPIRIT|BODY_SPIRIT" -> new CoopFusion("Tempered Edge",
                    "A living fortress channels its weight through a master's blade",
                    new String[]{"armor_shred", "crit_finish"}, 2.3f, 1.3f, 1.3f, c1, c2, "Combined");
            case "BODY_SPIRIT|BODY_SPIRIT" -> new CoopFusion("Adamant Resonance",
                    "Two perfected bodies collide their power into one shockwave",
                    new String[]{"knockup", "aoe_pulse"}, 2.2f, 1.6f, 1.2f, c1, c2, "Combined");
            default -> new CoopFusion("Resonant Convergence",
                    "Two souls of rare power converge into a single devastating wave",
                    new String[]{"soul_burn", "aoe_pulse", "crit_finish"}, 2.6f, 1.6f, 1.4f, c1, c2, "Combined");
        };
    }

    /** Public accessor to reuse the same element color palette. */
    public static int elementColorPublic(String element) {
        // Lets other classes color effects with the exact palette used here, without duplicating
        // the table.
        return elementColor(element);
    }

    private static int elementColor(String element) {
        // A null element gets white, which spares the switch below from throwing on a null
        // selector.
        if (element == null) return 0xFFFFFF;
        // String matching is case-sensitive, so "fire" misses the "Fire" case and gets the default
        // color.
        return switch (element) {
            case "Fire" -> 0xFF4400;
            case "Ice" -> 0x88CCFF;
            case "Water" -> 0x2266CC;
            case "Wind" -> 0xAADDFF;
            case "Earth" -> 0x8A6A3A;
            case "Thunder" -> 0xFFDD00;
            case "Light" -> 0xFFE8A0;
            case "Dark" -> 0x442255;
            case "Poison" -> 0x55AA22;
            case "Plant" -> 0x6FBF4F;
            case "Dragon" -> 0xFFCC00;
            case "Beast" -> 0xCC6633;
            // Any element name not listed, including an empty string, gets this color.
            default -> 0xBB88FF;
        };
    }
}
