/*
 * Holds a fixed table of eight academy teams, each tied to a tournament round and listing four
 * opponent stat records. TEAMS is ordered by round: indices 0-1 are round 0, 2-3 round 1, 4-5
 * round 2, 6 round 3 and 7 round 4. getTeamForPlayer is the seed-aware entry point. For rounds 0-2
 * it picks one of that round's two teams from one bit of the player seed and delegates the index
 * arithmetic to getTeamForRound. For rounds 3 and 4 it returns a fixed entry. Everything here is
 * static and built once when the class loads.
 */
package com.ixvomex.mod.system.tournament;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.skill.SoulSkillType;

/**
 * Tournament academy teams and their four fighters.
 */
public class TournamentTeam {

    /**
     * Holds one opponent's stats. Every field is final and assigned only in the constructor, so a
     * table entry cannot change after the class loads.
     */
    public static class FighterData {
        public final String name;
        public final MartialSoulType martialSoul;
        public final SoulSkillType element;
        /**
         * In the table this rises with the round, from 33 in the preliminary teams to 75 for the
         * last championship fighter.
         */
        public final int soulPower;
        /**
         * Table values range from 160 to 600, and the fourth fighter of each team has the highest
         * value in that team.
         */
        public final double maxHp;
        public final double attackDamage;
        public final double armor;
        /**
         * Table values stay between 0.28 and 0.42.
         */
        public final double speed;
        public final String skillName;
        /**
         * Stored as a float, unlike the double attackDamage, because the constructor takes it as a
         * float.
         */
        public final float skillDamage;
        /**
         * Table values run from 60 to 300. The code here does not state a unit.
         */
        public final int skillCooldown;

        /**
         * Arguments are positional, and attackDamage, armor and speed are adjacent doubles.
         * Swapping two of them still compiles but quietly changes a fighter's stats, so keep each
         * table row in this order.
         */
        public FighterData(String name, MartialSoulType martialSoul, SoulSkillType element,
                          int soulPower, double maxHp, double attackDamage, double armor,
                          double speed, String skillName, float skillDamage, int skillCooldown) {
            this.name = name;
            this.martialSoul = martialSoul;
            this.element = element;
            this.soulPower = soulPower;
            this.maxHp = maxHp;
            this.attackDamage = attackDamage;
            this.armor = armor;
            this.speed = speed;
            this.skillName = skillName;
            this.skillDamage = skillDamage;
            this.skillCooldown = skillCooldown;
        }
    }

    // ===== Seven Schools Academy Teams =====

