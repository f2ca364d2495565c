/*
 * Carries a client's choice of Academy teacher and training option to the server, where the server
 * thread handles it against the sender's cultivation capability. The server first requires some
 * ShrekTeacherEntity near the player, then dispatches on the option code. Each handler checks the
 * teacher index, the soul power threshold and any existing unlock before it changes
 * CultivationData. Every handler that changes data ends by sending a SyncCultivationPacket so the
 * client copy matches, while guidance only sends chat. Both ints are written and read in the same
 * order, teacher first.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.entity.npc.ShrekTeacherEntity;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S : the player picks an Academy training option.
 *
 * Options:
 *   OPT_SPAR              – spar with Liu Erlong (requires rank 10+)
 *   OPT_MYSTERIOUS_HEAVEN – receive the Mysterious Heaven Skill (Yu Xiaogang, rank 30+)
 *   OPT_PURPLE_DEMON_EYES – the path to Purple Demon Eyes (Zhao Wuji, rank 20+)
 *   OPT_GUIDANCE          – seek guidance from the Grandmaster
 */
public class AcademyTrainingPacket {

    /**
     * Option codes are shared with whatever sends this packet, so changing a value breaks the
     * mapping in applyTraining's switch.
     */
    public static final int OPT_SPAR                = 1;
    public static final int OPT_MYSTERIOUS_HEAVEN   = 2;
    public static final int OPT_PURPLE_DEMON_EYES   = 3;
    public static final int OPT_GUIDANCE            = 4;

    private final int teacherIndex;  // 1=Liu Erlong, 2=Yu Xiaogang, 3=Zhao Wuji
    /**
     * This value comes from the client, so handlers re-check it, and an unknown code reaches the
     * switch and is ignored.
     */
    private final int optionCode;

    public AcademyTrainingPacket(int teacherIndex, int optionCode) {
        this.teacherIndex = teacherIndex;
        this.optionCode   = optionCode;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(teacherIndex);
        buf.m_130130_(optionCode);
    }

