/*
 * Holds a fixed table, filled once when the class is initialized, that maps each martial soul type
 * to an ordered array of evolution stages. Each stage has a minimum rank, an optional required
 * awakening item, a stat multiplier and bonus tags. computeStage walks a soul's array from index 0
 * and returns the last index of the unbroken run of stages whose rank and item checks pass, and
 * getStage turns that index into its Stage record. getNextStageRequirement looks one index ahead
 * to report which item, if any, blocks the next stage once its rank is met. The other queries read
 * the same shared map and never write to it.
 */
package com.ixvomex.mod.system.martial_soul;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Defines stat-scaling evolution stages for each martial soul.
 * <p>
 * Each soul type has a list of stages. Stage advancement is determined by comparing
 * the player's rank against the thresholds here, plus consumption of awakening items.
 */
public class MartialSoulEvolution {
    /**
     * Stage indices as used by computeStage and getStage. Souls with three stages reach at most
     * index 2, so STAGE_DIVINE is a valid index only for the four-stage souls below.
     */
    public static final int STAGE_AWAKENED = 0;
    public static final int STAGE_EVOLVED = 1;
    public static final int STAGE_TRUE = 2;
    public static final int STAGE_DIVINE = 3;

    /**
     * One evolution step, with final fields. Its position in a soul's array, not its display name,
     * is what the queries use as the stage index.
     */
    public static class Stage {
        public final String displayName;
        /**
         * Compared with >= against the player's rank in computeStage and getNextStageRequirement.
         * Every first stage below uses 1.
         */
        public final int minRank;
        /** If non-null, player must have this item in consumedAwakeningItems to reach this stage. */
        public final String requiredItem;
        /** Stat multiplier for this stage. */
        public final float statMult;
        /** Extra tags granted at this stage (e.g. "Light" for Divine Body). */
        public final String[] bonusTags;

        public Stage(String displayName, int minRank, String requiredItem, float statMult, String... tags) {
            this.displayName = displayName;
            this.minRank = minRank;
            this.requiredItem = requiredItem;
            this.statMult = statMult;
            // Passing no tags already yields an empty varargs array. The null check only matters
            // when null is passed explicitly, so bonusTags is never null after construction.
            this.bonusTags = tags != null ? tags : new String[0];
        }
    }

    // ==================== STAGE DEFINITIONS PER SOUL ====================
    private static final Map<MartialSoulType, Stage[]> EVOLUTIONS = new HashMap<>();

