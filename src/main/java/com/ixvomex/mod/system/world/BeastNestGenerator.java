/*
 * Decides, for one chunk at a time, whether a themed block structure appears there, and places it
 * straight into the server level. tryGenerateNest samples a column near the chunk's middle and
 * sorts the terrain into a Habitat. It then runs a hashed 1-in-NEST_RARITY test keyed on world
 * seed, chunk and habitat. On success it seeds a Random from those same inputs and calls one
 * builder; a failed surface test gets a second, independent cave test. Each builder shapes a round
 * core with safeSetForce, decorates with safeSet or direct writes, and all but the cave builder
 * finish with blendSkirt, drawing every random choice from the passed Random in a fixed order.
 * forceBuildNest skips the rarity test, and classifyHabitat with beastsForHabitat maps registered
 * beast data onto the same Habitat values.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.BlockRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * 兽巢 / 妖兽栖息地生成系统。
 *
 * <p>World generation is chunk-local and deterministic from the world seed. The
 * habitat is decided from the actual terrain (water depth, biome temperature,
 * height and tree cover), and a matching nest structure is built around it.</p>
 */
public class BeastNestGenerator {

    /**
     * Per chunk and habitat, a nest is eligible with a chance of 1 in this value.
     */
    private static final int NEST_RARITY = 140;

    private static final int MIN_NEST_SPACING_CHUNKS = 6;

    /** 栖息地类型。 */
    public enum Habitat {
        /**
         * Ordinals feed both the eligibility hash and nestRng, so inserting or reordering
         * constants changes which chunks get nests and what each nest looks like for an existing
         * seed.
         */
        OCEAN, RIVER, FOREST, MOUNTAIN, CAVE, SKY, PLAINS,
        /** 生命之湖水生栖息。 */
        LAKE_OF_LIFE,
        /** 极北之境。 */
        EXTREME_NORTH,
        /** 万妖之境 —— 妖草林。 */
        MYRIAD_DEMON
    }

    /**
     * 世界年龄带 —— 越靠近世界中心越老，栖兽越古老、越强大。
     * 由坐标到世界中心的距离决定。
     */
    public enum AgeZone {
        /**
         * Declaration order matters: buildExtremeNorthNest compares ordinals against CORE, so CORE
         * and every zone declared after it get a wider ice mound.
         */
        EDGE(10, 99),
        OUTER(100, 999),
        MIXED(1000, 99999),
        CORE(100000, 499999),
        LAND_OF_GREAT_PERIL(500000, 9000000);

        public final int minAge;
        public final int maxAge;

        AgeZone(int min, int max) { this.minAge = min; this.maxAge = max; }
    }

    /** 由地图坐标得到年龄带。 */
    public static AgeZone ageZoneFor(int worldX, int worldZ) {
        // Squares are taken in double so large coordinates cannot overflow int before the root;
        // the distance is then truncated. Example: (1000, 1000) gives 1414.2, truncated to 1414,
        // which lands in MIXED; the origin gives 0 and LAND_OF_GREAT_PERIL.
        int dist = (int) Math.sqrt((double) worldX * worldX + (double) worldZ * worldZ);
        // Thresholds are checked from the centre outward and each bound is exclusive, so a
        // distance of exactly 150 is CORE and 3000 or more is EDGE.
        if (dist < 150) return AgeZone.LAND_OF_GREAT_PERIL;
        if (dist < 500) return AgeZone.CORE;
        if (dist < 1500) return AgeZone.MIXED;
        if (dist < 3000) return AgeZone.OUTER;
        return AgeZone.EDGE;
    }

    /**
     * 用妖兽数据（模型变体、种族 ID、名称、类别、水生/飞行标记）分类栖息地。
     */
    public static Habitat classifyHabitat(BeastData beast) {
        // A null beast falls back to PLAINS; no later branch returns PLAINS.
        if (beast == null) return Habitat.PLAINS;
        // Null text fields become empty strings so the substring tests below simply fail instead
        // of throwing; all three are lower-cased so matching ignores case.
        String v = beast.modelVariant() == null ? "" : beast.modelVariant().toLowerCase();
        String id = beast.speciesId() == null ? "" : beast.speciesId().toLowerCase();
        String nm = beast.displayName() == null ? "" : beast.displayName().toLowerCase();
        // Checks run in a fixed priority and the first match wins: keywords such as ice, snow or
        // frost, then plant keywords, then the aquatic flag, then flying, then category. Example:
        // an aquatic beast whose ID contains ice goes to EXTREME_NORTH, never to OCEAN or RIVER.
        if (id.contains("ice") || nm.contains("ice") || nm.contains("snow") || nm.contains("frost")
                || id.contains("ice_silkworm") || nm.contains("ice silkworm")) {
            return Habitat.EXTREME_NORTH;
        }
        if (v.contains("plant") || id.contains("grass") || id.contains("vine")
                || id.contains("flower") || id.contains("tree")
                || id.contains("blue_silver") || nm.contains("blue silver")
                || nm.contains("myriad demon")) {
            return Habitat.MYRIAD_DEMON;
        }
        if (beast.isAquatic()) {
            // A water beast counts as small when its model variant names one of these forms or its
            // base scale is under 1.20. Example: a variant containing eel with DIVINE category
            // still goes to OCEAN, because the category test below overrides size.
            boolean smallWater = v.contains("fish") || v.contains("eel") || v.contains("frog")
                    || v.contains("crab") || v.contains("turtle") || v.contains("snake")
                    || beast.baseScale() < 1.20F;
            if (smallWater
                    && beast.category() != SpiritBeastEntity.BeastCategory.DIVINE
                    && beast.category() != SpiritBeastEntity.BeastCategory.MYTHICAL) {
                return Habitat.RIVER;
            }
            return Habitat.OCEAN;
        }
        // Either the flying flag or the FLYING category is enough for SKY.
        if (beast.isFlying() || beast.category() == SpiritBeastEntity.BeastCategory.FLYING) {
            return Habitat.SKY;
        }
        // Remaining categories: INSECT and UNDEAD map to CAVE; REPTILE, MYTHICAL, ELEMENTAL and
        // DIVINE share MOUNTAIN; anything else defaults to FOREST.
        if (beast.category() == SpiritBeastEntity.BeastCategory.INSECT
                || beast.category() == SpiritBeastEntity.BeastCategory.UNDEAD) {
            return Habitat.CAVE;
        }
        if (beast.category() == SpiritBeastEntity.BeastCategory.REPTILE) return Habitat.MOUNTAIN;
        if (beast.category() == SpiritBeastEntity.BeastCategory.MYTHICAL
                || beast.category() == SpiritBeastEntity.BeastCategory.ELEMENTAL
                || beast.category() == SpiritBeastEntity.BeastCategory.DIVINE) {
            return Habitat.MOUNTAIN;
        }
        return Habitat.FOREST;
    }

