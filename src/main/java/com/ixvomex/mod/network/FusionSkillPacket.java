package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.CoopFusionEffect;
import com.ixvomex.mod.system.skill.FusionSkillEffect;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * FusionSkillPacket — C2S: player activates their Fusion Skill.
 * CoopFusionEffect is tried first.
 * Otherwise → FusionSkillEffect solo fusion burst.
 */
public class FusionSkillPacket {

    /**
     * This packet has no fields, so encode and decode are empty and the packet's arrival alone
     * triggers the skill.
     */
    public FusionSkillPacket() {}

    public void encode(FriendlyByteBuf buf) {}

    public static FusionSkillPacket decode(FriendlyByteBuf buf) {
        return new FusionSkillPacket();
    }

    public static void handle(FusionSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The context is fetched once and the same object is used inside the queued work.
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // Without the cultivation capability, neither fusion path runs.
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                // tryCoop returning true skips the solo cast, so one request never fires both.

                // Try cooperative fusion first
                if (!CoopFusionEffect.tryCoop(player, data)) {
                    // Cooperative fusion did not happen → solo fusion burst
                    FusionSkillEffect.cast(player, data);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
