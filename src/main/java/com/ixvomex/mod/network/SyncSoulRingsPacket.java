/*
 * Sends a player's list of soul rings to the client, converting each SoulRing into a flat
 * RingEntry record of ids, names, skill data and bonuses. encode writes the ring count and then
 * each entry's thirteen values in a fixed order, and decode rebuilds the list in the same order.
 * handle passes the list to ClientPacketHandler.handleSyncRings on the client thread.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.ring.SoulRing;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSoulRingsPacket {
    /**
     * The components are in the order encode writes them and decode reads them. Adding or moving
     * one means changing all three together.
     */
    public record RingEntry(
        String beastId, String beastName, int beastAge,
        String skillId, String skillName, String skillDesc,
        float skillCost, int skillCooldown,
        float powerBonus, float attackBonus, float defenseBonus, float speedBonus, float spiritBonus
    ) {}

    private final List<RingEntry> rings;

    /**
     * Copies values out of each ring in list order, so the ring order is what the client receives.
     */
    public SyncSoulRingsPacket(List<SoulRing> soulRings) {
        this.rings = new ArrayList<>();
        for (var ring : soulRings) {
            rings.add(new RingEntry(
                ring.getBeastId(), ring.getBeastName(), ring.getBeastAge(),
                ring.getSkillId(), ring.getSkillName(), ring.getSkillDescription(),
                ring.getSkillCost(), ring.getSkillCooldown(),
                ring.getPowerBonus(), ring.getAttackBonus(), ring.getDefenseBonus(),
                ring.getSpeedBonus(), ring.getSpiritBonus()
            ));
        }
    }
    /**
     * List<SoulRing> and List<RingEntry> have the same erasure, so two one-argument constructors
     * would clash. The extra boolean only gives this one a different signature, and its value is
     * never read.
     */
    private SyncSoulRingsPacket(List<RingEntry> rings, boolean dummy) { this.rings = rings; }

    public void encode(FriendlyByteBuf buf) {
        // The count goes first so decode knows how many entries follow. An empty list writes 0 and
        // decodes as an empty list.
        buf.writeInt(rings.size());
        for (var r : rings) {
            buf.m_130070_(r.beastId);
            buf.m_130070_(r.beastName);
            buf.writeInt(r.beastAge);
            buf.m_130070_(r.skillId);
            buf.m_130070_(r.skillName);
            buf.m_130070_(r.skillDesc);
            buf.writeFloat(r.skillCost);
            buf.writeInt(r.skillCooldown);
            buf.writeFloat(r.powerBonus);
            buf.writeFloat(r.attackBonus);
            buf.writeFloat(r.defenseBonus);
            buf.writeFloat(r.speedBonus);
            buf.writeFloat(r.spiritBonus);
        }
    }
    public static SyncSoulRingsPacket decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        List<RingEntry> rings = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so each read fills the record
            // component written at the same position in encode.
            rings.add(new RingEntry(
                buf.m_130277_(), buf.m_130277_(), buf.readInt(),
                buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                buf.readFloat(), buf.readInt(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()
            ));
        }
        return new SyncSoulRingsPacket(rings, true);
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.ixvomex.mod.network.ClientPacketHandler.handleSyncRings(rings)));
        ctx.get().setPacketHandled(true);
    }
}
