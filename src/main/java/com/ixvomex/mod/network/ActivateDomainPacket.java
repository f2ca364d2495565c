/*
 * Handles an empty client request on the server thread by toggling the sender's domain through
 * DomainEffect, throttled under the "domain" key, then syncing cultivation data.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.domain.DomainEffect;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player requests to toggle domain activation.
 */
public class ActivateDomainPacket {

    /**
     * There is no payload: encode writes nothing and decode builds a fresh instance, so both sides
     * stay in step.
     */
    public void encode(FriendlyByteBuf buf) {}

    public static ActivateDomainPacket decode(FriendlyByteBuf buf) {
        return new ActivateDomainPacket();
    }

    public static void handle(ActivateDomainPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!PacketThrottle.check(player, "domain", 40)) return; // 2s cooldown
            DomainEffect.toggleDomain(player);
            // The sync runs after the toggle whether or not the toggle changed anything, as long
            // as the capability is present.
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
