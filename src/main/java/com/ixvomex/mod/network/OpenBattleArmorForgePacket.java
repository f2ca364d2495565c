/*
 * Carries four ints to the client: tier, essence, metal and reform stage, which are used to build
 * and show a BattleArmorForgeScreen. handle queues the work, and the Minecraft call runs only when
 * the environment dist is the client.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.gui.BattleArmorForgeScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: opens the battle armor forge screen with the tier, essence, metal and reform stage.
 */
public class OpenBattleArmorForgePacket {
    private final int tier;
    private final int essence;
    private final int metal;
    private final int reformStage;

    public OpenBattleArmorForgePacket(int tier, int essence, int metal, int reformStage) {
        this.tier = tier;
        this.essence = essence;
        this.metal = metal;
        this.reformStage = reformStage;
    }

    public void encode(FriendlyByteBuf buf) {
        // writeInt uses four bytes per value, in the same order that decode reads them.
        buf.writeInt(tier);
        buf.writeInt(essence);
        buf.writeInt(metal);
        buf.writeInt(reformStage);
    }

    public static OpenBattleArmorForgePacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the four readInt calls fill tier, essence,
        // metal and reformStage in write order.
        return new OpenBattleArmorForgePacket(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The dist check keeps the server from reaching ClientForgeOpener, whose body refers
            // to client-only classes.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientForgeOpener.open(tier, essence, metal, reformStage);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Placing the Minecraft and screen references in a separate nested class means they are only
     * needed once open is actually called.
     */
    private static class ClientForgeOpener {
        static void open(int tier, int essence, int metal, int reformStage) {
            Minecraft.m_91087_().m_91152_(new BattleArmorForgeScreen(tier, essence, metal, reformStage));
        }
    }
}
