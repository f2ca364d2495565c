/*
 * Handles a client request to cast the skill of one soul ring by index, on the server thread and
 * throttled under the "skill" key. After a bounds check, CultivationData.activateSkill decides
 * success. On failure the handler infers the reason from the ring's cooldown. On success it swings
 * the main hand, applies the effect, syncs data and sends two visual packets built from the ring,
 * its skill type and the martial soul category.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.skill.SoulSkillEffect;
import com.ixvomex.mod.system.skill.SoulSkillRegistry;
import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server packet: player requests to activate a soul ring skill.
 */
public class ActivateSkillPacket {

    private final int ringIndex;

    public ActivateSkillPacket(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    public void encode(FriendlyByteBuf buf) {
        // The index is written as a fixed four-byte int and read back by readInt in decode.
        buf.writeInt(ringIndex);
    }

    public static ActivateSkillPacket decode(FriendlyByteBuf buf) {
        return new ActivateSkillPacket(buf.readInt());
    }

    public static void handle(ActivateSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!PacketThrottle.check(player, "skill", 10)) return; // 0.5s cooldown

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                // This check guards every later getSoulRings().get call, so a negative or
                // too-large index from the client only gets a chat message.
                if (msg.ringIndex < 0 || msg.ringIndex >= data.getSoulRings().size()) {
                    player.m_213846_(Component.m_237113_("§cNo skill in that slot."));
                    return;
                }

                boolean success = data.activateSkill(msg.ringIndex);
                if (!success) {
                    SoulRing ring = data.getSoulRings().get(msg.ringIndex);
                    // Any failure that isn't a cooldown is reported as a lack of spirit power,
                    // with the ring's cost rounded to a whole number.
                    if (data.getSkillCooldown(msg.ringIndex) > 0) {
                        player.m_213846_(Component.m_237113_("§cSkill on cooldown! "
                                + data.getSkillCooldown(msg.ringIndex) / 20 + "s remaining."));
                    } else {
                        player.m_213846_(Component.m_237113_("§cNot enough Spirit Power! Need "
                                + String.format("%.0f", ring.getSkillCost()) + " SP."));
                    }
                    return;
                }

                // The ring is read again after success because the earlier lookup exists only in
                // the failure branch.
                SoulRing ring = data.getSoulRings().get(msg.ringIndex);
                // Swing the main hand as the cast animation
                player.m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, true);
                // Apply skill effect
                SoulSkillEffect.apply(player, ring, data);

                // Sync cultivation data back to client
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);

                // Telegraph VFX
                SoulSkillType skillType = SoulSkillRegistry.getTypeForBeast(ring.getBeastId());
                // Enum ordinals go over the wire, so the receiving side must use the same enum
                // order, and reordering the colour enum or SoulSkillType changes what clients
                // show.
                IxvoMexNetwork.sendToAllTracking(new SkillActivationEffectPacket(
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ring.getColor().ordinal(), skillType.ordinal()), player);

                // Cinematic cast packet (broadcast to other tracking + caster)
                com.ixvomex.mod.system.martial_soul.MartialSoulType.Category martialCategory =
                        data.getMartialSoul() != null ? data.getMartialSoul().getCategory()
                        : com.ixvomex.mod.system.martial_soul.MartialSoulType.Category.SPECIAL;
                // The category defaults to SPECIAL when no martial soul is set, so the packet
                // never needs a null value.
                SkillCastCinematicPacket cinePkt = new SkillCastCinematicPacket(
                        player.m_20148_(), ring.getBeastId(),
                        skillType.ordinal(), martialCategory.ordinal(),
                        ring.getColor().ordinal(), ring.isMutated());
                IxvoMexNetwork.sendToAllTracking(cinePkt, player);
                // The same packet instance is sent to the caster after the tracking broadcast.
                IxvoMexNetwork.sendToPlayer(cinePkt, player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
