/*
 * A plant with its own list of allowed soils and a fixed drop. The loot method ignores loot tables
 * and returns a single stack of the configured item, with its size drawn from minCount to maxCount
 * inclusive. Nothing drops when there is no supplier, or when the supplier returns null.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.registry.BlockRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * SpiritFloraBlock — Configurable spirit plant with custom drop.
 *
 * Extends BushBlock so the plant pops off when its soil is removed,
 * dropping the configured item.
 */
public class SpiritFloraBlock extends BushBlock {

    /**
     * The supplier is only called when drops are worked out, so the item need only exist by then.
     */
    @javax.annotation.Nullable private final Supplier<Item> dropItem;
    private final int minCount, maxCount;

    public SpiritFloraBlock(BlockBehaviour.Properties props, @javax.annotation.Nullable Supplier<Item> dropItem,
                            int minCount, int maxCount) {
        super(props);
        this.dropItem = dropItem;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public SpiritFloraBlock(BlockBehaviour.Properties props, @javax.annotation.Nullable Supplier<Item> dropItem) {
        // Defaults to exactly one item per drop.
        this(props, dropItem, 1, 1);
    }

    @Override
    protected boolean m_6266_(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        if (state == null || state.m_60795_()) return false;
        return state.m_60713_(Blocks.f_50440_)
            || state.m_60713_(Blocks.f_50493_)
            || state.m_60713_(Blocks.f_50546_)
            || state.m_60713_(Blocks.f_50599_)
            || state.m_60713_(Blocks.f_50093_)
            || state.m_60713_(Blocks.f_152544_)
            || state.m_60713_(Blocks.f_50195_)
            || state.m_204336_(BlockTags.f_144274_)
            || state.m_60713_(BlockRegistry.SPIRIT_GRASS.get());
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        List<ItemStack> drops = new ArrayList<>();
        int count = minCount;
        // A random count is drawn only when the range spans more than one value. If maxCount is
        // below minCount, the count stays at minCount.
        if (maxCount > minCount) {
            // Uses the builder's random source when there is one, and a new one otherwise.
            RandomSource rand = builder.m_287258_() != null
                    ? builder.m_287258_().m_213780_()
                    : RandomSource.m_216327_();
            // The bound of span + 1 lets maxCount be reached. For example, min 1 and max 3 add 0
            // to 2, for a count of 1 to 3.
            count += rand.m_188503_(maxCount - minCount + 1);
        }
        Item item = dropItem != null ? dropItem.get() : null;
        if (item != null) {
            drops.add(new ItemStack(item, count));
        }
        return drops;
    }
}
