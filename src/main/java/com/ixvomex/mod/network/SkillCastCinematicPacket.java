/*
 * Tells clients to play a skill cast cinematic for the player with the given UUID. encode writes
 * the fields in declaration order, decode rebuilds the packet through the constructor, and handle
 * passes every field unchanged to ClientPacketHandler.handleSkillCastCinematic, on the client dist
 * only.
 */
package com.ixvomex.mod.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 技能施放演出包：S→C。
 * 携带技能类型、类别、颜色等级的序号、变异标记与 beastId。
 */
public class SkillCastCinematicPacket {

    private final UUID playerUuid;
    private final String beastId;
    private final int skillTypeOrdinal;
    private final int categoryOrdinal;
    private final int colorTier;
    private final boolean mutated;

    public SkillCastCinematicPacket(UUID playerUuid, String beastId,
                                    int skillTypeOrdinal, int categoryOrdinal,
                                    int colorTier, boolean mutated) {
        this.playerUuid = playerUuid;
        // A null beastId becomes "", so the encoder always has a non-null string to write, and the
        // receiving side gets "" instead of null.
        this.beastId = beastId == null ? "" : beastId;
        this.skillTypeOrdinal = skillTypeOrdinal;
        this.categoryOrdinal = categoryOrdinal;
        this.colorTier = colorTier;
        this.mutated = mutated;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUuid);
        buf.m_130070_(beastId);
        buf.writeInt(skillTypeOrdinal);
        buf.writeInt(categoryOrdinal);
        buf.writeInt(colorTier);
        buf.writeBoolean(mutated);
    }

    /**
     * Reads in the order encode writes: UUID, string, three ints, then the boolean. Any mismatch
     * would shift every later field.
     */
    public static SkillCastCinematicPacket decode(FriendlyByteBuf buf) {
        return new SkillCastCinematicPacket(
                buf.m_130259_(), buf.m_130277_(),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleSkillCastCinematic(
                        playerUuid, beastId, skillTypeOrdinal, categoryOrdinal, colorTier, mutated)));
        // Set as soon as the work is queued, before the cinematic call has run.
        ctx.get().setPacketHandled(true);
    }
}
