package com.ixvomex.mod.system.forging;

/**
 * Tang Sect mastery ranking system.
 * Tang Sect requires progressive mastery: you must demonstrate
 * competence with lower-tier weapons before you can craft higher-tier ones.
 *
 * Ranking: Outer Disciple → Inner Disciple → Core Disciple →
 *          Hall Master → Sect Elder → Sect Master
 *
 * Each tier requires a minimum number of successful crafts of the previous tier.
 */
public class TangSectMastery {

    /**
     * Gets the Tang Sect mastery tier a hidden weapon belongs to, based on its rank.
     */
    public static int getTier(HiddenWeaponType type) {
        // These bounds must match HiddenWeaponType.getTierName. Every rank above 11, the
        // consumable ones included, is tier 6.
        if (type.rank <= 3) return 1;
        if (type.rank <= 5) return 2;
        if (type.rank <= 8) return 3;
        if (type.rank <= 10) return 4;
        if (type.rank <= 11) return 5;
        return 6;
    }

    /**
     * How many successful crafts of the previous tier are required to unlock a tier.
     */
    public static int requiredCraftsForTier(int tier) {
        // Any tier outside 1 to 6 needs no crafts.
        return switch (tier) {
            case 1 -> 0;  // Tier 1 is automatically unlocked
            case 2 -> 3;  // Requires 3 tier-1 crafts
            case 3 -> 3;  // Requires 3 tier-2 crafts
            case 4 -> 3;  // Requires 3 tier-3 crafts
            case 5 -> 2;  // Requires 2 tier-4 crafts
            case 6 -> 2;  // Requires 2 tier-5 crafts
            default -> 0;
        };
    }

    /**
     * Calculates a player's overall mastery rank from their forging history.
     * Returns the highest rank they've reached, or 0 if none.
     */
    public static int getMasteryRank(int[] craftsPerTier) {
        // The array is indexed by tier, so index 0 is ignored and seven slots are needed. Shorter
        // or null arrays rank as Outsider.
        if (craftsPerTier == null || craftsPerTier.length < 7) return 0; // Outsider

        int rank = 0;
        // Check each tier series — must complete previous to reach next
        if (craftsPerTier[1] >= requiredCraftsForTier(2)) rank = 1; // Outer Disciple
        // Each step needs the one before, so a shortfall stops the climb. Counts {0,5,5,2,9,9,9}
        // give rank 2 because tier 3 has only 2 of the 3 crafts.
        if (rank >= 1 && craftsPerTier[2] >= requiredCraftsForTier(3)) rank = 2; // Inner Disciple
        if (rank >= 2 && craftsPerTier[3] >= requiredCraftsForTier(4)) rank = 3; // Core Disciple
        if (rank >= 3 && craftsPerTier[4] >= requiredCraftsForTier(5)) rank = 4; // Hall Master
        if (rank >= 4 && craftsPerTier[5] >= requiredCraftsForTier(6)) rank = 5; // Sect Elder
        // Sect Master needs one tier-6 craft, a fixed count not taken from requiredCraftsForTier.
        if (rank >= 5 && craftsPerTier[6] >= 1) rank = 6; // Sect Master

        return rank;
    }

    /**
     * Gets the display name for a mastery rank.
     */
    public static String getMasteryRankName(int rank) {
        return switch (rank) {
            case 1 -> "Outer Disciple";
            case 2 -> "Inner Disciple";
            case 3 -> "Core Disciple";
            case 4 -> "Hall Master";
            case 5 -> "Sect Elder";
            case 6 -> "Sect Master";
            default -> "Outsider";
        };
    }

    /**
     * Gets the color for a mastery rank.
     */
    public static String getMasteryRankColor(int rank) {
        return switch (rank) {
            case 1 -> "§7"; // Gray
            case 2 -> "§f"; // White
            case 3 -> "§e"; // Yellow
            case 4 -> "§b"; // Aqua
            case 5 -> "§d"; // Light Purple
            case 6 -> "§6"; // Gold
            default -> "§8";
        };
    }

    /**
     * Checks if a player can attempt to craft a given hidden weapon.
     * Returns null if allowed, or an error message if not.
     */
    public static String checkAttempt(int playerMasteryRank, int playerSoulPower, HiddenWeaponType type) {
        int tier = getTier(type);

        // First check: player must meet soul power requirement
        if (playerSoulPower < type.minLevel) {
            return "Requires Lv" + type.minLevel + " soul power (you are Lv" + playerSoulPower + ")";
        }

        // Second check: mastery rank must be high enough
        // Tier 1 (rank 1-3) — always allowed if level is met
        // Tier 2 (rank 4-5) — must be Outer Disciple (rank 1)
        // Tier 3 (rank 6-8) — must be Inner Disciple (rank 2)
        // Tier 4 (rank 9-10) — must be Core Disciple (rank 3)
        // Tier 5 (rank 11) — must be Hall Master (rank 4)
        // Tier 6 (rank 12+) — must be Sect Elder (rank 5)

        if (tier > 1 && playerMasteryRank < tier - 1) {
            int required = tier - 1;
            return "Requires §e" + getMasteryRankName(required) + "§c rank — craft more "
                    + getTierDescription(tier - 1) + " weapons first";
        }

        // Special checks
        if (type.consumable && playerMasteryRank < 5) {
            return "Forbidden technique — only §d" + getMasteryRankName(5) + "§c rank or higher may attempt";
        }

        return null; // Allowed!
    }

    public static String getTierDescription(int tier) {
        return switch (tier) {
            case 1 -> "Tier 1 (Beginner)";
            case 2 -> "Tier 2 (Apprentice)";
            case 3 -> "Tier 3 (Intermediate)";
            case 4 -> "Tier 4 (Advanced)";
            case 5 -> "Tier 5 (Elite)";
            case 6 -> "Tier 6 (Master)";
            default -> "Unknown Tier";
        };
    }
}
