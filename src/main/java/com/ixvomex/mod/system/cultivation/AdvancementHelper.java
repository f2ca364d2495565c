/*
 * Grants advancements in the "ixvomex" namespace in response to game events. grant looks the
 * advancement up on the server and stops if it is absent or the progress check passes; otherwise
 * it awards each listed criterion. Each hook maps its event and numbers to one or more advancement
 * paths and calls grant. Thresholds are cumulative, so one call can grant several advancements.
 */
package com.ixvomex.mod.system.cultivation;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * AdvancementHelper — grants ixvomex: advancements when cultivation events fire.
 * All calls are guarded: safe to call even if the advancement doesn't exist.
 */
public class AdvancementHelper {

    /**
     * A null player or server returns at once and a missing advancement returns. Any exception is
     * swallowed, including an invalid path rejected by ResourceLocation, so a bad path fails with
     * no trace.
     */
    public static void grant(ServerPlayer player, String advancementPath) {
        if (player == null) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        try {
            ResourceLocation id = new ResourceLocation("ixvomex", advancementPath);
            Advancement adv = server.m_129889_().m_136041_(id);
            if (adv == null) return;
            AdvancementProgress prog = player.m_8960_().m_135996_(adv);
            if (prog.m_8193_()) return;
            for (String criterion : prog.m_8219_()) {
                player.m_8960_().m_135988_(adv, criterion);
            }
        } catch (Exception ignored) {
            // Fail silently
        }
    }

    public static void onFirstMeditation(ServerPlayer player) {
        grant(player, "cultivation/first_meditation");
    }

    // ── Soul Power hooks ──────────────────────────────────────────────────

    public static void onSoulPowerChanged(ServerPlayer player, int soulPower) {
        // For example soul power 35 grants scholar, master, grandmaster and first_innate in one
        // call; below 10 nothing is granted.
        if (soulPower >= 10)  grant(player, "cultivation/spirit_scholar");
        if (soulPower >= 20)  grant(player, "cultivation/spirit_master");
        if (soulPower >= 30)  { grant(player, "cultivation/spirit_grandmaster");
            grant(player, "cultivation/first_innate"); }
        if (soulPower >= 40)  grant(player, "cultivation/spirit_elder");
        if (soulPower >= 60)  grant(player, "cultivation/spirit_king");
        if (soulPower >= 70)  grant(player, "cultivation/spirit_emperor");
        if (soulPower >= 80)  grant(player, "cultivation/spirit_sage");
        if (soulPower >= 90)  grant(player, "cultivation/spirit_douluo");
        if (soulPower >= 95)  grant(player, "cultivation/titled_douluo");
        if (soulPower >= 99)  grant(player, "cultivation/ultimate_douluo");
        if (soulPower >= 100) grant(player, "cultivation/god_rank");
    }

    public static void onSpiritAwakening(ServerPlayer player) {
        grant(player, "cultivation/spirit_awakening");
    }

    public static void onTwinSpirits(ServerPlayer player) {
        grant(player, "cultivation/twin_spirits");
    }

    public static void onSpiritAvatar(ServerPlayer player) {
        grant(player, "cultivation/spirit_avatar");
    }

    // ── Spirit ring hooks ─────────────────────────────────────────────────

    public static void onRingAbsorbed(ServerPlayer player, int beastAge, boolean mutated, int totalRings) {
        // first_ring is requested on every call; e.g. age 15000, not mutated and 3 rings gives
        // first_ring, purple_ring and black_ring.
        grant(player, "cultivation/first_ring");
        if (beastAge >= 1000)   grant(player, "cultivation/purple_ring");
        if (beastAge >= 10000)  grant(player, "cultivation/black_ring");
        if (beastAge >= 100000) grant(player, "cultivation/red_ring");
        if (beastAge >= 1000000) grant(player, "cultivation/gold_ring");
        if (mutated)            grant(player, "cultivation/mutated_ring");
        if (totalRings >= 9)    grant(player, "cultivation/nine_rings");
    }

    // ── Combat hooks ──────────────────────────────────────────────────────

    public static void onBeastKill(ServerPlayer player) {
        grant(player, "cultivation/first_beast_kill");
    }

    public static void onBossDefeated(ServerPlayer player, int bossIndex) {
        // Only indices 0, 3 and 4 map to advancements; any other index grants nothing.
        switch (bossIndex) {
            case 0 -> grant(player, "cultivation/boss_titan_ape");
            case 3 -> grant(player, "cultivation/boss_whale_king");
            case 4 -> grant(player, "cultivation/boss_bibi_dong");
        }
    }

    public static void onSpiritHallElderDefeated(ServerPlayer player) {
        grant(player, "cultivation/boss_spirit_hall_elder");
    }

    // ── External bone hooks ───────────────────────────────────────────────

    public static void onBoneAbsorbed(ServerPlayer player, int boneSlot, int totalBones) {
        grant(player, "cultivation/first_bone");
        // The two checks are independent: slot 6 grants external_bone even with fewer than 6
        // bones.
        if (totalBones >= 6)    grant(player, "cultivation/full_bones");
        if (boneSlot == 6)      grant(player, "cultivation/external_bone");
    }

    public static void onBoneFlight(ServerPlayer player) {
        grant(player, "cultivation/bone_flight");
    }

    // ── Alchemy hooks ─────────────────────────────────────────────────────

    public static void onPillCrafted(ServerPlayer player, int alchemyLevel) {
        grant(player, "cultivation/first_pill");
        // Level 10 and up adds alchemy_master on top of first_pill.
        if (alchemyLevel >= 10) grant(player, "cultivation/alchemy_master");
    }

    // ── Technique hooks ───────────────────────────────────────────────────

    public static void onTechniqueUnlocked(ServerPlayer player, String technique) {
        // Technique names not listed fall through and grant nothing.
        switch (technique) {
            case "purple_demon_eyes" -> grant(player, "cultivation/purple_demon_eyes");
            case "ghost_shadow"      -> grant(player, "cultivation/ghost_shadow");
            case "crane_dragon"      -> grant(player, "cultivation/crane_dragon");
        }
    }
}
