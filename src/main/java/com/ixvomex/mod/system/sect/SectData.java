/*
 * Keeps one player's sect state: which sect they belong to, spendable and lifetime contribution, a
 * rank derived from lifetime contribution, one active mission with its progress, and the ids of
 * finished missions. Enrollment, leaving, and mission accept, complete and abandon change this
 * state and send chat lines to the player. Missions follow a fixed order: acceptMission, then
 * advanceMission calls until it returns true, then completeMission, which pays a reward through
 * addContribution and may raise the rank. getAvailableMissions builds the mission offer from the
 * same state. serializeNBT and deserializeNBT save and restore every field, so state survives
 * between sessions.
 */
package com.ixvomex.mod.system.sect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sect / Organization System
 *
 * Tracks the player's sect membership: enrolled sect and its bonuses,
 * contribution points, sect rank and sect missions.
 */
public class SectData {

    /**
     * Each constant carries a display name, a chat tag and six percentage bonuses, given in
     * constructor order: combat XP, cultivation speed, ring absorption, alchemy, technique XP,
     * hidden weapon damage. NONE has all bonuses at zero.
     */
    public enum Sect {
        NONE                ("None",                   "§7No sect",          0,  0,  0,  0,  0,  0),
        SHREK_ACADEMY       ("Shrek Academy",          "§6Monster Academy",  20, 0,  10, 0,  0,  0),
        BLUE_TYRANT_ACADEMY ("Blue Tyrant Academy",    "§9Blue Tyrant",      0,  15, 0,  0,  0,  0),
        THUNDER_ACADEMY     ("Thunder Academy",        "§eThunder Academy",  0,  0,  0,  0,  25, 0),
        BLAZING_ACADEMY     ("Blazing Academy",        "§cBlazing Academy",  0,  0,  0,  15, 0,  0),
        SPIRIT_HALL_SECT    ("Spirit Hall",            "§5Spirit Hall",      10, 10, 0,  0,  0,  0),
        TANG_SECT           ("Tang Sect",              "§aTang Sect",        0,  0,  0,  0,  15, 20);

        public final String name;
        public final String displayTag;
        // Bonuses while enrolled in this sect
        public final int combatXPBonus;           // % bonus to combat XP
        public final int cultivationSpeedBonus;   // % bonus to cultivation gain
        public final int ringAbsorptionBonus;    // % bonus to ring absorption XP
        public final int alchemyBonus;           // % bonus to alchemy success
        public final int techniqueXPBonus;       // % bonus to technique XP
        public final int hiddenWeaponDmgBonus;   // % bonus to hidden weapon damage

        Sect(String name, String displayTag,
             int combatXP, int cultSpeed, int ringBonus,
             int alchemyBonus, int techniqueXP, int hiddenWeaponDmg) {
            this.name               = name;
            this.displayTag         = displayTag;
            this.combatXPBonus      = combatXP;
            this.cultivationSpeedBonus = cultSpeed;
            this.ringAbsorptionBonus = ringBonus;
            this.alchemyBonus       = alchemyBonus;
            this.techniqueXPBonus   = techniqueXP;
            this.hiddenWeaponDmgBonus = hiddenWeaponDmg;
        }

        /**
         * Matches case-insensitively against either the constant name or the display name, so both
         * "TANG_SECT" and "tang sect" return TANG_SECT. Unknown or null input falls through to
         * NONE, because equalsIgnoreCase(null) is false.
         */
        public static Sect fromName(String s) {
            for (Sect sect : values())
                if (sect.name().equalsIgnoreCase(s) || sect.name.equalsIgnoreCase(s))
                    return sect;
            return NONE;
        }
    }

    // ── Player sect data ────────────────────────────────────────────────

    private Sect   currentSect      = Sect.NONE;
    private int    contributionPoints = 0;   // earned through missions
    /**
     * Only ever grows through addContribution. Spending does not lower it, and neither does
     * leaving a sect, so it alone drives auto-promotion.
     */
    private int    lifetimeContribution = 0;
    private int    sectRank         = 0;     // 0=outer disciple, 1=inner, 2=core, 3=elder
    /**
     * An empty string means no mission is active, and hasMission depends on that.
     */
    private String activeMissionId  = "";
    private int    missionProgress  = 0;
    private int    missionTarget    = 0;
    /**
     * Never cleared by leaveSect, so a finished mission stays locked out even after the player
     * switches sects.
     */
    private final List<String> completedMissions = new ArrayList<>();

    public Sect getCurrentSect() { return currentSect; }
    public boolean isEnrolled() { return currentSect != Sect.NONE; }

    // ── Enrollment ──────────────────────────────────────────────────────

