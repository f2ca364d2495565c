/*
 * Builds fusion skills for two or three martial souls. A key made from the sorted soul names is
 * hashed; the hash picks a name template, and single hash bits decide whether each slot uses the
 * soul's theme word or an adjective for its dominant element. Flavor text, merged element effect
 * tags, a base damage plus bonuses for special souls, and element colors complete the returned
 * record. The same soul set always yields the same form, but swapping argument order can change
 * which soul fills which slot.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Procedural pair/triple fusion generator.  Combines the themes and dominant
 * elements of two (or three) martial souls into a plausible fusion skill.
 * The result is deterministic per soul combo.
 */
public final class FusionSynthesizer {

    private FusionSynthesizer() {}

    /**
     * Every pair form holds exactly two %s slots, so formatName takes its two-argument path for
     * all of them.
     */
    private static final String[] PAIR_FORMS = {
        "%s %s Cataclysm", "%s and %s Reckoning", "%s-Wreathed %s",
        "%s %s Convergence", "Twin %s of the %s", "%s %s Devastation",
        "%s %s Requiem",  "%s-Forged %s Assault",
    };

    /**
     * Every triple form holds exactly three %s slots.
     */
    private static final String[] TRIPLE_FORMS = {
        "%s %s %s Apocalypse", "Trine of %s, %s, and %s",
        "%s-Sundering %s %s", "%s %s %s Judgment",
        "Threefold %s of %s and %s", "%s %s %s Annihilation",
    };

    /**
     * Null maps to Resonant and any unlisted element to Spectral, so this never returns null.
     */
    private static String elemAdj(String e) {
        if (e == null) return "Resonant";
        return switch (e) {
            case "Fire"   -> "Blazing";
            case "Ice"    -> "Glacial";
            case "Water"  -> "Tidal";
            case "Wind"   -> "Galewind";
            case "Earth"  -> "Mountainous";
            case "Thunder"-> "Thunderous";
            case "Light"  -> "Radiant";
            case "Dark"   -> "Umbral";
            case "Poison" -> "Venomous";
            case "Plant"  -> "Verdant";
            case "Dragon" -> "Draconic";
            case "Beast"  -> "Feral";
            default       -> "Spectral";
        };
    }

    private static int elemColor(String e) {
        return CoopFusionRegistry.elementColorPublic(e);
    }

    /**
     * Each listed element contributes two tags and null contributes only crit_finish; duplicates
     * across elements are removed later by merge.
     */
    private static String[] elemEffects(String e) {
        if (e == null) return new String[]{"crit_finish"};
        return switch (e) {
            case "Fire"    -> new String[]{"fire_dot", "burn"};
            case "Ice"     -> new String[]{"ice_slow", "freeze"};
            case "Water"   -> new String[]{"ice_slow", "knockup"};
            case "Wind"    -> new String[]{"knockup", "chain"};
            case "Earth"   -> new String[]{"armor_shred", "knockup"};
            case "Thunder" -> new String[]{"thunder_stun", "chain"};
            case "Light"   -> new String[]{"holy_smite", "blind"};
            case "Dark"    -> new String[]{"blind", "soul_burn"};
            case "Poison"  -> new String[]{"poison_dot", "armor_shred"};
            case "Plant"   -> new String[]{"plant_root", "constrict"};
            case "Dragon"  -> new String[]{"fire_dot", "aoe_pulse"};
            case "Beast"   -> new String[]{"crit_finish", "bleed"};
            default        -> new String[]{"soul_burn", "crit_finish"};
        };
    }

    /** Stable, non-negative hash of a soul-name key. */
    private static int stableHash(String s) {
        int h = 7;
        for (int i = 0; i < s.length(); i++) h = h * 31 + s.charAt(i);
        return h & 0x7FFFFFFF;
    }

    /**
     * Null or empty input is returned unchanged, and only the first character is upper-cased.
     */
    private static String cap(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * LinkedHashSet drops duplicates but keeps first-seen order: Fire plus Dragon gives fire_dot,
     * burn, aoe_pulse.
     */
    private static String[] merge(String[]... arrs) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (String[] arr : arrs) for (String x : arr) set.add(x);
        return set.toArray(new String[0]);
    }

