/*
 * Receives a title the player wants to declare and stores it on the server only when three checks
 * pass in order. The checks are soul power of at least 91, no title already set, and acceptance by
 * CultivationData.setDouluoTitle. Each failed check sends its own message and stops before any
 * sync. On success the sender gets a cultivation sync and chat lines, and every player gets a
 * broadcast naming the title and the player.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * SetDouluoTitlePacket — Client→Server.
 * Sent when the player declares their title at SoulPower 91+.
 * Server validates SP ≥ 91, title hasn't been set yet, then stores it permanently.
 */
public class SetDouluoTitlePacket {

    private final String title;

    public SetDouluoTitlePacket(String title) {
        // Null becomes empty so encode always writes a string. An empty title still goes to
        // setDouluoTitle, which decides whether to accept it.
        this.title = title == null ? "" : title;
    }

    public void encode(FriendlyByteBuf buf) {
        // The argument 40 appears in both encode and decode and must stay the same in both.
        buf.m_130072_(title, 40);
    }

    public static SetDouluoTitlePacket decode(FriendlyByteBuf buf) {
        return new SetDouluoTitlePacket(buf.m_130136_(40));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;

            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                // Must have reached 91 soul power
                if (data.getSoulPower() < 91) {
                    // This check comes first, so a player below 91 who already has a title sees
                    // this message, not the already-set one.
                    sp.m_213846_(Component.m_237113_(
                        "§c✘ You have not yet reached the Titled Douluo threshold."));
                    return;
                }

                // Title can only be set once
                if (data.hasDouluoTitle()) {
                    sp.m_213846_(Component.m_237113_("§7Your title §f"
                        + data.getDouluoTitle() + "§7 is already etched into the world."));
                    return;
                }

                // Checking the text is left to setDouluoTitle. A false result stops here, before
                // any sync or broadcast.
                boolean ok = data.setDouluoTitle(title);
                if (!ok) {
                    sp.m_213846_(Component.m_237113_(
                        "§c✘ Invalid title. Must be 2-20 characters, no color codes.")
                        .m_130940_(ChatFormatting.RED));
                    return;
                }

                // Success — sync and notify the player
                SyncCultivationPacket syncPkt = new SyncCultivationPacket(data);
                // The sync goes out before the chat lines. The lines below read the title back
                // from data rather than the packet, so they show what setDouluoTitle stored.
                IxvoMexNetwork.sendToPlayer(syncPkt, sp);

                sp.m_213846_(Component.m_237113_(""));
                sp.m_213846_(Component.m_237113_(
                    "§6✦ §e§lTitled Douluo§r§6: §f§l" + data.getDouluoTitle() + "§r")
                    .m_130940_(ChatFormatting.GOLD));
                sp.m_213846_(Component.m_237113_(
                    "§7Your title is now eternal.")
                    .m_130940_(ChatFormatting.GRAY));
                sp.m_213846_(Component.m_237113_(""));

                // Broadcast to server
                MinecraftServer server = sp.m_20194_();
                // A null server skips only the broadcast, because the title and the sender's sync
                // are already done by this point.
                if (server != null) {
                    server.m_6846_().m_240416_(
                        Component.m_237113_("§6✦ A new Titled Douluo rises: §e§l"
                            + data.getDouluoTitle() + "§r§6 §7(" + sp.m_7755_().getString() + ")")
                            .m_130940_(ChatFormatting.GOLD),
                        false);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
