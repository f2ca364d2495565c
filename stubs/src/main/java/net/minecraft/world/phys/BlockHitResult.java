// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    public final Vec3 location;
    public final Direction direction;
    public final BlockPos pos;
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos) {
        this.location = location;
        this.direction = direction;
        this.pos = pos;
    }
}
