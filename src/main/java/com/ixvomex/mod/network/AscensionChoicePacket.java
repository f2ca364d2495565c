/*
 * Turns a client's ascension choice into one of two server-side ascensions.
 * BloodlineReincarnationManager.checkEligibility must return null first; any other result is shown
 * to the player as an error and nothing else happens.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AscensionChoicePacket {
    private final int choice;

    public AscensionChoicePacket(int choice) { this.choice = choice; }

    public void encode(FriendlyByteBuf buf) { buf.writeInt(choice); }
    public static AscensionChoicePacket decode(FriendlyByteBuf buf) {
        return new AscensionChoicePacket(buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            // A non-null string is an error message to show the player; null means the player may
            // ascend.
            String err = BloodlineReincarnationManager.checkEligibility(sp);
            if (err != null) {
                sp.m_213846_(Component.m_237113_("§c✘ " + err));
                return;
            }
            // Only choice 1 selects the dragon realm; any other value, including 0 or a negative
            // number, falls through to the bloodline ascension.
            if (choice == 1) {
                DragonRealmManager.ascendToDragonRealm(sp, false);
            } else {
                BloodlineReincarnationManager.ascend(sp, false);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
