// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

/**
 * Only four properties are declared here; the library's class declares many more.
 */
public class BlockStateProperties {
    public static final Property<Direction> f_61374_ = new Property<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<SlabType> f_61397_ = new Property<>("type", List.of(SlabType.BOTTOM, SlabType.TOP, SlabType.DOUBLE));
    public static final Property<Boolean> f_61435_ = new Property<>("hanging", List.of(false, true));
    public static final Property<Half> f_61402_ = new Property<>("half", List.of(Half.BOTTOM, Half.TOP));
}
