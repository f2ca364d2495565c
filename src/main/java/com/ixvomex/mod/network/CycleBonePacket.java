/*
 * Client-to-server request to step the active spirit bone slot in a given direction. The handler
 * runs on the server thread through enqueueWork. If the player has no bones, it only sends an
 * error message and skips any sync. Otherwise it cycles the slot, reports the new bone's name,
 * slot, cooldown and flight tag in chat, then resends the cultivation and bone snapshots so the
 * client matches.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CycleBonePacket {
    private final int direction;

    public CycleBonePacket(int direction) {
        this.direction = direction;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(direction);
    }

    public static CycleBonePacket decode(FriendlyByteBuf buf) {
        return new CycleBonePacket(buf.readInt());
    }

    public static void handle(CycleBonePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
                if (d.getSoulBoneCount() == 0) {
                    player.m_213846_(Component.m_237113_("§cNo spirit bones equipped."));
                    return;
                }
                d.cycleBoneSlot(msg.direction);
                SoulBone bone = d.getActiveBone();
                if (bone != null) {
                    // Cooldowns are in ticks and divided by 20 with integer division, so 65 ticks
                    // shows as 3s.
                    String cdText = d.getBoneCooldown(d.getActiveBoneSlot()) > 0
                            ? " §c[CD: " + d.getBoneCooldown(d.getActiveBoneSlot()) / 20 + "s]"
                            : " §aReady";
                    String flightTag = bone.grantsFlight() ? " §b[Flight]" : "";
                    player.m_213846_(Component.m_237113_(
                            "§6Spirit Bone: §f" + bone.getDisplayName()
                            + " §7(" + bone.getSlot().getDisplayName() + ")" + cdText + flightTag));
                }
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(d), player);
                IxvoMexNetwork.sendToPlayer(new SyncSoulBonesPacket(
                        d.getAllSoulBones(), d.getActiveBoneSlot()), player);
            });
        });
        // This is marked handled straight away, outside the queued work, so it runs before that
        // work executes.
        ctx.get().setPacketHandled(true);
    }
}
