/*
 * Client request to cast a signature feat by id, resolved on the server thread. An empty id is
 * replaced by the player's first learned feat from the cultivation capability, and the chosen id
 * is then passed to FeatExecutor.cast.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.feat.FeatExecutor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server feat cast request (empty string = auto-pick first learned feat). */
public class CastFeatPacket {

    private final String featId;

    public CastFeatPacket(String featId) { this.featId = featId; }

    /**
     * The id travels as one string, which decode reads straight back.
     */
    public static void encode(CastFeatPacket p, FriendlyByteBuf buf) { buf.m_130070_(p.featId); }
    public static CastFeatPacket decode(FriendlyByteBuf buf) { return new CastFeatPacket(buf.m_130277_()); }

    public static void handle(CastFeatPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            String id = p.featId;
            if (id.isEmpty()) {
                CultivationData data = sp.getCapability(CultivationCapability.CULTIVATION)
                        .resolve().orElse(null);
                // Without cultivation data an empty-id request is dropped with no message; an
                // explicit id skips this lookup and goes straight to cast.
                if (data == null) return;
                id = data.firstLearnedFeat();
                if (id == null) {
                    sp.m_213846_(Component.m_237113_(
                            "§8§oNo signature feats learned. Seek the world's mentors."));
                    return;
                }
            }
            FeatExecutor.cast(sp, id);
        });
        ctx.get().setPacketHandled(true);
    }
}
