// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level implements BlockGetter, LevelHeightAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final int GROUND_Y = 64, MIN_Y = -64, MAX_Y = 320;
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    // flat world: blocks set over the generated ground, by column (x, z) then y
    private final Map<Long, Map<Integer, BlockState>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    public final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    // one holder per biome for every level; the host sets their data and tags
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> biomeHolders = new HashMap<>();
    // the chunks the host has loaded here
    public final Set<Long> loadedChunks = new HashSet<>();
    public ResourceKey<Biome> defaultBiome = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains"));
    public long gameTime, dayTime;
    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }
    // the live entities; removed ones are dropped here (iterate over a copy when entities may change)
    public List<Entity> entityList() {
        entities.removeIf(Entity::m_213877_);
        return entities;
    }
    // host plumbing: one game tick passes
    public void tickTime() {
        gameTime++;
        dayTime++;
    }
    public boolean m_5776_() {
        return f_46443_;
    }
    public RandomSource m_213780_() {
        return f_46441_;
    }
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
    public MinecraftServer m_7654_() {
        // Always null here, unlike the game's server-side level, which returns its server.
        return null;
    }
    public long m_46467_() {
        return gameTime;
    }
    public long m_46468_() {
        return dayTime;
    }
    public int m_141937_() {
        return MIN_Y;
    }
    public int m_151558_() {
        return MAX_Y;
    }
    private static long column(int x, int z) {
        return ChunkPos.m_45589_(x, z);
    }
    private static BlockState ground(int y) {
        // Unset positions read as fixed layered ground up to y 64, with air above it and below
        // -64, unlike the game's generated terrain.
        if (y < MIN_Y || y > GROUND_Y) return Blocks.f_50016_.m_49966_();
        return (y == GROUND_Y ? Blocks.f_50440_ : y > GROUND_Y - 4 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_();
    }
    public BlockState m_8055_(BlockPos pos) {
        Map<Integer, BlockState> col = columns.get(column(pos.m_123341_(), pos.m_123343_()));
        BlockState s = col == null ? null : col.get(pos.m_123342_());
        return s != null ? s : ground(pos.m_123342_());
    }
    public FluidState m_6425_(BlockPos pos) {
        // Every liquid block reads as a source here, so flow levels are never seen.
        return m_8055_(pos).m_60734_().properties.liquid ? FluidState.SOURCE : FluidState.EMPTY;
    }
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }
    // setBlock: the old block's onRemove runs, its block entity goes, and a new one is made for an EntityBlock
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, no neighbour or light updates follow, and positions outside the build
        // height are still stored, where the game returns false.
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        columns.computeIfAbsent(column(pos.m_123341_(), pos.m_123343_()), k -> new HashMap<>()).put(pos.m_123342_(), state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos, state);
                if (be != null) blockEntities.put(pos, be);
            }
        }
        return true;
    }
    // clip: walks the ray in tenth-block steps; the first block with collision is hit
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 d = ctx.to.m_82546_(ctx.from);
        int steps = Math.max(1, (int) Math.ceil(d.m_82553_() * 10));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = ctx.from.m_82549_(d.m_82490_(i / (double) steps));
            BlockPos bp = BlockPos.m_274446_(p);
            // Any colliding block counts as a full cube and the face comes from the ray's main
            // axis, unlike the game's exact shape trace.
            if (m_8055_(bp).m_280555_()) return new BlockHitResult(p, face(d), bp);
        }
        return new BlockHitResult(ctx.to, face(d), BlockPos.m_274446_(ctx.to), true);
    }
    // the face a ray along d enters a block by
    private static Direction face(Vec3 d) {
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ay >= ax && ay >= az) return d.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return d.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
    // noCollision: no block with collision meets the box
    public boolean m_45756_(Entity entity, AABB box) {
        // Only whole colliding blocks count, and entity and world border collisions are not
        // checked here, unlike the game.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (m_8055_(new BlockPos(x, y, z)).m_280555_()) return false;
        return true;
    }
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }
    // getHeight: one above the highest block the heightmap counts
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Map<Integer, BlockState> col = columns.get(column(x, z));
        int top = GROUND_Y;
        if (col != null) for (int y : col.keySet()) top = Math.max(top, y);
        for (int y = Math.min(top, MAX_Y - 1); y >= MIN_Y; y--)
            if (counts(type, m_8055_(new BlockPos(x, y, z)))) return y + 1;
        return MIN_Y;
    }
    private static boolean counts(Heightmap.Types type, BlockState s) {
        Block.Properties p = s.m_60734_().properties;
        return switch (type) {
            case WORLD_SURFACE, WORLD_SURFACE_WG -> !p.air;
            case OCEAN_FLOOR -> p.hasCollision;
            case MOTION_BLOCKING -> p.hasCollision || p.liquid;
            case MOTION_BLOCKING_NO_LEAVES -> (p.hasCollision || p.liquid) && !(s.m_60734_() instanceof LeavesBlock);
        };
    }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
    // canSeeSky
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }
    // isLoaded / hasChunkAt: the whole flat world is loaded; hasChunk: a chunk the host loaded
    public boolean m_46749_(BlockPos pos) {
        return true;
    }
    public boolean m_46805_(BlockPos pos) {
        return true;
    }
    public boolean m_7232_(int chunkX, int chunkZ) {
        return loadedChunks.contains(ChunkPos.m_45589_(chunkX, chunkZ));
    }
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }
    // addFreshEntity
    public boolean m_7967_(Entity e) {
        e.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return false;
        // There is no duplicate check, so adding one entity twice lists it twice, while the game
        // rejects a repeated UUID.
        entities.add(e);
        return true;
    }
    public Entity m_6815_(int id) {
        for (Entity e : entityList()) if (e.m_19879_() == id) return e;
        return null;
    }
    public Entity entityByUuid(UUID id) {
        for (Entity e : entityList()) if (e.m_20148_().equals(id)) return e;
        return null;
    }
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof Player p) players.add(p);
        return players;
    }
    // getEntitiesOfClass
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entityList()))
            if (type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }
    // getEntities: all but the given entity
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }
    // getNearestPlayer; a negative distance means no limit
    public Player m_45930_(Entity from, double maxDist) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(from);
            // Spectators are not skipped here, unlike the game's nearest-player search.
            if (p != from && (maxDist < 0 || d < maxDist * maxDist) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }
    // biome by chunk column, falling back to the level's default; the host sets them
    public Holder<Biome> m_204166_(BlockPos pos) {
        // Biomes are looked up per chunk column here, ignoring height, unlike the game's
        // four-block cells in three dimensions.
        return biomeHolder(biomes.getOrDefault(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4), defaultBiome));
    }
    public static Holder.Reference<Biome> biomeHolder(ResourceKey<Biome> key) {
        return biomeHolders.computeIfAbsent(key, k -> new Holder.Reference<>(k, new Biome()));
    }
    public void setBiomeAround(BlockPos center, int radiusChunks, ResourceKey<Biome> key) {
        int cx = center.m_123341_() >> 4, cz = center.m_123343_() >> 4;
        for (int x = cx - radiusChunks; x <= cx + radiusChunks; x++)
            for (int z = cz - radiusChunks; z <= cz + radiusChunks; z++) biomes.put(ChunkPos.m_45589_(x, z), key);
    }
    /**
     * Particles and sounds have no effect here, unlike the game's client, which shows and plays
     * them.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
