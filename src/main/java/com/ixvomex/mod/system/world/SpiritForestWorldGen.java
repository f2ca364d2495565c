/*
 * Decorates forest chunks in two stages that share a static per-dimension queue of packed chunk
 * positions. decorateGround pushes a chunk onto its dimension's queue, and processTreeQueue,
 * called once per tick, drains a few entries within a time budget. For each drained chunk it grows
 * region-chosen tree features, adds ice decoration in the extreme north, then places flora and
 * wild herbs whose grade follows the radial zone from the world origin. clearLevel drops a
 * dimension's queue when that level unloads, and the remaining static helpers map zones to counts,
 * herb tables and tree features.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.block.WildHerbBlock;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.ItemRegistry;

import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * 灵兽森林世界生成：区块入队后按 tick 生成树木、花草与野生灵草。
 */
public class SpiritForestWorldGen {
    // 分区半径：绝境 0-500，核心 500-1500，外围 1500-3000，边区 >3000
    private static final int EDGE_RADIUS = 500;
    private static final int OUTER_RADIUS = 1500;
    private static final int INNER_RADIUS = 3000;

    // 分区专属树 Feature
    private static final ResourceLocation TREE_SAPLING =
            new ResourceLocation("ixvomex", "spirit_sapling");
    private static final ResourceLocation TREE_TWISTED =
            new ResourceLocation("ixvomex", "spirit_twisted_ancient");
    private static final ResourceLocation TREE_PAGODA =
            new ResourceLocation("ixvomex", "spirit_pagoda_cedar");
    private static final ResourceLocation TREE_WORLD =
            new ResourceLocation("ixvomex", "spirit_world_tree");

    // 树生成队列：decorateGround 入队，tick 出队执行（每个维度一个队列，只由本维度出队）
    private static final Map<ResourceKey<Level>, Queue<Long>> treeQueuePerLevel = new ConcurrentHashMap<>();
    /**
     * Offers made while the queue holds 200 entries are silently dropped, and those chunks are
     * never decorated by this class.
     */
    private static final int MAX_TREE_QUEUE = 200;

    // ==================== 灵兽森林区块判定 ====================

    /**
     * 判断区块是否位于灵兽森林（通过生物群系）。
     */
    public static boolean shouldBeForest(ServerLevel level, LevelChunk chunk) {
        // Samples the biome at height 64 over one block position derived from the chunk, so a
        // chunk that straddles a biome border is judged by that single point.
        Holder<Biome> biome = level.m_204166_(
                new BlockPos(chunk.m_7697_().m_151390_(), 64, chunk.m_7697_().m_151393_()));
        return biome.m_203565_(IxvoMexBiomes.SPIRIT_BEAST_FOREST)
                || biome.m_203565_(IxvoMexBiomes.SUNSET_FOREST)
                || biome.m_203565_(IxvoMexBiomes.EXTREME_NORTH)
                || biome.m_203565_(IxvoMexBiomes.EVIL_DEMON_FOREST)
                || biome.m_203565_(IxvoMexBiomes.SOUL_HUNTING_FOREST);
    }

    // ==================== 分区工具方法（供其他系统调用） ====================

    /**
     * 根据距圆心距离返回分区等级：1-边区（外围）, 2-外围, 3-核心, 4-绝境（圆心）。
     */
    public static int getZone(int worldX, int worldZ) {
        // Both coordinates are widened to double before squaring so large world coordinates cannot
        // overflow int; e.g. (300, 400) gives exactly 500, which fails the first test and lands in
        // zone 3.
        double dist = Math.sqrt((double) worldX * worldX + (double) worldZ * worldZ);
        if (dist < EDGE_RADIUS) return 4;      // 绝境：圆心
        if (dist < OUTER_RADIUS) return 3;     // 核心
        if (dist < INNER_RADIUS) return 2;     // 外围
        return 1;                              // 边区
    }

