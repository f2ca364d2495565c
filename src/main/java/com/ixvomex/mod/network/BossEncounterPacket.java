/*
 * Sends boss details from the server to the client. The fields are written and read in a fixed
 * order, and on arrival the work is queued and run only on the client distribution, where
 * ClientPacketHandler receives the boss name and age.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client packet announcing a boss encounter.
 */
public class BossEncounterPacket {
    private final int bossEntityId;
    private final String bossName;
    private final int bossAge;
    private final float maxHealth;
    private final boolean isPhaseTwo;

    public BossEncounterPacket(int entityId, String name, int age, float maxHealth, boolean phaseTwo) {
        this.bossEntityId = entityId;
        this.bossName = name;
        this.bossAge = age;
        this.maxHealth = maxHealth;
        this.isPhaseTwo = phaseTwo;
    }

    /**
     * Field order here, int, string, int, float, boolean, must match the argument order decode
     * reads; any change must be made on both sides.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(bossEntityId);
        buf.m_130070_(bossName);
        buf.writeInt(bossAge);
        buf.writeFloat(maxHealth);
        buf.writeBoolean(isPhaseTwo);
    }

    public static BossEncounterPacket decode(FriendlyByteBuf buf) {
        return new BossEncounterPacket(
            buf.readInt(),
            buf.m_130277_(),
            buf.readInt(),
            buf.readFloat(),
            buf.readBoolean()
        );
    }

    /**
     * The nested lambdas let DistExecutor skip client-only code on a dedicated server, so on that
     * side the queued work does nothing.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketHandler
                    .handleBossEncounter(bossName, bossAge)));
        ctx.get().setPacketHandled(true);
    }
}
