/*
 * Server-to-client signal with an empty body. encode writes nothing and decode reads nothing, so
 * its arrival alone tells the client to open the ascension choice screen.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C: tells the client to open the ascension choice screen. Carries no payload. */
public class OpenAscensionChoicePacket {

    public void encode(FriendlyByteBuf buf) {}

    public static OpenAscensionChoicePacket decode(FriendlyByteBuf buf) {
        return new OpenAscensionChoicePacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The work is queued for the main thread, and DistExecutor calls the client handler only
        // when the receiving side is the client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleOpenAscensionChoice()));
        ctx.get().setPacketHandled(true);
    }
}