    /**
     * Chunk-keyed deterministic eligibility test.
     *
     * <p>Mixes the world seed, chunk coordinates, and habitat ordinal with fixed
     * multipliers so the pattern depends only on those inputs.</p>
     */
    private static boolean chunkEligibleForNest(long worldSeed, ChunkPos cp, Habitat habitat) {
        // Each input is spread over 64 bits by its own constant and XOR-combined, so changing any
        // one of seed, either chunk coordinate or habitat reshuffles the result; the int ordinal
        // is widened to long by the long multiplier.
        long h = worldSeed
                ^ (((long) cp.f_45578_) * 0x9E3779B97F4A7C15L)
                ^ (((long) cp.f_45579_) * 0xC2B2AE3D27D4EB4FL)
                ^ (habitat.ordinal() * 1609587929392839161L);
        // Two xor-shift rounds around a 64-bit multiply scatter the bits, so neighbouring chunks
        // do not yield neighbouring remainders.
        h ^= (h >>> 33);
        h *= 0xFF51AFD7ED558CCDL;
        h ^= (h >>> 33);
        // floorMod keeps the remainder in 0..139 even when the hash is negative; only remainder 0
        // passes, giving roughly one eligible chunk in NEST_RARITY per habitat.
        long m = Math.floorMod(h, (long) NEST_RARITY);
        return m == 0L;
    }

