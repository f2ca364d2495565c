/*
 * Handles a client request to start or stop meditation. decode reads the single boolean. handle
 * then runs on the server thread and either applies or clears the MEDITATION effect, sending a
 * chat line in both cases. Afterwards it sends the sender a fresh SyncCultivationPacket so the
 * client matches the new state.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client→Server: starts or stops meditation for the sending player.
 */
public class StartMeditationPacket {
    private final boolean start; // true = start, false = stop

    public StartMeditationPacket(boolean start) { this.start = start; }

    public void encode(FriendlyByteBuf buf)  { buf.writeBoolean(start); }
    public static StartMeditationPacket decode(FriendlyByteBuf buf) {
        return new StartMeditationPacket(buf.readBoolean());
    }

    /**
     * Only the decoded flag travels on the wire. The player is taken from the network context
     * rather than from the packet.
     */
    public static void handle(StartMeditationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The sender is null when the packet did not arrive from a connected player, so the
            // queued work stops before touching anything.
            if (player == null) return;
            if (msg.start) {
                // The constructor arguments are effect, duration, amplifier, ambient, visible and
                // show-icon. So 6000 ticks is five minutes at the standard 20 ticks per second, at
                // amplifier 0.
                player.m_7292_(new MobEffectInstance(
                        EffectRegistry.MEDITATION.get(), 6000, 0, false, true, true));
                player.m_213846_(Component.m_237113_(
                        "§bYou begin meditating... Soul power flows through you."));
                AdvancementHelper.onFirstMeditation(player);
            } else {
                player.m_21195_(EffectRegistry.MEDITATION.get());
                player.m_213846_(Component.m_237113_(
                        "§7You stop meditating."));
            }
            // This runs after either branch, so starting and stopping both resync. If the player
            // has no cultivation capability, nothing is sent.
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap ->
                    IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(cap), player));
        });
        // Marks the packet handled right after queuing the work, rather than from inside the
        // queued lambda.
        ctx.get().setPacketHandled(true);
    }
}
