/*
 * Handles an empty request to forge battle armor, then refreshes the client. Forging runs first,
 * so the sync and the reopened forge screen carry the post-forge tier, essence, metal count and
 * reformation stage.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ForgeBattleArmorPacket {
    public ForgeBattleArmorPacket() {}
    public void encode(FriendlyByteBuf buf) {}
    public static ForgeBattleArmorPacket decode(FriendlyByteBuf buf) { return new ForgeBattleArmorPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender(); if (sp==null) return;
            DragonRealmManager.tryForgeBattleArmor(sp);
            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(d), sp);
                // This is sent after the sync, so the screen reopens with the same values just
                // pushed; the metal count is computed from the player at this moment.
                IxvoMexNetwork.sendToPlayer(new OpenBattleArmorForgePacket(
                    d.getBattleArmorTier(), d.getBloodlineEssence(), DragonRealmManager.countMetal(sp), d.getBodyReformationStage()), sp);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
