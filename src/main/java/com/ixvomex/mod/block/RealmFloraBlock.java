/*
 * Limits where this plant may stand. The soil check accepts a state only if it carries one block
 * tag, matches one of three vanilla blocks, or matches one of four of the mod's registered blocks.
 * It rejects null and any state for which the first test is true.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.registry.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * RealmFloraBlock — Flora that can only be placed on dirt-like blocks,
 * a few vanilla blocks and the realm soil/stone blocks.
 */
public class RealmFloraBlock extends BushBlock {
    public RealmFloraBlock(BlockBehaviour.Properties props) { super(props); }

    @Override
    protected boolean m_6266_(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // The null guard stops the block checks below from running on a missing state.
        if (state == null || state.m_60795_()) return false;
        return state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_50440_)
            || state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_50127_)
            || state.m_60713_(BlockRegistry.DRAGON_ROOST_STONE.get())
            || state.m_60713_(BlockRegistry.SILVER_SCALE_BLOCK.get())
            || state.m_60713_(BlockRegistry.BLOODMIST_SOIL.get())
            || state.m_60713_(BlockRegistry.CELESTIAL_DRAGON_STONE.get());
    }
}
