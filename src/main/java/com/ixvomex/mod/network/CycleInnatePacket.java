/*
 * Carries a client's request to step the selected innate soul skill forward or back. The direction
 * int is the only payload. On the server thread, the handler moves the slot in the player's
 * cultivation data, reports the chosen skill and its cooldown in chat, then pushes a full
 * cultivation sync back to that player.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.InnateSoulSkill;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CycleInnatePacket {

    private final int direction;

    public CycleInnatePacket(int direction) {
        this.direction = direction;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(direction);
    }

    public static CycleInnatePacket decode(FriendlyByteBuf buf) {
        return new CycleInnatePacket(buf.readInt());
    }

    public static void handle(CycleInnatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                List<InnateSoulSkill> skills = data.getInnateSkills();
                // An empty list stops the handler here, before cycling, so skills.get(slot) below
                // is never reached when there are no skills.
                if (skills.isEmpty()) {
                    player.m_213846_(Component.m_237113_("§cNo innate skills unlocked. Reach level 30!"));
                    return;
                }
                data.cycleInnateSlot(msg.direction);
                int slot = data.getActiveInnateSlot();
                InnateSoulSkill sk = skills.get(slot);
                // The seconds label divides the cooldown by 20 with integer division, so 45 shows
                // as 2s and any value from 1 to 19 shows as 0s; zero or less reads Ready.
                String cdText = data.getInnateCooldown(slot) > 0
                    ? " §c[CD: " + (data.getInnateCooldown(slot) / 20) + "s]" : " §aReady";
                player.m_213846_(Component.m_237113_(
                    "§6Innate Skill: §f[" + (slot+1) + "] " + sk.getDisplayName()
                    + " §7Rank " + sk.getRankDisplay() + cdText));
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
