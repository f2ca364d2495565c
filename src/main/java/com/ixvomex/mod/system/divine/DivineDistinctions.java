/*
 * Resolves a free-form inheritance name to one of four god distinctions or NONE, then offers
 * stateless per-distinction lookups for stat multipliers, bonuses, ability flags, display names
 * and chat colour codes. Callers first obtain a Distinction through fromInheritanceName and then
 * pass it to any of the static lookups.
 */
package com.ixvomex.mod.system.divine;

public class DivineDistinctions {

    public enum Distinction {
        SEA_GOD,      // 海神 - Poseidon heritage
        ASURA_GOD,    // 阿修罗神 - Asura heritage  
        LIFE_GODDESS, // 生命女神 - Life goddess heritage
        ANGEL_GOD,    // 天使神 - Angel heritage
        NONE;

        /**
         * Null or empty input gives NONE. Matching is done on the upper-cased name, so "poseidon",
         * "Poseidon" and "SEA_GOD" all give SEA_GOD. Any unrecognised name also falls back to
         * NONE.
         */
        public static Distinction fromInheritanceName(String name) {
            if (name == null || name.isEmpty()) {
                return NONE;
            }
            return switch (name.toUpperCase()) {
                case "SEA_GOD", "POSEIDON", "SEAGOD" -> SEA_GOD;
                case "ASURA_GOD", "ASURA", "ASURAGOD" -> ASURA_GOD;
                case "LIFE_GODDESS", "LIFE", "LIFEGODDESS" -> LIFE_GODDESS;
                case "ANGEL_GOD", "ANGEL", "ANGELGOD" -> ANGEL_GOD;
                default -> NONE;
            };
        }
    }

    /**
     * The multipliers are neutral at 1.0, which is what NONE returns; for example, SEA_GOD turns a
     * base of 20 into 25. The switch lists every constant with no default, so adding a new
     * Distinction will not compile until each such switch handles it.
     */
    public static float maxHealthMultiplier(Distinction d) {
        return switch (d) {
            case SEA_GOD -> 1.25f;
            case ASURA_GOD -> 1.10f;
            case LIFE_GODDESS -> 1.20f;
            case ANGEL_GOD -> 1.10f;
            case NONE -> 1.0f;
        };
    }

    public static float damageVsHostileMultiplier(Distinction d) {
        return switch (d) {
            case SEA_GOD -> 1.05f;
            case ASURA_GOD -> 1.30f;
            case LIFE_GODDESS -> 1.00f;
            case ANGEL_GOD -> 1.10f;
            case NONE -> 1.0f;
        };
    }

    public static float damageVsUndeadMultiplier(Distinction d) {
        return d == Distinction.ANGEL_GOD ? 1.5f : 1.0f;
    }

    public static float regenRateMultiplier(Distinction d) {
        return switch (d) {
            case SEA_GOD -> 1.20f;
            case ASURA_GOD -> 1.0f;
            case LIFE_GODDESS -> 1.50f;
            case ANGEL_GOD -> 1.10f;
            case NONE -> 1.0f;
        };
    }

    public static float meleeReachBonus(Distinction d) {
        return d == Distinction.ASURA_GOD ? 0.75f : 0.0f;
    }

    /**
     * ASURA_GOD, ANGEL_GOD and NONE reach the default and get 0.0. That is the neutral value here,
     * unlike the multiplier lookups, which use 1.0.
     */
    public static float spiritPowerRegenBonus(Distinction d) {
        return switch (d) {
            case SEA_GOD -> 1.0f;
            case LIFE_GODDESS -> 0.5f;
            default -> 0.0f;
        };
    }

    public static boolean grantsWaterBreathing(Distinction d) {
        return d == Distinction.SEA_GOD;
    }

    public static boolean grantsAngelWings(Distinction d) {
        return d == Distinction.ANGEL_GOD;
    }

    /**
     * Only LIFE_GODDESS has an aura, with radius 8 and healing of 0.5 per second. Both values are
     * zero for every other distinction.
     */
    public static int lifeAuraRadius(Distinction d) {
        return d == Distinction.LIFE_GODDESS ? 8 : 0;
    }

    public static float lifeAuraHealPerSecond(Distinction d) {
        return d == Distinction.LIFE_GODDESS ? 0.5f : 0.0f;
    }

    public static String getDisplayName(Distinction d) {
        return switch (d) {
            case SEA_GOD -> "Sea God";
            case ASURA_GOD -> "Asura God";
            case LIFE_GODDESS -> "Life Goddess";
            case ANGEL_GOD -> "Angel God";
            case NONE -> "Mortal";
        };
    }

    /**
     * The values are Minecraft section-sign formatting codes: aqua, dark red, light purple,
     * yellow, and gray for NONE.
     */
    public static String getColorCode(Distinction d) {
        return switch (d) {
            case SEA_GOD -> "\u00A7b";
            case ASURA_GOD -> "\u00A74";
            case LIFE_GODDESS -> "\u00A7d";
            case ANGEL_GOD -> "\u00A7e";
            case NONE -> "\u00A77";
        };
    }
}
