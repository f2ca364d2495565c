// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    public final BlockEntityType<?> type;
    public final BlockPos pos;
    public final BlockState state;
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }
    // setChanged
    public void m_6596_() {
    }
    // saveAdditional
    protected void m_183515_(CompoundTag tag) {
    }
    // load
    public void m_142466_(CompoundTag tag) {
    }
}
