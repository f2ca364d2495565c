/*
 * Sends a confirmed rank number and its name to the client, which runs
 * ClientPacketHandler.handleRankCeremony on its main thread. Encode and decode both pass 64
 * alongside the name and read the int first, so the two sides must stay in step.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * RankCeremonyPacket (Server → Client)
 *
 * Carries the confirmed rank and its name and triggers the rank ceremony
 * on the client.
 */
public class RankCeremonyPacket {

    private final int    rank;
    private final String rankName;

    public RankCeremonyPacket(int rank, String rankName) {
        this.rank     = rank;
        // Null becomes empty so encode always has a string to write. This applies to decoded
        // packets as well, since decode also uses this constructor.
        this.rankName = rankName == null ? "" : rankName;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(rank);
        buf.m_130072_(rankName, 64);
    }

    public static RankCeremonyPacket decode(FriendlyByteBuf buf) {
        return new RankCeremonyPacket(buf.readInt(), buf.m_130136_(64));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> ClientPacketHandler
                .handleRankCeremony(rank, rankName)));
        ctx.get().setPacketHandled(true);
    }
}
