/*
 * Mirrors the innate-skill cycling for soul rings. The client sends a direction int, and on the
 * server thread the handler steps the active skill slot, names the selected ring's skill and beast
 * in chat, and resyncs the player's cultivation data.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * CycleSkillPacket — C2S: cycle the active Soul Ring skill slot.
 */
public class CycleSkillPacket {

    private final int direction;

    public CycleSkillPacket(int direction) {
        this.direction = direction;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(direction);
    }

    public static CycleSkillPacket decode(FriendlyByteBuf buf) {
        return new CycleSkillPacket(buf.readInt());
    }

    public static void handle(CycleSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                // Stopping here when no rings exist keeps the later get(slot) from indexing an
                // empty list; the slot is read after cycling, so it reflects the new position.
                if (data.getSoulRings().isEmpty()) {
                    player.m_213846_(Component.m_237113_("§cNo soul rings absorbed yet."));
                    return;
                }
                data.cycleActiveSkill(msg.direction);
                int slot = data.getActiveSkillSlot();
                SoulRing ring = data.getSoulRings().get(slot);
                player.m_213846_(Component.m_237113_(
                    "§eSkill selected: §f[" + (slot + 1) + "] "
                    + ring.getSkillName()
                    + " §7(" + ring.getBeastName() + ")"
                ));
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
            });
        });
        // This marks the packet handled right away on the network thread, while the queued work
        // runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
