// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class LanternBlock extends Block {
    public static final Property<Boolean> f_153459_ = BlockStateProperties.f_61435_;
    public LanternBlock(Properties properties) {
        super(properties);
    }
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers only hanging; Minecraft's lantern also has a waterlogged property.
        builder.m_61104_(f_153459_);
    }
}