    static {
        // ── Beast Category ──
        put(MartialSoulType.BLUE_SILVER_GRASS,
            new Stage("Blue Silver Grass",   1,  null,                    1.0f),
            new Stage("Blue Silver King",    40, null,                    1.4f, "Plant", "Divine"),
            new Stage("Blue Silver Emperor", 70, "blue_silver_emperor_essence", 2.2f, "Plant", "Divine", "Spirit"),
            new Stage("Blue Silver Holy Emperor", 95, null,               3.2f, "Plant", "Divine", "Spirit", "Light")
        );

        put(MartialSoulType.HELL_WHITE_TIGER,
            new Stage("White Tiger",              1,  null,   1.0f),
            new Stage("Hell White Tiger",         40, null,   1.5f, "Dark"),
            new Stage("Hell White Tiger King",    75, null,   2.3f, "Dark", "Divine"),
            new Stage("Hell White Tiger God",     99, null,   3.5f, "Dark", "Divine", "Spirit")
        );

        // Its second stage opens at rank 30, earlier than the 40 or 50 most souls use. A rank 30
        // player with this soul therefore computes stage 1 with multiplier 1.35.
        put(MartialSoulType.EVIL_EYE_WHITE_TIGER,
            new Stage("Evil Eye White Tiger",       1,  null, 1.0f),
            new Stage("White Tiger Vajra",          30, null, 1.35f, "Earth"),
            new Stage("Evil Eye White Tiger Sage",  70, null, 2.2f, "Earth", "Divine"),
            new Stage("Devil-Eyed White Tiger Sovereign", 95, null, 3.2f, "Earth", "Divine", "Dark")
        );

        put(MartialSoulType.DARK_DEVILGOD_TIGER,
            new Stage("Devilgod Tiger Cub",          1,  null, 1.0f),
            new Stage("Dark Devilgod Tiger",         50, null, 1.8f, "Undead"),
            new Stage("Devilgod Tiger Lord",         80, null, 2.6f, "Undead", "Spirit"),
            new Stage("Dark Devilgod Tiger Emperor", 99, null, 3.8f, "Undead", "Spirit", "Divine")
        );

        // Only Celestial Phoenix needs an item. Immortal Phoenix Sovereign needs none, but
        // computeStage reaches it only after the crown has been consumed.
        put(MartialSoulType.PHOENIX,
            new Stage("Phoenix",              1,  null,                   1.0f),
            new Stage("Fire Phoenix",         50, null,                   1.6f, "Divine"),
            new Stage("Celestial Phoenix",    80, "phoenix_feather_crown", 2.5f, "Divine", "Light"),
            new Stage("Immortal Phoenix Sovereign", 99, null,             3.6f, "Divine", "Light", "Spirit")
        );

        // Dragon God's 4.0 ties with Twelve-Winged Seraph as the largest multiplier in the table.
        // Each stage lists its full tag set rather than adding to the previous one, so this stage
        // drops "Earth", which the stage before it had.
        put(MartialSoulType.FIRE_DRAGON,
            new Stage("Fire Dragon",            1,  null, 1.0f),
            new Stage("Ancient Fire Dragon",    50, null, 1.6f, "Divine"),
            new Stage("Fire Dragon Ancestor",   85, null, 2.6f, "Divine", "Earth"),
            new Stage("Dragon God",             99, null, 4.0f, "Divine", "Light", "Spirit")
        );

        put(MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON,
            new Stage("Blue Thunder Dragon",             1,  null, 1.0f),
            new Stage("Tyrant Dragon",                   50, null, 1.55f, "Divine"),
            new Stage("Blue Electric Tyrant Dragon",     85, null, 2.5f, "Divine", "Wind"),
            new Stage("Electric Dragon Sovereign",       99, null, 3.6f, "Divine", "Wind", "Spirit")
        );

        put(MartialSoulType.TITAN_GIANT_APE,
            new Stage("Giant Ape",          1,  null, 1.0f),
            new Stage("Titan Ape",          50, null, 1.55f, "Divine"),
            new Stage("Titan Giant Ape",    80, null, 2.4f, "Divine", "Spirit"),
            new Stage("Titan Ape God-King", 99, null, 3.5f, "Divine", "Spirit", "Light")
        );

        put(MartialSoulType.SKY_BLUE_BULL_PYTHON,
            new Stage("Azure Python",         1,  null, 1.0f),
            new Stage("Sky Azure Python",     50, null, 1.5f, "Wind"),
            new Stage("Sky Blue Bull Python", 80, null, 2.3f, "Wind", "Divine"),
            new Stage("Sky Python God-King",  99, null, 3.4f, "Wind", "Divine", "Spirit")
        );

        put(MartialSoulType.SILVER_DRAGON,
            new Stage("Silver Dragon Hatchling", 1,  null, 1.0f),
            new Stage("Silver Dragon",           50, null, 1.55f, "Divine"),
            new Stage("Silver Dragon Lord",      80, null, 2.4f, "Divine", "Spirit"),
            new Stage("Silver Dragon God",       99, null, 3.6f, "Divine", "Spirit", "Light")
        );

        // Its second stage has the display name "Hell Civet", the same as the first stage of
        // HELL_CIVET. Display names are not unique, so stages must be looked up by soul and index.
        put(MartialSoulType.GHOST_LEOPARD,
            new Stage("Ghost Leopard",      1,  null, 1.0f),
            new Stage("Hell Civet",         40, null, 1.4f, "Dark"),
            new Stage("Shadow Phantom Sovereign", 75, null, 2.2f, "Dark", "Spirit")
        );

        put(MartialSoulType.BLOOD_WOLF,
            new Stage("Blood Wolf",           1,  null, 1.0f),
            new Stage("Crimson Alpha Wolf",   40, null, 1.35f),
            new Stage("Blood Wolf Emperor",   75, null, 2.1f, "Divine")
        );

        put(MartialSoulType.WIND_HAWK,
            new Stage("Wind Hawk",            1,  null, 1.0f),
            new Stage("Storm Hawk",           40, null, 1.35f, "Thunder"),
            new Stage("Wind Hawk King",       75, null, 2.1f, "Thunder", "Divine")
        );

        put(MartialSoulType.THUNDER_EAGLE,
            new Stage("Thunder Eagle",        1,  null, 1.0f),
            new Stage("Lightning Eagle",      40, null, 1.4f),
            new Stage("Thunder Eagle King",   70, null, 2.1f, "Divine"),
            new Stage("Storm Eagle God",      95, null, 3.2f, "Divine", "Spirit")
        );

        put(MartialSoulType.SHADOW_PANTHER,
            new Stage("Shadow Panther",            1,  null, 1.0f),
            new Stage("Shadow Panther Prowler",    40, null, 1.35f),
            new Stage("Shadow Panther Lord",       75, null, 2.15f, "Spirit")
        );

        put(MartialSoulType.FROST_WOLF,
            new Stage("Frost Wolf",            1,  null, 1.0f),
            new Stage("Blizzard Wolf",         40, null, 1.4f, "Water"),
            new Stage("Glacier Wolf King",     75, null, 2.15f, "Water", "Divine")
        );

        put(MartialSoulType.ICE_JADE_SCORPION,
            new Stage("Ice Jade Scorpion",          1,  null, 1.0f),
            new Stage("Emperor Ice Scorpion",       50, null, 1.5f, "Divine"),
            new Stage("Ice Jade Emperor Scorpion",  80, null, 2.4f, "Divine", "Spirit")
        );

        // Only its top stage needs an item. A player at rank 90 without "heaven_dream_silk" stays
        // at index 1 with multiplier 1.5 instead of 2.5.
        put(MartialSoulType.SOFT_BONED_RABBIT,
            new Stage("Soft Boned Rabbit",    1,  null,                    1.0f),
            new Stage("Heaven Dream Rabbit",  50, null,                    1.5f, "Divine"),
            new Stage("Imperial Rabbit",      85, "heaven_dream_silk",      2.5f, "Divine", "Spirit", "Light")
        );

        put(MartialSoulType.JADE_SERPENT,
            new Stage("Jade Serpent",           1,  null, 1.0f),
            new Stage("Jade Phosphor Serpent",  40, null, 1.4f, "Divine"),
            new Stage("Jade Emperor Serpent",   75, null, 2.15f, "Divine", "Earth")
        );

        put(MartialSoulType.HELL_CIVET,
            new Stage("Hell Civet",           1,  null, 1.0f),
            new Stage("Hell Shadow Civet",    40, null, 1.35f),
            new Stage("Hell Civet Lord",      75, null, 2.1f, "Spirit")
        );

        put(MartialSoulType.EARTH_BEAR,
            new Stage("Earth Bear",           1,  null, 1.0f),
            new Stage("Mountain Bear King",   40, null, 1.4f),
            new Stage("Earth Titan Bear",     75, null, 2.2f, "Divine")
        );

        // ── Battle / Weapon Category ──
        put(MartialSoulType.CLEAR_SKY_HAMMER,
            new Stage("Clear Sky Hammer",             1,  null, 1.0f),
            new Stage("Clear Sky Hammer (Bone-Bound)", 30, null, 1.4f, "Earth"),
            new Stage("Haotian Hammer",               70, null, 2.2f, "Earth", "Divine"),
            new Stage("Great Dao Haotian Hammer",     95, null, 3.3f, "Earth", "Divine", "Spirit")
        );

        // Unlike the other souls, its first stage already grants a bonus tag, so a player at index
        // 0 already carries "Dark".
        put(MartialSoulType.SEVEN_KILL_SWORD,
            new Stage("Seven Kill Sword",          1,  null, 1.0f, "Dark"),
            new Stage("Seven Kill Blood Sword",    40, null, 1.5f, "Dark"),
            new Stage("Seven Kill Divine Sword",   75, null, 2.4f, "Dark", "Divine"),
            new Stage("Supreme Seven Kill Sword",  99, null, 3.4f, "Dark", "Divine", "Spirit")
        );

        put(MartialSoulType.BREAKING_CLAN_HALBERD,
            new Stage("Breaking Clan Halberd",      1,  null, 1.0f),
            new Stage("Warclan Halberd",            50, null, 1.45f),
            new Stage("Broken Heaven Halberd",      85, null, 2.3f, "Divine")
        );

        // Two stages here need different items. Each is checked against the consumed set
        // separately, but holding "seven_treasure_crystal" alone is not enough for index 3 at
        // rank 95, since index 2 must be reached first.
        put(MartialSoulType.NINE_HEART_BEGONIA,
            new Stage("Nine Heart Begonia",               1,  null,                    1.0f),
            new Stage("Jade Begonia",                     40, null,                    1.4f, "Divine"),
            new Stage("Nine Heart Begonia (Bloomed)",     70, "sect_inheritance_token", 2.2f, "Divine", "Spirit"),
            new Stage("Seven Treasure Glazed Pagoda",     95, "seven_treasure_crystal", 3.3f, "Divine", "Spirit", "Light")
        );

        put(MartialSoulType.DEATH_SCYTHE,
            new Stage("Death Scythe",          1,  null, 1.0f),
            new Stage("Reaper's Scythe",       50, null, 1.5f, "Dark"),
            new Stage("Deathgod Scythe",       85, null, 2.4f, "Dark", "Divine")
        );

        put(MartialSoulType.THUNDER_STAFF,
            new Stage("Thunder Staff",          1,  null, 1.0f),
            new Stage("Storm Staff",            50, null, 1.45f),
            new Stage("Thunder Emperor Staff",  85, null, 2.3f, "Divine")
        );

        put(MartialSoulType.FROST_BLADE,
            new Stage("Frost Blade",           1,  null, 1.0f),
            new Stage("Glacier Blade",         50, null, 1.45f, "Water"),
            new Stage("Eternal Frost Blade",   85, null, 2.3f, "Water", "Divine")
        );

        put(MartialSoulType.HOLY_SHIELD,
            new Stage("Holy Shield",             1,  null, 1.0f),
            new Stage("Sanctified Shield",       50, null, 1.5f, "Divine"),
            new Stage("Radiant Bulwark",         85, null, 2.35f, "Divine", "Spirit")
        );

        put(MartialSoulType.SHADOW_DAGGER,
            new Stage("Shadow Dagger",          1,  null, 1.0f),
            new Stage("Twin Shadow Daggers",    40, null, 1.3f),
            new Stage("Void Daggers",           75, null, 2.0f, "Spirit")
        );

        put(MartialSoulType.FIRE_STAFF,
            new Stage("Fire Staff",            1, null, 1.0f),
            new Stage("Flame Staff",           40, null, 1.3f),
            new Stage("Inferno Staff",         75, null, 2.0f, "Divine")
        );

        put(MartialSoulType.IRON_FIST,
            new Stage("Iron Fist",             1,  null, 1.0f),
            new Stage("Steel Fist",            40, null, 1.3f),
            new Stage("Adamant Fist",          75, null, 2.0f, "Divine")
        );

        put(MartialSoulType.WOODEN_BOW,
            new Stage("Wooden Bow",            1,  null, 1.0f),
            new Stage("Hardwood Bow",          40, null, 1.25f),
            new Stage("Heartwood Bow",         75, null, 1.85f, "Plant")
        );

        // Its top stage passes no tags, so bonusTags for that stage is an empty array.
        put(MartialSoulType.STONE_SHIELD,
            new Stage("Stone Shield",          1,  null, 1.0f),
            new Stage("Granite Shield",        40, null, 1.25f),
            new Stage("Bedrock Aegis",         75, null, 1.85f)
        );

        // ── Body Category ──
        put(MartialSoulType.DIVINE_BODY,
            new Stage("Mortal Divine Body",       1,  null, 1.0f),
            new Stage("Awakened Divine Body",    50, null, 1.6f, "Light"),
            new Stage("Transcendent Divine Body", 85, null, 2.5f, "Light", "Spirit"),
            new Stage("Immortal Divine Body",     99, null, 3.6f, "Light", "Spirit", "Beast")
        );

        put(MartialSoulType.STEEL_BODY,
            new Stage("Steel Body",           1,  null, 1.0f),
            new Stage("Adamant Body",         50, null, 1.55f),
            new Stage("Diamond Body",         85, null, 2.4f, "Divine")
        );

        put(MartialSoulType.SPIRIT_EYES,
            new Stage("Spirit Eyes",           1,  null, 1.0f),
            new Stage("Third Eye Spirit Eyes",  50, null, 1.55f),
            new Stage("Heavenly Spirit Eyes",   85, null, 2.4f, "Divine")
        );

        put(MartialSoulType.BLOOD_BERSERKER,
            new Stage("Blood Berserker",        1,  null, 1.0f),
            new Stage("Crimson Berserker",      50, null, 1.5f),
            new Stage("Bloodlord Berserker",    85, null, 2.3f, "Dark")
        );

        put(MartialSoulType.WIND_BODY,
            new Stage("Wind Body",              1,  null, 1.0f),
            new Stage("Gale Body",              50, null, 1.45f),
            new Stage("Tempest Body",           85, null, 2.25f, "Spirit")
        );

        // ── Rare ──
        put(MartialSoulType.SERAPH,
            new Stage("Two-Winged Angel",       1,  null, 1.0f),
            new Stage("Four-Winged Angel",      40, null, 1.6f, "Divine"),
            new Stage("Six-Winged Seraph",      70, null, 2.5f, "Divine", "Fire"),
            new Stage("Twelve-Winged Seraph",   99, null, 4.0f, "Divine", "Fire", "Spirit")
        );

        put(MartialSoulType.RAKSHASA,
            new Stage("Rakshasa Apprentice",    1,  null, 1.0f),
            new Stage("Rakshasa",               40, null, 1.6f, "Undead"),
            new Stage("True Rakshasa",          75, null, 2.5f, "Undead", "Spirit"),
            new Stage("Rakshasa God",           99, null, 3.8f, "Undead", "Spirit", "Divine")
        );

        put(MartialSoulType.NETHER_CIVET,
            new Stage("Nether Civet",            1,  null, 1.0f),
            new Stage("Shadow Nether Civet",     50, null, 1.5f, "Dark"),
            new Stage("Nether Civet Sovereign",  85, null, 2.35f, "Dark", "Spirit")
        );
    }

