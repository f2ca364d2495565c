/*
 * Carries six values to the client for the academy teacher dialogue: teacher index, player rank,
 * cooldown ticks, two unlock flags and the sparring win count. encode and decode must keep the
 * same field order, and handle passes the decoded values unchanged to
 * ClientPacketHandler.handleOpenAcademyDialogue on the client only.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C: tells the client to open the academy teacher dialogue screen. */
public class OpenAcademyDialoguePacket {

    private final int teacherIndex;
    private final int playerRank;
    private final int cooldownTicks;
    private final boolean mhsUnlocked;
    private final boolean pdeUnlocked;
    private final int sparringWins;

    public OpenAcademyDialoguePacket(int teacherIndex, int playerRank, int cooldownTicks,
                                     boolean mhsUnlocked, boolean pdeUnlocked, int sparringWins) {
        this.teacherIndex = teacherIndex;
        this.playerRank = playerRank;
        this.cooldownTicks = cooldownTicks;
        this.mhsUnlocked = mhsUnlocked;
        this.pdeUnlocked = pdeUnlocked;
        this.sparringWins = sparringWins;
    }

    /**
     * Ints go through m_130130_ and are read back by m_130242_ at the same positions; the two
     * booleans sit fourth and fifth.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(teacherIndex);
        buf.m_130130_(playerRank);
        buf.m_130130_(cooldownTicks);
        buf.writeBoolean(mhsUnlocked);
        buf.writeBoolean(pdeUnlocked);
        buf.m_130130_(sparringWins);
    }

    public static OpenAcademyDialoguePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow the write order exactly;
        // swapping two arguments would mix up fields without any error.
        return new OpenAcademyDialoguePacket(
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.readBoolean(), buf.readBoolean(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor.unsafeRunWhenOn runs the inner runnable only on the client, and the nested
        // supplier keeps ClientPacketHandler out of the server's code path.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketHandler.handleOpenAcademyDialogue(teacherIndex, playerRank,
                        cooldownTicks, mhsUnlocked, pdeUnlocked, sparringWins)));
        ctx.get().setPacketHandled(true);
    }
}