    public boolean enrollInSect(Sect sect, ServerPlayer player, int spiritHallRep) {
        // Allows enrolling only when the player has no sect, or again in the same sect. Enrolling
        // again in the same sect passes this check and puts the rank back to 0.
        if (currentSect != Sect.NONE && currentSect != sect) return false;
        // Spirit Hall requires rep first
        if (sect == Sect.SPIRIT_HALL_SECT && spiritHallRep < 30) return false;

        // The rank is set to 0, but contribution and lifetime contribution are kept. The next
        // addContribution can therefore promote at once from the carried-over lifetime total.
        currentSect = sect;
        sectRank    = 0;
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6§l✦ ENROLLED IN " + sect.name.toUpperCase() + "! ✦"));
        player.m_213846_(Component.m_237113_("§7Rank: §fOuter Disciple §7| Contribution: §f0"));
        printSectBonuses(player, sect);
        player.m_213846_(Component.m_237113_(""));
        return true;
    }

    /**
     * The mission id and progress are cleared, but missionTarget, lifetimeContribution and
     * completedMissions stay. For example, with lifetime 450, rejoining and then earning 10 points
     * gives lifetime 460, which sets rank 2 straight away.
     */
    public void leaveSect(ServerPlayer player) {
        if (currentSect == Sect.NONE) return;
        String old = currentSect.name;
        currentSect = Sect.NONE;
        contributionPoints = 0;
        sectRank = 0;
        activeMissionId = "";
        missionProgress = 0;
        player.m_213846_(Component.m_237113_("§c✦ Left " + old + ". §7Contribution points reset."));
    }

    /**
     * Prints only the bonuses above zero, so SPIRIT_HALL_SECT shows two lines (combat XP and
     * cultivation speed) and NONE shows none.
     */
    private static void printSectBonuses(ServerPlayer player, Sect sect) {
        if (sect.combatXPBonus       > 0) player.m_213846_(Component.m_237113_("§e  ⚔ Combat XP +"         + sect.combatXPBonus       + "%"));
        if (sect.cultivationSpeedBonus > 0) player.m_213846_(Component.m_237113_("§b  ✧ Cultivation Speed +" + sect.cultivationSpeedBonus + "%"));
        if (sect.ringAbsorptionBonus  > 0) player.m_213846_(Component.m_237113_("§d  ◎ Ring Absorption +"  + sect.ringAbsorptionBonus  + "%"));
        if (sect.alchemyBonus         > 0) player.m_213846_(Component.m_237113_("§a  ⚗ Alchemy Success +" + sect.alchemyBonus         + "%"));
        if (sect.techniqueXPBonus     > 0) player.m_213846_(Component.m_237113_("§9  功 Technique XP +"   + sect.techniqueXPBonus     + "%"));
        if (sect.hiddenWeaponDmgBonus > 0) player.m_213846_(Component.m_237113_("§c  ✦ Hidden Weapon Damage +" + sect.hiddenWeaponDmgBonus + "%"));
    }

    // ── Contribution ────────────────────────────────────────────────────

    public int getContributionPoints() { return contributionPoints; }
    public int getLifetimeContribution() { return lifetimeContribution; }
    public int getSectRank() { return sectRank; }

    /**
     * Any rank outside 0 to 3 shows as "Unknown". A value like that can only come from saved data.
     */
    public String getSectRankName() {
        return switch (sectRank) {
            case 0 -> "Outer Disciple";
            case 1 -> "Inner Disciple";
            case 2 -> "Core Disciple";
            case 3 -> "Elder";
            default -> "Unknown";
        };
    }

    /**
     * Adds to both the spendable and the lifetime counters. The else-if chain checks the highest
     * threshold first, so a single call can skip ranks. For example, lifetime 90 plus 320 gives
     * 410, and the rank goes straight from 0 to 2. The rank is never lowered, not even by negative
     * amounts.
     */
    public void addContribution(int amount) {
        contributionPoints += amount;
        lifetimeContribution += amount;

        // Auto-promote
        if      (lifetimeContribution >= 1000 && sectRank < 3) sectRank = 3;
        else if (lifetimeContribution >= 400  && sectRank < 2) sectRank = 2;
        else if (lifetimeContribution >= 100  && sectRank < 1) sectRank = 1;
    }

    /**
     * Takes only from the spendable balance, so rank, which depends on lifetime contribution, is
     * unchanged. A balance exactly equal to the amount succeeds and leaves 0.
     */
    public boolean spendContribution(int amount) {
        if (contributionPoints < amount) return false;
        contributionPoints -= amount;
        return true;
    }

