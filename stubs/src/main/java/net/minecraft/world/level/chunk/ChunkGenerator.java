// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;

// The flat world's generator; structures are only looked up, never built
public class ChunkGenerator {
    // A structure set's random_spread placement, by structure id; the host reads it from the mod's data
    public record Spread(int spacing, int separation, int salt) {
    }
    public static final Map<ResourceLocation, Spread> PLACEMENTS = new HashMap<>();

    // findNearestMapStructure: each spacing×spacing-chunk region holds one seeded candidate chunk; a candidate counts
    // where the structure's own findGenerationPoint gives a point whose biome is one of its biomes. The nearest within
    // the radius (in chunks) wins.
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos from, int radius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestD = Double.MAX_VALUE;
        int cx = from.m_123341_() >> 4, cz = from.m_123343_() >> 4;
        for (Holder<Structure> holder : structures.holders()) {
            Spread p = holder.m_203543_().map(k -> PLACEMENTS.get(k.m_135782_())).orElse(null);
            if (p == null) continue;
            Structure structure = holder.m_203334_();
            for (int rx = Math.floorDiv(cx - radius, p.spacing()); rx <= Math.floorDiv(cx + radius, p.spacing()); rx++)
                for (int rz = Math.floorDiv(cz - radius, p.spacing()); rz <= Math.floorDiv(cz + radius, p.spacing()); rz++) {
                    Random r = new Random(((level.m_7328_() * 31 + p.salt()) * 31 + rx) * 31 + rz);
                    ChunkPos c = new ChunkPos(rx * p.spacing() + r.nextInt(p.spacing() - p.separation()),
                            rz * p.spacing() + r.nextInt(p.spacing() - p.separation()));
                    if (Math.abs(c.f_45578_ - cx) > radius || Math.abs(c.f_45579_ - cz) > radius) continue;
                    BlockPos pos = structure.m_214086_(new Structure.GenerationContext(this, new RandomState(), c, level))
                            .map(Structure.GenerationStub::position).orElse(null);
                    if (pos == null || !level.m_204166_(pos).m_203543_().map(k -> structure.settings.biomes.contains(k.m_135782_())).orElse(false)) continue;
                    double dx = pos.m_123341_() - from.m_123341_(), dz = pos.m_123343_() - from.m_123343_();
                    if (dx * dx + dz * dz < bestD) {
                        bestD = dx * dx + dz * dz;
                        best = Pair.of(pos, holder);
                    }
                }
        }
        return best;
    }
    // getBaseHeight
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return Level.GROUND_Y + 1;
    }
}
