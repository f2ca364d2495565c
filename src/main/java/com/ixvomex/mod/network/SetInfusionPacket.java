/*
 * Toggles which feat is infused into the sender's currently active innate skill on the server. The
 * handler requires feat mastery of 0 or more, at least one innate skill, and a FeatRegistry entry,
 * and clamps the active slot to the list. If the feat is already that skill's infusion it is
 * cleared; otherwise it replaces any previous one. In both cases data is marked dirty and
 * cultivation is synced to the sender.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.feat.FeatRegistry;
import com.ixvomex.mod.system.skill.InnateSoulSkill;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: server toggles a feat as the infusion on the innate skill
 *  at the player's active slot. Sending the same feat again clears it. */
public class SetInfusionPacket {
    private final String featId;

    public SetInfusionPacket(String featId) { this.featId = featId; }

    public static void encode(SetInfusionPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.featId);
    }

    public static SetInfusionPacket decode(FriendlyByteBuf buf) {
        return new SetInfusionPacket(buf.m_130277_());
    }

    public static void handle(SetInfusionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            // resolve().orElse(null) turns the capability into a plain value, so the handler can
            // return early instead of nesting inside ifPresent.
            CultivationData data = sp.getCapability(CultivationCapability.CULTIVATION)
                .resolve().orElse(null);
            if (data == null) return;
            if (data.getFeatMastery(packet.featId) < 0) return; // only owned feats
            List<InnateSoulSkill> innates = data.getInnateSkills();
            if (innates.isEmpty()) {
                sp.m_213846_(Component.m_237113_(
                    "§8§oNo innate skills awakened yet (rank 30 unlocks the first)."));
                return;
            }
            // Caps a slot index beyond the list. With two innates and active slot 3, min(3, 1)
            // selects index 1.
            int slot = Math.min(data.getActiveInnateSlot(), innates.size() - 1);
            InnateSoulSkill innate = innates.get(slot);
            String cur = data.getInfusedFeat(innate.getSkillId());
            FeatRegistry.FeatDef def = FeatRegistry.get(packet.featId);
            // Unknown feat ids stop here with no message, after the ownership and innate-skill
            // checks.
            if (def == null) return;
            // equals is called on the packet's id, so a null current infusion counts as different
            // and the feat is set.
            if (packet.featId.equals(cur)) {
                data.setInfusion(innate.getSkillId(), null);
                sp.m_213846_(Component.m_237113_(
                    "§7Infusion removed from §f" + innate.getDisplayName() + "§7."));
            } else {
                data.setInfusion(innate.getSkillId(), packet.featId);
                sp.m_213846_(Component.m_237113_("§b❂ §f" + def.name()
                    + " §binfused into §f" + innate.getDisplayName()
                    + "§b — it will grow with the feat's mastery."));
            }
            // Runs after both branches, so removing and setting an infusion are saved and synced
            // the same way.
            data.markDirty();
            IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
        });
        ctx.get().setPacketHandled(true);
    }
}
