/*
 * Handles an empty client request to cast the innate soul skill in the player's active slot, on
 * the server thread and throttled under the "innate" key. It replies with a chat message when no
 * skill is selected, when the slot is cooling down or when spirit power is below the effective
 * cost. Otherwise CultivationData.activateInnateSkill decides, and on success the handler applies
 * the effect, reports the skill's stats and syncs.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.InnateSoulSkill;
import com.ixvomex.mod.system.skill.InnateSoulSkillEffect;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player activated an Innate Soul Skill.
 * Uses the active slot from the player's innate skill bar.
 */
public class ActivateInnatePacket {

    /**
     * The active slot is read from the server-side data, so the packet carries no fields.
     */
    public void encode(FriendlyByteBuf buf) {}

    public static ActivateInnatePacket decode(FriendlyByteBuf buf) {
        return new ActivateInnatePacket();
    }

    public static void handle(ActivateInnatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!PacketThrottle.check(player, "innate", 10)) return;

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                InnateSoulSkill sk = data.getActiveInnateSkill();
                if (sk == null) {
                    player.m_213846_(Component.m_237113_("§cNo innate skill selected! Use ' to cycle slots."));
                    return;
                }

                int slot = data.getActiveInnateSlot();
                if (data.getInnateCooldown(slot) > 0) {
                    player.m_213846_(Component.m_237113_("§c" + sk.getDisplayName()
                            + " on cooldown! " + data.getInnateCooldown(slot) / 20 + "s remaining"));
                    return;
                }

                // Spirit power is compared against the effective cost, the same figure the message
                // shows with one decimal, for example need 12.5, have 8.0.
                if (data.getCurrentSpiritPower() < sk.getEffectiveCost()) {
                    player.m_213846_(Component.m_237113_("§cNot enough spirit power! Need "
                            + String.format("%.1f", sk.getEffectiveCost()) + ", have "
                            + String.format("%.1f", data.getCurrentSpiritPower())));
                    return;
                }

                // A false result here, after the checks above have passed, sends no message and no
                // sync.
                boolean success = data.activateInnateSkill();
                if (success) {
                    InnateSoulSkillEffect.apply(player, sk);
                    player.m_213846_(Component.m_237113_("§a✦ §f" + sk.getDisplayName()
                            + " §a✦ §7(Rank " + sk.getRankDisplay()
                            + "§7, DMG: §f" + String.format("%.1f", sk.getEffectiveDamage())
                            + "§7, CD: §e" + sk.getEffectiveCooldown() / 20 + "s§7)"));
                    IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
