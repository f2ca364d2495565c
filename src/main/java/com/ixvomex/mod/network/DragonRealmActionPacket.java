/*
 * Routes one of five dragon realm actions, chosen by an int code, to DragonRealmManager on the
 * server thread; the handler sends no sync packet itself.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DragonRealmActionPacket {
    public static final int ASCEND = 0, REFORM = 1, NURTURE = 2, FORGE = 3, DOMAIN = 4;
    private final int action;
    public DragonRealmActionPacket(int action) { this.action = action; }
    /**
     * The buffer write here and the read in decode must stay a matching pair, or the action code
     * arrives garbled.
     */
    public void encode(FriendlyByteBuf buf) { buf.m_130130_(action); }
    public static DragonRealmActionPacket decode(FriendlyByteBuf buf) { return new DragonRealmActionPacket(buf.m_130242_()); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender(); if (sp==null) return;
            // A code outside 0 to 4 matches no case, so the packet does nothing.
            switch (action) {
                case ASCEND -> DragonRealmManager.ascendToDragonRealm(sp, false);
                case REFORM -> DragonRealmManager.tryBodyReformation(sp);
                case NURTURE -> sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
                    int slot = d.getActiveSpiritSlot();
                    // Spends at most 100 bloodline essence on the active spirit slot: 250 spends
                    // 100, 40 spends 40, and 0 skips the call.
                    int spend = Math.min(d.getBloodlineEssence(), 100);
                    if (spend > 0) DragonRealmManager.tryNurtureSoulSpirit(sp, slot, spend);
                });
                case FORGE -> DragonRealmManager.tryForgeBattleArmor(sp);
                case DOMAIN -> DragonRealmManager.tryDragonDomain(sp);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