    /**
     * Registers a soul's stages in the order given, and that order becomes their index.
     * computeStage stops at the first stage that fails, so each array must start with the stage
     * reachable at the lowest rank and rise in minRank from there. A second put for the same soul
     * replaces the first, as HashMap.put does.
     */
    private static void put(MartialSoulType soul, Stage... stages) {
        EVOLUTIONS.put(soul, stages);
    }

    // ==================== QUERY METHODS ====================

    /**
     * Returns the highest stage index the player qualifies for based on rank
     * and the awakening items already consumed.
     */
    public static int computeStage(MartialSoulType soul, int rank, java.util.Set<String> consumedAwakeningItems) {
        // A soul with no entry yields stage 0 rather than an error. That includes a null soul,
        // since HashMap accepts a null key and returns null for it.
        Stage[] stages = EVOLUTIONS.get(soul);
        if (stages == null || stages.length == 0) return 0;

        int highest = 0;
        // The loop stops at the first stage that does not qualify, so the result is the end of
        // an unbroken run. For example, Blue Silver Grass at rank 95 without
        // "blue_silver_emperor_essence" stops at index 2 and returns 1, even though index 3 needs
        // no item.
        for (int i = 0; i < stages.length; i++) {
            Stage s = stages[i];
            // A rank below every minRank, such as 0, fails at index 0 and still returns 0, so the
            // result is never negative.
            if (rank >= s.minRank) {
                // Check awakening item requirement
                if (s.requiredItem == null || (consumedAwakeningItems != null && consumedAwakeningItems.contains(s.requiredItem))) {
                    highest = i;
                    continue;
                }
            }
            // Reached both when the rank is too low and when the required item is missing. Either
            // way, no later stage is checked.
            break;
        }
        // For a registered soul the result is always a valid index for getStage. For an
        // unregistered soul it is 0, while getStage returns null.
        return highest;
    }

