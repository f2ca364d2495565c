/*
 * Handles a client's Soul Spirit request on the server thread, only for players whose cultivation
 * data shows ascension to the Dragon King's Realm. The two ints, action and slot, choose between
 * cycling the active spirit, setting it directly or casting one. A cast compares the slot's
 * cooldown end with the world's tick time. Only a cast that SoulSpiritSkillEffect reports as done
 * sets a new cooldown and syncs the data back through a SyncCultivationPacket.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.SoulSpirit;
import com.ixvomex.mod.system.dragonrealm.SoulSpiritSkillEffect;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server. action: 1 = cycle, 2 = set-active, anything else = cast (slot &lt; 0 casts the active slot). */
public class CastSoulSpiritPacket {
    private final int action;
    private final int slot;

    public CastSoulSpiritPacket(int action, int slot) {
        this.action = action;
        this.slot = slot;
    }

    /**
     * Unlike the other packets here, encode and handle are instance methods; the ints are written
     * and read in the same order, action then slot.
     */
    public void encode(FriendlyByteBuf buf) { buf.writeInt(action); buf.writeInt(slot); }
    public static CastSoulSpiritPacket decode(FriendlyByteBuf buf) {
        return new CastSoulSpiritPacket(buf.readInt(), buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                if (!data.hasAscendedToDragonRealm()) {
                    sp.m_213846_(Component.m_237113_(
                            "§8Soul Spirits require ascension to the Dragon King's Realm."));
                    return;
                }
                if (action == 1) { // cycle active slot
                    // For cycling, slot only gives the direction: zero or above steps forward by
                    // one, negative steps back.
                    data.cycleActiveSpirit(slot >= 0 ? 1 : -1);
                    SoulSpirit cur = data.getSoulSpirits().get(data.getActiveSpiritSlot());
                    sp.m_213846_(Component.m_237113_(
                            cur == null ? "§8No Soul Spirits contracted." :
                            "§d❆ Active spirit: §f" + cur.getDisplayName() +
                            " §7[" + cur.getRole().name().toLowerCase() + " · grade " + cur.getGrade() + "]"));
                    return;
                }
                if (action == 2) { // set active slot
                    // An out-of-range or empty slot is ignored without any message, and a sync is
                    // sent only when the slot is actually set.
                    if (slot >= 0 && slot < data.getSoulSpirits().count()
                            && data.getSoulSpirits().get(slot) != null) {
                        data.setActiveSpiritSlot(slot);
                        com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                new com.ixvomex.mod.network.SyncCultivationPacket(data), sp);
                    }
                    return;
                }
                // A negative slot falls back to the active slot; an index outside the spirit count
                // yields no spirit.
                int useSlot = (slot >= 0) ? slot : data.getActiveSpiritSlot();
                SoulSpirit spirit = (useSlot >= 0 && useSlot < data.getSoulSpirits().count())
                        ? data.getSoulSpirits().get(useSlot) : null;
                if (spirit == null) {
                    // Shown one-based, so index 0 reads as slot 1.
                    sp.m_213846_(Component.m_237113_("§cNo Soul Spirit in slot " + (useSlot + 1) + "."));
                    return;
                }
                long now = sp.m_9236_().m_46467_();
                long cdEnd = data.getSpiritCooldownEnd(useSlot);
                if (now < cdEnd) {
                    // Remaining ticks divided by 20, plus one: 30 ticks left shows 2s and 40 ticks
                    // left shows 3s.
                    long s = (cdEnd - now) / 20 + 1;
                    sp.m_213846_(Component.m_237113_(
                            "§c" + spirit.getDisplayName() + " recovering (" + s + "s)."));
                    return;
                }
                // A cast reported as not done sets no cooldown and sends no sync.
                if (com.ixvomex.mod.system.dragonrealm.SoulSpiritSkillEffect.cast(sp, data, useSlot)) {
                    data.setSpiritCooldownEnd(useSlot,
                            now + com.ixvomex.mod.system.dragonrealm.SoulSpiritSkillEffect.cooldownTicks(spirit));
                    com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                            new com.ixvomex.mod.network.SyncCultivationPacket(data), sp);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
