// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    private final ItemStack[] items = new ItemStack[27];
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
        Arrays.fill(items, ItemStack.f_41583_);
    }
    // getItem
    public ItemStack m_8020_(int slot) {
        // Reads and writes here skip the loot-table unpacking Minecraft does first.
        return items[slot];
    }
    // setItem
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        m_6596_();
    }
}