    /**
     * 返回各分区对应的最高草药品级。
     */
    public static int getQiForZone(int zone) {
        // Feeds rollForestHerbPublic: zone 3 maps to 2, which shares the case 2 or 3 table there,
        // and zone 4 or any unknown zone maps to 1, the default table.
        return switch (zone) {
            case 1 -> 5;  // 边区 → 天地
            case 2 -> 4;  // 外围 → 玄
            case 3 -> 2;  // 核心 → 凡
            default -> 1; // 绝境 → 黄
        };
    }

    // ==================== 地面装饰入口 ====================

    /**
     * 将区块入队，由 tick 异步生成树木。
     */
    public static void decorateGround(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        // 入队等待异步生成
        Queue<Long> treeQueue = treeQueuePerLevel.computeIfAbsent(level.m_46472_(), k -> new ConcurrentLinkedQueue<>());
        if (treeQueue.size() < MAX_TREE_QUEUE) {
            // Only the packed position is stored; the chunk object is looked up again when the
            // entry is drained.
            treeQueue.offer(cp.m_45588_());
        }
    }

    // ==================== 异步树木生成（从 tick 调用） ====================

    private static final int MAX_TREES_PER_TICK = 3;
    /**
     * Two milliseconds of wall time per call, measured from the start of processTreeQueue.
     */
    private static final long MAX_TICK_NANOS = 2_000_000L;

    /** Drops the dimension's queued chunks when its level unloads. */
    public static void clearLevel(ResourceKey<Level> dim) {
        // Removing the entry discards pending chunks; a later decorateGround call for the same
        // dimension starts a fresh queue.
        treeQueuePerLevel.remove(dim);
    }

