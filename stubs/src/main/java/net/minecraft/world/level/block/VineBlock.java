// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class VineBlock extends Block {
    // UP: hangs from the block above
    public static final Property<Boolean> f_57833_ = new Property<>("up", List.of(false, true));
    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57833_);
    }
}
