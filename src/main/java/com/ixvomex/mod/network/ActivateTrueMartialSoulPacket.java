/*
 * Toggles True Martial Soul for a player with at least 70 soul power, using a request that carries
 * no data. After the toggle, handle reads the resulting state and announces one of three outcomes:
 * Spirit Avatar, True Martial Soul on, or off. For the avatar it also applies stat buffs and two
 * status effects timed to the avatar's remaining ticks. Every outcome then syncs the cultivation
 * data to the player and broadcasts the new active flag and martial soul display name to tracking
 * players.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

public class ActivateTrueMartialSoulPacket {

    /**
     * There is no payload, so encode writes nothing and decode builds a fresh instance; the
     * arrival of the packet is itself the request.
     */
    public void encode(FriendlyByteBuf buf) {}

    public static ActivateTrueMartialSoulPacket decode(FriendlyByteBuf buf) {
        return new ActivateTrueMartialSoulPacket();
    }

    public static void handle(ActivateTrueMartialSoulPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                // The soul power gate runs before the toggle, so a rejected player's state is left
                // unchanged.
                if (data.getSoulPower() < 70) {
                    player.m_213846_(Component.m_237113_(
                        "§cYou must be at least Soul Power 70 to activate True Martial Soul."));
                    return;
                }

                // The toggle must come first because every branch below reads the state it
                // produced. The avatar check takes precedence over the plain active check.
                data.toggleTrueMartialSoul();

                if (data.isSpiritAvatarActive()) {
                    player.m_213846_(Component.m_237113_(
                        "§6§l★ SPIRIT AVATAR ACTIVATED ★"));
                    // Trigger advancement
                    AdvancementHelper.onSpiritAvatar(player);
                    player.m_213846_(Component.m_237113_(
                        "§c  All ring powers fused! §eMassive stat boost!"));
                    // Ticks are shown as whole seconds by integer division by 20, so 610 remaining
                    // ticks display as 30s.
                    player.m_213846_(Component.m_237113_(
                        "§7  Duration: §e" + (data.getSpiritAvatarTicksRemaining() / 20) + "s §7| Drains SP continuously"));

                    // Stat buffs for the avatar's duration
                    int avTicks = data.getSpiritAvatarTicksRemaining();
                    // All four buffs share avTicks, read once, so they last exactly as long as the
                    // avatar did at activation.
                    SkillBuffSystem.attackUp(player, data, 0.50, avTicks);
                    SkillBuffSystem.defenseUp(player, data, 8.0, avTicks);
                    SkillBuffSystem.speedUp(player, data, 0.18, avTicks);
                    // Max HP bonus
                    SkillBuffSystem.healthUp(player, data, 4.0, avTicks);
                    // Status effects during avatar
                    player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19607_,
                        data.getSpiritAvatarTicksRemaining(), 0));
                    // Both effects use amplifier 0 and last for the avatar's remaining ticks.
                    player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19619_,
                        data.getSpiritAvatarTicksRemaining(), 0));
                } else if (data.isTrueMartialSoulActive()) {
                    player.m_213846_(Component.m_237113_(
                        "§e★ True Martial Soul §6ACTIVATED§e ★"));
                } else {
                    // Reached when neither state is active after the toggle. The sync and the
                    // broadcast that follow still run for this case as well as for the other two.
                    player.m_213846_(Component.m_237113_(
                        "§e★ True Martial Soul §7deactivated§e ★"));
                }

                // Sync
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
                // Broadcast to tracking players
                IxvoMexNetwork.sendToAllTracking(
                    new TrueMartialSoulPacket(player.m_19879_(),
                        data.isTrueMartialSoulActive(),
                        data.getMartialSoul().getDisplayName()),
                    player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
