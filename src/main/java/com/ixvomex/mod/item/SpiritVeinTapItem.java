/*
 * Lets a player pick a qi level stored on the item stack, then stamp a qi field around a clicked
 * block through SpiritQiManager.setQiRadius. Sneak-use only cycles the stored level. A plain use
 * on a block writes the field with the chosen level at the core and one lower outside, plays
 * effects, reports the values and consumes one item outside creative mode. getSelectedQi and the
 * tooltip share the same default of 3 when no level has been stored.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.system.world.SpiritQiManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Spirit Vein Tap — establishes a qi field at the target location.
 *
 * Shift+click to cycle through qi levels.
 * Place on the ground to activate — creates a 5-chunk radius field.
 *
 * This is used to manipulate the SpiritQiManager to create designated cultivation zones.
 */
public class SpiritVeinTapItem extends Item {

    /**
     * Key in the stack's tag that holds the chosen level, which cycling keeps between 1 and 5.
     */
    private static final String QI_LEVEL_TAG = "SelectedQiLevel";

    public SpiritVeinTapItem() {
        // The item stacks to at most four.
        super(new Properties().m_41487_(4));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();

        // On the client, or with no player, the method returns without changing anything; the cast
        // to ServerLevel below relies on this check.
        if (player == null || level.m_5776_()) return InteractionResult.SUCCESS;

        ItemStack stack = context.m_43722_();
        int selectedQi = getSelectedQi(stack);

        if (player.m_6144_()) {
            // Cycle qi level (1-5)
            int newQi = (selectedQi % 5) + 1;
            // The cycle wraps through 1..5, so 3 becomes 4 and 5 becomes 1. The level is stored on
            // the stack so the next use and the tooltip see it.
            setSelectedQi(stack, newQi);
            // Index 0 is a placeholder, so a qi level indexes its own name directly.
            String[] qiNames = {"", "§fLow", "§aMedium", "§bHigh", "§dVery High", "§6Legendary"};
            player.m_213846_(Component.m_237113_(
                    "§7Qi Level set to: " + qiNames[newQi] + " §7(" + newQi + "/5)"));
            return InteractionResult.SUCCESS;
        }

        // Place the qi tap
        ServerLevel sLevel = (ServerLevel) level;
        BlockPos pos = context.m_8083_();

        SpiritQiManager qi = SpiritQiManager.get(sLevel);

        // Create qi radius with 5 chunk radius
        int radiusChunks = 5;
        int coreQi = selectedQi;
        // The outer ring is one level weaker than the core but never below 1: a core of 4 gives 3,
        // and a core of 1 gives 1.
        int outerQi = Math.max(1, selectedQi - 1);

        qi.setQiRadius(pos, radiusChunks, coreQi, outerQi);

        // Visual effects
        sLevel.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0f, 1.5f);
        sLevel.m_8767_(ParticleTypes.f_123809_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5,
                50, 2.0, 1.0, 2.0, 0.1);

        String[] qiNames = {"", "§fLow", "§aMedium", "§bHigh", "§dVery High", "§6Legendary"};
        // 5 chunks of 16 blocks each gives an 80-block radius in the report.
        int blockRadius = radiusChunks * 16;
        ((ServerPlayer) player).m_213846_(Component.m_237113_(
                "§6§l✦ Spirit Vein Tap Activated! §r\n" +
                "§7  Qi Level: " + qiNames[coreQi] + " §7(core) / " +
                qiNames[outerQi] + " §7(outer)\n" +
                "§7  Radius: §e" + blockRadius + " blocks §7(" + radiusChunks + " chunks)\n" +
                "§7  Beasts and meditation now scale to this qi level."));

        // Consume item
        if (!player.m_150110_().f_35937_) {
            // Players whose abilities allow instant building, as in creative mode, keep the item.
            stack.m_41774_(1);
        }

        return InteractionResult.CONSUME;
    }

    private int getSelectedQi(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(QI_LEVEL_TAG)) {
            return stack.m_41783_().m_128451_(QI_LEVEL_TAG);
        }
        // Used when the stack has no tag or no stored level, so a fresh tap places a level 3
        // field.
        return 3; // Default to High
    }

    private void setSelectedQi(ItemStack stack, int qi) {
        stack.m_41784_().m_128405_(QI_LEVEL_TAG, qi);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int qi = getSelectedQi(stack);
        String[] qiNames = {"", "§fLow", "§aMedium", "§bHigh", "§dVery High", "§6Legendary"};

        tooltip.add(Component.m_237113_("§7Tap into a spirit vein to establish a qi field"));
        tooltip.add(Component.m_237113_("§7Current: " + qiNames[qi] + " §7(Sneak+click to cycle)"));
        tooltip.add(Component.m_237113_("§7Right-click ground to activate (5-chunk radius)"));
        tooltip.add(Component.m_237113_("§8§oIdeal for building cultivation bases"));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // Always glowing
    }
}