    public static CoopFusionRegistry.CoopFusion synthesizePair(MartialSoulType soulA, MartialSoulType soulB) {
        String[] ta = FusionNameGenerator.soulTheme(soulA);
        String[] tb = FusionNameGenerator.soulTheme(soulB);
        String ea = FusionSkillRegistry.getDominantElement(soulA);
        String eb = FusionSkillRegistry.getDominantElement(soulB);

        // Stable + symmetric: sort names so (A,B) == (B,A)
        String[] names = {soulA.name(), soulB.name()};
        Arrays.sort(names);
        // Only the key is order-independent; theme words, elements, flavor, effect order and
        // colors below still follow argument order.
        String key = names[0] + "+" + names[1];
        int hash = stableHash(key);

        // Because 8 is a power of two, hash % 8 is the low three bits, so the chosen form also
        // fixes both token bits below. For example, hash 272401 picks form 1, an element adjective
        // for A and tb[1] for B.
        String form = PAIR_FORMS[hash % PAIR_FORMS.length];
        String tokenA = (hash & 1) == 0 ? ta[0] : elemAdj(ea);
        String tokenB = (hash & 2) == 0 ? tb[1] : elemAdj(eb);
        String name = formatName(form, tokenA, tokenB);

        // A theme's third entry, when present, is the verb that opens the flavor text; otherwise
        // the verb is surges.
        String verbA = (ta.length > 2) ? ta[2] : "surges";
        String flavor = cap(verbA) + " " + ta[0].toLowerCase() + " power fuses with "
            + tb[0].toLowerCase() + " " + (tb.length > 1 ? tb[1].toLowerCase() : "force")
            + " into a single devastating blow";

        String[] effects = merge(elemEffects(ea), elemEffects(eb), new String[]{"aoe_pulse"});

        // Damage bonus for special-category souls
        float dmg = 2.3f + specialBonus(soulA) + specialBonus(soulB);
        // Damage is 2.3 plus 0.25 per special soul, so 2.3, 2.55 or 2.8; the other two multipliers
        // are fixed at 1.5 and 1.4.
        return new CoopFusionRegistry.CoopFusion(
            name, flavor, effects,
            dmg, 1.5f, 1.4f,
            elemColor(ea), elemColor(eb),
            "Synthesized"
        );
    }

    public static TripleFusionRegistry.TripleFusion synthesizeTriple(
        MartialSoulType soulA, MartialSoulType soulB, MartialSoulType soulC) {
        String[] ta = FusionNameGenerator.soulTheme(soulA);
        String[] tb = FusionNameGenerator.soulTheme(soulB);
        String[] tc = FusionNameGenerator.soulTheme(soulC);
        String ea = FusionSkillRegistry.getDominantElement(soulA);
        String eb = FusionSkillRegistry.getDominantElement(soulB);
        String ec = FusionSkillRegistry.getDominantElement(soulC);

        String[] names = {soulA.name(), soulB.name(), soulC.name()};
        Arrays.sort(names);
        String key = names[0] + "+" + names[1] + "+" + names[2];
        int hash = stableHash(key);

        // Six is not a power of two, so the form index is not just the low bits, though it still
        // shares parity with bit 0.
        String form = TRIPLE_FORMS[hash % TRIPLE_FORMS.length];
        String t1 = (hash & 1) == 0 ? ta[0] : elemAdj(ea);
        String t2 = (hash & 2) == 0 ? tb[0] : elemAdj(eb);
        // Only the third slot takes the second theme word; the first two take the first.
        String t3 = (hash & 4) == 0 ? tc[1] : elemAdj(ec);
        String name = formatTripleName(form, t1, t2, t3);

        String flavor = ta[0] + ", " + tb[0].toLowerCase() + ", and "
            + tc[0].toLowerCase() + " converge into an ultimate beyond any single soul";

        String[] effects = merge(elemEffects(ea), elemEffects(eb), elemEffects(ec),
            new String[]{"aoe_pulse", "crit_finish"});

        // 3.7 plus 0.25 per special soul, ranging from 3.7 up to 4.45.
        float dmg = 3.7f + specialBonus(soulA) + specialBonus(soulB) + specialBonus(soulC);
        return new TripleFusionRegistry.TripleFusion(
            name, flavor, effects,
            dmg, 1.9f, 1.6f,
            elemColor(ea), elemColor(eb), elemColor(ec)
        );
    }

    /** Small dmg bonus for special-category souls. */
    private static float specialBonus(MartialSoulType s) {
        return s.getCategory() == MartialSoulType.Category.SPECIAL ? 0.25f : 0f;
    }

    /**
     * With two or more %s slots, each token fills its own slot; with fewer, both tokens are joined
     * into one argument. Any formatting exception, such as a stray % specifier, yields "X Y
     * Fusion".
     */
    private static String formatName(String form, String x, String y) {
        int count = countTokens(form);
        try {
            if (count >= 2) return String.format(form, cap(x), cap(y));
            return String.format(form, cap(x) + " " + cap(y));
        } catch (Exception e) {
            return cap(x) + " " + cap(y) + " Fusion";
        }
    }

    private static String formatTripleName(String form, String x, String y, String z) {
        int count = countTokens(form);
        try {
            if (count >= 3) return String.format(form, cap(x), cap(y), cap(z));
            // With two slots, x fills the first and y and z are joined into the second.
            if (count == 2) return String.format(form, cap(x), cap(y) + " " + cap(z));
            return String.format(form, cap(x) + " " + cap(y) + " " + cap(z));
        } catch (Exception e) {
            return cap(x) + " " + cap(y) + " " + cap(z) + " Trine";
        }
    }

    /**
     * Counts non-overlapping %s occurrences by jumping two characters past each match.
     */
    private static int countTokens(String form) {
        int c = 0; int idx = 0;
        while ((idx = form.indexOf("%s", idx)) != -1) { c++; idx += 2; }
        return c;
    }
}
