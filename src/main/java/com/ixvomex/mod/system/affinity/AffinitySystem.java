/*
 * Scores how well a martial soul matches the tags carried by a beast ring. Two static registries
 * are filled by the static blocks in textual order: soul name to tag factors, and lowercase
 * species id to tags. inferBeastTags turns a species id into a tag array, either from the species
 * registry or by substring rules. calculateRingMultiplier combines those tags with the soul's
 * affinities, raised by any evolution-stage bonus tags through getEffectiveAffinities, into one
 * clamped factor. getAffinityDescriptions formats a soul's base affinities as text lines, and this
 * class writes its registries only during class initialisation.
 */
package com.ixvomex.mod.system.affinity;

import com.ixvomex.mod.system.martial_soul.MartialSoulEvolution;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffinitySystem {

    /**
     * Tag names shared by both registries and by ring tag arrays; matching uses String.equals and
     * map keys, so it is case-sensitive and "fire" would not match T_FIRE.
     */
    public static final String T_LIGHT = "Light";
    public static final String T_DARK = "Dark";
    public static final String T_FIRE = "Fire";
    public static final String T_ICE = "Ice";
    public static final String T_WATER = "Water";
    public static final String T_WIND = "Wind";
    public static final String T_EARTH = "Earth";
    public static final String T_THUNDER = "Thunder";
    public static final String T_POISON = "Poison";
    public static final String T_SPIRIT = "Spirit";
    public static final String T_BEAST = "Beast";
    public static final String T_TOOL = "Tool";
    public static final String T_PLANT = "Plant";
    public static final String T_DIVINE = "Divine";
    public static final String T_UNDEAD = "Undead";
    public static final String T_TIGER = "Tiger";
    public static final String T_DRAGON = "Dragon";
    public static final String T_BIRD = "Bird";
    public static final String T_SERPENT = "Serpent";
    public static final String T_INSECT = "Insect";
    public static final String T_APE = "Ape";
    public static final String T_WOLF = "Wolf";
    public static final String T_FISH = "Fish";
    public static final String T_BOVINE = "Bovine";
    /**
     * None of the soul entries below list this tag, so on a ring it changes the result only if a
     * stage bonus adds it to the soul; isElementTag counts it as an element.
     */
    public static final String T_ELEMENTAL = "Elemental";

    /**
     * Soul registry keyed by MartialSoulType constant name; each value maps a tag to the factor
     * that tag contributes when it appears on a ring. Factors of at least 1.25 count as liked and
     * factors below 0.75 as disliked in calculateRingMultiplier. It must be declared above the
     * static block, because static initialisers run in textual order and put would otherwise see
     * null.
     */
    private static final Map<String, Map<String, Float>> SOUL_TAGS = new HashMap<>();

    /**
     * Reads pairs as alternating tag name and Float; an odd count throws
     * ArrayIndexOutOfBoundsException and a double literal such as 1.5 instead of 1.5f throws
     * ClassCastException, either of which fails class initialisation. Registering the same soul
     * twice replaces the first map entirely.
     */
    private static void put(String soul, Object... pairs) {
        Map<String, Float> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (Float) pairs[i + 1]);
        }
        SOUL_TAGS.put(soul, map);
    }

    static {
        // === Beast, plant and spirit souls ===

        put("HELL_WHITE_TIGER",
                T_LIGHT, 1.5f, T_DARK, 1.5f, T_BEAST, 1.5f, T_TIGER, 1.5f);

        // Light at 0.25 is under 0.75, so a ring carrying Light multiplies by 0.25 and counts
        // toward the conflict chain.
        put("EVIL_EYE_WHITE_TIGER",
                T_DARK, 1.5f, T_BEAST, 1.5f, T_TIGER, 1.5f, T_LIGHT, 0.25f);

        // Fire at 0.5 is disliked, so a ring carrying Fire halves the result and counts as one
        // conflict.
        put("BLUE_SILVER_GRASS",
                T_PLANT, 2.0f, T_SPIRIT, 1.5f, T_FIRE, 0.5f);

        // Two disliked tags, so a ring carrying both Ice and Water also triggers the conflict
        // chain.
        put("PHOENIX",
                T_FIRE, 1.75f, T_BEAST, 1.25f, T_BIRD, 1.5f, T_ICE, 0.25f, T_WATER, 0.4f);

        put("FIRE_DRAGON",
                T_FIRE, 1.75f, T_BEAST, 1.25f, T_DRAGON, 1.75f, T_WATER, 0.25f, T_ICE, 0.3f);

        put("BLUE_ELECTRIC_TYRANT_DRAGON",
                T_THUNDER, 1.75f, T_BEAST, 1.25f, T_DRAGON, 1.75f, T_EARTH, 0.4f);

        put("WIND_HAWK",
                T_WIND, 1.5f, T_BEAST, 1.25f, T_BIRD, 1.5f, T_EARTH, 0.25f);

        put("TITAN_GIANT_APE",
                T_EARTH, 1.5f, T_BEAST, 1.5f, T_APE, 1.5f, T_WIND, 0.3f);

        put("AZURE_BULL_PYTHON",
                T_WATER, 1.5f, T_BEAST, 1.25f, T_SERPENT, 1.5f, T_FIRE, 0.25f);

        // Same factors as AZURE_BULL_PYTHON but held in a separate map, so changing one leaves the
        // other as it is.
        put("SKY_BLUE_BULL_PYTHON",
                T_WATER, 1.5f, T_BEAST, 1.25f, T_SERPENT, 1.5f, T_FIRE, 0.25f);

        put("MAN_FACED_DEMON_SPIDER",
                T_DARK, 1.5f, T_BEAST, 1.5f, T_INSECT, 1.75f, T_LIGHT, 0.3f);

        put("WHALE_KING",
                T_WATER, 1.75f, T_BEAST, 1.5f, T_FISH, 1.5f, T_THUNDER, 0.3f);

        put("GHOST_DARK",
                T_DARK, 1.75f, T_UNDEAD, 1.5f, T_SPIRIT, 1.5f, T_LIGHT, 0.25f);

        // Every factor is exactly 1.25, which still meets the >= 1.25 threshold, so Beast counts
        // as a family match and Earth and Spirit as element matches.
        put("SOFT_BONED_RABBIT",
                T_BEAST, 1.25f, T_EARTH, 1.25f, T_SPIRIT, 1.25f);

        put("ICE_JADE_SCORPION",
                T_ICE, 1.75f, T_BEAST, 1.25f, T_INSECT, 1.5f, T_POISON, 1.25f,
                T_FIRE, 0.3f);

        put("DARK_DEVILGOD_TIGER",
                T_DARK, 1.75f, T_BEAST, 1.5f, T_TIGER, 1.75f, T_DIVINE, 1.5f,
                T_LIGHT, 0.2f);

        put("SILVER_DRAGON",
                T_LIGHT, 1.5f, T_BEAST, 1.25f, T_DRAGON, 1.75f, T_DIVINE, 1.5f,
                T_DARK, 0.4f);

        put("GHOST_LEOPARD",
                T_DARK, 1.5f, T_BEAST, 1.25f, T_TIGER, 1.5f, T_UNDEAD, 1.25f,
                T_SPIRIT, 1.25f);

        put("HELL_CIVET",
                T_DARK, 1.5f, T_BEAST, 1.25f, T_POISON, 1.25f);

        put("BLOOD_WOLF",
                T_BEAST, 1.25f, T_WOLF, 1.5f, T_ICE, 1.25f);

        put("EARTH_BEAR",
                T_EARTH, 1.75f, T_BEAST, 1.5f, T_WIND, 0.3f);

        put("THUNDER_EAGLE",
                T_THUNDER, 1.75f, T_WIND, 1.5f, T_BEAST, 1.25f,
                T_BIRD, 1.5f, T_EARTH, 0.3f);

        put("SHADOW_PANTHER",
                T_DARK, 1.5f, T_BEAST, 1.25f, T_TIGER, 1.5f,
                T_LIGHT, 0.3f);

        put("FROST_WOLF",
                T_ICE, 1.75f, T_BEAST, 1.25f, T_WOLF, 1.5f,
                T_WATER, 1.25f, T_FIRE, 0.3f);

        put("JADE_SERPENT",
                T_POISON, 1.25f, T_BEAST, 1.25f, T_SERPENT, 1.5f, T_SPIRIT, 1.25f);

        // === Weapon souls ===

        put("CLEAR_SKY_HAMMER",
                T_TOOL, 2.0f, T_EARTH, 1.25f);

        put("SEVEN_KILL_SWORD",
                T_TOOL, 2.0f, T_DARK, 1.25f);

        put("BREAKING_CLAN_HALBERD",
                T_TOOL, 2.0f, T_BEAST, 1.5f, T_SPIRIT, 1.25f);

        put("NINE_HEART_BEGONIA",
                T_TOOL, 2.0f, T_PLANT, 1.5f, T_SPIRIT, 1.5f);

        put("NINE_PHOENIX_WORSHIPPING_FLUTE", T_TOOL, 1.75f, T_BIRD, 1.5f, T_FIRE, 1.5f, T_SPIRIT, 1.25f);

        put("DEATH_SCYTHE", T_TOOL, 2.0f, T_DARK, 1.5f, T_UNDEAD, 1.25f);

        put("THUNDER_STAFF", T_TOOL, 2.0f, T_THUNDER, 1.75f, T_WIND, 1.25f);

        put("FROST_BLADE", T_TOOL, 2.0f, T_ICE, 1.75f, T_WATER, 1.25f, T_FIRE, 0.3f);

        put("HOLY_SHIELD", T_TOOL, 2.0f, T_LIGHT, 1.75f, T_DIVINE, 1.25f, T_DARK, 0.3f);

        put("SHADOW_DAGGER", T_TOOL, 2.0f, T_DARK, 1.5f, T_SPIRIT, 1.25f);

        put("FIRE_STAFF", T_TOOL, 2.0f, T_FIRE, 1.75f, T_ICE, 0.3f);

        put("IRON_FIST", T_TOOL, 2.0f, T_EARTH, 1.5f);

        put("WOODEN_BOW", T_TOOL, 1.75f, T_PLANT, 1.5f, T_WIND, 1.25f);

        put("STONE_SHIELD", T_TOOL, 2.0f, T_EARTH, 1.5f);

        // Divine and Tool are neither family nor element tags, so they only multiply the result
        // and never feed resonance.
        put("DIVINE_BODY", T_DIVINE, 2.0f, T_LIGHT, 1.25f, T_BEAST, 1.25f, T_TOOL, 1.25f);
        put("STEEL_BODY", T_EARTH, 1.5f, T_BEAST, 1.25f);
        put("SPIRIT_EYES", T_SPIRIT, 2.0f, T_LIGHT, 1.25f);
        put("BLOOD_BERSERKER", T_DARK, 1.5f, T_BEAST, 1.5f, T_FIRE, 1.25f);
        put("WIND_BODY", T_WIND, 1.75f, T_SPIRIT, 1.25f, T_EARTH, 0.3f);
        // Light 2.0 is at least 1.3, so a Dark ring gets the 1.3 opposing bonus on top of Dark's
        // own 0.1 (0.13 before other tags); a ring with both Dark and Undead also counts two
        // conflicts.
        put("SERAPH", T_LIGHT, 2.0f, T_DIVINE, 1.5f, T_DARK, 0.1f, T_UNDEAD, 0.2f);
        put("RAKSHASA", T_DARK, 2.0f, T_POISON, 1.5f, T_LIGHT, 0.1f);
        put("NETHER_CIVET", T_DARK, 1.5f, T_BEAST, 1.25f, T_UNDEAD, 1.25f, T_POISON, 1.25f, T_LIGHT, 0.3f);
        put("SEVEN_TREASURES_GLAZED_PAGODA", T_TOOL, 2.0f, T_SPIRIT, 1.5f, T_LIGHT, 1.25f);
        put("MIRROR_SAUSAGE", T_TOOL, 1.5f, T_SPIRIT, 1.5f, T_PLANT, 1.25f);

        put("GOLDEN_OWL", T_BIRD, 2.0f, T_WIND, 1.5f, T_LIGHT, 1.25f, T_DARK, 0.5f);
        put("VIGOROUS_VAJRA_BEAR", T_BEAST, 2.0f, T_EARTH, 1.5f, T_APE, 1.25f, T_WIND, 0.5f);
        put("LUO_SAN_PAO", T_BEAST, 1.25f, T_SPIRIT, 1.25f);
        put("DEATH_SPIDER_EMPEROR", T_INSECT, 2.0f, T_POISON, 1.75f, T_DARK, 1.5f, T_LIGHT, 0.2f);
        put("CHARM_FOX", T_BEAST, 1.5f, T_SPIRIT, 1.75f, T_DARK, 1.25f, T_DIVINE, 0.5f);
        put("JADE_PHOSPHOR_SERPENT", T_SERPENT, 2.0f, T_POISON, 1.75f, T_PLANT, 1.25f, T_ICE, 0.5f);
        put("BRIGHT_GODDESS_BUTTERFLY", T_LIGHT, 2.0f, T_INSECT, 1.5f, T_DIVINE, 1.5f, T_DARK, 0.2f);
        put("XUANWU_TURTLE", T_WATER, 2.0f, T_EARTH, 1.5f, T_BEAST, 1.25f, T_FIRE, 0.5f);

        put("THREE_LEGGED_CAULDRON", T_TOOL, 2.0f, T_EARTH, 1.5f, T_FIRE, 1.25f);

        put("GOLDEN_DRAGON_KING", T_DRAGON, 2.0f, T_DIVINE, 1.75f, T_LIGHT, 1.5f, T_THUNDER, 1.25f);
        put("BLUE_SILVER_EMPEROR", T_PLANT, 2.0f, T_SPIRIT, 1.75f, T_DIVINE, 1.25f, T_FIRE, 0.4f);
        put("BRIGHT_PHOENIX", T_FIRE, 2.0f, T_BIRD, 1.75f, T_LIGHT, 1.5f, T_ICE, 0.4f);
        put("CHRYSANTHEMUM", T_PLANT, 2.0f, T_TOOL, 1.5f, T_WIND, 1.25f);
        put("GOLDEN_CROCODILE", T_BEAST, 1.75f, T_WATER, 1.5f, T_EARTH, 1.5f, T_THUNDER, 0.5f);
        put("SNAKE_LANCE", T_TOOL, 1.75f, T_SERPENT, 1.75f, T_POISON, 1.25f);

        put("VOID_PHANTOM", T_DARK, 1.75f, T_SPIRIT, 1.75f, T_WIND, 1.5f, T_EARTH, 0.5f);
        // Soul types with no entry here get an empty map, so every ring multiplier for them is
        // 1.0.
        put("TYRANT_DRAGON", T_DRAGON, 2.0f, T_BEAST, 1.5f, T_EARTH, 1.25f);
    }

    /**
     * Returns the registry's own map rather than a copy when the soul is registered;
     * getEffectiveAffinities copies it before adding bonuses.
     */
    public static Map<String, Float> getSoulAffinities(MartialSoulType soul) {
        // A null soul is treated like an unregistered one: an empty, immutable map.
        if (soul == null) return Collections.emptyMap();
        // Lookup uses the enum constant name, so a constant without a matching key here gets no
        // affinities.
        return SOUL_TAGS.getOrDefault(soul.name(), Collections.emptyMap());
    }

    /**
     * Raises each bonus tag of the given evolution stage to at least 1.4 on top of the base
     * affinities. Example: base Fire 1.25 becomes 1.4, Fire 2.0 stays 2.0, and a disliked Water
     * 0.25 becomes 1.4, so a bonus can turn a disliked tag into a liked one.
     */
    public static Map<String, Float> getEffectiveAffinities(MartialSoulType soul, int stage) {
        Map<String, Float> base = getSoulAffinities(soul);
        MartialSoulEvolution.Stage stageData = MartialSoulEvolution.getStage(soul, stage);
        // With no stage data or no bonus tags the base map is returned unchanged, which can be the
        // registry map itself.
        if (stageData == null || stageData.bonusTags == null || stageData.bonusTags.length == 0) return base;
        // Copies first so the merged bonuses never reach the shared registry entry.
        Map<String, Float> out = new HashMap<>(base);
        for (String tag : stageData.bonusTags) {
            // merge keeps the larger value and inserts an absent tag at 1.4; a bonus tag listed
            // twice has no further effect.
            out.merge(tag, 1.4f, (oldV, newV) -> Math.max(oldV, newV));
        }
        return out;
    }

    /**
     * Uses stage 0, so any bonus tags MartialSoulEvolution defines for stage 0 still apply.
     */
    public static float calculateRingMultiplier(MartialSoulType soul, String[] beastTags) {
        return calculateRingMultiplier(soul, beastTags, 0);
    }

    /**
     * Ring affinity: per-tag multiplication + opposing-element bonus + resonance + conflict penalty.
     *
     * 1. Every beast tag the soul has an affinity for multiplies the result
     * 2. Opposing elements — a ring carrying Light/Dark, Fire/Ice or Water/Earth boosts a soul
     *    strongly aligned with the counterpart element
     * 3. Resonance — a matching family tag plus matching element tags compounds 1.15x per element tag
     * 4. Conflict chain — 2+ disliked tags on one ring cause a compounding penalty
     * 5. Overall clamp to [0.05, 10]
     */
    public static float calculateRingMultiplier(MartialSoulType soul, String[] beastTags, int soulStage) {
        // A missing soul or an empty ring is neutral rather than penalised.
        if (soul == null || beastTags == null || beastTags.length == 0) return 1.0f;
        Map<String, Float> soulAff = getEffectiveAffinities(soul, soulStage);
        // Also neutral when the soul has no registered affinities and no stage bonus.
        if (soulAff.isEmpty()) return 1.0f;

        float result = 1.0f;
        int familyMatches = 0;
        int elementMatches = 0;
        int opposingTags = 0;

        // === Step 1: Multiply all matched tags (per-tag unrestricted) + count per-type matches ===
        for (String tag : beastTags) {
            // Ring tags the soul has no entry for leave the result untouched and are not counted;
            // a tag repeated in beastTags multiplies and counts once per occurrence.
            Float mult = soulAff.get(tag);
            if (mult == null) continue;
            result *= mult;

            // Factors from 0.75 up to but not including 1.25 multiply but count as neither match
            // nor conflict. Beast is a family tag, so a beast ring gives a family match for any
            // soul with Beast at 1.25 or more.
            if (mult >= 1.25f) {
                // Positive resonance — count by tag type
                if (isFamilyTag(tag)) familyMatches++;
                else if (isElementTag(tag)) elementMatches++;
            } else if (mult < 0.75f) {
                // Feeds the conflict chain in step 4; a single disliked tag only applies its own
                // factor.
                opposingTags++;
            }
        }

        // === Step 2: Opposing-element bonus ===
        // Discover what elements are present on this ring
        boolean hasLight = false, hasDark = false, hasFire = false, hasIce = false;
        boolean hasWater = false, hasEarth = false;
        // Second pass over the ring tags, independent of whether the soul has a factor for those
        // tags.
        for (String tag : beastTags) {
            if (T_LIGHT.equals(tag)) hasLight = true;
            if (T_DARK.equals(tag)) hasDark = true;
            if (T_FIRE.equals(tag)) hasFire = true;
            if (T_ICE.equals(tag)) hasIce = true;
            if (T_WATER.equals(tag)) hasWater = true;
            if (T_EARTH.equals(tag)) hasEarth = true;
        }

        // Light vs Dark
        Float soulLight = soulAff.get(T_LIGHT);
        Float soulDark = soulAff.get(T_DARK);
        float yinYangMult = 1.0f;
        // The bonus needs the counterpart factor at 1.3 or above, so a soul with that element at
        // 1.25 gets nothing.
        if (hasLight && soulDark != null && soulDark >= 1.3f) yinYangMult *= 1.3f;
        // Example: SILVER_DRAGON has Light 1.5 and Dark 0.4; a Dark ring gives 0.4 in step 1 and
        // then x1.3 here, 0.52.
        if (hasDark && soulLight != null && soulLight >= 1.3f) yinYangMult *= 1.3f;

        // Fire vs Ice
        Float soulFire = soulAff.get(T_FIRE);
        Float soulIce = soulAff.get(T_ICE);
        // Fire and Ice use 1.25 rather than 1.3 as the factor; both directions can apply on one
        // ring, giving 1.25 x 1.25 = 1.5625.
        if (hasFire && soulIce != null && soulIce >= 1.3f) yinYangMult *= 1.25f;
        if (hasIce && soulFire != null && soulFire >= 1.3f) yinYangMult *= 1.25f;

        // Water vs Earth
        Float soulWater = soulAff.get(T_WATER);
        Float soulEarth = soulAff.get(T_EARTH);
        if (hasWater && soulEarth != null && soulEarth >= 1.3f) yinYangMult *= 1.25f;
        if (hasEarth && soulWater != null && soulWater >= 1.3f) yinYangMult *= 1.25f;

        // All six checks compound before being applied, so a ring with Light and Dark on a soul
        // liking both gets 1.3 x 1.3 = 1.69.
        result *= yinYangMult;

        // === Step 3: Same-element resonance (per-tag compounding) ===
        // Family match + element match on the SAME ring → nonlinear amplification
        // Each matching element tag adds a 1.15x kicker on top
        if (familyMatches >= 1 && elementMatches >= 1) {
            // Needs at least one liked family tag and one liked element tag; the family count
            // itself does not change the factor. Example: FIRE_DRAGON against the registered
            // fire_dragon tags Beast, Dragon, Fire gives 1.25 x 1.75 x 1.75 = 3.828125 in step 1,
            // nothing in step 2 since Ice is 0.3, and x1.15 here, about 4.40.
            float familyCompound = (float) Math.pow(1.15, elementMatches);
            result *= familyCompound;
        }

        // === Step 4: Conflict chain ===
        // 2+ disliked tags → instability. Each additional tag compounds.
        if (opposingTags >= 2) {
            // The first disliked tag is exempt: 2 tags give 0.85, 3 give 0.7225. Example: PHOENIX
            // against frost_fish tags Beast, Fish, Ice, Water gives 1.25 x 0.25 x 0.4 = 0.125,
            // x1.25 in step 2 because the ring has Ice and Fire is 1.75, then x0.85 for two
            // conflicts, about 0.133.
            float conflictCompound = (float) Math.pow(0.85, opposingTags - 1);
            result *= conflictCompound;
        }

        // The clamp is applied once at the end, so intermediate products may pass the bounds but
        // the returned value always lies in [0.05, 10].
        return Math.max(0.05f, Math.min(result, 10.0f));
    }

    /** True when word occurs in id at the start of a word, not inside a longer word. */
    private static boolean containsWordStart(String id, String word) {
        // Checks each occurrence of word in turn, resuming one character past the previous hit so
        // overlapping occurrences are also tried.
        int i = id.indexOf(word);
        while (i >= 0) {
            // A hit at index 0 or after a non-letter such as '_' or a digit qualifies:
            // "fire_ant_queen" matches "ant" at index 5, while "giant" and "elephant" do not, and
            // "fox" does not match "ox". Only the preceding character is checked, so "antelope"
            // also matches.
            if (i == 0 || !Character.isLetter(id.charAt(i - 1))) return true;
            i = id.indexOf(word, i + 1);
        }
        return false;
    }

    /** Tags that define a creature family / species lineage. */
    private static boolean isFamilyTag(String tag) {
        // Beast is included, so the generic tag that most beast rings carry counts as a family
        // match.
        return T_TIGER.equals(tag) || T_DRAGON.equals(tag) || T_WOLF.equals(tag)
            || T_BIRD.equals(tag) || T_SERPENT.equals(tag) || T_INSECT.equals(tag)
            || T_APE.equals(tag) || T_FISH.equals(tag) || T_BOVINE.equals(tag)
            || T_BEAST.equals(tag);
    }

    /** Tags that represent elemental properties or essences. */
    private static boolean isElementTag(String tag) {
        // Light, Dark, Poison and Spirit count as elements here, while Divine, Undead, Plant and
        // Tool fall in neither set and never count toward resonance.
        return T_FIRE.equals(tag) || T_ICE.equals(tag) || T_WATER.equals(tag)
            || T_WIND.equals(tag) || T_EARTH.equals(tag) || T_THUNDER.equals(tag)
            || T_LIGHT.equals(tag) || T_DARK.equals(tag) || T_POISON.equals(tag)
            || T_SPIRIT.equals(tag) || T_ELEMENTAL.equals(tag);
    }

    /**
     * Uses base affinities only, so stage bonus tags are not shown; line order follows HashMap
     * iteration rather than registration order, and an unregistered or null soul yields an empty
     * list.
     */
    public static List<String> getAffinityDescriptions(MartialSoulType soul) {
        Map<String, Float> aff = getSoulAffinities(soul);
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Float> entry : aff.entrySet()) {
            float m = entry.getValue();
            // Prefix chosen by factor band: 1.5 and above, from 1.0 up to 1.5, and below 1.0.
            String color = m >= 1.5f ? "§a" : m >= 1.0f ? "§e" : "§c";
            // Example: Fire 1.75 gives the first prefix followed by "Fire x1.75"; String.format
            // uses the default locale, so the decimal separator can differ.
            result.add(color + entry.getKey() + " x" + String.format("%.2f", m));
        }
        return result;
    }

    // === Beast Species Affinity Registry ===
    private static final Map<String, Map<String, Float>> BEAST_AFFINITIES = new HashMap<>();

    /**
     * Same pairing rules as put, for the species registry; ids must be lowercase, because
     * inferBeastTags lowercases before its lookup.
     */
    private static void b(String id, Object... pairs) {
        Map<String, Float> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (Float) pairs[i + 1]);
        }
        BEAST_AFFINITIES.put(id, map);
    }

    static {
        // inferBeastTags returns only the tag names of an entry here, in HashMap order, not its
        // factors.
        b("hell_white_tiger", T_BEAST, 1.25f, T_TIGER, 1.5f, T_FIRE, 1.5f, T_DARK, 1.5f);
        b("evil_eye_white_tiger", T_BEAST, 1.25f, T_TIGER, 1.5f, T_DARK, 1.5f);
        b("dark_devilgod_tiger", T_BEAST, 1.25f, T_TIGER, 1.5f, T_DARK, 1.5f, T_DIVINE, 1.5f);
        b("ghost_leopard", T_BEAST, 1.25f, T_TIGER, 1.5f, T_DARK, 1.5f, T_SPIRIT, 1.25f, T_UNDEAD, 1.25f);
        b("blood_wolf", T_BEAST, 1.25f, T_WOLF, 1.5f, T_ICE, 1.5f);
        b("shadow_panther", T_BEAST, 1.25f, T_TIGER, 1.5f, T_DARK, 1.5f);
        b("frost_wolf", T_BEAST, 1.25f, T_WOLF, 1.5f, T_ICE, 1.5f, T_WATER, 1.5f);
        b("flame_lion", T_BEAST, 1.25f, T_TIGER, 1.5f, T_FIRE, 1.5f);
        b("iron_backed_wolf", T_BEAST, 1.25f, T_WOLF, 1.5f, T_EARTH, 1.5f);
        b("storm_tiger", T_BEAST, 1.25f, T_TIGER, 1.5f, T_THUNDER, 1.5f, T_LIGHT, 1.5f);
        b("venom_jaguar", T_BEAST, 1.25f, T_TIGER, 1.5f, T_POISON, 1.5f);

        b("crimson_bear", T_BEAST, 1.5f, T_FIRE, 1.5f, T_EARTH, 1.25f);
        b("wind_cheetah", T_BEAST, 1.25f, T_TIGER, 1.5f, T_WIND, 1.5f, T_FIRE, 1.5f);
        b("dark_hyena", T_BEAST, 1.25f, T_WOLF, 1.5f, T_DARK, 1.5f);
        b("spirit_fox", T_BEAST, 1.25f, T_WOLF, 1.5f, T_SPIRIT, 1.25f, T_FIRE, 1.5f);
        b("titan_wolf", T_BEAST, 1.25f, T_WOLF, 1.5f, T_EARTH, 1.5f);
        b("golden_lion", T_BEAST, 1.25f, T_TIGER, 1.5f, T_LIGHT, 1.5f);
        b("bone_crusher_bear", T_BEAST, 1.25f, T_EARTH, 1.5f, T_UNDEAD, 1.25f);
        b("nightmare_stalker", T_BEAST, 1.25f, T_TIGER, 1.5f, T_DARK, 1.5f);
        b("crystal_wolf", T_BEAST, 1.25f, T_WOLF, 1.5f, T_EARTH, 1.5f);
        b("magma_hound", T_BEAST, 1.25f, T_WOLF, 1.5f, T_FIRE, 1.5f);
        b("void_stalker", T_BEAST, 1.25f, T_TIGER, 1.5f, T_DARK, 1.5f);
        // Dark is listed, so it is one of this species' ring tags even at a lower value.
        b("savage_boar", T_BEAST, 1.5f, T_EARTH, 1.5f, T_DARK, 1.1f);
        b("infernal_jackal", T_BEAST, 1.25f, T_WOLF, 1.5f, T_FIRE, 1.5f, T_DARK, 1.5f);
        b("steel_claw_lynx", T_BEAST, 1.25f, T_TIGER, 1.5f, T_WATER, 1.5f, T_EARTH, 1.5f);

        b("soft_boned_rabbit", T_BEAST, 1.25f, T_EARTH, 1.5f, T_UNDEAD, 1.25f);
        b("jade_unicorn", T_BEAST, 1.25f, T_EARTH, 1.5f, T_LIGHT, 1.5f);

        b("sky_blue_bull_python", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_WIND, 1.5f);
        b("moonlight_deer", T_BEAST, 1.25f, T_LIGHT, 1.5f, T_SPIRIT, 1.5f, T_DARK, 0.5f);
        b("crystal_stag", T_BEAST, 1.25f, T_EARTH, 1.5f, T_POISON, 1.5f);
        b("thunder_bison", T_BEAST, 1.25f, T_BOVINE, 1.5f, T_THUNDER, 1.5f, T_LIGHT, 1.5f);
        b("spirit_butterfly", T_BEAST, 1.25f, T_INSECT, 1.5f, T_SPIRIT, 1.25f, T_POISON, 1.5f);
        b("ancient_tortoise", T_BEAST, 1.25f, T_WATER, 1.5f, T_EARTH, 1.5f, T_DIVINE, 1.25f, T_SPIRIT, 1.25f);
        b("cloud_ram", T_BEAST, 1.25f, T_FIRE, 1.5f, T_WIND, 1.5f);
        b("ember_elk", T_BEAST, 1.25f, T_FIRE, 1.5f, T_LIGHT, 1.25f, T_ICE, 0.4f);
        b("spirit_ox", T_BEAST, 1.25f, T_BOVINE, 1.5f, T_SPIRIT, 1.25f);
        b("phantom_horse", T_BEAST, 1.25f, T_DARK, 1.5f, T_SPIRIT, 1.25f, T_UNDEAD, 1.25f);
        b("golden_boar", T_BEAST, 1.5f, T_LIGHT, 1.5f, T_EARTH, 1.5f, T_DIVINE, 1.1f);
        b("moss_turtle", T_BEAST, 1.25f, T_PLANT, 1.5f, T_POISON, 1.5f);
        b("starlight_gazelle", T_BEAST, 1.25f, T_LIGHT, 1.5f, T_WIND, 1.5f, T_SPIRIT, 1.25f);

        b("wind_hawk", T_BEAST, 1.25f, T_BIRD, 1.5f, T_WIND, 1.5f, T_FIRE, 1.5f);
        b("thunder_eagle", T_BEAST, 1.25f, T_BIRD, 1.5f, T_THUNDER, 1.5f, T_LIGHT, 1.5f);
        b("phoenix", T_BEAST, 1.25f, T_BIRD, 1.5f, T_FIRE, 1.5f, T_LIGHT, 1.5f);
        b("frost_raven", T_BEAST, 1.25f, T_BIRD, 1.5f, T_ICE, 1.5f, T_WATER, 1.5f);
        b("flame_crane", T_BEAST, 1.25f, T_BIRD, 1.5f, T_FIRE, 1.5f);
        b("void_bat", T_BEAST, 1.25f, T_BIRD, 1.5f, T_DARK, 1.5f);
        b("jade_swallow", T_BEAST, 1.25f, T_BIRD, 1.5f, T_EARTH, 1.5f, T_WIND, 1.5f);
        b("storm_condor", T_BEAST, 1.25f, T_BIRD, 1.5f, T_THUNDER, 1.5f, T_WIND, 1.5f);
        b("golden_roc", T_BEAST, 1.25f, T_BIRD, 1.5f, T_LIGHT, 1.5f);
        b("shadow_owl", T_BEAST, 1.25f, T_BIRD, 1.5f, T_DARK, 1.5f);
        b("cloud_serpent", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_WIND, 1.5f, T_WATER, 1.25f);
        b("hell_crow", T_BEAST, 1.25f, T_BIRD, 1.5f, T_FIRE, 1.5f, T_DARK, 1.5f);
        b("spirit_crane", T_BEAST, 1.25f, T_BIRD, 1.5f, T_SPIRIT, 1.25f);
        b("inferno_hawk", T_BEAST, 1.25f, T_BIRD, 1.5f, T_FIRE, 1.5f, T_WIND, 1.5f);
        b("crystal_dragonfly", T_BEAST, 1.25f, T_INSECT, 1.5f, T_EARTH, 1.5f);
        b("ash_griffon", T_BEAST, 1.25f, T_BIRD, 1.5f, T_FIRE, 1.5f, T_THUNDER, 1.5f);

        b("celestial_phoenix", T_BEAST, 1.25f, T_BIRD, 1.5f, T_FIRE, 1.5f, T_LIGHT, 1.5f);
        b("thunder_pteranodon", T_BEAST, 1.25f, T_BIRD, 1.5f, T_THUNDER, 1.5f, T_LIGHT, 1.5f);
        b("soul_butterfly", T_BEAST, 1.25f, T_INSECT, 1.5f, T_SPIRIT, 1.25f);

        b("sky_dragon", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_WIND, 1.5f);
        b("jade_serpent", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_EARTH, 1.5f);
        b("abyss_kraken", T_BEAST, 1.25f, T_FISH, 1.5f, T_WATER, 1.5f, T_DARK, 1.5f);
        b("frost_fish", T_BEAST, 1.25f, T_FISH, 1.5f, T_ICE, 1.5f, T_WATER, 1.5f);
        b("spirit_whale", T_BEAST, 1.25f, T_FISH, 1.5f, T_WATER, 1.5f, T_SPIRIT, 1.25f);
        b("poison_jellyfish", T_BEAST, 1.25f, T_FISH, 1.5f, T_WATER, 1.5f, T_POISON, 1.5f);
        b("thunder_eel", T_BEAST, 1.25f, T_FISH, 1.5f, T_WATER, 1.5f, T_THUNDER, 1.5f);
        b("coral_crab", T_BEAST, 1.25f, T_FISH, 1.5f, T_WATER, 1.5f);
        b("deep_sea_dragon", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_WATER, 1.5f);
        b("shadow_octopus", T_BEAST, 1.25f, T_FISH, 1.5f, T_DARK, 1.5f);
        b("pearl_clam", T_BEAST, 1.25f, T_FISH, 1.5f, T_WATER, 1.5f);
        // Six tags, so against a soul such as ICE_JADE_SCORPION Beast, Insect, Ice and Poison all
        // multiply in step 1.
        b("ice_jade_scorpion", T_BEAST, 1.25f, T_INSECT, 1.5f, T_ICE, 1.5f, T_EARTH, 1.5f, T_POISON, 1.5f, T_WATER, 1.5f);

        b("hell_spider", T_BEAST, 1.25f, T_INSECT, 1.5f, T_FIRE, 1.5f, T_DARK, 1.5f);
        b("fire_ant_queen", T_BEAST, 1.25f, T_INSECT, 1.5f, T_FIRE, 1.5f);
        b("crystal_beetle", T_BEAST, 1.25f, T_INSECT, 1.5f, T_EARTH, 1.5f, T_FIRE, 1.5f, T_DARK, 1.5f);
        b("death_scorpion", T_BEAST, 1.25f, T_INSECT, 1.5f, T_POISON, 1.5f);
        b("lightning_mantis", T_BEAST, 1.25f, T_INSECT, 1.5f, T_THUNDER, 1.5f, T_LIGHT, 1.5f, T_FIRE, 1.5f);
        b("silk_moth", T_BEAST, 1.25f, T_INSECT, 1.5f, T_SPIRIT, 1.25f, T_WIND, 1.25f);
        b("iron_centipede", T_BEAST, 1.25f, T_INSECT, 1.5f, T_EARTH, 1.5f);
        b("jade_cicada", T_BEAST, 1.25f, T_INSECT, 1.5f, T_EARTH, 1.5f, T_SPIRIT, 1.25f);
        b("void_spider_queen", T_BEAST, 1.25f, T_INSECT, 1.5f, T_DARK, 1.5f);

        b("fire_dragon", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_FIRE, 1.5f);
        b("ice_python", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_ICE, 1.5f, T_WATER, 1.5f);
        b("lava_lizard", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_FIRE, 1.5f);
        b("thunder_crocodile", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_THUNDER, 1.5f);
        b("spirit_chameleon", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_SPIRIT, 1.25f);
        b("iron_scale_serpent", T_BEAST, 1.25f, T_SERPENT, 1.5f, T_EARTH, 1.5f);
        b("sand_wyrm", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_EARTH, 1.5f);
        b("silver_dragon", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_LIGHT, 1.5f, T_DARK, 1.5f);
        b("toxic_toad", T_BEAST, 1.25f, T_POISON, 1.75f, T_WATER, 1.25f, T_EARTH, 1.1f);
        b("bone_dragon", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_EARTH, 1.5f, T_UNDEAD, 1.25f);
        b("titan_giant_ape", T_BEAST, 1.25f, T_APE, 1.5f, T_EARTH, 1.5f, T_SPIRIT, 1.25f);
        b("blue_silver_emperor", T_BEAST, 1.25f, T_PLANT, 1.5f, T_LIGHT, 1.5f, T_DIVINE, 1.5f);
        b("ice_jade_emperor_scorpion", T_BEAST, 1.25f, T_INSECT, 1.5f, T_ICE, 1.5f, T_EARTH, 1.5f, T_POISON, 1.5f, T_DIVINE, 1.5f, T_WATER, 1.5f);

        b("hell_white_tiger_king", T_BEAST, 1.25f, T_TIGER, 1.5f, T_FIRE, 1.5f, T_DARK, 1.5f, T_WIND, 1.5f);
        b("nine_tailed_fox", T_BEAST, 1.25f, T_WOLF, 1.5f, T_FIRE, 1.5f, T_SPIRIT, 1.25f, T_DARK, 1.5f);

        b("qilin", T_BEAST, 1.25f, T_LIGHT, 1.5f, T_FIRE, 1.5f, T_DIVINE, 1.5f, T_SPIRIT, 1.25f);
        b("black_tortoise", T_BEAST, 1.25f, T_WATER, 1.5f, T_EARTH, 1.5f, T_DARK, 1.5f, T_SPIRIT, 1.25f);
        b("azure_dragon", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_WIND, 1.5f, T_THUNDER, 1.5f, T_SPIRIT, 1.25f);
        b("vermilion_bird", T_BEAST, 1.25f, T_BIRD, 1.5f, T_FIRE, 1.5f, T_LIGHT, 1.5f, T_SPIRIT, 1.25f);
        b("white_tiger_god", T_BEAST, 1.25f, T_TIGER, 1.5f, T_EARTH, 1.5f, T_LIGHT, 1.5f, T_SPIRIT, 1.25f);

        // === Elementals ===
        b("flame_elemental", T_ELEMENTAL, 1.5f, T_FIRE, 1.75f, T_SPIRIT, 1.25f, T_ICE, 0.3f, T_WATER, 0.4f);
        // Like the other elemental entries this one carries Elemental instead of Beast, so a
        // soul's Beast factor never applies to these rings.
        b("frost_elemental", T_ELEMENTAL, 1.5f, T_ICE, 1.5f, T_WATER, 1.5f);
        b("storm_elemental", T_ELEMENTAL, 1.5f, T_THUNDER, 1.5f, T_LIGHT, 1.5f);
        b("earth_elemental", T_ELEMENTAL, 1.5f, T_EARTH, 1.75f, T_SPIRIT, 1.25f, T_WIND, 0.4f);
        b("void_elemental", T_ELEMENTAL, 1.5f, T_DARK, 1.75f, T_UNDEAD, 1.5f, T_SPIRIT, 1.25f, T_LIGHT, 0.2f);
        b("light_elemental", T_ELEMENTAL, 1.5f, T_LIGHT, 1.75f, T_DIVINE, 1.5f, T_SPIRIT, 1.25f, T_DARK, 0.2f);
        b("shadow_elemental", T_ELEMENTAL, 1.5f, T_DARK, 1.5f, T_ICE, 1.5f);
        b("nature_elemental", T_ELEMENTAL, 1.5f, T_PLANT, 1.75f, T_EARTH, 1.5f, T_SPIRIT, 1.25f, T_FIRE, 0.3f);
        b("lava_elemental", T_ELEMENTAL, 1.5f, T_FIRE, 1.75f, T_EARTH, 1.5f, T_WATER, 0.2f, T_ICE, 0.25f);
        b("spirit_elemental", T_ELEMENTAL, 1.5f, T_SPIRIT, 1.75f, T_DIVINE, 1.25f, T_LIGHT, 1.25f);

        b("god_king_blue_silver", T_BEAST, 1.25f, T_PLANT, 1.5f, T_DIVINE, 1.5f);
        b("deep_sea_demon_whale", T_BEAST, 1.25f, T_FISH, 1.5f, T_FIRE, 1.5f, T_WATER, 1.5f, T_DARK, 1.5f, T_DIVINE, 1.5f);
        b("heaven_dream_ice_silkworm", T_BEAST, 1.25f, T_INSECT, 1.5f, T_ICE, 1.5f, T_DIVINE, 1.5f, T_WATER, 1.5f);
        b("evil_eye_tyrant", T_BEAST, 1.25f, T_DARK, 1.5f, T_DIVINE, 1.5f);
        b("dragon_god", T_BEAST, 1.25f, T_DRAGON, 1.5f, T_DIVINE, 1.5f, T_WATER, 1.5f);
    }

    /**
     * Beast affinity tags for a species ID.
     * Registered species return their registered tag set; otherwise tags are inferred via
     * string matching: the generic "Beast" tag plus any detected elemental/family tags,
     * or only "Plant" for plant-like IDs.
     */
    public static String[] inferBeastTags(String speciesId) {
        // A null or empty id gets only Beast rather than an empty array.
        if (speciesId == null || speciesId.isEmpty()) return new String[]{T_BEAST};

        // Try preset first
        Map<String, Float> registered = BEAST_AFFINITIES.get(speciesId.toLowerCase());
        // Registered species win outright; none of the substring rules below are applied to them.
        if (registered != null) {
            // A fresh array of the key names, ordered by HashMap iteration and not by registration
            // order.
            return registered.keySet().toArray(new String[0]);
        }

        // Fallback rules test plain substring containment anywhere in the lowercased id, so one
        // word can hit several rules: "ghost" adds Dark and Undead, "whale" Water and Fish,
        // "lightning" Thunder and Light, and "spirit_being" Spirit and Elemental. Only "ant" and
        // "ox" go through containsWordStart. Example: "snow_ape" gives Beast, Ice, Ape.
        String id = speciesId.toLowerCase();
        List<String> tags = new ArrayList<>();
        // Beast comes first and stays unless the plant rule at the end clears the list and leaves
        // only Plant.
        tags.add(T_BEAST); // Default tag

        // Elemental: Fire
        if (id.contains("fire") || id.contains("flame") || id.contains("blaze")) tags.add(T_FIRE);
        // Elemental: Ice
        if (id.contains("ice") || id.contains("frost") || id.contains("snow")) tags.add(T_ICE);
        // Elemental: Water
        if (id.contains("water") || id.contains("sea") || id.contains("ocean") || id.contains("whale")) tags.add(T_WATER);
        // Elemental: Wind
        if (id.contains("wind") || id.contains("air") || id.contains("sky")) tags.add(T_WIND);
        // Elemental: Earth
        if (id.contains("earth") || id.contains("stone") || id.contains("rock") || id.contains("mountain")) tags.add(T_EARTH);
        // Elemental: Thunder
        if (id.contains("thunder") || id.contains("lightning") || id.contains("electric") || id.contains("storm")) tags.add(T_THUNDER);
        // Elemental: Poison
        if (id.contains("poison") || id.contains("venom") || id.contains("toxic")) tags.add(T_POISON);
        // Elemental: Light
        if (id.contains("light") || id.contains("holy") || id.contains("divine") || id.contains("sun")) tags.add(T_LIGHT);
        // Elemental: Dark
        if (id.contains("dark") || id.contains("shadow") || id.contains("evil") || id.contains("demon") || id.contains("ghost")) tags.add(T_DARK);
        // Spirit
        if (id.contains("spirit") || id.contains("soul") || id.contains("phantom")) tags.add(T_SPIRIT);

        // Family: Tiger
        if (id.contains("tiger") || id.contains("lion") || id.contains("panther") || id.contains("leopard") || id.contains("cat")) tags.add(T_TIGER);
        // Family: Dragon
        if (id.contains("dragon") || id.contains("wyrm")) tags.add(T_DRAGON);
        // Family: Bird
        if (id.contains("bird") || id.contains("hawk") || id.contains("eagle") || id.contains("phoenix") || id.contains("owl") || id.contains("falcon")) tags.add(T_BIRD);
        // Family: Serpent
        if (id.contains("snake") || id.contains("serpent") || id.contains("python") || id.contains("viper") || id.contains("cobra")) tags.add(T_SERPENT);
        // Family: Insect
        if (id.contains("spider") || id.contains("scorpion") || containsWordStart(id, "ant") || id.contains("beetle") || id.contains("mantis") || id.contains("bee")) tags.add(T_INSECT);
        // Family: Ape
        if (id.contains("ape") || id.contains("monkey") || id.contains("gorilla")) tags.add(T_APE);
        // Family: Wolf
        if (id.contains("wolf") || id.contains("fox") || id.contains("dog")) tags.add(T_WOLF);
        // Family: Fish
        if (id.contains("fish") || id.contains("shark") || id.contains("whale") || id.contains("dolphin")) tags.add(T_FISH);
        // Family: Bovine
        if (id.contains("bull") || containsWordStart(id, "ox") || id.contains("cow") || id.contains("buffalo")) tags.add(T_BOVINE);
        // Elemental
        if (id.contains("elemental") || id.contains("golem") || id.contains("spirit_being")) tags.add(T_ELEMENTAL);
        // Undead
        if (id.contains("undead") || id.contains("zombie") || id.contains("skeleton") || id.contains("ghost") || id.contains("wraith")) tags.add(T_UNDEAD);
        // Plant replaces every other tag
        if (id.contains("plant") || id.contains("vine") || id.contains("grass") || id.contains("flower") || id.contains("tree") || id.contains("moss")) { tags.clear(); tags.add(T_PLANT); }

        // Each rule adds its tag at most once, so the returned array has no duplicates.
        return tags.toArray(new String[0]);
    }
}
