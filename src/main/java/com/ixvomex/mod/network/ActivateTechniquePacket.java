/*
 * Carries one int that picks a technique from the client, and handle applies it on the server
 * thread. After a per-player throttle, handle reads the player's cultivation capability, compares
 * current spirit power with the selected technique tier's spCost, and calls that technique's
 * activation. When activation succeeds and the cost is positive, the cost is deducted, the
 * player's cultivation data is synced back to them and an advancement hook fires for that
 * technique.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.technique.ControllingCraneDragon;
import com.ixvomex.mod.system.technique.GhostShadowTrack;
import com.ixvomex.mod.system.technique.PurpleDemonEyes;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server packet requesting activation of a spirit technique.
 *
 * Types:
 *   0 = Purple Demon Eyes
 *   1 = Ghost Shadow Track
 *   2 = Controlling Crane push
 *   3 = Controlling Crane pull
 */
public class ActivateTechniquePacket {

    /**
     * Any value outside 0 to 3 matches no case in either switch, so such a request passes the
     * throttle and then does nothing.
     */
    private final int type;

    public ActivateTechniquePacket(int type) { this.type = type; }

    /**
     * A single int is written here and read back by decode; the two must stay in the same order
     * and width.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(type);
    }

    public static ActivateTechniquePacket decode(FriendlyByteBuf buf) {
        return new ActivateTechniquePacket(buf.readInt());
    }

    public static void handle(ActivateTechniquePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // A request rejected by the throttle under the key "technique" is dropped with no
            // message to the player.
            if (!PacketThrottle.check(player, "technique", 20)) return;

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                boolean success = false;
                float cost = 0;

                // Each case checks spirit power before activating, and its return leaves only the
                // ifPresent lambda, skipping deduction, sync and advancements. Example: a tier
                // costing 30 with 25 current SP gets "Not enough SP!" and nothing else happens.
                switch (msg.type) {
                    case 0 -> { // Purple Demon Eyes
                        int tier = data.getPurpleDemonEyesTier();
                        cost = PurpleDemonEyes.Tier.fromLevel(tier).spCost;
                        if (data.getCurrentSpiritPower() < cost) {
                            player.m_213846_(Component.m_237113_("§cNot enough SP!"));
                            return;
                        }
                        // Technique XP is granted only when activate reports success, so a failed
                        // activation earns nothing.
                        success = PurpleDemonEyes.activate(player, tier, data.getSoulPower());
                        if (success) data.addPurpleDemonEyesXP(5);
                    }
                    case 1 -> { // Ghost Shadow Track
                        int tier = data.getGhostShadowTier();
                        cost = GhostShadowTrack.Tier.fromLevel(tier).spCost;
                        if (data.getCurrentSpiritPower() < cost) {
                            player.m_213846_(Component.m_237113_("§cNot enough SP!"));
                            return;
                        }
                        success = GhostShadowTrack.activate(player, tier, data.getSoulPower());
                        if (success) data.addGhostShadowXP(5);
                    }
                    case 2 -> { // Controlling Crane — push
                        int tier = data.getCraneDragonTier();
                        cost = ControllingCraneDragon.Tier.fromLevel(tier).spCost;
                        if (data.getCurrentSpiritPower() < cost) {
                            player.m_213846_(Component.m_237113_("§cNot enough SP!"));
                            return;
                        }
                        success = com.ixvomex.mod.system.technique.ControllingCraneDragon
                            .pushActivate(player, tier);
                        if (success) data.addCraneDragonXP(5);
                    }
                    case 3 -> { // Controlling Crane — pull
                        int tier = data.getCraneDragonTier();
                        cost = ControllingCraneDragon.Tier.fromLevel(tier).spCost;
                        if (data.getCurrentSpiritPower() < cost) {
                            player.m_213846_(Component.m_237113_("§cNot enough SP!"));
                            return;
                        }
                        success = com.ixvomex.mod.system.technique.ControllingCraneDragon
                            .pullActivate(player, tier);
                        // Pull grants 3 XP per success while push grants 5, although both use the
                        // same tier and cost.
                        if (success) data.addCraneDragonXP(3);
                    }
                }

                // Deduction happens only after a successful activation, so a failed one costs no
                // SP. A tier whose cost is 0 also skips the sync and the advancement hook.
                if (success && cost > 0) {
                    data.consumeSpiritPower(cost);
                    IxvoMexNetwork.sendToPlayer(
                        new SyncCultivationPacket(data), player);

                    // Trigger advancements
                    switch (msg.type) {
                        case 0 -> AdvancementHelper.onTechniqueUnlocked(player, "purple_demon_eyes");
                        case 1 -> AdvancementHelper.onTechniqueUnlocked(player, "ghost_shadow");
                        // Push and pull report the same advancement id.
                        case 2, 3 -> AdvancementHelper.onTechniqueUnlocked(player, "crane_dragon");
                    }
                }
            });
        });
        // Marked handled right after queuing, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
