/*
 * Defines fourteen ranks, each covering a level band with a display name, a required ring count
 * and a colour. fromLevel finds the band holding a level, getNextRank follows declaration order,
 * and canAbsorbRing compares a ring count with the next rank's requirement. Both lookups walk
 * values(), so declaration order carries meaning.
 */
package com.ixvomex.mod.system.cultivation;

public enum CultivationRank {
    SPIRIT_SCHOLAR("Spirit Scholar",    1,   10,   0, 0xFFFFFF),
    SPIRIT_MASTER("Spirit Master",      11,  20,   1, 0xF5F5DC),
    SPIRIT_GRANDMASTER("Spirit Grandmaster", 21, 30, 2, 0xFFFF00),
    SPIRIT_ELDER("Spirit Elder",        31, 40,   3, 0xFF8C00),
    SPIRIT_ANCESTOR("Spirit Ancestor",  41, 50,   4, 0xFF4500),
    SPIRIT_KING("Spirit King",          51, 60,   5, 0xFF0000),
    SPIRIT_EMPEROR("Spirit Emperor",    61, 70,   6, 0x8B0000),
    SPIRIT_SAGE("Spirit Sage",          71, 80,   7, 0x800080),
    SPIRIT_DOULUO("Spirit Douluo",      81, 90,   8, 0x4B0082),
    /**
     * Bands run 1–120 without gaps or overlaps; the ring requirement stays at 9 from here upward.
     */
    TITLED_DOULUO("Titled Douluo",      91, 95,   9, 0x0080),
    SUPER_DOULUO("Hyper Douluo",        96, 97,   9, 0x008B),
    PEAK_DOULUO("Ultimate Douluo",      98, 99,   9, 0x191970),
    HALF_GOD("Demigod",                100, 110,  9, 0xFFD700),
    GOD("God",                         111, 120,  9, 0xFFFF00);

    private final String displayName;
    private final int minLevel;
    private final int maxLevel;
    private final int requiredRings;
    private final int color;

    CultivationRank(String displayName, int minLevel, int maxLevel, int requiredRings, int color) {
        this.displayName = displayName;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.requiredRings = requiredRings;
        this.color = color;
    }

    public String getDisplayName() { return displayName; }
    public int getMinLevel() { return minLevel; }
    public int getMaxLevel() { return maxLevel; }
    public int getRequiredRings() { return requiredRings; }
    public int getColor() { return color; }

    /**
     * Level 55 returns SPIRIT_KING; 0 or a negative level falls back to SPIRIT_SCHOLAR, and 121 or
     * more to GOD.
     */
    public static CultivationRank fromLevel(int level) {
        for (CultivationRank rank : values()) {
            if (level >= rank.minLevel && level <= rank.maxLevel) {
                return rank;
            }
        }
        return level > 120 ? GOD : SPIRIT_SCHOLAR;
    }

    /**
     * For SPIRIT_MASTER the next rank needs 2 rings, so counts 0 and 1 return true and 2 returns
     * false; GOD has no next rank and always returns false.
     */
    public boolean canAbsorbRing(int currentRingCount) {
        CultivationRank nextRank = getNextRank();
        return nextRank != null && currentRingCount < nextRank.requiredRings;
    }

    public CultivationRank getNextRank() {
        int ordinal = this.ordinal();
        if (ordinal < values().length - 1) {
            return values()[ordinal + 1];
        }
        return null;
    }

    /** True if this rank can awaken a True Martial Spirit (minimum level 70 or higher). */
    public boolean canTrueMartialSoul() {
        // SPIRIT_SAGE, starting at 71, and every later rank pass; SPIRIT_EMPEROR, starting at 61,
        // does not.
        return this.minLevel >= 70;
    }
}
