/*
 * Carries a client's breakthrough request, a single flag for whether to spend a Breakthrough Pill,
 * and resolves it on the server. handle runs the work on the server thread. It throttles repeat
 * requests, requires a pending breakthrough in the player's cultivation capability, optionally
 * removes one pill, then calls attemptBreakthrough. The result is reported with chat messages,
 * particles, sounds or an effect. A success also recalculates stats and may start a Heavenly
 * Tribulation, and once the result is handled the cultivation data is synced to the client.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.event.IxvoMexEvents;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.cultivation.CultivationRank;
import com.ixvomex.mod.system.cultivation.HeavenlyTribulationManager;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

public class BreakthroughPacket {

    /**
     * Sent as a single boolean; true asks the server to remove a pill and to tell
     * attemptBreakthrough that one was used.
     */
    private final boolean usePill;

    public BreakthroughPacket(boolean usePill) {
        this.usePill = usePill;
    }

    /**
     * Writes exactly one boolean, which decode reads back, so both sides must keep this format in
     * step.
     */
    public static void encode(BreakthroughPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.usePill);
    }

    public static BreakthroughPacket decode(FriendlyByteBuf buf) {
        return new BreakthroughPacket(buf.readBoolean());
    }

    public static void handle(BreakthroughPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Deferred to the server thread because it reads and changes the player's inventory and
        // capability data.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no inventory or capability to act on.
            if (player == null) return;
            // If the throttle check for the "breakthrough" key with limit 100 fails, the player
            // only gets a wait message, before any pill or capability is touched.
            if (!com.ixvomex.mod.network.PacketThrottle.check(player, "breakthrough", 100)) {
                player.m_213846_(Component.m_237113_("§7Wait before attempting another breakthrough..."));
                return;
            }

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                // Without a pending breakthrough the request ends before a pill is taken, and no
                // sync is sent.
                if (!data.isBreakthroughPending()) {
                    player.m_213846_(Component.m_237113_("§7No breakthrough pending."));
                    return;
                }

                // Consume pill if used
                boolean usedPill = pkt.usePill;
                if (usedPill) {
                    boolean found = false;
                    // Scans slots in order and shrinks only the first stack matching the pill item
                    // by one; the break stops a second pill being taken.
                    for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                        if (player.m_150109_().m_8020_(i)
                                .m_150930_(ItemRegistry.BREAKTHROUGH_PILL.get())) {
                            player.m_150109_().m_8020_(i).m_41774_(1);
                            found = true;
                            break;
                        }
                    }
                    // With no pill the request ends here; it does not fall back to an attempt
                    // without the pill.
                    if (!found) {
                        player.m_213846_(Component.m_237113_(
                                "§cNo Breakthrough Pill in inventory!"));
                        return;
                    }
                    player.m_213846_(Component.m_237113_(
                            "§d✦ Breakthrough Pill consumed! +25% chance."));
                }

                // Attempt breakthrough
                data.getSoulPower();
                // The pill is already removed at this point, so it is spent whatever result comes
                // back, NEEDS_RING included.
                CultivationData.BreakthroughResult result = data.attemptBreakthrough(usedPill);

                switch (result) {
                    case SUCCESS -> {
                        // Rank and soul power are read after the attempt, so they hold the level
                        // just reached.
                        CultivationRank newRank = data.getRank();
                        int newLevel = data.getSoulPower();

                        player.m_213846_(Component.m_237113_(
                                "§a§l★★★ BREAKTHROUGH SUCCESS! ★★★ §eLevel " + newLevel +
                                        " — " + newRank.getDisplayName()));

                        // Rank-specific messages and effects
                        String logLine = switch (newLevel) {
                            case 91  -> "§7A §9Titled Douluo§7 is a living legend. Your fame spreads across the continent.";
                            case 96  -> "§7A §1Hyper Douluo§7 is a step above legend. Your physical body has transcended mortal limits.";
                            case 98  -> "§7An §1Ultimate Douluo§7 is the peak of mortal cultivation. Only a handful exist in this age.";
                            case 100 -> "§6§lYou have become a §eDemigod§6§l! The first step beyond mortality. Divine power flows within you.";
                            case 111 -> "§6§l✦ APOTHEOSIS ✦ §eYou have ascended to §6§lGODHOOD§e! Mortals cannot touch you now.";
                            default  -> null;
                        };
                        // Only the exact levels 91, 96, 98, 100 and 111 produce a line; any other
                        // level, say 92, gives null and skips both the framed message and the
                        // second particle burst.
                        if (logLine != null) {
                            // Blank messages before and after set the milestone line apart in
                            // chat.
                            player.m_213846_(Component.m_237113_(""));
                            player.m_213846_(Component.m_237113_(logLine));
                            player.m_213846_(Component.m_237113_(""));
                        }

                        // Visual effect
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            // Every success gets a 40-particle burst offset one up from the
                            // player's position; milestone levels add a wider 80-particle burst.
                            sl.m_8767_(ParticleTypes.f_123767_,
                                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                    40, 1, 2, 1, 0.1);
                            if (logLine != null) {
                                sl.m_8767_(ParticleTypes.f_123810_,
                                        player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                        80, 2, 3, 2, 0.2);
                            }
                        }
                        player.m_5496_(SoundEvents.f_12496_, 1f, 1f);
                        // Stats are recalculated after the rank change so they reflect the new
                        // level before any tribulation begins.
                        data.recalculateStats();

                        // Begin a Heavenly Tribulation when the new level is a tribulation level
                        if (com.ixvomex.mod.system.cultivation.HeavenlyTribulationManager.isTribulationLevel(newLevel)
                                && player.m_9236_() instanceof ServerLevel) {
                            com.ixvomex.mod.system.cultivation.HeavenlyTribulationManager.begin(player, newLevel);
                        }
                    }
                    case FAILURE -> {
                        player.m_213846_(Component.m_237113_(
                                "§c§l✘ BREAKTHROUGH FAILED! §7Progress lost. Instability: " +
                                        data.getFoundationInstability()));
                        // Applies an effect for 200 ticks at amplifier 1 alongside the failure
                        // message.
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1));
                        player.m_5496_(SoundEvents.f_11983_, 1f, 0.5f);
                    }
                    case NEEDS_RING -> {
                        // The requirement is looked up for the next level, soul power + 1, so at
                        // Level 29 the count is Level 30's and the text says "past Level 29"; a
                        // count of exactly 1 drops the plural s.
                        int ringsNeeded = CultivationData.getRingsNeededForLevel(data.getSoulPower() + 1);
                        int ringsHave   = data.getSoulRings().size();
                        player.m_213846_(Component.m_237113_(
                                "§c§l✘ BREAKTHROUGH BLOCKED! §7You need §e" + ringsNeeded +
                                        " soul ring" + (ringsNeeded > 1 ? "s" : "") +
                                        "§7 to advance past Level §e" + data.getSoulPower() +
                                        "§7. You have §c" + ringsHave + "§7."));
                        player.m_213846_(Component.m_237113_(
                                "§7Hunt a spirit beast and absorb its ring first!"));
                        player.m_5496_(SoundEvents.f_11668_, 0.5f, 1.5f);
                    }
                    // Any other result sends nothing but still reaches the sync below.
                    default -> {}
                }

                // Sync to client
                com.ixvomex.mod.event.IxvoMexEvents.syncCultivationToClient(player);
            });
        });
        // Marked handled right away; the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
