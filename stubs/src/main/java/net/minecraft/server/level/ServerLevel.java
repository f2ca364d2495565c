// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    public int clearWeatherTime, rainTime;
    public boolean raining, thundering;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }
    @Override
    public MinecraftServer m_7654_() {
        return server;
    }
    // getSeed
    public long m_7328_() {
        return server.seed;
    }
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
    public RegistryAccess m_9598_() {
        return server.registryAccess;
    }
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }
    // getSharedSpawnPos: on the grass of the flat world
    public BlockPos m_220360_() {
        // Fixed here, unlike Minecraft, which reads the spawn position from the level data.
        return new BlockPos(0, GROUND_Y + 1, 0);
    }
    @SuppressWarnings("unchecked")
    @Override
    public List<ServerPlayer> m_6907_() {
        return (List<ServerPlayer>) super.m_6907_();
    }
    // getEntity by UUID
    public Entity m_8791_(UUID id) {
        return entityByUuid(id);
    }
    public DifficultyInstance m_6436_(BlockPos pos) {
        // The special multiplier is always 1 here, unlike Minecraft, where it depends on
        // difficulty and local time.
        return new DifficultyInstance(1.0f);
    }
    // setWeatherParameters
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }
    // sendParticles: nothing is drawn
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Always 0 here; Minecraft returns how many players the particles were sent to.
        return 0;
    }
    // findClosestBiome3d: the nearest chunk column with a matching biome within the radius
    public Pair<BlockPos, Holder<Biome>> m_215069_(Predicate<Holder<Biome>> filter, BlockPos from, int radius, int horizontalStep, int verticalStep) {
        BlockPos best = null;
        Holder<Biome> bestBiome = null;
        double bestD = (double) radius * radius;
        Holder<Biome> here = m_204166_(from);
        if (filter.test(here)) return Pair.of(from, here);
        // horizontalStep and verticalStep are ignored here: each stored biome column within the
        // radius is checked, unlike Minecraft, which samples positions at those steps.
        for (Map.Entry<Long, ResourceKey<Biome>> e : biomes.entrySet()) {
            Holder<Biome> h = biomeHolder(e.getValue());
            ChunkPos c = new ChunkPos(e.getKey());
            double dx = c.m_151390_() - from.m_123341_(), dz = c.m_151393_() - from.m_123343_();
            if (filter.test(h) && dx * dx + dz * dz <= bestD) {
                bestD = dx * dx + dz * dz;
                best = new BlockPos(c.m_151390_(), from.m_123342_(), c.m_151393_());
                bestBiome = h;
            }
        }
        return best == null ? null : Pair.of(best, bestBiome);
    }
}