    /**
     * Java evaluates constructor arguments left to right, so the first read becomes teacherIndex,
     * matching the write order in encode.
     */
    public static AcademyTrainingPacket decode(FriendlyByteBuf buf) {
        return new AcademyTrainingPacket(buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The queued work runs later on the server thread, so reading and changing player data
        // happens there rather than on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            // If the player has no cultivation capability the lambda never runs and nothing is
            // sent back.
            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap ->
                    applyTraining(sp, cap, teacherIndex, optionCode));
        });
        // The packet is marked handled straight away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }

    private static void applyTraining(ServerPlayer sp, CultivationData data, int teacherIndex, int optionCode) {
        // Must be near a Shrek teacher (within 8 blocks)
        boolean nearTeacher = !sp.m_9236_()
                .m_45976_(ShrekTeacherEntity.class, sp.m_20191_().m_82400_(8.0))
                .isEmpty();
        // Any ShrekTeacherEntity in range passes this check, and the claimed teacherIndex is
        // checked separately in each handler, not against the entity found.
        if (!nearTeacher) {
            sp.m_213846_(Component.m_237113_("§c✘ You must be near an Academy teacher to train.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // There is no default branch, so an unrecognised option code produces no message and no
        // change.
        switch (optionCode) {
            case OPT_SPAR              -> handleSpar(sp, data, teacherIndex);
            case OPT_MYSTERIOUS_HEAVEN -> handleMysteriousHeaven(sp, data, teacherIndex);
            case OPT_PURPLE_DEMON_EYES -> handlePurpleDemonEyes(sp, data, teacherIndex);
            case OPT_GUIDANCE          -> handleGuidance(sp, data, teacherIndex);
        }
    }

    // ── Spar ──────────────────────────────────────────────────────────────────

    private static void handleSpar(ServerPlayer sp, CultivationData data, int teacherIndex) {
        if (teacherIndex != 1) {
            sp.m_213846_(Component.m_237113_("§cOnly Liu Erlong offers sparring matches.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // The gate compares soul power, which the messages call rank: 9 fails and 10 passes.
        if (data.getSoulPower() < 10) {
            sp.m_213846_(Component.m_237113_("§c[Liu Erlong] Get stronger first. Rank 10 minimum.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        if (data.getAcademyCooldown(1) > 0) {
            // The cooldown is held in ticks and shown in whole seconds by integer division, so
            // 12000 shows as 600s and 19 ticks shows as 0s.
            int seconds = data.getAcademyCooldown(1) / 20;
            sp.m_213846_(Component.m_237113_("§e[Liu Erlong] Catch your breath first. "
                    + seconds + "s before we go again.").m_130940_(ChatFormatting.YELLOW));
            return;
        }

        float baseXP = 50f;
        // XP, the win count and the cooldown are all applied in one request, and the cooldown of
        // 12000 ticks then blocks repeats through the check above.
        data.addCultivationXP(baseXP);
        data.incrementSparringWins();
        data.setAcademyCooldown(1, 12000); // 10 minute cooldown

        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§6¶ §e[Liu Erlong]§7 stretches her shoulders and smirks."));
        sp.m_213846_(Component.m_237113_("§7\"That was a decent round. You're getting somewhere.\""));
        // The shown number is always the base of 50, and the ×1.4 note is only appended as text
        // when Mysterious Heaven is unlocked, whatever addCultivationXP actually grants.
        sp.m_213846_(Component.m_237113_("§a+ " + (int) baseXP + " cultivation XP"
                + (data.isMysteriousHeavenUnlocked() ? " §8(§7×1.4 Mysterious Heaven§8)" : "")));
        sp.m_213846_(Component.m_237113_("§7Sparring wins: §f" + data.getSparringWins()));

        IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
    }

    // ── Mysterious Heaven Skill ────────────────────────────────────────────────

    private static void handleMysteriousHeaven(ServerPlayer sp, CultivationData data, int teacherIndex) {
        if (teacherIndex != 2) {
            sp.m_213846_(Component.m_237113_("§cOnly Yu Xiaogang teaches the Mysterious Heaven Skill.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // The unlock is checked before the soul power gate, so an unlocked player gets the
        // reminder rather than the rank refusal.
        if (data.isMysteriousHeavenUnlocked()) {
            sp.m_213846_(Component.m_237113_("§7[Yu Xiaogang] You already carry the Mysterious Heaven Skill within you. Cultivate.")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        if (data.getSoulPower() < 30) {
            sp.m_213846_(Component.m_237113_("§c[Yu Xiaogang] My teachings are wasted on the unprepared. Return at Spirit Grandmaster (rank 30).")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        data.unlockMysteriousHeaven();

        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§6✦ §e§lMysterious Heaven Skill§r §6✦")
                .m_130940_(ChatFormatting.GOLD));
        sp.m_213846_(Component.m_237113_("§7[Yu Xiaogang] Tang San once stood where you stand. Wield this carefully.")
                .m_130940_(ChatFormatting.GRAY));
        sp.m_213846_(Component.m_237113_("§aCultivation XP gain permanently increased by §e+40%§a."));
        sp.m_213846_(Component.m_237113_(""));

        // Server-wide broadcast
        MinecraftServer server = sp.m_20194_();
        // The broadcast is skipped when the player has no server reference, but the unlock itself
        // has already been applied.
        if (server != null) {
            server.m_6846_().m_240416_(
                    Component.m_237113_("§6☆ §e" + sp.m_7755_().getString()
                            + "§7 has been entrusted with the §fMysterious Heaven Skill§7.")
                            .m_130940_(ChatFormatting.GOLD),
                    false);
        }

        IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
    }

    // ── Purple Demon Eyes ─────────────────────────────────────────────────────

    private static void handlePurpleDemonEyes(ServerPlayer sp, CultivationData data, int teacherIndex) {
        if (teacherIndex != 3) {
            sp.m_213846_(Component.m_237113_("§cOnly Zhao Wuji can open the Purple Demon Eyes path.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        if (data.isPurpleDemonEyesUnlocked()) {
            sp.m_213846_(Component.m_237113_("§7[Zhao Wuji] You're already on that path. Train harder.")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        if (data.getSoulPower() < 20) {
            sp.m_213846_(Component.m_237113_("§c[Zhao Wuji] Tch. You're not ready. Rank 20 minimum.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // Unlocking happens before the tier is touched, and the tier is only raised to 1 when it
        // is below that, so 0 becomes 1 but an existing 2 is kept.
        data.unlockPurpleDemonEyes();
        // Start at tier 1 if not already set
        if (data.getPurpleDemonEyesTier() < 1) {
            data.setPurpleDemonEyesTier(1);
        }

        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§5✦ §d§lPurple Demon Eyes§r §5✦")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        sp.m_213846_(Component.m_237113_("§7[Zhao Wuji] You see clearer now. Keep meditating — there's more.")
                .m_130940_(ChatFormatting.GRAY));
        sp.m_213846_(Component.m_237113_("§aPurple Demon Eyes path unlocked. Tier 1: §dSurvey§a."));
        sp.m_213846_(Component.m_237113_(""));

        IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
    }

    // ── Guidance ──────────────────────────────────────────────────────────────

    private static void handleGuidance(ServerPlayer sp, CultivationData data, int teacherIndex) {
        // The advice depends only on soul power and the Mysterious Heaven flag. Neither
        // teacherIndex nor the Purple Demon Eyes state is read, and no data changes or sync
        // follow.
        int rank = data.getSoulPower();
        String msg;

        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§6[Grandmaster Flender]§7 strokes his beard and looks at you appraisingly..."));

        // Brackets run from low to high: 5 gets the basics line, 15 the sparring hint and 25 the
        // Zhao Wuji hint, while 30 or more gets Yu Xiaogang until that skill is unlocked and the
        // closing line after.
        if (rank < 10) {
            msg = "\"You're too green. Train basics elsewhere — return at rank 10 to spar.\"";
        } else if (rank < 20) {
            msg = "\"Liu Erlong will spar with you. Get a feel for combat.\"";
        } else if (rank < 30) {
            msg = "\"Zhao Wuji has an eye-opening exercise for you. Speak with him.\"";
        } else if (!data.isMysteriousHeavenUnlocked()) {
            msg = "\"Yu Xiaogang has been waiting for someone of your caliber. Don't keep him waiting.\"";
        } else {
            msg = "\"You've taken everything we have to offer. The world beyond awaits.\"";
        }

        sp.m_213846_(Component.m_237113_("§7" + msg));
        sp.m_213846_(Component.m_237113_(""));
    }
}