    public static final TeamData[] TEAMS = {
        // Round 0: Prelim — 2 teams, picked per player seed
        new TeamData("Blazing Academy", "blazing", 0,
            "§c§lBlazing Academy §8— Masters of Flame", 0xCC3300,
            new FighterData[] {
                new FighterData("Huo Wu", MartialSoulType.FIRE_DRAGON, SoulSkillType.FIRE, 35, 180, 12, 4.0, 0.34, "Fire Dance Strike", 14, 80),
                new FighterData("Huo Yun", MartialSoulType.PHOENIX, SoulSkillType.FIRE, 38, 200, 14, 5.0, 0.32, "Phoenix Flare Burst", 16, 100),
                new FighterData("Feng Yan", MartialSoulType.FIRE_DRAGON, SoulSkillType.FIRE, 33, 160, 11, 3.0, 0.35, "Blazing Whirlwind", 12, 60),
                new FighterData("Huo Lei", MartialSoulType.CLEAR_SKY_HAMMER, SoulSkillType.FIRE, 40, 220, 16, 6.0, 0.30, "Inferno Hammer", 18, 120),
            }),

        new TeamData("Skywater Academy", "skywater", 0,
            "§b§lSkywater Academy §8— Flow Like Water, Strike Like Ice", 0x4488CC,
            new FighterData[] {
                new FighterData("Shui Bing", MartialSoulType.BLUE_SILVER_GRASS, SoulSkillType.WATER, 34, 190, 10, 6.0, 0.32, "Frost Binding Vines", 12, 80),
                new FighterData("Shui Yue", MartialSoulType.BLUE_SILVER_GRASS, SoulSkillType.ICE, 36, 200, 11, 7.0, 0.30, "Moonlight Ice Mirror", 14, 100),
                new FighterData("Han Xue", MartialSoulType.SEVEN_KILL_SWORD, SoulSkillType.ICE, 35, 180, 13, 5.0, 0.33, "Glacier Blade Dance", 15, 90),
                new FighterData("Bing Ling", MartialSoulType.BLUE_SILVER_GRASS, SoulSkillType.ICE, 40, 240, 12, 8.0, 0.28, "Absolute Zero Domain", 16, 130),
            }),

        // Round 1: Quarterfinals
        new TeamData("Thunderclap Academy", "thunderclap", 1,
            "§e§lThunderclap Academy §8— Speed of Lightning", 0xFFCC00,
            new FighterData[] {
                new FighterData("Lei Dong", MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON, SoulSkillType.THUNDER, 42, 220, 16, 5.0, 0.38, "Thunder God Strike", 18, 100),
                new FighterData("Dian Guang", MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON, SoulSkillType.THUNDER, 44, 240, 18, 5.0, 0.36, "Chain Lightning Assault", 20, 120),
                new FighterData("Lei Yin", MartialSoulType.SEVEN_KILL_SWORD, SoulSkillType.THUNDER, 40, 200, 15, 4.0, 0.37, "Thunder Blade Barrage", 16, 90),
                new FighterData("Yu Feng", MartialSoulType.PHOENIX, SoulSkillType.WIND, 46, 260, 17, 6.0, 0.40, "Stormrider Assault", 22, 140),
            }),

        new TeamData("Godwind Academy", "godwind", 1,
            "§a§lGodwind Academy §8— Untouchable as the Wind", 0x44CC44,
            new FighterData[] {
                new FighterData("Feng Xiao", MartialSoulType.PHOENIX, SoulSkillType.WIND, 43, 210, 14, 4.0, 0.42, "Gale Force Palm", 15, 80),
                new FighterData("Lin Yun", MartialSoulType.BLUE_SILVER_GRASS, SoulSkillType.WIND, 45, 230, 13, 5.0, 0.40, "Binding Wind Vortex", 17, 110),
                new FighterData("Xiao Feng", MartialSoulType.DEATH_SCYTHE, SoulSkillType.WIND, 44, 220, 16, 4.0, 0.41, "Wind Reaper's Arc", 19, 100),
                new FighterData("Bai Yun", MartialSoulType.SERAPH, SoulSkillType.SPIRIT, 48, 280, 15, 7.0, 0.38, "Cyclone Angel Strike", 20, 150),
            }),

        // Round 2: Semifinals
        new TeamData("Blue Sunshine Academy", "blue_sunshine", 2,
            "§2§lBlue Sunshine Academy §8— Venom and Shadow", 0x226622,
            new FighterData[] {
                new FighterData("Shi Mu", MartialSoulType.EVIL_EYE_WHITE_TIGER, SoulSkillType.POISON, 50, 280, 18, 6.0, 0.34, "Venomfang Assault", 22, 120),
                new FighterData("Du Gu", MartialSoulType.DEATH_SCYTHE, SoulSkillType.POISON, 52, 300, 20, 7.0, 0.32, "Plague Harvest Scythe", 24, 140),
                new FighterData("An Ying", MartialSoulType.RAKSHASA, SoulSkillType.SHADOW, 48, 260, 17, 5.0, 0.38, "Shadow Doppelganger", 20, 100),
                new FighterData("Du Xin", MartialSoulType.EVIL_EYE_WHITE_TIGER, SoulSkillType.POISON, 55, 340, 22, 8.0, 0.30, "Thousand Poison Domain", 26, 180),
            }),

        new TeamData("Star Luo Royal Academy", "star_luo", 2,
            "§6§lStar Luo Royal Academy §8— Imperial Spirit Masters", 0xCC8800,
            new FighterData[] {
                new FighterData("Dai Mubai", MartialSoulType.EVIL_EYE_WHITE_TIGER, SoulSkillType.BEAST, 55, 320, 22, 8.0, 0.34, "White Tiger Vajra Transform", 24, 120),
                new FighterData("Zhu Zhuqing", MartialSoulType.HELL_WHITE_TIGER, SoulSkillType.SHADOW, 52, 260, 20, 5.0, 0.42, "Hell Shadow Pounce", 22, 100),
                new FighterData("Dai Yueheng", MartialSoulType.EVIL_EYE_WHITE_TIGER, SoulSkillType.BEAST, 58, 360, 24, 9.0, 0.32, "White Tiger Meteor Shower", 28, 160),
                new FighterData("Luo Feng", MartialSoulType.CLEAR_SKY_HAMMER, SoulSkillType.PHYSICAL, 60, 400, 26, 10.0, 0.30, "Imperial Hammer Judgement", 30, 200),
            }),

        // Round 3: Final — Spirit Hall
        new TeamData("Spirit Hall Academy", "spirit_hall", 3,
            "§5§lSpirit Hall Academy §8— The Supreme Authority", 0x8800CC,
            new FighterData[] {
                new FighterData("Yan", MartialSoulType.FIRE_DRAGON, SoulSkillType.FIRE, 62, 380, 26, 8.0, 0.35, "Sacred Dragon Inferno", 30, 160),
                new FighterData("Xie Yue", MartialSoulType.DEATH_SCYTHE, SoulSkillType.SHADOW, 65, 400, 28, 9.0, 0.34, "Full Moon Reaping", 32, 180),
                new FighterData("Hu Liena", MartialSoulType.RAKSHASA, SoulSkillType.SPIRIT, 64, 420, 24, 10.0, 0.32, "Charming Demon Enchantment", 28, 200),
                new FighterData("Tang Hao Shadow", MartialSoulType.CLEAR_SKY_HAMMER, SoulSkillType.PHYSICAL, 70, 500, 32, 12.0, 0.30, "Clear Sky Hammer Domain", 36, 250),
            }),

        // Round 4: Championship — Shrek Seven Devils
        new TeamData("Shrek Seven Devils", "shrek", 4,
            "§6§l✦ Shrek Seven Devils ✦ §8— Monsters, Not Gods", 0xFFAA00,
            new FighterData[] {
                new FighterData("Oscar", MartialSoulType.BLUE_SILVER_GRASS, SoulSkillType.HEAL, 60, 350, 16, 12.0, 0.30, "Sausage Monopoly Heal", 20, 200),
                new FighterData("Ma Hongjun", MartialSoulType.PHOENIX, SoulSkillType.FIRE, 65, 400, 30, 8.0, 0.33, "Phoenix Bathing Fire Rebirth", 34, 220),
                new FighterData("Dai Mubai", MartialSoulType.EVIL_EYE_WHITE_TIGER, SoulSkillType.BEAST, 68, 450, 28, 10.0, 0.35, "White Tiger Annihilation Kill", 32, 200),
                new FighterData("Tang San", MartialSoulType.BLUE_SILVER_GRASS, SoulSkillType.SPIRIT, 75, 600, 30, 14.0, 0.34, "Blue Silver Overlord Spear", 40, 300),
            }),
    };

