/*
 * Handles a right-click on the quest board in three passes over the board quest list. First it
 * claims every finished quest and hands out item and reputation rewards. Then it prints the
 * progress of each board quest still held. Last, if fewer than three quests are held in total, it
 * accepts the first board quest that is neither held nor completed. All quest state lives in the
 * player's CultivationData capability, markDirty follows any change, and the output is chat lines
 * framed by a gold header and footer.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.quest.QuestData;
import com.ixvomex.mod.system.quest.QuestRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * QuestBoardBlock — the Quest Board.
 *
 * RIGHT-CLICK VIEW:
 *   Auto-claims any completed board quests and delivers rewards.
 *   Shows progress of all active board quests.
 *   Auto-accepts the first available uncompleted board quest if the player
 *   has < 3 active quests.
 */
public class QuestBoardBlock extends Block {

    public QuestBoardBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60913_(2.0f, 3.0f)
                .m_60918_(SoundType.f_56736_)
                .m_60955_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                  Player player, InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS without touching quests when this level check holds, and only a
        // ServerPlayer goes on to the quest logic.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        CultivationData data = sp.getCapability(CultivationCapability.CULTIVATION)
                .resolve().orElse(null);
        // A player without the capability still gets SUCCESS, but nothing is printed.
        if (data == null) return InteractionResult.SUCCESS;

        QuestData quests = data.getQuestData();

        sp.m_213846_(Component.m_237113_(GOLD + "╔══ ❖ QUEST BOARD ❖ ══╗"));

        // ── 1. Claim any completed quests ────────────────────────────────
        boolean claimedSomething = false;
        for (QuestRegistry.QuestDef def : QuestRegistry.boardQuests()) {
            QuestData.ActiveQuest aq = quests.get(def.id());
            if (aq == null || !aq.isComplete()) continue;
            // A quest whose claim call returns false is skipped, so a reward is only handed out
            // after a successful claim.
            if (!quests.claim(def.id())) continue;

            ItemStack reward = new ItemStack(def.reward().get(), def.rewardCount());
            // Named before the inventory takes it, since that empties the stack.
            String rewardName = reward.m_41786_().getString();
            // When the first call on the reward returns false, the stack is passed to the second
            // call so the reward is not lost.
            if (!sp.m_36356_(reward)) {
                sp.m_36176_(reward, false);
            }
            // Reputation changes only for a non-zero rep reward, and the chat suffix below follows
            // the same rule.
            if (def.repReward() != 0) {
                data.getFactionData().modifyReputation(def.repReward());
            }
            sp.m_213846_(Component.m_237113_(
                    GOLD + "❂ " + GREEN + "Claimed " + YELLOW + def.name() + GREEN + "! " +
                    GRAY + "Reward: " + WHITE + def.rewardCount() + "x " + rewardName +
                    (def.repReward() != 0 ? GRAY + " (+" + def.repReward() + " rep)" : "")));
            claimedSomething = true;
        }
        // One sound and one markDirty per click, however many quests were claimed.
        if (claimedSomething) {
            sp.m_5496_(SoundEvents.f_12275_, 0.7f, 1.3f);
            data.markDirty();
        }

        // ── 2. Show current active board quest progress ──────────────────
        boolean anyActive = false;
        for (QuestRegistry.QuestDef def : QuestRegistry.boardQuests()) {
            QuestData.ActiveQuest aq = quests.get(def.id());
            // A quest claimed in step 1 is still listed here if quests.get goes on returning it
            // after the claim.
            if (aq == null) continue;
            anyActive = true;
            String bar = progressBar(aq.progress, def.target());
            sp.m_213846_(Component.m_237113_(
                    YELLOW + "▸ " + def.name() + GRAY + "  " + bar + GRAY + " " + aq.progress + "/" + def.target()));
        }
        if (!anyActive) {
            sp.m_213846_(Component.m_237113_(GRAY + "§oNo active quests."));
        }

        // ── 3. Auto-accept a new quest if < 3 active ─────────────────────
        if (countActive(quests) < 3) {
            for (QuestRegistry.QuestDef def : QuestRegistry.boardQuests()) {
                if (quests.get(def.id()) != null) continue; // already active
                if (quests.isCompleted(def.id())) continue; // already done
                // When accept fails, the loop tries the next candidate, and the break after the
                // first success means one click accepts at most one quest.
                if (quests.accept(def.id(), def.target())) {
                    sp.m_213846_(Component.m_237113_(
                            GREEN + "✔ New quest accepted: " + YELLOW + def.name()));
                    sp.m_213846_(Component.m_237113_(
                            GRAY + "§o  " + def.description()));
                    sp.m_213846_(Component.m_237113_(
                            GRAY + "§o  \"" + def.flavor() + "\""));
                    sp.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.5f);
                    data.markDirty();
                    break; // one quest per click
                }
            }
        } else {
            sp.m_213846_(Component.m_237113_(
                    GRAY + "§o(Quest log full — complete or claim a quest for more.)"));
        }

        sp.m_213846_(Component.m_237113_(GOLD + "╚═══════════╝"));
        return InteractionResult.SUCCESS;
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static int countActive(QuestData quests) {
        // Counts the entries of QuestRegistry.all() for which quests.get returns non-null.
        int c = 0;
        for (QuestRegistry.QuestDef def : QuestRegistry.all().values()) {
            if (quests.get(def.id()) != null) c++;
        }
        return c;
    }

    private static String progressBar(int progress, int target) {
        int slots  = 10;
        // Integer division maps progress to 0 to 10 filled slots, capped at 10. For example,
        // progress 7 of target 20 gives 70 / 20 = 3 slots. A target of zero or less shows a full
        // bar and avoids dividing by zero.
        int filled = target <= 0 ? slots : Math.min(slots, (progress * slots) / target);
        StringBuilder sb = new StringBuilder(GREEN + "[");
        for (int i = 0; i < slots; i++) {
            // Empty slots are drawn in gray, then the colour is switched back to green.
            sb.append(i < filled ? "█" : "§7█§a");
        }
        sb.append(GREEN + "]");
        return sb.toString();
    }

    // ── Colour constants ──────────────────────────────────────────────────
    private static final String GREEN        = "§a";
    private static final String LIGHT_PURPLE = "§d";
    private static final String YELLOW       = "§e";
    private static final String WHITE        = "§f";
    private static final String GRAY         = "§7";
    private static final String GOLD         = "§6";
    private static final String RED          = "§c";
}
