/*
 * Handles an empty client request to toggle the sender's ring aura on the server. The handler
 * reads the sender's cultivation capability and refuses when there are no soul rings. Otherwise it
 * flips the aura flag and branches on the new state. Turning on plays two sounds and sends a
 * colored ring summary to players within 50 of the sender; turning off plays one sound and tells
 * only the sender. Either way the sender gets cultivation and soul-ring syncs, and other players
 * within 100 get a cultivation sync.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Ring Aura.
 * Empty client→server packet. Server toggles the player's ring aura, plays a
 * sound, announces the rings to nearby players and syncs the new state to
 * the player and to players within 100 blocks.
 */
public class RingAuraPacket {

    /**
     * The packet has no fields, so nothing is written and decode just builds a fresh instance.
     */
    public static void encode(RingAuraPacket pkt, FriendlyByteBuf buf) {}

    public static RingAuraPacket decode(FriendlyByteBuf buf) {
        return new RingAuraPacket();
    }

    public static void handle(RingAuraPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no capability to toggle, so the request is
            // dropped.
            if (player == null) return;
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                List<SoulRing> rings = data.getSoulRings();
                // Returns before toggling, so a player with no rings never has the aura flag
                // changed and no sync is sent.
                if (rings.isEmpty()) {
                    player.m_213846_(Component.m_237113_("§7You have no spirit rings to display."));
                    return;
                }
                data.toggleRingAura();
                // The branch follows the state after the toggle: inactive before means nowActive
                // is true here.
                boolean nowActive = data.isRingAuraActive();
                ServerLevel level = player.m_284548_();
                if (nowActive) {
                    level.m_5594_(null, player.m_20183_(),
                            SoundEvents.f_12563_, SoundSource.PLAYERS, 0.4f, 0.5f);
                    level.m_5594_(null, player.m_20183_(),
                            SoundEvents.f_11894_, SoundSource.PLAYERS, 0.3f, 1.5f);
                    StringBuilder ringStr = new StringBuilder();
                    for (SoulRing ring : rings) {
                        // Mutated rings get a star and others a dot, each prefixed by its color
                        // code. For a white normal ring then a red mutated one, the builder holds
                        // the WHITE code, dot, space, the RED code, star, space, and trim drops
                        // the final space.
                        String sym = ring.isMutated() ? "\u2726" : "\u25CF";
                        // A switch expression over an enum with no default must cover every
                        // RingColor constant to compile, so a new color needs a case here.
                        String cc = switch(ring.getColor()) {
                            case WHITE -> "\u00A7f"; case YELLOW -> "\u00A7e";
                            case PURPLE -> "\u00A7d"; case BLACK -> "\u00A78";
                            case RED -> "\u00A7c"; case GOLD -> "\u00A76";
                        };
                        ringStr.append(cc).append(sym).append(" ");
                    }
                    // The announcement threshold is 50 and includes the sender, while the sync
                    // loop below uses 100 and skips the sender.
                    for (ServerPlayer nearby : level.m_6907_()) {
                        if (nearby.m_20270_(player) <= 50f) {
                            nearby.m_213846_(Component.m_237113_(
                                "\u00A76\u00A7l[Spirit Pressure] \u00A7r" + player.m_7755_().getString()
                                    + " \u00A77releases " + rings.size() + " spirit rings!"));
                            nearby.m_213846_(Component.m_237113_("  " + ringStr.toString().trim()));
                        }
                    }
                } else {
                    level.m_5594_(null, player.m_20183_(),
                            SoundEvents.f_11738_, SoundSource.PLAYERS, 0.5f, 1.2f);
                    player.m_213846_(Component.m_237113_("§7Spirit rings dismissed."));
                }
                // The ring list is read again from data for the soul-ring sync. Both syncs happen
                // after the toggle, so the client receives the new aura state.
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
                IxvoMexNetwork.sendToPlayer(new SyncSoulRingsPacket(data.getSoulRings()), player);
                // Other nearby players receive only the cultivation sync, not the soul-ring list.
                for (ServerPlayer tracking : level.m_6907_()) {
                    if (tracking != player && tracking.m_20270_(player) <= 100f) {
                        IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), tracking);
                    }
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
