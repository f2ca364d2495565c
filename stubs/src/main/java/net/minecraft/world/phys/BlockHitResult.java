// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    public final Direction direction;
    public final BlockPos pos;
    private final boolean miss;
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos) {
        this(location, direction, pos, false);
    }
    /**
     * This boolean marks a miss; Minecraft's public four-argument constructor takes an inside
     * flag, and misses come from miss().
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.miss = miss;
    }
    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
