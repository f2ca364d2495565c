package com.ixvomex.mod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C: shows the ring absorption particles at a position, coloured by the beast age. */
public class RingAbsorptionEffectPacket {

    private final double x;
    private final double y;
    private final double z;
    private final int beastAge;

    public RingAbsorptionEffectPacket(double x, double y, double z, int beastAge) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.beastAge = beastAge;
    }

    /**
     * Three doubles, then the age. decode reads them in the same order.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeInt(beastAge);
    }

    public static RingAbsorptionEffectPacket decode(FriendlyByteBuf buf) {
        return new RingAbsorptionEffectPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleRingAbsorption(x, y, z, beastAge)));
        ctx.get().setPacketHandled(true);
    }
}
