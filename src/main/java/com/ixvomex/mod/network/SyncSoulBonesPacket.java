/*
 * Sends a player's soul bones to the client as seven slots plus the index of the active slot. Each
 * present bone travels as its serialized tag, and each empty slot as a single false flag. On the
 * client thread, handle passes the tag array and slot index to
 * ClientPacketHandler.handleSyncBones.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.bone.SoulBone;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSoulBonesPacket {
    private final CompoundTag[] boneNBTs;
    private final int activeBoneSlot;

    public SyncSoulBonesPacket(SoulBone[] bones, int activeSlot) {
        // bones must have at least seven entries, and only indices 0 to 6 are read. A null bone
        // leaves its slot null.
        this.boneNBTs = new CompoundTag[7];
        for (int i = 0; i < 7; i++) {
            if (bones[i] != null) this.boneNBTs[i] = bones[i].serializeNBT();
        }
        this.activeBoneSlot = activeSlot;
    }
    /**
     * decode uses this to keep the tag array as read, without serializing again.
     */
    private SyncSoulBonesPacket(CompoundTag[] nbtArray, int activeSlot) {
        this.boneNBTs = nbtArray;
        this.activeBoneSlot = activeSlot;
    }
    public void encode(FriendlyByteBuf buf) {
        // The active slot is written first, and decode reads it first too.
        buf.writeInt(activeBoneSlot);
        // Each slot gets a presence flag, followed by its tag only when present. With only slot 2
        // filled, this writes false, false, true plus the tag, then four false.
        for (int i = 0; i < 7; i++) {
            boolean present = boneNBTs[i] != null;
            buf.writeBoolean(present);
            if (present) buf.m_130079_(boneNBTs[i]);
        }
    }
    public static SyncSoulBonesPacket decode(FriendlyByteBuf buf) {
        int activeSlot = buf.readInt();
        CompoundTag[] nbts = new CompoundTag[7];
        for (int i = 0; i < 7; i++) {
            boolean present = buf.readBoolean();
            // Slots whose flag was false stay null, mirroring the bones that were absent on the
            // sending side.
            if (present) nbts[i] = buf.m_130260_();
        }
        return new SyncSoulBonesPacket(nbts, activeSlot);
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.ixvomex.mod.network.ClientPacketHandler.handleSyncBones(boneNBTs, activeBoneSlot)));
        ctx.get().setPacketHandled(true);
    }
}
