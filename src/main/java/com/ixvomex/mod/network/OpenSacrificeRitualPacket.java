/*
 * Carries a companion's display name, id, age and the player's grief penalty to the client. There,
 * handle passes them to ClientPacketHandler.handleOpenSacrificeRitual on the client's main thread.
 * Encode and the private buffer constructor reached through decode must keep the same field order:
 * two strings, then two ints.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: asks the client to open the sacrifice ritual screen.
 * Carries the companion's data and the player's current grief penalty.
 */
public class OpenSacrificeRitualPacket {

    public final String beastDisplayName;
    public final String beastId;
    public final int    beastAge;
    public final int    currentGriefPenalty;

    public OpenSacrificeRitualPacket(String displayName, String beastId, int beastAge, int currentGrief) {
        this.beastDisplayName    = displayName;
        this.beastId             = beastId;
        this.beastAge            = beastAge;
        this.currentGriefPenalty = currentGrief;
    }

    /**
     * Reads fields in exactly the order encode writes them, so reordering either side shifts every
     * later field.
     */
    private OpenSacrificeRitualPacket(FriendlyByteBuf buf) {
        this.beastDisplayName    = buf.m_130277_();
        this.beastId             = buf.m_130277_();
        this.beastAge            = buf.readInt();
        this.currentGriefPenalty = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        // Null names are written as empty strings, so a packet built with nulls arrives with empty
        // strings instead of null.
        buf.m_130070_(beastDisplayName != null ? beastDisplayName : "");
        buf.m_130070_(beastId != null ? beastId : "");
        buf.writeInt(beastAge);
        buf.writeInt(currentGriefPenalty);
    }

    public static OpenSacrificeRitualPacket decode(FriendlyByteBuf buf) {
        return new OpenSacrificeRitualPacket(buf);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The work is queued instead of running on the network thread. DistExecutor restricts the
        // call to the client distribution, so ClientPacketHandler is never touched on a dedicated
        // server.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleOpenSacrificeRitual(
                    beastDisplayName, beastId, beastAge, currentGriefPenalty)
            ));
        ctx.get().setPacketHandled(true);
    }
}
