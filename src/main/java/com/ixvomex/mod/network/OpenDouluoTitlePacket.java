/*
 * Server-to-client signal with no payload. Nothing is written or read, so receiving it is enough
 * to run the client's Douluo title handler.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C: tells the client to open the Douluo title screen. Carries no payload. */
public class OpenDouluoTitlePacket {

    public void encode(FriendlyByteBuf buf) {}

    public static OpenDouluoTitlePacket decode(FriendlyByteBuf buf) {
        return new OpenDouluoTitlePacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // This runs on the main thread and only on the client side. The packet is marked handled
        // right away either way.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleOpenDouluoTitle()));
        ctx.get().setPacketHandled(true);
    }
}
