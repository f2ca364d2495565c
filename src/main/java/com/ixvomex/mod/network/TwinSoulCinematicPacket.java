/*
 * Carries the names and categories of two martial souls from server to client. These are four
 * length-limited strings. On the client thread, handle passes them to
 * ClientPacketHandler.handleTwinSoulCinematic as first name, first category, second name, second
 * category.
 */
package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class TwinSoulCinematicPacket {
    private final String firstSoulName;
    private final String secondSoulName;
    private final String firstSoulCategory;
    private final String secondSoulCategory;

    /**
     * The parameters run name, category, name, category, which differs from the order the fields
     * are declared in. Both encode and decode follow this parameter order.
     */
    public TwinSoulCinematicPacket(String firstSoulName, String firstSoulCategory,
                                   String secondSoulName, String secondSoulCategory) {
        this.firstSoulName       = firstSoulName;
        this.firstSoulCategory   = firstSoulCategory;
        this.secondSoulName      = secondSoulName;
        this.secondSoulCategory  = secondSoulCategory;
    }

    public void encode(FriendlyByteBuf buf) {
        // Each limit must equal the one used for the same position in decode: 128 for names and 32
        // for categories.
        buf.m_130072_(firstSoulName,     128);
        buf.m_130072_(firstSoulCategory,  32);
        buf.m_130072_(secondSoulName,    128);
        buf.m_130072_(secondSoulCategory, 32);
    }

    public static TwinSoulCinematicPacket decode(FriendlyByteBuf buf) {
        // The reads come back in the constructor's parameter order, so each string lands in the
        // field it was written from.
        return new TwinSoulCinematicPacket(
            buf.m_130136_(128), buf.m_130136_(32),
            buf.m_130136_(128), buf.m_130136_(32));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.ixvomex.mod.network.ClientPacketHandler.handleTwinSoulCinematic(
                    firstSoulName, firstSoulCategory, secondSoulName, secondSoulCategory)));
        ctx.get().setPacketHandled(true);
    }
}
