// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

// Features come from data files, which are not loaded here; a feature places nothing
public class ConfiguredFeature<FC, F> {
    // place
    public boolean m_224953_(ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        return false;
    }
}