    /**
     * Try to generate one deterministic nest for a chunk.
     *
     * <p>Checks the surface habitat first; if that chunk is not eligible, checks
     * cave mode on the same chunk, which only builds when a cave pocket is found.</p>
     */
    public static boolean tryGenerateNest(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        long seed = level.m_7328_();
        // Offsetting 8 from the chunk's minimum block coordinates picks a column near the middle
        // of the 16x16 chunk; every terrain test and the nest centre use this single column.
        int bx = cp.m_45604_() + 8;
        int bz = cp.m_45605_() + 8;

        int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, bx, bz);
        // WORLD_SURFACE counts water as surface while OCEAN_FLOOR stops at the solid bottom, so
        // their difference is the water depth. Example: surface 63 and floor 58 give 5, which with
        // fluid above the floor means OCEAN; a floor at 61 gives 2 and RIVER.
        int oceanFloorY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, bx, bz);
        BlockPos surfacePos = new BlockPos(bx, surfaceY, bz);
        // The age zone comes from the block column, not the chunk, and steers the lake test, the
        // ice-nest radius and the Qi boost.
        AgeZone ageZone = ageZoneFor(bx, bz);

        // 依据实际地形+生态系判定栖息地
        boolean isWaterColumn = (surfaceY - oceanFloorY) >= 3
                && !level.m_6425_(new BlockPos(bx, oceanFloorY + 1, bz)).m_76178_();
        boolean isShallowWater = (surfaceY - oceanFloorY) >= 1
                && (surfaceY - oceanFloorY) < 3
                && !level.m_6425_(new BlockPos(bx, oceanFloorY + 1, bz)).m_76178_();
        boolean isFrozen = isColdBiome(level, surfacePos);

        // Terrain tests run in priority order: deep water, shallow water, cold biome below Y 200,
        // surface at 110 or higher, then tree cover. Example: a cold biome at surface 120 becomes
        // EXTREME_NORTH, while the same biome at 210 falls through to MOUNTAIN.
        Habitat terrainHabitat;
        if (isWaterColumn) {
            terrainHabitat = Habitat.OCEAN;
        } else if (isShallowWater) {
            terrainHabitat = Habitat.RIVER;
        } else if (isFrozen && surfaceY < 200) {
            terrainHabitat = Habitat.EXTREME_NORTH; // 寒冷生物群系 = 极北之境
        } else if (surfaceY >= 110) {
            terrainHabitat = Habitat.MOUNTAIN;
        } else {
            // 在周围区域采样原木/树叶判断是否有树冠
            boolean canopy = hasTreeCover(level, bx, surfaceY, bz);
            // CORE/LAND_OF_GREAT_PERIL + 附近有大片水域 → 生命之湖
            if (canopy && (ageZone == AgeZone.CORE || ageZone == AgeZone.LAND_OF_GREAT_PERIL)
                    && hasLargeWaterNearby(level, bx, surfaceY, bz)) {
                // LAKE_OF_LIFE needs all three of canopy, an inner age zone and fluid at four or
                // more sampled points nearby; canopy alone gives FOREST, no canopy gives PLAINS.
                terrainHabitat = Habitat.LAKE_OF_LIFE;
            } else if (canopy) {
                terrainHabitat = Habitat.FOREST;
            } else {
                terrainHabitat = Habitat.PLAINS;
            }
        }

        // 按稀有度决定是否生成
        if (!chunkEligibleForNest(seed, cp, terrainHabitat)) {
            // 洞穴栖息地按独立判定生成
            if (terrainHabitat != Habitat.CAVE && chunkEligibleForNest(seed, cp, Habitat.CAVE)) {
                // The cave test hashes with the CAVE ordinal, so it is independent of the surface
                // test; the chunk is still skipped when the column has no pocket, and cave nests
                // return before the Qi boost below.
                BlockPos cave = findCavePocket(level, bx, bz);
                if (cave != null) {
                    Random rng = nestRng(seed, cp, Habitat.CAVE);
                    buildCaveNest(level, cave, rng);
                    return true;
                }
            }
            return false;
        }
        // The Random is seeded from the same seed, chunk and habitat, so the same chunk under the
        // same seed yields the same layout.
        Random rng = nestRng(seed, cp, terrainHabitat);

        // 水体巢建在水底，旱地巢建在地表
        switch (terrainHabitat) {
            // Water nests are placed at the ocean-floor height and land nests at the world-surface
            // height of the sample column.
            case OCEAN -> buildOceanNest(level, new BlockPos(bx, oceanFloorY, bz), rng);
            case RIVER -> buildRiverNest(level, new BlockPos(bx, oceanFloorY, bz), rng);
            case MOUNTAIN -> buildMountainNest(level, surfacePos, rng);
            case FOREST -> buildForestNest(level, surfacePos, rng);
            case PLAINS -> buildPlainsNest(level, surfacePos, rng);
            case EXTREME_NORTH -> buildExtremeNorthNest(level, surfacePos, rng, ageZone);
            case MYRIAD_DEMON -> buildMyriadDemonGrove(level, surfacePos, rng);
            case LAKE_OF_LIFE -> buildLakeOfLifeHaven(level, surfacePos, rng);
            case SKY -> buildMountainNest(level, surfacePos, rng); // 高空复用高地形制
            default -> { return false; }
        }

        // 高等级区域与特殊栖息地在巢穴周围提升灵气
        if (ageZone == AgeZone.CORE || ageZone == AgeZone.LAND_OF_GREAT_PERIL
                || terrainHabitat == Habitat.LAKE_OF_LIFE || terrainHabitat == Habitat.EXTREME_NORTH) {
            // Any error from the Qi manager is swallowed, so a nest that was already built is
            // still reported as generated.
            try {
                SpiritQiManager qi = SpiritQiManager.get(level);
                // LAND_OF_GREAT_PERIL and LAKE_OF_LIFE get 5, other qualifying nests 4; the last
                // argument passed is one less, clamped at 0.
                int boost = ageZone == AgeZone.LAND_OF_GREAT_PERIL || terrainHabitat == Habitat.LAKE_OF_LIFE ? 5 : 4;
                qi.setQiRadius(surfacePos, 2, boost, Math.max(0, boost - 1));
            } catch (Throwable ignored) {
            }
        }
        return true;
    }

    /** 是否寒冷生物群系。 */
    private static boolean isColdBiome(ServerLevel level, BlockPos pos) {
        // Any exception from the biome lookup counts as not cold, so the column falls through to
        // the height and tree-cover tests.
        try {
            Biome biome = level.m_204166_(pos).m_203334_();
            // <=0.15 视为寒冷
            return biome.m_47554_() <= 0.15f;
        } catch (Throwable t) {
            return false;
        }
    }

    /** 附近是否有大片水域（用于识别生命之湖栖息地）。 */
    private static boolean hasLargeWaterNearby(ServerLevel level, int x, int y, int z) {
        int water = 0;
        // Samples a 5x5 grid at offsets -8, -4, 0, 4 and 8 on both axes, checking for fluid one
        // block above each column's ocean-floor height.
        for (int dx = -8; dx <= 8; dx += 4) {
            for (int dz = -8; dz <= 8; dz += 4) {
                int fy = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x + dx, z + dz);
                if (!level.m_6425_(new BlockPos(x + dx, fy + 1, z + dz)).m_76178_()) water++;
            }
        }
        return water >= 4; // 25 个采样点中至少 4 个有水
    }

    /**
     * Mixes world seed, shifted chunk coordinates and habitat ordinal into one seed; builders draw
     * from it in a fixed order, so adding, removing or reordering rng calls in a builder changes
     * every nest it makes for an existing world.
     */
    private static Random nestRng(long seed, ChunkPos cp, Habitat h) {
        return new Random(seed ^ ((long) cp.f_45578_ << 20) ^ ((long) cp.f_45579_ << 4) ^ h.ordinal());
    }

    /**
     * 无条件在指定位置按给定栖息地建造一处兽巢。
     *
     * @param level   所在维度
     * @param near    目标位置（使用其 X/Z，自动取地表/水底高度）
     * @param habitat 栖息地类型
     * @param rng     随机源
     */
    public static void forceBuildNest(ServerLevel level, BlockPos near, Habitat habitat, Random rng) {
        // Only X and Z of near are used; Y is replaced by the column's own heightmaps. Unlike
        // tryGenerateNest there is no rarity test, no terrain check and no Qi boost.
        int x = near.m_123341_();
        int z = near.m_123343_();
        int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        int floorY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
        BlockPos surface = new BlockPos(x, surfaceY, z);
        BlockPos floor = new BlockPos(x, floorY, z);
        // Every Habitat constant has a branch, so any habitat can be forced regardless of the
        // local terrain.
        switch (habitat) {
            case OCEAN -> buildOceanNest(level, floor, rng);
            case RIVER -> buildRiverNest(level, floor, rng);
            case MOUNTAIN -> buildMountainNest(level, surface, rng);
            case FOREST -> buildForestNest(level, surface, rng);
            case PLAINS -> buildPlainsNest(level, surface, rng);
            case EXTREME_NORTH -> buildExtremeNorthNest(level, surface, rng, ageZoneFor(x, z));
            case MYRIAD_DEMON -> buildMyriadDemonGrove(level, surface, rng);
            case LAKE_OF_LIFE -> buildLakeOfLifeHaven(level, surface, rng);
            case SKY -> buildMountainNest(level, surface, rng);
            case CAVE -> {
                BlockPos pocket = findCavePocket(level, x, z);
                // With no pocket in the column, the cave nest is carved 20 blocks below the
                // surface but no lower than Y 8. Example: surface 70 gives Y 50; surface 20 gives
                // Y 8.
                if (pocket == null) pocket = new BlockPos(x, Math.max(8, surfaceY - 20), z);
                buildCaveNest(level, pocket, rng);
            }
        }
    }

    // ==================== 地面判定与栖息地构件 ====================

    /** 在周围区域向上采样，检测是否有原木或树叶。 */
    private static boolean hasTreeCover(ServerLevel level, int x, int y, int z) {
        // Checks a 5x5 grid of columns three blocks apart within six blocks of the centre, at
        // every second height from 1 to 13 above Y, and returns on the first tagged or mod log or
        // leaf; at most 175 block reads.
        for (int dx = -6; dx <= 6; dx += 3) {
            for (int dz = -6; dz <= 6; dz += 3) {
                for (int dy = 1; dy <= 14; dy += 2) {
                    BlockState s = level.m_8055_(new BlockPos(x + dx, y + dy, z + dz));
                    if (s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_)
                            || s.m_60713_(BlockRegistry.SPIRIT_FOREST_LOG.get())
                            || s.m_60713_(BlockRegistry.SPIRIT_FOREST_LEAVES.get())) return true;
                }
            }
        }
        return false;
    }

    /** 在该列找一处可用洞穴口袋：当前格为空、下方为石头、上方两格为空或洞穴空气。 */
    private static BlockPos findCavePocket(ServerLevel level, int x, int z) {
        // The scan starts eight blocks below the column's ocean-floor height and walks down to Y
        // 9, so the highest matching cell wins; null means no cell in that range qualifies.
        int top = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
        for (int y = top - 8; y > 8; y--) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState here = level.m_8055_(p);
            BlockState below = level.m_8055_(p.m_7495_());
            BlockState above2 = level.m_8055_(p.m_6630_(2));
            if (here.m_60795_() && below.m_60713_(Blocks.f_50069_)
                    && (above2.m_60795_() || above2.m_60713_(Blocks.f_50627_))) {
                return p;
            }
        }
        return null;
    }

    /** 方块是否可被巢穴装饰覆盖（空气、水、植被等可替换方块）。 */
    private static boolean isReplaceable(BlockState s) {
        // Accepts air, a fixed list of block types, and any state that reports itself replaceable;
        // safeSet, blendSkirt and several decoration loops use it to decide what may be
        // overwritten.
        return s.m_60795_() || s.m_60713_(Blocks.f_49990_) || s.m_60713_(Blocks.f_50034_)
                || s.m_60713_(Blocks.f_50359_) || s.m_60713_(Blocks.f_50035_)
                || s.m_60713_(Blocks.f_50037_) || s.m_60713_(Blocks.f_50038_)
                || s.m_60713_(Blocks.f_50575_) || s.m_60713_(Blocks.f_50576_)
                || s.m_60713_(Blocks.f_50125_) || s.m_247087_();
    }

    private static void safeSet(ServerLevel level, BlockPos pos, BlockState state) {
        // Flag 2 sends the change to clients without notifying neighbouring blocks.
        if (isReplaceable(level.m_8055_(pos))) level.m_7731_(pos, state, 2);
    }

    /** 强写：把天然地表改造成栖息地地形，但仍不破坏建筑。 */
    private static void safeSetForce(ServerLevel level, BlockPos pos, BlockState state) {
        BlockState cur = level.m_8055_(pos);
        // Wider than isReplaceable: it also accepts a few solid natural blocks, so builders can
        // reshape ground and carve walls; any other existing block is left in place.
        if (cur.m_60795_() || cur.m_60713_(Blocks.f_49990_) || cur.m_60713_(Blocks.f_50069_)
                || cur.m_60713_(Blocks.f_50493_) || cur.m_60713_(Blocks.f_50440_)
                || cur.m_60713_(Blocks.f_49992_) || cur.m_60713_(Blocks.f_49994_)
                || cur.m_247087_()) {
            level.m_7731_(pos, state, 2);
        }
    }

    /**
     * Blend the outer skirt of a nest into the natural surrounding terrain.
     *
     * <p>It scans the top of each candidate column and samples both probability
     * and material on that exact column. Yard rings therefore roughly follow a
     * hill's contour instead of becoming a flat circular island floating above
     * uneven ground.</p>
     */
    private static void blendSkirt(ServerLevel level, BlockPos center, int innerR, int outerR,
                                   Random rng, BlockState... scatter) {
        // Visits every column in the square of side 2 * outerR + 1 and keeps those whose distance
        // lies in [innerR, outerR], leaving the core to the caller's own structure.
        for (int dx = -outerR; dx <= outerR; dx++) {
            for (int dz = -outerR; dz <= outerR; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < innerR || dist > outerR) continue; // 内圈留给核心构件
                // t runs from 0 at the inner edge to 1 at the outer edge; the Math.max guard
                // avoids dividing by zero when both radii are equal.
                double t = (dist - innerR) / Math.max(1.0, (outerR - innerR));
                // Quadratic fall-off. Example with innerR 4 and outerR 9: distance 4 gives 0.55,
                // 6.5 gives 0.1375 and 9 gives 0.
                double prob = 0.55 * (1.0 - t) * (1.0 - t); // 越外越稀
                // This draw is made for every ring column regardless of the ground there.
                if (rng.nextDouble() > prob) continue;
                int gx = center.m_123341_() + dx;
                int gz = center.m_123343_() + dz;
                // Each column is read at its own OCEAN_FLOOR height, so scatter follows slopes.
                // Only a grass, dirt, sand, stone or spirit-grass top block accepts scatter.
                int gy = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, gx, gz);
                // The heightmap gives the first position above the top blocking block, so gy - 1
                // is the ground itself and the cell above it receives the scatter.
                BlockPos ground = new BlockPos(gx, gy - 1, gz);
                BlockPos above = ground.m_7494_();
                BlockState g = level.m_8055_(ground);
                if (!(g.m_60713_(Blocks.f_50440_) || g.m_60713_(Blocks.f_50493_)
                        || g.m_60713_(Blocks.f_49992_) || g.m_60713_(Blocks.f_50069_)
                        || g.m_60713_(BlockRegistry.SPIRIT_GRASS.get()))) continue;
                if (scatter.length > 0 && isReplaceable(level.m_8055_(above))) {
                    // Picks uniformly by index, so a state passed more than once is weighted
                    // accordingly.
                    BlockState pick = scatter[rng.nextInt(scatter.length)];
                    // The chosen state's fluid-empty flag must equal the target cell's, so
                    // fluid-bearing plants go only into water and dry ones only onto dry ground; a
                    // mismatch skips the column without retrying.
                    if (pick.m_60819_().m_76178_() == level.m_6425_(above).m_76178_()) level.m_7731_(above, pick, 2);
                }
            }
        }
    }

    /** 海洋巢：建在水底的碗形巢穴。 */
    private static void buildOceanNest(ServerLevel level, BlockPos floor, Random rng) {
        BlockState shell = Blocks.f_50377_.m_49966_();
        BlockState shellBright = Blocks.f_50386_.m_49966_();
        BlockState bed = Blocks.f_49992_.m_49966_();
        // Radius 4 or 5. Cells farther than r - 1.2 from the centre become the shell ring and the
        // rest the bed, both laid at the floor level itself.
        int r = 4 + rng.nextInt(2);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                int depth = (int) Math.round(1.5 * (1.0 - d / r));
                BlockPos rim = floor.m_7918_(dx, 0, dz);
                // 碗底：外圈壳、内圈海床垫
                safeSetForce(level, rim, d > r - 1.2 ? shell : bed);
                // 碗壁：仅在外圈、水中或空气处向上堆壳
                for (int dy = 1; dy <= depth + 1; dy++) {
                    BlockPos up = rim.m_6630_(dy);
                    if (level.m_6425_(up).m_76178_() && !level.m_8055_(up).m_60795_()) continue;
                    if (d > r - 1.2 && dy <= depth) safeSet(level, up, shell);
                }
            }
        }
        // 中央
        safeSetForce(level, floor, shellBright);
        // Centre column: a distinct block replaces the floor and a SOUL_CRYSTAL_ORE block is
        // forced on top, both through safeSetForce.
        safeSetForce(level, floor.m_7918_(0, 1, 0), BlockRegistry.SOUL_CRYSTAL_ORE.get().m_49966_());
        // 碗口点缀：水中植物与光源
        for (int i = 0; i < 18; i++) {
            // Eighteen attempts in a band from r - 0.5 to r + 1 blocks out; a column of 2 to 5
            // blocks rises only where the cell above the floor holds fluid, each block written
            // only while fluid continues upward, with a different block on top.
            double ang = rng.nextDouble() * Math.PI * 2;
            double rad = r - 0.5 + rng.nextDouble() * 1.5;
            int kx = floor.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int kz = floor.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            BlockPos kbase = new BlockPos(kx, floor.m_123342_() + 1, kz);
            if (!level.m_6425_(kbase).m_76178_()) {
                int kh = 2 + rng.nextInt(4);
                for (int k = 0; k < kh; k++) {
                    BlockPos kp = kbase.m_6630_(k);
                    if (!level.m_6425_(kp).m_76178_()) {
                        level.m_7731_(kp, k == kh - 1 ? Blocks.f_50575_.m_49966_() : Blocks.f_50576_.m_49966_(), 2);
                    }
                }
            }
            // The 1-in-3 roll is drawn on every attempt; on success the base of the column is
            // replaced by another block, again only in fluid.
            if (rng.nextInt(3) == 0 && !level.m_6425_(kbase).m_76178_()) level.m_7731_(kbase, Blocks.f_50567_.m_49966_(), 2);
        }
        // 碗底散布
        for (int i = 0; i < 10; i++) {
            // Ten picks anywhere in the bowl's square. The condition groups as (fluid and air) or
            // the listed block, and a hit replaces the floor-level block beneath the checked cell
            // with one of the three states.
            int cx = floor.m_123341_() + rng.nextInt(r * 2 + 1) - r;
            int cz = floor.m_123343_() + rng.nextInt(r * 2 + 1) - r;
            BlockPos cp = new BlockPos(cx, floor.m_123342_() + 1, cz);
            if (!level.m_6425_(cp).m_76178_() && level.m_8055_(cp).m_60795_() || level.m_8055_(cp).m_60713_(Blocks.f_49990_)) {
                BlockState[] coral = {Blocks.f_50585_.m_49966_(), Blocks.f_50586_.m_49966_(), Blocks.f_50588_.m_49966_()};
                level.m_7731_(cp.m_7495_(), coral[rng.nextInt(coral.length)], 2);
            }
        }
        // Skirt from r to r + 4 around the floor, with the first state listed twice so it is
        // picked two times in three.
        blendSkirt(level, floor, r, r + 4, rng, Blocks.f_50037_.m_49966_(), Blocks.f_50037_.m_49966_(), Blocks.f_50038_.m_49966_());
    }

    /** 河流/浅水巢：水底矮丘、原木拱，沿河植被点缀。 */
    private static void buildRiverNest(ServerLevel level, BlockPos floor, Random rng) {
        BlockState bank = Blocks.f_220864_.m_49966_();
        BlockState packed = Blocks.f_220843_.m_49966_();
        // Radius 3 or 4; every mound layer goes through safeSetForce so it can replace natural
        // floor blocks.
        int r = 3 + rng.nextInt(2);
        // 矮丘
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                BlockPos b = floor.m_7918_(dx, 0, dz);
                // Mound top offset is 1 near the centre and 0 at the edge. Example with r = 3: d =
                // 0, 1 and 1.41 all round to 1, while d = 2 gives 0.43 and rounds to 0.
                int mound = (int) Math.round(1.3 * (1.0 - d / r));
                // Cells within 1.4 of the centre lose their top layer, leaving a one-block dip;
                // diagonal neighbours at 1.41 fall just outside and stay filled.
                boolean hollow = d < 1.4; // 中央留空
                for (int dy = 0; dy <= mound; dy++) {
                    if (hollow && dy == mound && mound > 0) continue;
                    safeSetForce(level, b.m_6630_(dy), dy == mound ? bank : packed);
                }
            }
        }
        // 原木拱
        BlockState log = Blocks.f_49999_.m_49966_();
        // Five logs along X at z = 0 form a low arch: offsets of plus or minus 2 round to 1, the
        // middle three to 2, each placed one higher, so the arch sits at y + 2 and y + 3 above the
        // floor.
        for (int a = -2; a <= 2; a++) {
            int ay = (int) Math.round(2.0 - Math.abs(a) * 0.4);
            safeSet(level, floor.m_7918_(a, ay + 1, 0), log);
        }
        // 沿河点缀：水面植物 / 岸边植物
        for (int i = 0; i < 14; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            // Fourteen picks between r - 0.5 and r + 2.5 out, each read at its own surface height,
            // so they can land on banks outside the mound.
            double rad = r - 0.5 + rng.nextDouble() * 3.0;
            int lx = floor.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int lz = floor.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int ly = level.m_6924_(Heightmap.Types.WORLD_SURFACE, lx, lz);
            BlockPos surf = new BlockPos(lx, ly, lz);
            BlockState under = level.m_8055_(surf.m_7495_());
            // If the block under the surface cell matches the first listed type and the cell is
            // air, one block is laid there; otherwise, on a matching ground block, a coin flip
            // stacks 1 to 3 blocks upward through replaceable cells, and that coin is drawn only
            // when the ground matches.
            if (under.m_60713_(Blocks.f_49990_) && level.m_8055_(surf).m_60795_()) {
                level.m_7731_(surf, Blocks.f_50196_.m_49966_(), 2);
            } else if ((under.m_60713_(Blocks.f_50440_) || under.m_60713_(Blocks.f_50493_)
                    || under.m_60713_(Blocks.f_220864_)) && rng.nextBoolean()) {
                int rh = 1 + rng.nextInt(3);
                for (int k = 0; k < rh; k++) {
                    BlockPos rp = surf.m_6630_(k);
                    if (isReplaceable(level.m_8055_(rp))) level.m_7731_(rp, Blocks.f_50130_.m_49966_(), 2);
                }
            }
        }
        blendSkirt(level, floor, r, r + 5, rng, Blocks.f_50359_.m_49966_(), Blocks.f_50035_.m_49966_(), BlockRegistry.SPIRIT_GRASS.get().m_49966_());
    }

    /** 森林巢：苔地空地 + 外圈矮墙 + 倒木 + 蕈与灵草。 */
    private static void buildForestNest(ServerLevel level, BlockPos surface, Random rng) {
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState mossy = Blocks.f_50079_.m_49966_();
        BlockState root = BlockRegistry.SPIRIT_FOREST_LOG.get().m_49966_();
        // Radius 3 or 4; the clearing floor and wall bases are laid one block below the surface Y,
        // at ground level.
        int r = 3 + rng.nextInt(2);
        // 苔地空地
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                BlockPos g = surface.m_7918_(dx, -1, dz);
                // Cells within r - 1 become forced floor; the outer band becomes wall except where
                // dx > r - 2 and |dz| < 2, leaving a gap on the positive X side. Example r = 3:
                // (3, 0) and (2, plus or minus 1) are skipped, while (2, 0) lies within r - 1 and
                // gets floor.
                if (d <= r - 1.0) {
                    safeSetForce(level, g, moss);
                } else if (d <= r && (dx <= r - 2 || Math.abs(dz) >= 2)) {
                    // 外圈矮墙（东侧留缺口）
                    int wallH = 1 + rng.nextInt(2);
                    // wallH is 1 or 2 but the loop is inclusive, so each wall column gets 2 or 3
                    // blocks from surface level upward; the height is rolled per column.
                    for (int dy = 0; dy <= wallH; dy++) {
                        safeSet(level, g.m_6630_(dy + 1), rng.nextInt(3) == 0 ? mossy : moss);
                    }
                }
            }
        }
        // 横置倒木
        for (int a = -2; a <= 2; a++) {
            // Integer division gives height 3 at a = 0 and 2 elsewhere, so the log lies at y + 2
            // along X at z = -r with a one-block hump in the middle.
            int ay = 2 + (2 - Math.abs(a)) / 2;
            safeSet(level, surface.m_7918_(a, ay, -r), root);
        }
        // 灵蘑菇簇
        for (int i = 0; i < 5; i++) {
            // Five tries at surface level within the 3x3 around the centre; occupied cells are
            // skipped.
            int mx = surface.m_123341_() + rng.nextInt(3) - 1;
            int mz = surface.m_123343_() + rng.nextInt(3) - 1;
            BlockPos mp = new BlockPos(mx, surface.m_123342_(), mz);
            if (isReplaceable(level.m_8055_(mp))) level.m_7731_(mp, BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_(), 2);
        }
        // 灵草 / 灵花散布外缘
        for (int i = 0; i < 16; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            // Sixteen picks between r and r + 2.5 out, planted only on one of the listed ground
            // blocks and into a replaceable cell; the flower-or-herb coin is drawn only when both
            // hold.
            double rad = r + rng.nextDouble() * 2.5;
            int fx = surface.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int fz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int fy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, fx, fz);
            BlockPos fp = new BlockPos(fx, fy, fz);
            BlockState below = level.m_8055_(fp.m_7495_());
            if ((below.m_60713_(Blocks.f_50440_) || below.m_60713_(Blocks.f_50493_)
                    || below.m_60713_(BlockRegistry.SPIRIT_GRASS.get())) && isReplaceable(level.m_8055_(fp))) {
                level.m_7731_(fp, rng.nextBoolean() ? BlockRegistry.SPIRIT_FLOWER.get().m_49966_()
                        : BlockRegistry.WILD_HERB.get().m_49966_(), 2);
            }
        }
        blendSkirt(level, surface, r, r + 5, rng, BlockRegistry.SPIRIT_GRASS.get().m_49966_(),
                Blocks.f_50035_.m_49966_(), BlockRegistry.SPIRIT_FLOWER.get().m_49966_());
    }

    /** 山地兽巢：石台地，中央灵晶簇露出，外围散石。 */
    private static void buildMountainNest(ServerLevel level, BlockPos surface, Random rng) {
        // Serves both the MOUNTAIN and SKY habitats in both callers.
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockState cobble = Blocks.f_50652_.m_49966_();
        BlockState crystal = BlockRegistry.QI_CRYSTAL_ORE.get().m_49966_();
        // Radius 4 or 5; each platform block rolls 1 in 4 for the alternate state.
        int r = 4 + rng.nextInt(2);
        // 石台：中央隆起
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                // Height falls from 3 at the centre (2.5 rounds up) to 0 at the rim, and layers
                // start at ground level, so the centre column is four blocks tall. Example r = 4,
                // d = 2: 1.25 rounds to 1.
                int h = (int) Math.round(2.5 * (1.0 - d / r));
                BlockPos base = surface.m_7918_(dx, -1, dz);
                for (int dy = 0; dy <= h; dy++) {
                    safeSetForce(level, base.m_6630_(dy), rng.nextInt(4) == 0 ? cobble : stone);
                }
            }
        }
        // 灵晶簇
        for (int i = 0; i < 5; i++) {
            // Crystals go in the 3x3 around the centre at the surface height read after the
            // platform is built, so they sit on its top; half the time a second one is stacked.
            int cx = surface.m_123341_() + rng.nextInt(3) - 1;
            int cz = surface.m_123343_() + rng.nextInt(3) - 1;
            int cy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz);
            safeSet(level, new BlockPos(cx, cy, cz), crystal);
            if (rng.nextBoolean()) safeSet(level, new BlockPos(cx, cy + 1, cz), crystal);
        }
        // 散石
        for (int i = 0; i < 6; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            // Six loose rocks between r + 1 and r + 3 blocks out, beyond the platform edge.
            double rad = r + 1 + rng.nextDouble() * 2.0;
            int bx = surface.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int bz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int by = level.m_6924_(Heightmap.Types.WORLD_SURFACE, bx, bz);
            BlockPos bp = new BlockPos(bx, by, bz);
            safeSet(level, bp, cobble);
            if (rng.nextBoolean()) safeSet(level, bp.m_7494_(), stone);
        }
        blendSkirt(level, surface, r, r + 5, rng, Blocks.f_50069_.m_49966_(), Blocks.f_49994_.m_49966_(), Blocks.f_50034_.m_49966_());
    }

    /** 洞穴巢：扩出岩窟口袋，铺壁与地面，顶部光源、底部点缀。 */
    private static void buildCaveNest(ServerLevel level, BlockPos pocket, Random rng) {
        BlockState wall = Blocks.f_152550_.m_49966_();
        BlockState glow = Blocks.f_50701_.m_49966_();
        // Radius 3 or 4. Only the upper half of an ellipsoid is shaped, dy from 0 to r, with the
        // vertical axis squeezed by the 1.4 factor.
        int r = 3 + rng.nextInt(2);
        // 扩出一个岩窟口袋（清出 + 铺壁）
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = 0; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Example r = 3 straight above the centre: dy = 1 gives 1.18 and is hollowed,
                    // dy = 2 gives 2.37 and becomes wall, dy = 3 gives 3.55, beyond r + 0.5, and
                    // is left untouched.
                    double d = Math.sqrt(dx * dx + dy * dy * 1.4 + dz * dz);
                    BlockPos p = pocket.m_7918_(dx, dy, dz);
                    // Interior cells are overwritten unless already air or of the one excluded
                    // type; this write does not go through safeSet, so any other block inside r -
                    // 1 is replaced.
                    if (d <= r - 1) {
                        if (!level.m_8055_(p).m_60795_() && !level.m_8055_(p).m_60713_(Blocks.f_49990_)) {
                            level.m_7731_(p, Blocks.f_50627_.m_49966_(), 2);
                        }
                    } else if (d <= r + 0.5) {
                        // The shell band replaces only the natural blocks that safeSetForce
                        // accepts.
                        safeSetForce(level, p, wall);
                    }
                }
            }
        }
        // 地面
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            // The 5x5 floor is forced after carving, so the pocket's base layer ends up filled
            // even where the interior pass emptied it.
            safeSetForce(level, pocket.m_7918_(dx, 0, dz), Blocks.f_152559_.m_49966_());
        }
        // 中央构件
        safeSet(level, pocket.m_7494_(), Blocks.f_50453_.m_49966_());
        if (rng.nextBoolean()) safeSet(level, pocket.m_6630_(2), Blocks.f_50453_.m_49966_());
        // 顶部光源
        for (int i = 0; i < 4; i++) {
            // nextInt(2r - 1) - (r - 1) spans -(r - 1) to r - 1; with r = 3 that is -2 to 2.
            // Lights hang at y + r - 1 and go only into replaceable cells.
            int gx = pocket.m_123341_() + rng.nextInt(2 * r - 1) - (r - 1);
            int gz = pocket.m_123343_() + rng.nextInt(2 * r - 1) - (r - 1);
            BlockPos gp = new BlockPos(gx, pocket.m_123342_() + r - 1, gz);
            safeSet(level, gp, glow);
        }
        // 地面点缀（仅放在有实地的空格）
        for (int i = 0; i < 6; i++) {
            int fx = pocket.m_123341_() + rng.nextInt(2 * r - 1) - (r - 1);
            int fz = pocket.m_123343_() + rng.nextInt(2 * r - 1) - (r - 1);
            BlockPos fp = new BlockPos(fx, pocket.m_123342_() + 1, fz);
            // A decoration needs an air cell with a non-air block beneath it; a miss is not
            // retried.
            if (level.m_8055_(fp).m_60795_() && !level.m_8055_(fp.m_7495_()).m_60795_()) {
                level.m_7731_(fp, rng.nextBoolean() ? Blocks.f_50691_.m_49966_() : Blocks.f_50700_.m_49966_(), 2);
            }
        }
    }

    /** 平原巢：微隆草台，东侧开洞作家口，花丛点景。 */
    private static void buildPlainsNest(ServerLevel level, BlockPos surface, Random rng) {
        BlockState dirt = Blocks.f_50493_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        int r = 3 + rng.nextInt(2);
        // 微隆的草地台
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                // Mound height is 1 near the centre and 0 toward the rim; the top layer gets the
                // grass state and any layer below it dirt. Example r = 3: d = 1 gives 0.8 and
                // rounds to 1, d = 2 gives 0.4 and rounds to 0.
                int h = (int) Math.round(1.2 * (1.0 - d / r));
                BlockPos base = surface.m_7918_(dx, -1, dz);
                for (int dy = 0; dy <= h; dy++) {
                    safeSetForce(level, base.m_6630_(dy), dy == h ? grass : dirt);
                }
            }
        }
        // 家口（东侧开洞）
        for (int dy = 0; dy <= 1; dy++) {
            // Two stacked cells at x offset r - 1, z 0, at surface level and one above, are
            // overwritten without any replaceable check unless already air, opening the entrance
            // on the positive X side.
            BlockPos hole = surface.m_7918_(r - 1, dy, 0);
            if (!level.m_8055_(hole).m_60795_()) level.m_7731_(hole, Blocks.f_50016_.m_49966_(), 2);
        }
        // 花海
        BlockState[] flowers = {Blocks.f_50112_.m_49966_(), Blocks.f_50111_.m_49966_(),
                Blocks.f_50121_.m_49966_(), Blocks.f_50120_.m_49966_(),
                Blocks.f_50115_.m_49966_(), BlockRegistry.SPIRIT_FLOWER.get().m_49966_()};
        // Twenty-two picks from r - 0.5 to r + 3.5 out; a flower is placed only on the two listed
        // ground types.
        for (int i = 0; i < 22; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double rad = r - 0.5 + rng.nextDouble() * 4.0;
            int fx = surface.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int fz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int fy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, fx, fz);
            BlockPos fp = new BlockPos(fx, fy, fz);
            BlockState below = level.m_8055_(fp.m_7495_());
            if ((below.m_60713_(Blocks.f_50440_) || below.m_60713_(BlockRegistry.SPIRIT_GRASS.get()))
                    && isReplaceable(level.m_8055_(fp))) {
                level.m_7731_(fp, flowers[rng.nextInt(flowers.length)], 2);
            }
        }
        // 苔石点缀
        for (int i = 0; i < 3; i++) {
            // nextInt(2r) - r spans -r to r - 1 on each axis; each block sits at its column's
            // surface height.
            int sx = surface.m_123341_() + rng.nextInt(2 * r) - r;
            int sz = surface.m_123343_() + rng.nextInt(2 * r) - r;
            int sy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, sx, sz);
            safeSet(level, new BlockPos(sx, sy, sz), Blocks.f_50079_.m_49966_());
        }
        blendSkirt(level, surface, r, r + 6, rng, Blocks.f_50359_.m_49966_(), Blocks.f_50034_.m_49966_(),
                Blocks.f_50440_.m_49966_(), BlockRegistry.SPIRIT_FLOWER.get().m_49966_());
    }

    /** 极北之境巢：冰丘台，中央灵晶，外围冰刺。 */
    private static void buildExtremeNorthNest(ServerLevel level, BlockPos surface, Random rng, AgeZone ageZone) {
        BlockState ice = Blocks.f_50354_.m_49966_();
        BlockState blueIce = Blocks.f_50568_.m_49966_();
        BlockState snow = Blocks.f_50127_.m_49966_();
        // Radius 4 or 5, plus 2 for zones at or above CORE, so CORE and LAND_OF_GREAT_PERIL nests
        // get 6 or 7.
        int r = 4 + rng.nextInt(2) + (ageZone.ordinal() >= AgeZone.CORE.ordinal() ? 2 : 0);
        // 冰丘（中厚外薄）
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                // Height 2 at the centre (2.2 rounds to 2) down to 0 at the rim; the top layer
                // rolls 1 in 3 for blueIce, otherwise snow, over ice.
                int h = (int) Math.round(2.2 * (1.0 - d / r));
                BlockPos base = surface.m_7918_(dx, -1, dz);
                for (int dy = 0; dy <= h; dy++) {
                    BlockState s = dy == h ? (rng.nextInt(3) == 0 ? blueIce : snow) : ice;
                    safeSetForce(level, base.m_6630_(dy), s);
                }
            }
        }
        // 中央冰眼：灵晶
        level.m_7731_(surface, BlockRegistry.QI_CRYSTAL_ORE.get().m_49966_(), 2);
        // The crystal on the line above is written unconditionally at the centre surface cell;
        // this cap goes through safeSet.
        safeSet(level, surface.m_7494_(), blueIce);
        // 冰刺
        for (int i = 0; i < 6 + rng.nextInt(4); i++) {
            // The loop bound 6 + nextInt(4) is drawn again at every check, so iterations 0 to 5
            // always run and later ones continue while fresh rolls stay high, giving 6 to 9 spikes
            // and extra rng draws.
            double ang = rng.nextDouble() * Math.PI * 2;
            double rad = r - 1 + rng.nextDouble() * 2.5;
            int ix = surface.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int iz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int iy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, ix, iz);
            // Spike height 2 to 5 from the column's surface with a different block on top; cells
            // that are not replaceable are skipped, which can leave gaps.
            int spikeH = 2 + rng.nextInt(4);
            for (int k = 0; k < spikeH; k++) {
                safeSet(level, new BlockPos(ix, iy + k, iz), k == spikeH - 1 ? Blocks.f_50126_.m_49966_() : blueIce);
            }
        }
        blendSkirt(level, surface, r, r + 6, rng, Blocks.f_50125_.m_49966_(), Blocks.f_50127_.m_49966_(), Blocks.f_152499_.m_49966_());
    }

    /** 万妖之境妖草林：树干为柱、叶冠为伞、藤蔓悬垂。 */
    private static void buildMyriadDemonGrove(ServerLevel level, BlockPos surface, Random rng) {
        BlockState log = BlockRegistry.SPIRIT_FOREST_LOG.get().m_49966_();
        BlockState leaf = BlockRegistry.SPIRIT_FOREST_LEAVES.get().m_49966_();
        BlockState vine = BlockRegistry.SPIRIT_VINE.get().m_49966_();
        // Radius 4 or 5; mound height from 2 at the centre to 0 at the rim.
        int r = 4 + rng.nextInt(2);
        // 原木/树叶丘
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                int mound = (int) Math.round(2.0 * (1.0 - d / r));
                BlockPos b = surface.m_7918_(dx, -1, dz);
                for (int dy = 0; dy <= mound; dy++) {
                    // The top layer of each column is leaf or log by coin flip; the coin is drawn
                    // only on that layer because the height test runs first.
                    safeSetForce(level, b.m_6630_(dy), dy == mound && rng.nextBoolean() ? leaf : log);
                }
            }
        }
        // 中央王座树（顶端灵蘑菇）
        BlockPos throne = surface.m_7918_(0, 1, 0);
        // The centre surface cell is forced to log, then two logs and a mushroom are added from
        // one block up, each only into replaceable cells.
        safeSetForce(level, surface, log);
        for (int k = 0; k < 3; k++) safeSet(level, throne.m_6630_(k), k == 2 ? BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_() : log);
        // 环布的小树
        for (int i = 0; i < 14; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double rad = r - 0.5 + rng.nextDouble() * 2.0;
            int lx = surface.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int lz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int ly = level.m_6924_(Heightmap.Types.WORLD_SURFACE, lx, lz);
            // Fourteen small trees ring the mound between r - 0.5 and r + 1.5 out, each rooted at
            // its own surface height with a 3 to 5 block trunk and a 3x3 canopy on the level
            // above.
            int trunkH = 3 + rng.nextInt(3);
            for (int k = 0; k < trunkH; k++) safeSet(level, new BlockPos(lx, ly + k, lz), log);
            // 叶冠
            for (int lx2 = -1; lx2 <= 1; lx2++) for (int lz2 = -1; lz2 <= 1; lz2++) {
                safeSet(level, new BlockPos(lx + lx2, ly + trunkH, lz + lz2), leaf);
            }
            // 藤蔓悬垂
            for (int v = 1; v <= 2 + rng.nextInt(2); v++) {
                // The vine bound is rolled on every check: v = 1 and 2 always run and v = 3 runs
                // when the roll gives 1, so 2 or 3 vines hang on the +Z side of the trunk just
                // below the canopy.
                safeSet(level, new BlockPos(lx, ly + trunkH - v, lz + 1), vine);
            }
        }
        // 草与花散布
        for (int i = 0; i < 18; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double rad = r + rng.nextDouble() * 3.0;
            int fx = surface.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int fz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int fy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, fx, fz);
            BlockPos fp = new BlockPos(fx, fy, fz);
            // Unlike the forest builder, no ground type is checked here; any replaceable surface
            // cell in the band r to r + 3 takes a herb or flower.
            if (isReplaceable(level.m_8055_(fp))) {
                level.m_7731_(fp, rng.nextBoolean()
                        ? BlockRegistry.WILD_HERB.get().m_49966_()
                        : BlockRegistry.SPIRIT_FLOWER.get().m_49966_(), 2);
            }
        }
        blendSkirt(level, surface, r, r + 6, rng,
                BlockRegistry.SPIRIT_GRASS.get().m_49966_(), BlockRegistry.SPIRIT_FLOWER.get().m_49966_(), Blocks.f_50035_.m_49966_());
    }

    /** 生命之湖圣地：灵石台，中央魂晶，灵晶柱环阵。 */
    private static void buildLakeOfLifeHaven(ServerLevel level, BlockPos surface, Random rng) {
        BlockState crystal = BlockRegistry.QI_CRYSTAL_ORE.get().m_49966_();
        BlockState soulCore = BlockRegistry.SOUL_CRYSTAL_ORE.get().m_49966_();
        BlockState stone = BlockRegistry.SPIRIT_STONE.get().m_49966_();
        // Radius 5 or 6, larger than every builder except an inner-zone ice nest.
        int r = 5 + rng.nextInt(2);
        // 圣地石台
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                // Platform height 2 at the centre (1.5 rounds up) falling to 0 at the rim, all of
                // one stone state.
                int h = (int) Math.round(1.5 * (1.0 - d / r));
                BlockPos b = surface.m_7918_(dx, -1, dz);
                for (int dy = 0; dy <= h; dy++) safeSetForce(level, b.m_6630_(dy), stone);
            }
        }
        // 中央灵脉碑
        level.m_7731_(surface, soulCore, 2);
        // Both centre cells are written unconditionally, replacing the platform blocks there.
        level.m_7731_(surface.m_7494_(), soulCore, 2);
        // 六柱环阵
        int pillars = 6;
        for (int i = 0; i < pillars; i++) {
            // Six pillars at 60-degree steps on a ring of radius r - 1, rounded to the grid.
            // Example r = 5: 0 degrees gives (4, 0) and 60 degrees gives (2, 3).
            double ang = i * (2 * Math.PI / pillars);
            int px = surface.m_123341_() + (int) Math.round(Math.cos(ang) * (r - 1));
            int pz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * (r - 1));
            int py = level.m_6924_(Heightmap.Types.WORLD_SURFACE, px, pz);
            // Pillar height 4 to 6 from the column's surface, crystal on top; blocked cells are
            // skipped.
            int ph = 4 + rng.nextInt(3);
            for (int k = 0; k < ph; k++) safeSet(level, new BlockPos(px, py + k, pz), k == ph - 1 ? crystal : stone);
        }
        // 灵草灵蕈散布
        for (int i = 0; i < 20; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            // Twenty picks inside radius r - 1; the three-way roll is drawn only when the cell is
            // replaceable.
            double rad = rng.nextDouble() * (r - 1);
            int fx = surface.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
            int fz = surface.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
            int fy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, fx, fz);
            BlockPos fp = new BlockPos(fx, fy, fz);
            if (isReplaceable(level.m_8055_(fp))) {
                int roll = rng.nextInt(3);
                level.m_7731_(fp, roll == 0 ? BlockRegistry.WILD_HERB.get().m_49966_()
                        : roll == 1 ? BlockRegistry.SPIRIT_FLOWER.get().m_49966_()
                                    : BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_(), 2);
            }
        }
        blendSkirt(level, surface, r, r + 7, rng, BlockRegistry.SPIRIT_GRASS.get().m_49966_(),
                BlockRegistry.SPIRIT_FLOWER.get().m_49966_(), Blocks.f_152544_.m_49966_());
    }

    /** 把 {@link BeastRegistry} 的妖兽按栖息地筛选。 */
    public static List<BeastData> beastsForHabitat(Habitat habitat) {
        // Builds a new list on each call by running every registered beast through
        // classifyHabitat, so the result follows registry order and any change to the
        // classification rules.
        List<BeastData> out = new ArrayList<>();
        for (BeastData b : BeastRegistry.getAll()) {
            if (classifyHabitat(b) == habitat) out.add(b);
        }
        return out;
    }
}