    /** Price cut based on sect rank (-15% inner, -30% core, -50% Elder) */
    public float getVendorPriceMultiplier() {
        // Multiply a base price by this value. For example, a 200 price becomes 140 at Core
        // Disciple (rank 2) and 100 at Elder (rank 3).
        return switch (sectRank) {
            case 1 -> 0.85f;
            case 2 -> 0.70f;
            case 3 -> 0.50f;
            default -> 1.0f;
        };
    }

    // ── Missions ────────────────────────────────────────────────────────

    public String getActiveMissionId()  { return activeMissionId;  }
    public int    getMissionProgress()  { return missionProgress;  }
    public int    getMissionTarget()    { return missionTarget;    }
    public boolean hasMission()         { return !activeMissionId.isEmpty(); }

    /**
     * Accept a mission. Returns false if one is already active or the mission was already completed.
     */
    public boolean acceptMission(String missionId, int target, ServerPlayer player) {
        // Only one mission can be active at a time. A new one needs completeMission or
        // abandonMission first.
        if (hasMission()) return false;
        // Matching is by exact id, so "kill_beasts_1" being done does not block "kill_beasts_2".
        if (completedMissions.contains(missionId)) return false;
        activeMissionId = missionId;
        missionProgress = 0;
        missionTarget   = target;
        player.m_213846_(Component.m_237113_("§e✦ Mission Accepted: §f"
            + getMissionDisplayName(missionId)
            + " §7(0/" + target + ")"));
        return true;
    }

    /**
     * Advance mission progress if the active mission id starts with the given type.
     * @return true if mission is now complete
     */
    public boolean advanceMission(String missionType, int amount) {
        if (!hasMission()) return false;
        // Uses a prefix match, so a type of "kill_beasts" advances any of the kill_beasts_N
        // missions.
        if (!activeMissionId.startsWith(missionType)) return false;
        missionProgress += amount;
        // Progress keeps growing past the target, and this call does not finish the mission. The
        // caller must call completeMission once it returns true. A target of 0 reports complete on
        // the first matching call.
        return missionProgress >= missionTarget;
    }

    /** Complete the active mission — awards contribution points */
    public void completeMission(ServerPlayer player) {
        if (!hasMission()) return;
        // The reward is read while activeMissionId is still set. The id is cleared only after the
        // messages, because they use its display name.
        int reward = getMissionReward(activeMissionId);
        addContribution(reward);
        completedMissions.add(activeMissionId);
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§a§l✦ MISSION COMPLETE! ✦"));
        player.m_213846_(Component.m_237113_("§7" + getMissionDisplayName(activeMissionId)
            + " §a— +" + reward + " contribution points"));
        // Shows the balance and rank name after addContribution, so any promotion this reward
        // caused is already included.
        player.m_213846_(Component.m_237113_("§7Total: §f" + contributionPoints
            + " §7| Rank: §f" + getSectRankName()));
        player.m_213846_(Component.m_237113_(""));
        activeMissionId = "";
        missionProgress = 0;
        missionTarget   = 0;
    }

    /**
     * No contribution is given, and the id is not added to completedMissions, so the same mission
     * can be accepted again.
     */
    public void abandonMission(ServerPlayer player) {
        if (!hasMission()) return;
        player.m_213846_(Component.m_237113_("§c✦ Mission abandoned: §7"
            + getMissionDisplayName(activeMissionId)));
        activeMissionId = "";
        missionProgress = 0;
        missionTarget   = 0;
    }

    /**
     * Matches by prefix. An unrecognised id is shown as the raw id.
     */
    private static String getMissionDisplayName(String id) {
        if (id.startsWith("kill_beasts"))  return "Hunt Spirit Beasts";
        if (id.startsWith("gather_herbs")) return "Gather Spirit Herbs";
        if (id.startsWith("deliver_crystals")) return "Deliver Soul Crystals";
        if (id.startsWith("defeat_boss")) return "Defeat a Boss";
        if (id.startsWith("entrance_exam")) return "Shrek Academy Entrance Exam";
        return id;
    }

    /**
     * Uses substring checks in order, so the first match wins. "defeat_boss_1" pays 50 because of
     * "boss". Ids that match nothing still pay 10.
     */
    private static int getMissionReward(String id) {
        if (id.contains("boss"))         return 50;
        if (id.contains("entrance_exam")) return 30;
        if (id.contains("crystals"))     return 20;
        if (id.contains("beasts"))       return 15;
        if (id.contains("herbs"))        return 10;
        return 10;
    }

    // ── Available missions (sect-specific) ──────────────────────────────

