/*
 * Handles a client request to fire the active soul bone's skill on the server thread, throttled
 * per player under the "bone" key. It checks in order that a bone is selected, that its slot is
 * off cooldown and, except for FLIGHT, that spirit power covers the cost.
 * CultivationData.activateBoneSkill then decides success. On success the handler applies the
 * primary or secondary effect and syncs both the cultivation data and the soul bone list to the
 * client.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneEffect;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player activated the skill of the active soul bone.
 * If secondary=true, activates the 100,000 year second skill.
 */
public class ActivateBonePacket {

    /**
     * The payload is one boolean, written and read with the same single-field layout.
     */
    private final boolean secondary;

    public ActivateBonePacket(boolean secondary) {
        this.secondary = secondary;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(secondary);
    }

    public static ActivateBonePacket decode(FriendlyByteBuf buf) {
        return new ActivateBonePacket(buf.readBoolean());
    }

    public static void handle(ActivateBonePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // A throttled request is dropped with no message.
            if (!PacketThrottle.check(player, "bone", 10)) return;

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                SoulBone bone = data.getActiveBone();
                if (bone == null) {
                    player.m_213846_(Component.m_237113_("§cNo spirit bone selected! Use ] to cycle."));
                    return;
                }

                int slot = data.getActiveBoneSlot();
                // Cooldowns are kept per bone slot in ticks and shown as whole seconds by dividing
                // by 20.
                if (data.getBoneCooldown(slot) > 0) {
                    player.m_213846_(Component.m_237113_("§c" + bone.getSkillName()
                            + " on cooldown! " + data.getBoneCooldown(slot) / 20 + "s remaining"));
                    return;
                }

                // FLIGHT skills don't need spirit power to activate
                if (bone.getMechanic() != SoulBone.SkillMechanic.FLIGHT
                        && data.getCurrentSpiritPower() < bone.getSkillCost()) {
                    player.m_213846_(Component.m_237113_("§cNot enough spirit power! Need "
                            + String.format("%.1f", bone.getSkillCost())));
                    return;
                }

                boolean success;
                // The secondary path needs all three conditions, and otherwise a secondary request
                // falls through to the primary skill. Both paths spend through the same
                // activateBoneSkill call.
                if (msg.secondary && bone.isHundredThousandYear() && bone.getSecondSkillName() != null) {
                    success = data.activateBoneSkill();
                    if (success) {
                        SoulBoneEffect.activateSecondary(player, bone);
                        player.m_213846_(Component.m_237113_("§d✦ " + bone.getSecondSkillName()
                                + " ✦ §7(" + bone.getSlot().getDisplayName() + " Bone)"));
                    }
                } else {
                    success = data.activateBoneSkill();
                    if (success) {
                        SoulBoneEffect.activatePrimary(player, bone);
                        player.m_213846_(Component.m_237113_("§6✦ " + bone.getSkillName()
                                + " ✦ §7(" + bone.getSlot().getDisplayName() + " Bone)"));
                    }
                }

                // If activateBoneSkill returns false after the checks above have passed, no
                // message or sync is sent.
                if (success) {
                    IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
                    // Bone data is synced separately from cultivation data and carries the current
                    // active slot with it.
                    IxvoMexNetwork.sendToPlayer(new SyncSoulBonesPacket(data.getAllSoulBones(),
                            data.getActiveBoneSlot()), player);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
