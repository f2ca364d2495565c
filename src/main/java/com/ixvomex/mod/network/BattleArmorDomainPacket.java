/*
 * Projects a Battle Armor domain on request, gated by Dragon Realm ascension, a positive armor
 * tier and a cooldown kept in the player's cultivation data as an absolute time.
 * DragonRealmManager performs the projection, and the cooldown end is set only when it reports
 * success.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BattleArmorDomainPacket {

    public void encode(FriendlyByteBuf buf) {}
    public static BattleArmorDomainPacket decode(FriendlyByteBuf buf) { return new BattleArmorDomainPacket(); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                // Both conditions are required: ascending alone with tier 0 is still rejected.
                if (!data.hasAscendedToDragonRealm() || data.getBattleArmorTier() <= 0) {
                    sp.m_213846_(Component.m_237113_(
                            "§cYou must forge Battle Armor before projecting a domain."));
                    return;
                }
                // Cooldown is stored as an absolute end time compared with the level's current
                // time value, not as a counter that ticks down.
                long now = sp.m_9236_().m_46467_();
                if (now < data.getDomainCooldownEnd()) {
                    // Remaining seconds are (end − now) / 20 + 1, so 45 ticks left shows 3s, and
                    // any remainder under 20 ticks shows 1s rather than 0s.
                    sp.m_213846_(Component.m_237113_(
                            "§cBattle Armor Domain recovering (" +
                            ((data.getDomainCooldownEnd() - now) / 20 + 1) + "s)."));
                    return;
                }
                // A projection that returns false leaves the cooldown untouched, so the player may
                // retry at once. The cooldown length depends on the armor tier.
                if (DragonRealmManager.projectBattleArmorDomain(sp)) {
                    data.setDomainCooldownEnd(now + DragonRealmManager
                            .domainCooldownTicks(data.getBattleArmorTier()));
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