    public static List<String[]> getAvailableMissions(SectData data, int soulPower) {
        // Each entry holds the id, a display name, and the target count stored as a string. The
        // caller has to parse the count before passing it to acceptMission. Not being enrolled
        // returns the empty list.
        List<String[]> missions = new ArrayList<>(); // {id, displayName, target}
        if (!data.isEnrolled()) return missions;

        // General missions everyone can take
        if (!data.completedMissions.contains("kill_beasts_1"))
            missions.add(new String[]{"kill_beasts_1",  "Hunt 10 Spirit Beasts", "10"});
        // Soul power thresholds are inclusive. For example, with soulPower 45 and nothing
        // completed, the list holds kill_beasts_1, kill_beasts_2, gather_herbs_1, gather_herbs_2
        // and deliver_crystals_1.
        if (!data.completedMissions.contains("kill_beasts_2") && soulPower >= 30)
            missions.add(new String[]{"kill_beasts_2",  "Hunt 25 Spirit Beasts", "25"});
        if (!data.completedMissions.contains("kill_beasts_3") && soulPower >= 60)
            missions.add(new String[]{"kill_beasts_3",  "Hunt 50 Spirit Beasts", "50"});
        if (!data.completedMissions.contains("gather_herbs_1"))
            missions.add(new String[]{"gather_herbs_1", "Gather 15 Spirit Herbs", "15"});
        if (!data.completedMissions.contains("gather_herbs_2") && soulPower >= 40)
            missions.add(new String[]{"gather_herbs_2", "Gather 40 Spirit Herbs", "40"});
        if (!data.completedMissions.contains("deliver_crystals_1") && soulPower >= 20)
            missions.add(new String[]{"deliver_crystals_1", "Deliver 30 Soul Crystals", "30"});
        if (!data.completedMissions.contains("deliver_crystals_2") && soulPower >= 50)
            missions.add(new String[]{"deliver_crystals_2", "Deliver 100 Soul Crystals", "100"});
        if (!data.completedMissions.contains("defeat_boss_1") && soulPower >= 60)
            missions.add(new String[]{"defeat_boss_1", "Defeat Spirit Hall Elder", "1"});
        if (!data.completedMissions.contains("defeat_boss_2") && soulPower >= 85)
            missions.add(new String[]{"defeat_boss_2", "Defeat a Novel Boss", "1"});

        // Sect-specific missions
        if (data.currentSect == Sect.SHREK_ACADEMY
                && !data.completedMissions.contains("entrance_exam"))
            missions.add(new String[]{"entrance_exam", "Pass the Monster Entrance Exam (defeat Lv60 beast solo)", "1"});

        // The currently active mission is not filtered out, so it can appear in this list while it
        // is in progress.
        return missions;
    }

    // ── NBT ─────────────────────────────────────────────────────────────

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // Stores the enum constant name, not the display name, so deserializeNBT can rebuild it
        // with Sect.valueOf.
        tag.m_128359_("Sect",              currentSect.name());
        tag.m_128405_("Contribution",         contributionPoints);
        tag.m_128405_("LifetimeContribution", lifetimeContribution);
        tag.m_128405_("SectRank",             sectRank);
        tag.m_128359_("ActiveMission",     activeMissionId);
        tag.m_128405_("MissionProgress",      missionProgress);
        tag.m_128405_("MissionTarget",        missionTarget);
        // Each completed id is wrapped in its own compound under "Id", which matches how
        // deserializeNBT reads the list back.
        ListTag missionsTag = new ListTag();
        for (String m : completedMissions) {
            CompoundTag mTag = new CompoundTag();
            mTag.m_128359_("Id", m);
            missionsTag.add(mTag);
        }
        tag.m_128365_("CompletedMissions", missionsTag);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // An unmatched stored string makes valueOf throw. The catch then falls back to NONE, so
        // bad data never stops the rest of the load.
        try { currentSect = Sect.valueOf(tag.m_128461_("Sect")); }
        catch (Exception e) { currentSect = Sect.NONE; }
        contributionPoints   = tag.m_128451_("Contribution");
        lifetimeContribution = tag.m_128451_("LifetimeContribution");
        sectRank             = tag.m_128451_("SectRank");
        activeMissionId      = tag.m_128461_("ActiveMission");
        missionProgress      = tag.m_128451_("MissionProgress");
        missionTarget        = tag.m_128451_("MissionTarget");
        // Clearing first means loading replaces the finished-missions list instead of merging into
        // what is already in memory.
        completedMissions.clear();
        if (tag.m_128441_("CompletedMissions")) {
            // 10 = compound tag type
            ListTag missionsTag = tag.m_128437_("CompletedMissions", 10);
            for (int i = 0; i < missionsTag.size(); i++)
                completedMissions.add(missionsTag.m_128728_(i).m_128461_("Id"));
        }
    }
}