    public static Stage getStage(MartialSoulType soul, int stageIndex) {
        Stage[] stages = EVOLUTIONS.get(soul);
        // Returns null for an unknown soul or for an index outside the array, for example index 3
        // on a three-stage soul such as Blood Wolf.
        if (stages == null || stageIndex < 0 || stageIndex >= stages.length) return null;
        return stages[stageIndex];
    }

    public static boolean hasEvolutions(MartialSoulType soul) {
        Stage[] stages = EVOLUTIONS.get(soul);
        // A single-stage array would give false. Every soul registered above has at least three
        // stages, so this is true for each of them and false only for souls absent from the map.
        return stages != null && stages.length > 1;
    }

    public static Stage[] getAllStages(MartialSoulType soul) {
        // Returns the stored array itself, or null for an unregistered soul. Replacing an element
        // of the returned array changes what every later query sees.
        return EVOLUTIONS.get(soul);
    }

    /**
     * Returns the awakening item required to advance from currentStage to the next,
     * or null if no item is needed, the rank is not yet met, or no next stage exists.
     */
    public static String getNextStageRequirement(MartialSoulType soul, int currentStage, int rank) {
        Stage[] stages = EVOLUTIONS.get(soul);
        // A currentStage at or past the last index, such as 3 for a four-stage soul, has no next
        // stage and gives null.
        if (stages == null || currentStage + 1 >= stages.length) return null;

        Stage next = stages[currentStage + 1];
        // Null here covers both an unmet rank and a next stage that needs no item, so the return
        // value alone does not separate those cases. No consumed set is passed in, so the item
        // name is returned even if that item was already consumed. For example, Nine Heart Begonia
        // with currentStage 2 at rank 95 returns "seven_treasure_crystal", while at rank 90 it
        // returns null.
        if (rank >= next.minRank && next.requiredItem != null) {
            return next.requiredItem;
        }
        return null;
    }
}