    /**
     * 每 tick 调用。从队列取出区块 → 确认已加载 → 在自己的调用栈上直接运行世界生成。
     * 每 tick 最多处理 3 个区块，并受时间预算限制以控制性能。
     */
    public static void processTreeQueue(ServerLevel level) {
        Queue<Long> treeQueue = treeQueuePerLevel.get(level.m_46472_());
        // Null means nothing was ever queued for this dimension or clearLevel has removed it.
        if (treeQueue == null || treeQueue.isEmpty()) return;

        long startNanos = System.nanoTime();
        int processed = 0;

        // 一次性获取所有树特性，避免循环中重复查找
        var cfRegistry = level.m_9598_().m_6632_(net.minecraft.core.registries.Registries.f_256911_).orElse(null);
        // Returning here leaves every queued entry in place for a later tick.
        if (cfRegistry == null) return;
        net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?> sapling = cfRegistry.m_7745_(TREE_SAPLING);
        net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?> twisted = cfRegistry.m_7745_(TREE_TWISTED);
        net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?> pagoda = cfRegistry.m_7745_(TREE_PAGODA);
        net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?> world = cfRegistry.m_7745_(TREE_WORLD);

        // The processed <= 0 clause lets the first chunk run even if lookups already used the
        // budget, so each non-empty call makes progress; later chunks start only while under 2 ms,
        // and never more than 3 in total.
        while (!treeQueue.isEmpty() && processed < MAX_TREES_PER_TICK
                && (processed <= 0 || System.nanoTime() - startNanos <= MAX_TICK_NANOS)) {
            // Poll can still return null if another thread drained the queue after the isEmpty
            // check.
            Long key = treeQueue.poll();
            if (key == null) break;

            ChunkPos cp = new ChunkPos(key);
            // A chunk that is not loaded is dropped rather than requeued, and does not count
            // toward the three-per-tick limit.
            if (!level.m_7232_(cp.f_45578_, cp.f_45579_)) continue;

            int mx = cp.m_151390_(), mz = cp.m_151393_();
            DouluoRegion.Region region = DouluoRegion.regionAt(level, mx, mz);
            DouluoRegion.Zone dzone = DouluoRegion.zoneAt(region, mx, mz);
            // Trees follow the DouluoRegion region and zone, while flora and herb counts and herb
            // grades follow this radial zone; the two can disagree for the same chunk.
            int zone = getZone(mx, mz);

            // Mixes the level's seed with the chunk coordinates so the same world and chunk always
            // produce the same draws; both random objects start from this one seed.
            long seed = level.m_7328_() ^ (cp.f_45578_ * 341873128712L + cp.f_45579_ * 132897987541L);
            java.util.Random rand = new java.util.Random(seed);
            RandomSource rs = RandomSource.m_216335_(seed);
            // Chunk origin in block coordinates; offsets below are added to it.
            int startX = cp.m_45604_(), startZ = cp.m_45605_();

            // 树种按斗罗区域选择（缺失的 JSON 自动跳过）
            ResourceLocation treeId = DouluoRegion.treeFeature(region, dzone);
            net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?> treeFeature = null;
            if (treeId != null) {
                if (treeId.m_135815_().equals("spirit_world_tree")) treeFeature = world;
                else if (treeId.m_135815_().equals("spirit_pagoda_cedar")) treeFeature = pagoda;
                else if (treeId.m_135815_().equals("spirit_twisted_ancient")) treeFeature = twisted;
                else treeFeature = sapling;
            }
            // Tries are capped at three times the target, e.g. a density of 2 allows at most 6
            // positions, so crowded or unsuitable ground yields fewer trees.
            int treeCount = DouluoRegion.treeDensity(region, dzone, rand);
            int placedCount = 0, attempts = 0;
            while (treeFeature != null && placedCount < treeCount && attempts < treeCount * 3) {
                // Offsets 4 to 11 keep tree trunks in the middle eight blocks of the chunk.
                int tx = startX + 4 + rand.nextInt(8);
                int tz = startZ + 4 + rand.nextInt(8);
                int ty = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz);
                attempts++;
                // Rejects surfaces within 5 blocks of the level's lower bound or within 30 of its
                // upper bound.
                if (ty <= level.m_141937_() + 5 || ty >= level.m_151558_() - 30) continue;
                BlockPos base = new BlockPos(tx, ty, tz);
                BlockState below = level.m_8055_(base.m_7495_());
                if (below.m_60795_() || below.m_204336_(net.minecraft.tags.BlockTags.f_13035_)
                        || below.m_204336_(net.minecraft.tags.BlockTags.f_13106_)) continue;
                // The base block itself must be empty as well as sitting on accepted ground.
                if (!isPlantSupport(below) || !level.m_8055_(base).m_60795_()) continue;
                // Places the feature directly on the calling thread with the level's own
                // generator; a feature that refuses placement just counts as a failed attempt.
                boolean placed = treeFeature.m_224953_(level, level.m_7726_().m_8481_(), rs, base);
                if (placed) placedCount++;
            }

            // This step draws from the same rand as trees and flora, so reordering these stages
            // changes every later result for the same seed.
            if (region == DouluoRegion.Region.EXTREME_NORTH) {
                decorateExtremeNorth(level, cp, rand);
            }

            // 花草生成 — 扩展斗罗大陆草药种类，按分区品级分配
            int floraCount = getFloraCount(zone, rand);
            int herbCount = getHerbCount(zone);
            // The first herbCount iterations are herb slots and the rest are flora; a rejected
            // position is not retried, so e.g. zone 1 makes 4 herb tries plus 6 to 10 flora tries
            // and may place fewer.
            for (int f = 0; f < floraCount + herbCount; f++) {
                int fx = startX + rand.nextInt(16);
                int fz = startZ + rand.nextInt(16);
                int fy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, fx, fz);
                BlockPos pos = new BlockPos(fx, fy, fz);
                if (!level.m_8055_(pos).m_60795_()) continue;
                BlockState belowState = level.m_8055_(pos.m_7495_());
                if (belowState.m_60795_()) continue;
                if (belowState.m_204336_(net.minecraft.tags.BlockTags.f_13106_)
                        || belowState.m_204336_(net.minecraft.tags.BlockTags.f_13035_)) continue;
                if (!isPlantSupport(belowState)) continue;
                // placeWildHerb and placeFlora repeat their own ground checks, which accept a
                // narrower set of blocks than isPlantSupport, so a position passing here can still
                // be skipped there.
                if (f < herbCount) {
                    // 草药种类随分区品级变化
                    placeWildHerb(level, pos, rand, zone);
                } else {
                    placeFlora(level, pos, rand);
                }
            }

