package com.ixvomex.mod.network;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: Player's choice after their companion dies.
 *
 * Choice 0 — ABSORB:
 *   - Beast's soul is bonded into a new SoulRing (mutated, stronger than normal)
 *   - Companion data cleared, new ring added
 *   - GriefStatPenalty incremented by 10 (capped at 50)
 *   - Global server message broadcast: player absorbed their companion
 *
 * Choice 1 — LET_REST:
 *   - Companion slot cleared peacefully, no soul absorbed
 *   - No grief penalty from absorbing, but also no ring
 */
public class SacrificeChoicePacket {

    public static final int ABSORB = 0;
    public static final int LET_REST = 1;

    private final int choice;

    public SacrificeChoicePacket(int choice) {
        this.choice = choice;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(choice);
    }

    public static SacrificeChoicePacket decode(FriendlyByteBuf buf) {
        return new SacrificeChoicePacket(buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;

            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                // Guard: must have a dead companion
                if (!data.getCompanion().hasCompanion() ||
                    !data.getCompanion().isDead()) return;

                // Any value other than ABSORB, including unknown ones, takes the LET_REST path.
                if (choice == ABSORB) {
                    // Both handlers read the companion's name, id or age, so they must run before
                    // the slot is cleared below.
                    performAbsorb(sp, data);
                } else {
                    // LET_REST
                    performLetRest(sp, data);
                }

                // Clear companion slot after ritual (server-side)
                data.getCompanion().clearCompanion();
                // Runs after the chosen handler and the clear, so it sees the final state.
                data.recalculateStats();
                data.markDirty();

                // Sync updated companion state to client
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
            });
        });
        ctx.get().setPacketHandled(true);
    }

    // ── Choice 0: Absorb — soul bonds into a stronger ring ───────────────────

    private static void performAbsorb(ServerPlayer sp, CultivationData data) {
        String beastName = data.getCompanion().getBeastDisplayName();
        if (beastName == null || beastName.isEmpty()) beastName = "Companion";

        String beastId = data.getCompanion().getBondedBeastId();
        if (beastId == null || beastId.isEmpty()) beastId = "companion_legacy";

        // The beast becomes a mutated ring of at least 100k years
        int age = Math.max(data.getCompanion().getBeastAge(), 100_000); // minimum 100k
        // Color comes from the floored age, so a 30,000-year beast is treated as 100,000 here.
        RingColor color = RingColor.fromAge(age);

        // A null result falls back to the legacy ring below.
        BeastData beastData = BeastRegistry.get(beastId);

        // Base ring from the registered beast, or a fallback legacy ring
        SoulRing baseRing;
        if (beastData != null) {
            baseRing = beastData.createRing(age);
        } else {
            baseRing = new SoulRing(beastId, beastName, age,
                "sacrifice_legacy", "Soul Legacy",
                "A skill awakened from your lost companion's final breath.",
                20.0f, 200, 180.0f, 90.0f, 60.0f, 0.6f, 180.0f);
        }

        // Amplify stats 4× for the absorbed companion ring.
        // Use Math.max floors so even the lowest-tier source beast gets
        // a meaningful absorption bonus rather than a vanishingly small ring.
        float power   = Math.max(baseRing.getPowerBonus()   * 4.0f, 200.0f);
        // Each stat is base × 4 with a floor. Attack 10 → 40 → 100, while attack 40 → 160 is kept.
        float attack  = Math.max(baseRing.getAttackBonus()  * 4.0f, 100.0f);
        float defense = Math.max(baseRing.getDefenseBonus() * 4.0f, 60.0f);
        // Speed 0.1 → 0.4 → floored to 0.6.
        float speed   = Math.max(baseRing.getSpeedBonus()   * 4.0f, 0.6f);
        float spirit  = Math.max(baseRing.getSpiritBonus()  * 4.0f, 200.0f);

        // Cost 8 → 4 → floored to 5. Cooldown 40 → 80, 1000 → 600, and 300 stays 300.
        SoulRing mutated = new SoulRing(
            baseRing.getBeastId(),
            "§d" + beastName + " (Bonded)",
            age,
            baseRing.getSkillId() + "_sacrifice",
            "§dSoul Legacy: " + baseRing.getSkillName(),
            "The bond endures beyond death. " + baseRing.getSkillDescription(),
            // Cost is halved (minimum 5)
            Math.max(baseRing.getSkillCost() * 0.5f, 5.0f),
            // Cooldown clamped between 80 and 600
            Math.max(80, Math.min(baseRing.getSkillCooldown(), 600)),
            power, attack, defense, speed, spirit,
            true  // MUTATED flag
        );

        // If absorbSoulRing refuses while fewer than 9 rings are held, no ring is placed.
        boolean absorbed = data.absorbSoulRing(mutated);
        if (!absorbed) {
            // All 9 slots full: replace the lowest-age ring with the bonded
            // mutated ring so the sacrifice is not silently lost.
            if (data.getSoulRings().size() >= 9) {
                List<SoulRing> rings = data.getSoulRings();
                int weakestIdx = 0;
                int weakestAge = Integer.MAX_VALUE;
                // Strict < keeps the first of several equally young rings.
                for (int i = 0; i < rings.size(); i++) {
                    if (rings.get(i).getBeastAge() < weakestAge) {
                        weakestAge = rings.get(i).getBeastAge();
                        weakestIdx = i;
                    }
                }
                // Only substitute if the bonded ring is stronger
                if (mutated.getBeastAge() > weakestAge) {
                    // Equal age does not replace; the bonded ring must be strictly older than the
                    // youngest.
                    rings.set(weakestIdx, mutated);
                    absorbed = true;
                    // The list was changed without absorbSoulRing, so stats and the dirty flag are
                    // updated here explicitly.
                    data.recalculateStats();
                    data.markDirty();
                    // The slot is shown 1-based, so index 0 prints slot 1.
                    sp.m_213846_(Component.m_237113_(
                        "§d† The bonded ring replaced your weakest §7(slot "
                        + (weakestIdx + 1) + ")"));
                }
            }
        }

        if (!absorbed) {
            sp.m_213846_(Component.m_237113_(
                "§7No ring could hold the bonded soul. It departs without becoming a ring."));
            return;
        }

        // Grief penalty +10, capped at 50
        int newGrief = Math.min(50, data.getGriefStatPenalty() + 10);
        // Grief 45 + 10 = 55 is capped to 50, and at 50 it stays 50. This applies only when a
        // ring was placed.
        data.setGriefStatPenalty(newGrief);

        // Flavor + broadcast
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§d§l† SOUL BOND ABSORBED †")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        sp.m_213846_(Component.m_237113_("§7The wind stills. Your martial soul trembles.")
            .m_130940_(ChatFormatting.GRAY));
        sp.m_213846_(Component.m_237113_("§f" + beastName + "§7 has given everything.")
            .m_130940_(ChatFormatting.GRAY));
        sp.m_213846_(Component.m_237113_("§8A " + color.getDisplayName() + " ring of sacrifice takes its place.")
            .m_130940_(ChatFormatting.DARK_GRAY));
        sp.m_213846_(Component.m_237113_(""));

        // Broadcast to server
        MinecraftServer server = sp.m_20194_();
        // Without a server only the broadcast is skipped. The player's own messages above are
        // already sent.
        if (server != null) {
            server.m_6846_().m_240416_(
                Component.m_237113_("§5§o" + sp.m_7755_().getString() + "'s " + beastName
                    + " has fallen. Their bond becomes legend.")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC),
                false
            );
        }
    }

    // ── Choice 1: Let Rest — peaceful farewell ───────────────────────────────

    private static void performLetRest(ServerPlayer sp, CultivationData data) {
        // Read before the caller clears the companion slot.
        String beastName = data.getCompanion().getBeastDisplayName();

        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§7You close §f" + beastName + "§7's eyes and let them rest.")
            .m_130940_(ChatFormatting.GRAY));
        sp.m_213846_(Component.m_237113_("§8Their spirit departs in peace.")
            .m_130940_(ChatFormatting.DARK_GRAY));
        sp.m_213846_(Component.m_237113_(""));
        // No grief penalty, no ring, clean departure.
    }
}