    /** Get team A or B for a round; indices past the table fall back to the last team. */
    public static TeamData getTeamForRound(int round, boolean teamB) {
        // Assumes two teams per round in table order, which holds for rounds 0-2. For example,
        // round 2 with teamB gives 2*2+1 = 5, Star Luo Royal Academy.
        int idx = round * 2 + (teamB ? 1 : 0);
        // Any index past the end falls back to the last entry. Round 4 gives 8 or 9 and returns
        // TEAMS[7]. A negative round gives a negative index, which passes this check and makes the
        // array access throw.
        if (idx >= TEAMS.length) return TEAMS[TEAMS.length - 1];
        return TEAMS[idx];
    }

    /** Get the team data for a player by their seed. */
    public static TeamData getTeamForPlayer(int round, long playerSeed) {
        // Rounds 0-2: one of two teams, chosen by the seed bit for that round
        // Rounds 3-4: single team (no split)
        if (round >= 4) {
            // Round 4 and every higher round map to the single championship entry, so out-of-range
            // rounds above 4 never index past the table.
            return TEAMS[7];
        }
        // Checked after the round-4 test, so it only matches round 3, which has one team at index
        // 6 and no A/B split.
        if (round >= 3) {
            return TEAMS[6]; // Spirit Hall
        }
        // Each round 0-2 reads its own bit of the seed, so a player's three early opponents are
        // fixed by the seed but independent of each other. For example, seed 5 (binary 101) gives
        // bit 1 for round 0 (Skywater, index 1), bit 0 for round 1 (Thunderclap, index 2) and bit
        // 1 for round 2 (Star Luo, index 5). A negative seed still works, because the shift keeps
        // the low bits.
        boolean teamB = ((playerSeed >> round) & 1) == 1;
        return getTeamForRound(round, teamB);
    }


    /**
     * Groups one team's display data with its fighters. The round field repeats the round implied
     * by the team's position in TEAMS, and lookups go by that position, not by this field.
     */
    public static class TeamData {
        public final String name;
        public final String id;
        public final int round;
        /**
         * Carries section-sign formatting codes inline, so it must be shown as-is rather than
         * re-styled.
         */
        public final String bossBarTitle;
        /**
         * Written in the table as a hex RGB literal, for example 0xCC3300 for the Blazing Academy.
         */
        public final int themeColor;
        public final FighterData[] fighters;

        public TeamData(String name, String id, int round, String bossBarTitle, int themeColor, FighterData[] fighters) {
            this.name = name;
            this.id = id;
            this.round = round;
            this.bossBarTitle = bossBarTitle;
            this.themeColor = themeColor;
            // Stores the caller's array itself, not a copy. Every team in the table passes exactly
            // four fighters.
            this.fighters = fighters;
        }
    }
}
