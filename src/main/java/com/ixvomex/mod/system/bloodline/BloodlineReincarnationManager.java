/*
 * Runs a player's ascension into a new life and answers queries about the bloodline traits that
 * ascension leaves behind. ascend() checks that soul power has reached the ascension rank unless
 * forced. It snapshots the current life, derives traits from that snapshot through BloodlineTrait,
 * clears the companion and tournament state, reincarnates, records the traits and cycle count,
 * then messages the player and server, spawns particles and syncs the data to the client. The
 * static helpers below read the trait ids and reincarnation count held in CultivationData and turn
 * them into additive multipliers, a forge-cost flag and a soul power cap. All per-player state
 * lives in the CultivationData capability; this class keeps none.
 */
package com.ixvomex.mod.system.bloodline;

import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.SyncCultivationPacket;
import com.ixvomex.mod.system.companion.CompanionData;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class BloodlineReincarnationManager {

    /**
     * Compared against getSoulPower(), so a player needs soul power of at least 120 to ascend
     * without force.
     */
    public static final int ASCENSION_RANK = 120; // god tier

    /**
     * Returns null when the player may ascend and a readable reason otherwise, e.g. soul power 119
     * gives "Requires rank 120 (God tier). You are rank 119.".
     */
    public static String checkEligibility(ServerPlayer sp) {
        if (sp == null) return "No player";
        Optional<CultivationData> capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return "No cultivation data";
        CultivationData data = capOpt.get();
        if (data.getSoulPower() < ASCENSION_RANK) {
            return "Requires rank " + ASCENSION_RANK + " (God tier). You are rank " + data.getSoulPower() + ".";
        }
        return null;
    }

    /**
     * force skips only the eligibility check; a null player or missing capability still makes this
     * return false with nothing changed.
     */
    public static boolean ascend(ServerPlayer sp, boolean force) {
        if (sp == null) return false;
        Optional<CultivationData> capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return false;
        CultivationData data = capOpt.get();

        if (!force) {
            String err = checkEligibility(sp);
            if (err != null) {
                // The rejection is shown to the player before returning, so callers need not
                // report it again.
                sp.m_213846_(Component.m_237113_("§c✘ " + err).m_130940_(ChatFormatting.RED));
                return false;
            }
        }

        // Build past-life snapshot and derive bloodline legacy
        BloodlineTrait.PastLifeSnapshot snap = capturePastLife(data);
        // The snapshot is taken before reincarnate() runs, so it holds this life's values whatever
        // that call later changes.
        snap.deathTimestamp = System.currentTimeMillis();
        List<BloodlineTrait.Trait> earned = BloodlineTrait.earnedFromPastLife(snap);

        // Despawn companion tied to the dying life
        try {
            // Each step of the companion removal can fail or find nothing (no companion, no UUID,
            // no entity in the player's current ServerLevel); any Throwable is swallowed so
            // ascension still proceeds.
            CompanionData comp = data.getCompanion();
            if (comp != null && comp.hasCompanion() && sp.m_9236_() instanceof ServerLevel sl) {
                UUID cuu = comp.getCompanionUUID();
                if (cuu != null) {
                    Entity e = sl.m_8791_(cuu);
                    if (e != null) e.m_146870_();
                }
            }
        } catch (Throwable ignored) {}

        // Reset tournament state for the new life
        try { data.getTournamentState().resetForNewLife(); } catch (Throwable ignored) {}

        // Perform the actual reincarnation
        data.reincarnate();

        // Inherit bloodline traits
        for (BloodlineTrait.Trait t : earned) {
            // Traits are added after reincarnate(), so they land on the data as it stands after
            // that call; a trait may already be present from an earlier cycle.
            data.addBloodlineTrait(t.id);
        }
        // The count is raised before the announcements, so the messages show the new cycle number,
        // e.g. #1 on a first ascension.
        data.incrementReincarnationCount();
        data.setBloodlineOptIn(true); // ascension implies opt-in

        // Announce
        announceAscension(sp, snap, earned, data.getReincarnationCount(), data.getBloodlineTraitIds().size());
        broadcastAscension(sp, snap, data.getReincarnationCount());

        // Spawn rebirth particles
        if (sp.m_9236_() instanceof ServerLevel sl) {
            // Particles are only spawned when the player's level is a ServerLevel, as these calls
            // belong to that type.
            sl.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(), 200, 1.5, 3.0, 1.5, 0.3);
            sl.m_8767_(ParticleTypes.f_123745_, sp.m_20185_(), sp.m_20186_() + 2.0, sp.m_20189_(), 100, 1.0, 2.0, 1.0, 0.1);
            sl.m_8767_(ParticleTypes.f_123760_, sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(), 150, 1.0, 2.0, 1.0, 0.5);
        }

        // Sync the new life to client
        try { IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp); } catch (Throwable ignored) {}
        return true;
    }

    /**
     * Copies the fields that earnedFromPastLife inspects, plus the martial soul name, into a
     * detached snapshot.
     */
    private static BloodlineTrait.PastLifeSnapshot capturePastLife(CultivationData data) {
        BloodlineTrait.PastLifeSnapshot snap = new BloodlineTrait.PastLifeSnapshot();
        snap.peakRank = data.getSoulPower();
        snap.hadDouluoTitle = data.hasDouluoTitle();
        snap.mysteriousHeavenUnlocked = data.isMysteriousHeavenUnlocked();
        snap.tangSectMasteryRank = data.getTangSectMasteryRank();
        snap.divineInheritance = data.getDivineInheritance();
        snap.sparringWins = data.getSparringWins();
        // Tournament champion check, guarded with try
        try {
            // A null tournament state, or any exception while reading it, counts as not champion.
            snap.wasChampion = data.getTournamentState() != null
                && data.getTournamentState().isChampion();
        } catch (Throwable t) { snap.wasChampion = false; }
        try {
            snap.hadTwinSoul = data.hasTwinSpirits();
        } catch (Throwable t) { snap.hadTwinSoul = false; }
        // Stores the martial soul's constant name, or an empty string when there is none.
        snap.martialSoul = data.getMartialSoul() != null ? data.getMartialSoul().name() : "";
        return snap;
    }

    /**
     * Builds the private ascension report line by line; blank components act as spacers, and the
     * "§" prefixes are Minecraft formatting codes.
     */
    private static void announceAscension(ServerPlayer sp, BloodlineTrait.PastLifeSnapshot snap,
                                          List<BloodlineTrait.Trait> earnedThisCycle,
                                          int totalReincarnations, int totalTraits) {
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§6✦✦✦ §e§lASCENSION§r §6✦✦✦").m_130940_(ChatFormatting.GOLD));
        sp.m_213846_(Component.m_237113_("§7You have transcended mortality at rank " + snap.peakRank + "."));
        sp.m_213846_(Component.m_237113_("§7The cycle accepts your offering. You are reborn."));
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§eAscension cycle: §f#" + totalReincarnations));
        sp.m_213846_(Component.m_237113_(""));
        // When nothing was earned, a single grey line replaces the list; otherwise each trait
        // shows its own color code, bold name and effect text.
        if (earnedThisCycle.isEmpty()) {
            sp.m_213846_(Component.m_237113_("§8Your past life left no new imprint."));
        } else {
            sp.m_213846_(Component.m_237113_("§eBloodline imprints earned this cycle:"));
            for (BloodlineTrait.Trait t : earnedThisCycle) {
                sp.m_213846_(Component.m_237113_("  " + t.colorCode + "✦ §l" + t.displayName + "§r" + t.colorCode + " — §7" + t.effect));
            }
        }
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§eTotal bloodline imprints: §f" + totalTraits));
        sp.m_213846_(Component.m_237113_("§7The world begins again. Cultivate, eternal one."));
        sp.m_213846_(Component.m_237113_(""));
    }

    /**
     * Needs the player's server to reach everyone; without one the broadcast is skipped silently.
     */
    private static void broadcastAscension(ServerPlayer sp, BloodlineTrait.PastLifeSnapshot snap, int totalReincarnations) {
        MinecraftServer server = sp.m_20194_();
        if (server == null) return;
        Component msg = Component.m_237113_(
            "§6✦✦✦ §e" + sp.m_7755_().getString() + "§7 has ASCENDED through the cycle (cycle §f#" + totalReincarnations
            + "§7). The legend compounds. §6✦✦✦"
        ).m_130940_(ChatFormatting.GOLD);
        server.m_6846_().m_240416_(msg, false);
    }

    // ── Public query helpers used by other managers ──

    public static boolean hasTrait(CultivationData data, BloodlineTrait.Trait t) {
        // A null data gives false, so every helper below falls back to its base value for a null
        // input.
        return data != null && data.hasBloodlineTrait(t.id);
    }

    /**
     * Multipliers add rather than multiply, e.g. both traits and 12 cycles give 1 + 0.10 + 0.25 +
     * 0.05×10 = 1.85.
     */
    public static float getCultivationMultiplier(CultivationData data) {
        if (data == null) return 1f;
        float mult = 1f;
        if (hasTrait(data, BloodlineTrait.Trait.SPIRIT_GRANDMASTER_INSIGHT)) mult += 0.10f;
        if (hasTrait(data, BloodlineTrait.Trait.TITLED_DOULUO_LEGACY)) mult += 0.25f;
        // Each reincarnation cycle compounds a tiny bit (cap +50% at 10 cycles)
        int cappedCycles = Math.min(10, data.getReincarnationCount());
        mult += 0.05f * cappedCycles;
        return mult;
    }

    /**
     * Same pattern with smaller steps per cycle, e.g. both traits and 10+ cycles give 1 + 0.15 +
     * 0.25 + 0.03×10 = 1.70.
     */
    public static float getMaxHealthMultiplier(CultivationData data) {
        if (data == null) return 1f;
        float mult = 1f;
        if (hasTrait(data, BloodlineTrait.Trait.SPIRIT_KING_RESILIENCE)) mult += 0.15f;
        if (hasTrait(data, BloodlineTrait.Trait.TITLED_DOULUO_LEGACY)) mult += 0.25f;
        int cappedCycles = Math.min(10, data.getReincarnationCount());
        mult += 0.03f * cappedCycles;
        return mult;
    }

    /**
     * Reincarnation count does not affect this one; the largest value is 1 + 0.20 + 0.25 = 1.45.
     */
    public static float getSpiritPowerMultiplier(CultivationData data) {
        if (data == null) return 1f;
        float mult = 1f;
        if (hasTrait(data, BloodlineTrait.Trait.SPIRIT_DOULUO_GRAVITAS)) mult += 0.20f;
        if (hasTrait(data, BloodlineTrait.Trait.TITLED_DOULUO_LEGACY)) mult += 0.25f;
        return mult;
    }

    /**
     * All three traits together give 1 + 0.40 + 0.20 + 0.15 = 1.75.
     */
    public static float getPvpDamageMultiplier(CultivationData data) {
        if (data == null) return 1f;
        float mult = 1f;
        if (hasTrait(data, BloodlineTrait.Trait.CHAMPIONS_BLOOD)) mult += 0.40f;
        if (hasTrait(data, BloodlineTrait.Trait.SHREK_VETERAN)) mult += 0.20f;
        if (hasTrait(data, BloodlineTrait.Trait.ASURA_BLOODLINE)) mult += 0.15f;
        return mult;
    }

    /**
     * Returns only the flag; the halving itself is left to the caller.
     */
    public static boolean hasHalvedForgeCost(CultivationData data) {
        return hasTrait(data, BloodlineTrait.Trait.TANG_SECT_BLOODLINE);
    }

    public static int getSoulPowerCap(CultivationData data) {
        // Default cap is 99. Divine Inheritor's Echo lifts it to 110.
        return hasTrait(data, BloodlineTrait.Trait.DIVINE_INHERITOR_ECHO) ? 110 : 99;
    }
}
