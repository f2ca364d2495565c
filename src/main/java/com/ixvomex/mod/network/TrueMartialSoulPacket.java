/*
 * Carries an int player id, an activation flag and a martial soul name from server to client,
 * written and read in that order. On the client thread, handle forwards the id and flag to
 * ClientPacketHandler.handleTrueMartialSoul.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class TrueMartialSoulPacket {
    private final int playerId;
    private final boolean activated;
    private final String martialSoulName;

    public TrueMartialSoulPacket(int playerId, boolean activated, String martialSoulName) {
        this.playerId = playerId;
        this.activated = activated;
        this.martialSoulName = martialSoulName;
    }
    public void encode(FriendlyByteBuf buf) {
        // This write order must match the argument order in decode.
        buf.writeInt(playerId); buf.writeBoolean(activated); buf.m_130070_(martialSoulName);
    }
    public static TrueMartialSoulPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the int, boolean and string reads match the
        // writes in encode.
        return new TrueMartialSoulPacket(buf.readInt(), buf.readBoolean(), buf.m_130277_());
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested lambdas given to DistExecutor mean ClientPacketHandler is only reached when
        // running on the client.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.ixvomex.mod.network.ClientPacketHandler.handleTrueMartialSoul(playerId, activated)));
        ctx.get().setPacketHandled(true);
    }
}
