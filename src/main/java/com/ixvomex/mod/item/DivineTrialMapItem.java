/*
 * Searches for three trial biomes around a player and reports each one's horizontal distance and
 * x/z coordinates in chat, then puts the item on a 200-tick cooldown. The override taking level,
 * player and hand handles the level.m_5776_() check and the casts. It then calls locateAndReport
 * once per biome key. Each call runs its own ServerLevel.m_215069_ search from the player's
 * position. The tooltip and glint overrides are fixed.
 */
package com.ixvomex.mod.item;

import com.mojang.datafixers.util.Pair;
import com.ixvomex.mod.system.world.IxvoMexBiomes;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/**
 * Divine Trial Map — right-click to scry for the three divine trial biomes.
 * Uses biome locating to show distance and coordinates.
 */
public class DivineTrialMapItem extends Item {

    public DivineTrialMapItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When level.m_5776_() is true this returns m_19090_ straight away, before any search or
        // cooldown.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        // Both casts are needed: ServerPlayer for chat output and the cooldown, and ServerLevel
        // for m_215069_. If either fails, m_19100_ is returned with no messages and no cooldown.
        if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§6§l═ Divine Trial Map ═"));
            sp.m_213846_(Component.m_237113_("§7Scrying for sacred biomes..."));

            // Locate each divine trial biome
            locateAndReport(sp, sl, IxvoMexBiomes.SEA_GOD_ISLE, "§bSea God's Isle");
            locateAndReport(sp, sl, IxvoMexBiomes.MOUNT_HAOTIAN, "§dMount Haotian");
            locateAndReport(sp, sl, IxvoMexBiomes.ASURA_BATTLEFIELD, "§4Asura Battlefield");

            sp.m_36335_().m_41524_(this, 200); // 10s cooldown
            return InteractionResultHolder.m_19090_(stack);
        }
        return InteractionResultHolder.m_19100_(stack);
    }

    private void locateAndReport(ServerPlayer sp, ServerLevel sl,
                                  ResourceKey<Biome> biomeKey,
                                  String label) {
        // The predicate matches holders against biomeKey, and the search starts at the player's
        // sp.m_20183_() position. The not-found message quotes 10000 blocks, so keep it in step
        // with the 10000 passed here.
        Pair<BlockPos, Holder<Biome>> found = sl.m_215069_(
            holder -> holder.m_203565_(biomeKey),
            sp.m_20183_(), 10000, 64, 128
        );
        // Both a null Pair and a null position fall through to the not-found line.
        if (found != null && found.getFirst() != null) {
            BlockPos bp = found.getFirst();
            int dx = bp.m_123341_() - sp.m_146903_();
            int dz = bp.m_123343_() - sp.m_146907_();
            // Only x and z count, so height difference is ignored: dx 300 and dz 400 give 500. The
            // double casts come before the multiply so that large offsets cannot overflow int.
            double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
            // The (int) cast truncates, so 500.9 prints as 500.
            sp.m_213846_(Component.m_237113_("  " + label + "§7: §f" + (int) dist + "m §8(" + bp.m_123341_() + ", " + bp.m_123343_() + ")"));
        } else {
            sp.m_213846_(Component.m_237113_("  " + label + "§8: not found within 10000 blocks"));
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Right-click to scry for divine trial biomes"));
        // This text is only displayed; nothing in this class checks the player's level.
        tooltip.add(Component.m_237113_("§8Given only to those who reach Lv.99"));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