            processed++;
        }
    }

    private static void placeFlora(ServerLevel level, BlockPos pos, java.util.Random rand) {
        if (level == null || pos == null || rand == null) return;
        // Rejects heights outside the level's vertical range before any block lookup.
        if (pos.m_123342_() < level.m_141937_() + 1 || pos.m_123342_() >= level.m_151558_()) return;
        if (!level.m_46805_(pos)) return;
        BlockState existing = level.m_8055_(pos);
        if (existing == null || !existing.m_60795_()) return;
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below == null) return;
        // Requires the block below to carry a certain tag or be one vanilla block or spirit grass;
        // anything else leaves the spot empty.
        if (!below.m_204336_(net.minecraft.tags.BlockTags.f_144274_)
                && !below.m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)
                && !below.m_60713_(BlockRegistry.SPIRIT_GRASS.get())) return;

        // Roughly 11% flower, 44% mushroom (0.11 to 0.55) and 45% vine, e.g. a roll of 0.30 places
        // a mushroom.
        float roll = rand.nextFloat();
        BlockState flora;
        if (roll < 0.11f) {
            flora = BlockRegistry.SPIRIT_FLOWER.get().m_49966_();
        } else if (roll < 0.55f) {
            flora = BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_();
        } else {
            flora = BlockRegistry.SPIRIT_VINE.get().m_49966_();
        }
        level.m_7731_(pos, flora, 3);
    }

    // ==================== 野生灵草 ====================

    public static void placeWildHerb(ServerLevel level, BlockPos pos, java.util.Random rand, int zone) {
        // The whole body is wrapped so that any exception from lookups, placement or the block
        // entity aborts only this herb.
        try {
        if (level == null || pos == null || rand == null) return;
        if (pos.m_123342_() < level.m_141937_() + 1 || pos.m_123342_() >= level.m_151558_()) return;
        if (!level.m_46805_(pos)) return;
        BlockState existing = level.m_8055_(pos);
        if (existing == null || !existing.m_60795_()) return;
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below == null) return;
        boolean validGround = below.m_204336_(net.minecraft.tags.BlockTags.f_144274_)
                            || below.m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)
                            || below.m_60713_(BlockRegistry.SPIRIT_GRASS.get());
        if (!validGround) return;
        // Converts the radial zone to a herb grade first; the grade, not the zone, selects the
        // table.
        int qiLevel = getQiForZone(zone);
        net.minecraft.world.item.Item herb = rollForestHerbPublic(rand, qiLevel);
        if (herb == null) return;
        // The block's variant property is derived from the rolled item, so the placed block's look
        // matches the herb.
        int variant = WildHerbBlock.getVariantForHerb(herb);
        net.minecraft.world.level.block.state.BlockState state =
                com.ixvomex.mod.registry.BlockRegistry.WILD_HERB.get().m_49966_()
                        .m_61124_(WildHerbBlock.VARIANT, variant);
        level.m_7731_(pos, state, 3);
        // 安全地设置 BlockEntity
        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
        if (be instanceof com.ixvomex.mod.block.HerbBlockEntity herbBE) {
            // Only a HerbBlockEntity receives the item; any other entity type is left unchanged.
            herbBE.setHerbItem(herb);
        }
        } catch (Exception e) {
            // 灵草纯属装饰，放置失败时静默忽略
        }
    }

    public static Item rollForestHerbPublic(Random rand, int qiLevel) {
        // A single roll walks cumulative thresholds, so each entry's chance is the gap to the
        // previous bound; e.g. in grade 5 a roll of 0.10 falls between 0.08 and 0.13 and returns
        // crystal blood dragon ginseng.
        float roll = rand.nextFloat();
        return switch (qiLevel) {
            // 天地/帝品区 → 神话/万年草药
            case 5 -> roll < 0.04f ? ItemRegistry.IMMORTAL_HERB.get()
                    : roll < 0.08f ? ItemRegistry.GOD_BESTOWED_SPIRIT_RING_GRASS.get()
                    : roll < 0.13f ? ItemRegistry.CRYSTAL_BLOOD_DRAGON_GINSENG.get()
                    : roll < 0.18f ? ItemRegistry.TEN_THOUSAND_YEAR_LINGZHI.get()
                    : roll < 0.23f ? ItemRegistry.PURPLE_GOD_GINSENG.get()
                    : roll < 0.30f ? ItemRegistry.NINE_PETAL_JADE_LOTUS.get()
                    : roll < 0.37f ? ItemRegistry.VERMILION_BIRD_FEATHER_GRASS.get()
                    : roll < 0.44f ? ItemRegistry.FROZEN_CORE_LOTUS.get()
                    : roll < 0.51f ? ItemRegistry.THOUSAND_YEAR_ICE_CORE.get()
                    : roll < 0.58f ? ItemRegistry.THOUSAND_YEAR_SNOW_GINSENG.get()
                    : roll < 0.68f ? ItemRegistry.DRAGON_ZOYSIA_LEAF.get()
                    : roll < 0.78f ? ItemRegistry.INFERNAL_DELICATE_APRICOT.get()
                    : roll < 0.88f ? ItemRegistry.YEARNING_HEARTBROKEN_RED.get()
                    : ItemRegistry.JADE_PHOSPHOR_MOSS.get();
            // 玄品区 → 传说/帝品草药
            case 4 -> roll < 0.02f ? ItemRegistry.IMMORTAL_HERB.get()
                    : roll < 0.06f ? ItemRegistry.NINE_PETAL_JADE_LOTUS.get()
                    : roll < 0.10f ? ItemRegistry.CRYSTAL_BLOOD_DRAGON_GINSENG.get()
                    : roll < 0.16f ? ItemRegistry.FROZEN_CORE_LOTUS.get()
                    : roll < 0.22f ? ItemRegistry.THOUSAND_YEAR_SNOW_GINSENG.get()
                    : roll < 0.30f ? ItemRegistry.DRAGON_ZOYSIA_LEAF.get()
                    : roll < 0.38f ? ItemRegistry.INFERNAL_DELICATE_APRICOT.get()
                    : roll < 0.46f ? ItemRegistry.OCTAGONAL_ICE_GRASS.get()
                    : roll < 0.54f ? ItemRegistry.DRAGON_BEARD_HERB.get()
                    : roll < 0.62f ? ItemRegistry.SOUL_CONDENSING_GRASS.get()
                    : roll < 0.72f ? ItemRegistry.JADE_PHOSPHOR_MOSS.get()
                    : roll < 0.82f ? ItemRegistry.YEARNING_HEARTBROKEN_RED.get()
                    : ItemRegistry.MIRROR_HEART_GRASS.get();
            // 地品区 → 稀有草药
            case 2, 3 -> roll < 0.01f ? ItemRegistry.NINE_PETAL_JADE_LOTUS.get()
                    : roll < 0.04f ? ItemRegistry.DRAGON_ZOYSIA_LEAF.get()
                    : roll < 0.09f ? ItemRegistry.JADE_PHOSPHOR_MOSS.get()
                    : roll < 0.15f ? ItemRegistry.OCTAGONAL_ICE_GRASS.get()
                    : roll < 0.22f ? ItemRegistry.SOUL_CONDENSING_GRASS.get()
                    : roll < 0.30f ? ItemRegistry.MIRROR_HEART_GRASS.get()
                    : roll < 0.38f ? ItemRegistry.SOUL_BREAKING_GRASS.get()
                    : roll < 0.48f ? ItemRegistry.SUNRISE_HERB.get()
                    : roll < 0.58f ? ItemRegistry.GOLDEN_FLY_GRASS.get()
                    : roll < 0.68f ? ItemRegistry.BLOOD_COAGULATION_HERB.get()
                    : roll < 0.80f ? ItemRegistry.BLUE_SILVER_GRASS.get()
                    : roll < 0.90f ? ItemRegistry.SMALL_GINSENG.get()
                    : ItemRegistry.STAR_ANISE_GRASS.get();
            // 黄品区 → 普通草药
            default -> roll < 0.005f ? ItemRegistry.JADE_PHOSPHOR_MOSS.get()
                    : roll < 0.03f ? ItemRegistry.SOUL_CONDENSING_GRASS.get()
                    : roll < 0.08f ? ItemRegistry.BLOOD_COAGULATION_HERB.get()
                    : roll < 0.18f ? ItemRegistry.BLUE_SILVER_GRASS.get()
                    : roll < 0.30f ? ItemRegistry.SMALL_GINSENG.get()
                    : roll < 0.45f ? ItemRegistry.STAR_ANISE_GRASS.get()
                    : roll < 0.60f ? ItemRegistry.SPIRIT_MUSHROOM_HERB.get()
                    : roll < 0.75f ? ItemRegistry.GOLDEN_FLY_GRASS.get()
                    : ItemRegistry.SPIRIT_HERB.get();
        };
    }
    /** RandomSource 版本桥接 */
    public static Item rollForestHerbPublic(RandomSource rand, int zone) {
        // Seeds a fresh Random from one long drawn from the source and forwards the int unchanged
        // as the herb grade, so callers pass a grade value.
        return rollForestHerbPublic(new java.util.Random(rand.m_188505_()), zone);
    }

    // ==================== 大树生成 ====================

    public static void placeZoneTree(ServerLevel level, BlockPos base, java.util.Random rand,
                                      int zone, int minX, int minZ, int maxX, int maxZ) {
        // Looks the registry up on every call, unlike processTreeQueue which resolves all four
        // features once per tick.
        var cfRegistry = level.m_9598_().m_6632_(net.minecraft.core.registries.Registries.f_256911_).orElse(null);
        if (cfRegistry == null) return;
        // Zone 1 gets the world tree and zone 4 or any unknown zone gets the sapling.
        ResourceLocation id = switch (zone) {
            case 1 -> TREE_WORLD;    // 边区 → 世界古树
            case 2 -> TREE_PAGODA;   // 外围 → 宝塔古松
            case 3 -> TREE_TWISTED;  // 核心 → 扭曲古树
            default -> TREE_SAPLING; // 绝境 → 灵晶小树
        };

        var feature = cfRegistry.m_7745_(id);
        if (feature != null) {
            // Draws one long from rand to seed the feature's random source, advancing rand by that
            // draw.
            RandomSource rs = RandomSource.m_216335_(rand.nextLong());
            feature.m_224953_(level, level.m_7726_().m_8481_(), rs, base);
        }
    }

    private static int getTreeCount(int zone, Random rand) {
        return switch (zone) {
            // Each count is a base plus a bounded random extra, e.g. zone 3 gives 2 plus 0 to 2.
            case 1 -> 1 + rand.nextInt(2);   // 边区: 1-2 棵
            case 2 -> 2 + rand.nextInt(2);   // 外围: 2-3 棵
            case 3 -> 2 + rand.nextInt(3);   // 核心: 2-4 棵
            default -> rand.nextInt(3);      // 绝境: 0-2 棵
        };
    }

    private static int getFloraCount(int zone, Random rand) {
        return switch (zone) {
            // Outer zones get the most flora: zone 1 yields 6 to 10 and zone 4 just 1 or 2.
            case 1 -> 6 + rand.nextInt(5);   // 边区: 6-10 丛
            case 2 -> 4 + rand.nextInt(4);   // 外围: 4-7 丛
            case 3 -> 2 + rand.nextInt(3);   // 核心: 2-4 丛
            default -> 1 + rand.nextInt(2);  // 绝境: 1-2 丛
        };
    }

    private static int getHerbCount(int zone) {
        // Fixed counts with no random part; every zone besides 1 and 2 gets one herb slot.
        return switch (zone) {
            case 1 -> 4;  // 边区: 4 株灵草
            case 2 -> 2;  // 外围: 2 株灵草
            case 3 -> 1;  // 核心: 1 株灵草
            case 4 -> 1;  // 绝境: 1 株灵草
            default -> 1;
        };
    }

    private static boolean isPlantSupport(BlockState state) {
        // Accepts eight vanilla blocks plus three of the mod's own blocks, and is used as the
        // shared ground filter for trees, flora and herbs.
        return state.m_60713_(Blocks.f_50440_)
            || state.m_60713_(Blocks.f_50493_)
            || state.m_60713_(Blocks.f_50599_)
            || state.m_60713_(Blocks.f_220864_)
            || state.m_60713_(Blocks.f_50195_)
            || state.m_60713_(Blocks.f_152544_)
            || state.m_60713_(Blocks.f_50546_)
            || state.m_60713_(Blocks.f_152549_)
            || state.m_60713_(BlockRegistry.SPIRIT_GRASS.get())
            || state.m_60713_(BlockRegistry.QI_STONE.get())
            || state.m_60713_(BlockRegistry.SPIRIT_STONE.get());
    }

    private static void decorateExtremeNorth(ServerLevel level, ChunkPos cp, java.util.Random rand) {
        BlockState BLUE_ICE = Blocks.f_50568_.m_49966_();
        BlockState PACKED = Blocks.f_50354_.m_49966_();
        BlockState ICE = Blocks.f_50126_.m_49966_();
        BlockState SNOW = Blocks.f_50127_.m_49966_();
        int startX = cp.m_45604_(), startZ = cp.m_45605_();

        // One to three spires, each centred 3 to 12 blocks into the chunk so the widest radius of
        // 2 stays inside its bounds.
        int spires = 1 + rand.nextInt(3);
        for (int s = 0; s < spires; s++) {
            int sx = startX + 3 + rand.nextInt(10);
            int sz = startZ + 3 + rand.nextInt(10);
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            // Skips columns near the level's lower bound, and the next check skips air or one
            // specific vanilla block underneath.
            if (sy <= level.m_141937_() + 5) continue;
            BlockState ground = level.m_8055_(new BlockPos(sx, sy - 1, sz));
            if (ground.m_60795_() || ground.m_60713_(
                    net.minecraft.world.level.block.Blocks.f_49990_)) continue;

            int h = 3 + rand.nextInt(6);
            int baseR = 1 + rand.nextInt(2);
            for (int dy = 0; dy < h; dy++) {
                double t = (double) dy / h;
                // Radius shrinks linearly with height and Math.round rounds halves up; e.g. h = 4
                // and baseR = 2 give radii 2, 2, 1, 1 from the bottom layer up.
                int rr = (int) Math.round(baseR * (1.0 - t));
                for (int dx = -rr; dx <= rr; dx++)
                    for (int dz = -rr; dz <= rr; dz++) {
                        // The +1 slack admits diagonal corners, so a radius-1 layer is a full 3 by
                        // 3 square.
                        if (dx * dx + dz * dz > rr * rr + 1) continue;
                        BlockPos p = new BlockPos(sx + dx, sy + dy, sz + dz);
                        // Only air or states accepted by the second check are overwritten, so
                        // existing solid terrain and trees are kept.
                        if (level.m_8055_(p).m_60795_() || level.m_8055_(p).m_247087_()) {
                            // The top two layers use one fixed ice state; lower layers pick packed
                            // ice with one chance in three and blue ice otherwise.
                            BlockState b = dy >= h - 2 ? ICE : (rand.nextInt(3) == 0 ? PACKED : BLUE_ICE);
                            level.m_7731_(p, b, 2);
                        }
                    }
            }
        }

        // Two to four single-layer mounds placed at surface height anywhere in the chunk, each
        // block a coin flip between snow and packed ice.
        int mounds = 2 + rand.nextInt(3);
        for (int m = 0; m < mounds; m++) {
            int mxp = startX + rand.nextInt(16);
            int mzp = startZ + rand.nextInt(16);
            int myp = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, mxp, mzp);
            if (myp <= level.m_141937_() + 5) continue;
            int r = 1 + rand.nextInt(2);
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    // Strict circle test with no slack, so a radius-1 mound is a plus shape of
                    // five blocks.
                    if (dx * dx + dz * dz > r * r) continue;
                    BlockPos p = new BlockPos(mxp + dx, myp, mzp + dz);
                    if (level.m_8055_(p).m_60795_() || level.m_8055_(p).m_247087_())
                        level.m_7731_(p, rand.nextBoolean() ? SNOW : PACKED, 2);
                }
        }
    }
}
