/*
 * Carries a client's choice for one of four stat scales to the server, which writes it into the
 * player's cultivation data. Because decode rebuilds the packet through the constructor, the clamp
 * there runs again on whatever value the server receives.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;

import net.minecraft.network.FriendlyByteBuf;

/**
 * 客户端 → 服务端：设置属性等级
 */
public class SetStatScalePacket {

    private final int statIndex;  // 0=ATK; 1=DEF; 2=SPD; 3=SPR
    private final float scale;

    public SetStatScalePacket(int statIndex, float scale) {
        this.statIndex = statIndex;
        // Index 2 allows up to 10 and the others up to 1. For example, (2, 15f) stores 10f, (0,
        // 1.5f) stores 1f and (1, -0.3f) stores 0f.
        float max = (statIndex == 2) ? 10.0f : 1.0f;
        this.scale = Math.max(0.0f, Math.min(max, scale));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(statIndex);
        buf.writeFloat(scale);
    }

    public static SetStatScalePacket decode(FriendlyByteBuf buf) {
        return new SetStatScalePacket(buf.readInt(), buf.readFloat());
    }

    public static void handle(SetStatScalePacket msg, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cult -> {
                com.ixvomex.mod.system.cultivation.CultivationData data =
                    (com.ixvomex.mod.system.cultivation.CultivationData) cult;
                // An index outside 0..3 matches no case, so nothing is changed.
                switch (msg.statIndex) {
                    case 0 -> data.setAtkScale(msg.scale);
                    case 1 -> data.setDefScale(msg.scale);
                    case 2 -> data.setSpdScale(msg.scale);
                    case 3 -> data.setSprScale(msg.scale);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
