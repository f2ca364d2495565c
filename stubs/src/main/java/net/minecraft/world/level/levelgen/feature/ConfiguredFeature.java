// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

// A tree from a configured_feature file: its trunk and foliage blocks, trunk height and foliage radius
public class ConfiguredFeature<FC, F> {
    private final BlockState trunk, foliage;
    private final int baseHeight, randomHeight, radius;
    public ConfiguredFeature(BlockState trunk, BlockState foliage, int baseHeight, int randomHeight, int radius) {
        this.trunk = trunk;
        this.foliage = foliage;
        this.baseHeight = baseHeight;
        this.randomHeight = randomHeight;
        this.radius = radius;
    }
    // place: a straight trunk and a blob of foliage round its top, into air only
    public boolean m_224953_(ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        int height = baseHeight + random.m_188503_(randomHeight + 1);
        for (int y = 0; y < height; y++) level.m_7731_(pos.m_6630_(y), trunk, 2);
        BlockPos top = pos.m_6630_(height - 1);
        for (int dx = -radius; dx <= radius; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos p = top.m_7918_(dx, dy, dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius + 1 && level.m_8055_(p).m_60795_()) level.m_7731_(p, foliage, 2);
                }
        return true;
    }
}
