package com.ixvomex.mod.event;

import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.world.DouluoRegion;
import com.ixvomex.mod.system.world.FloatingIslandGenerator;
import com.ixvomex.mod.system.world.ForestChunkData;
import com.ixvomex.mod.system.world.LakeOfLifeGenerator;
import com.ixvomex.mod.system.world.SevenTreasuresPagodaGenerator;
import com.ixvomex.mod.system.world.ShrekAcademyGenerator;
import com.ixvomex.mod.system.world.SlaughterCityGenerator;
import com.ixvomex.mod.system.world.IxvoMexBiomes;
import com.ixvomex.mod.system.world.SpiritHallTempleGenerator;
import com.ixvomex.mod.system.world.TangSectGenerator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event subscriber for mod "ixvomex". Each check method below splits the world into a fixed
 * square grid per landmark type. A grid cell is tried only when the position lies within 8 of the
 * cell's center, and each attempt is recorded so the cell is decided once.
 */
@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    // 按维度记录已判定过生命之湖的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedLakesOfLifePerLevel;
    // 按维度记录已判定过浮空岛群的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedFloatingIslandsPerLevel;
    // 按维度记录已判定过杀戮之都的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSlaughterCitiesPerLevel;
    // 按维度记录已判定过唐门据点的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedTangSectsPerLevel;
    // 按维度记录已判定过七宝琉璃塔的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSevenTreasuresPerLevel;
    // 按维度记录已判定过武魂殿神殿的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSpiritHallTemplesPerLevel;
    // 按维度记录已判定过史莱克学院的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedShrekAcademiesPerLevel;
    // ========================================================================
    // 生命之湖刷新系统
    // ========================================================================
    private static void checkLakeOfLifeSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // 屏蔽在龙神秘境中刷新
        if (DragonRealmManager.isInDragonRealm(level)) return;

        // 每个 7000 格网格只判定一次，中心点在 3500 格处
        final int LAKE_GRID = 7000;
        // floorDiv keeps negative coordinates in the right cell. With a 7000 grid, cx = -1 gives
        // gx = -1, whereas plain division would give 0 and merge the two cells around the origin.
        int gx = Math.floorDiv(cx, LAKE_GRID);
        int gz = Math.floorDiv(cz, LAKE_GRID);
        // Packs gx into the high 32 bits and gz into the low 32 bits. The mask stops a negative gz
        // from sign-extending over gx. So (0, -1) becomes 0x00000000FFFFFFFF and (-1, -1) becomes
        // 0xFFFFFFFFFFFFFFFF, and the keys stay distinct.
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        // There is one concurrent set per dimension, so equal grid coordinates in different
        // dimensions do not block each other. The set only skips repeat work; the landmark record
        // in ForestChunkData below is what stops a second placement.
        Set<Long> cache = spawnedLakesOfLifePerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        // 已判定过的网格不再重复判定
        if (cache.contains(gridKey)) return;

        // Example: gx = -1 gives a center of -7000 + 3500 = -3500.
        int gcx = gx * LAKE_GRID + LAKE_GRID / 2; // 格子正中央
        int gcz = gz * LAKE_GRID + LAKE_GRID / 2;

        // 只在网格中心附近判定
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        // To get here, cx and cz must lie within 8 of the center, a 17 by 17 window. Positions
        // outside it return before anything is cached, so the cell stays open until a position
        // near the center comes through.
        Holder<Biome> bh = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);

        // Region and zone are sampled at the cell center, not at cx and cz, so every position in
        // the window reaches the same verdict.
        boolean inDeepStarDou = (rg == DouluoRegion.Region.STAR_DOU && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL));

        // 只在星斗大森林核心区或大险地生成
        if (!inDeepStarDou) {
            cache.add(gridKey);
            return;
        }

        // Once the center window is reached, the cell is cached on both branches. A rejected
        // region is never examined again while the set holds the key.
        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "lake_of_life_" + gx + "_" + gz;
        // The key embeds gx and gz. Changing LAKE_GRID or the prefix makes earlier records point
        // at different cells.
        if (fd.isLandmarkGenerated(key)) return;

        // The seed depends only on the level seed and the cell, so the roll and the value handed
        // to the generator repeat for the same cell.
        long seed = level.m_7328_() ^ ((long) gx * 2496678331L + (long) gz * 3210233709L + 301883117L);
        Random rand = new Random(seed);

        // 约75%生成率；判定失败也标记为已尝试
        if (rand.nextFloat() > 0.75f) {
            // nextFloat returns a value in [0, 1), so values above 0.75 reject about a quarter of
            // cells. Marking the key records the failed roll so it is not made again.
            fd.markLandmarkGenerated(key);
            return;
        }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        LakeOfLifeGenerator.register(level, new BlockPos(gcx, y, gcz), seed);
        fd.markLandmarkGenerated(key);
    }
    // ========================================================================
    // 浮空岛群刷新系统 - 仅在龙神秘境中刷新
    // ========================================================================
    private static void checkFloatingIslandSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // 仅在龙神秘境中刷新
        if (!DragonRealmManager.isInDragonRealm(level)) return;

        // 判定网格为 1400 格
        final int ISLE_GRID = 1400;
        int gx = Math.floorDiv(cx, ISLE_GRID);
        int gz = Math.floorDiv(cz, ISLE_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedFloatingIslandsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        // 动态计算每个格子的中心生成点
        int gcx = gx * ISLE_GRID + ISLE_GRID / 2;
        int gcz = gz * ISLE_GRID + ISLE_GRID / 2;

        // 中心点容错范围为 8
        if (Math.abs(cx - gcx) <= 8 && Math.abs(cz - gcz) <= 8) {
            // 检测是否在天界龙山生物群系
            Holder<Biome> biome = level.m_204166_(new BlockPos(gcx, 120, gcz));
            // The biome is sampled at y = 120, and the islands are placed at that fixed height
            // rather than on a heightmap.
            if (!biome.m_203565_(IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS)) {
                cache.add(gridKey);
                return;
            }

            cache.add(gridKey);

            ForestChunkData fd = ForestChunkData.get(level);
            String key = "floating_isles_" + gx + "_" + gz;
            if (fd.isLandmarkGenerated(key)) return;

            long seed = level.m_7328_() ^ ((long) gx * 461845907L + (long) gz * 3432918353L + 4043994605L);
            Random rand = new Random(seed);

            // 约70%生成率
            if (rand.nextFloat() > 0.70f) {
                fd.markLandmarkGenerated(key);
                return;
            }

            FloatingIslandGenerator.register(level, new BlockPos(gcx, 120, gcz), seed);
            fd.markLandmarkGenerated(key);
        }
    }

    // ========================================================================
    // 杀戮之都刷新系统
    // ========================================================================
    private static void checkSlaughterCitySpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // 屏蔽在龙神秘境中刷新
        if (DragonRealmManager.isInDragonRealm(level)) return;

        final int SLAUGHTER_GRID = 10000;
        int gx = Math.floorDiv(cx, SLAUGHTER_GRID);
        int gz = Math.floorDiv(cz, SLAUGHTER_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedSlaughterCitiesPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        int gcx = gx * SLAUGHTER_GRID + SLAUGHTER_GRID / 2 + 0;
        int gcz = gz * SLAUGHTER_GRID + SLAUGHTER_GRID / 2 + 0;

        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "slaughter_city_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        // Skip ocean and river biomes
        Holder<Biome> bh = level.m_204166_(new BlockPos(gcx, 64, gcz));
        // A biome without a key gives "", which contains neither word, so it is not skipped here.
        // The match is a substring test on the full resource location, namespace included, so any
        // id containing "ocean" or "river" is excluded.
        String biomeStr = bh.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        if (biomeStr.contains("ocean") || biomeStr.contains("river")) {
            fd.markLandmarkGenerated(key);
            return;
        }

        long seed = level.m_7328_() ^ ((long) gx * 2246822507L + (long) gz * 3266489909L + 3735903981L);
        Random rand = new Random(seed);
        // 约65%生成率
        if (rand.nextFloat() > 0.65f) {
            fd.markLandmarkGenerated(key);
            return;
        }
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        SlaughterCityGenerator.register(level, new BlockPos(gcx, y, gcz), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 唐门据点刷新系统
    // ========================================================================
    private static void checkTangSectSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        if (DragonRealmManager.isInDragonRealm(level)) return;
        final int TANG_GRID = 8500;
        int gx = Math.floorDiv(cx, TANG_GRID);
        int gz = Math.floorDiv(cz, TANG_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);
        Set<Long> cache = spawnedTangSectsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;
        int gcx = gx * TANG_GRID + TANG_GRID / 2;
        int gcz = gz * TANG_GRID + TANG_GRID / 2;
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "tang_sect_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        // Five samples are taken: the center and points 24 blocks north, south, east and west.
        int h0 = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        int hN = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz - 24);
        int hS = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz + 24);
        int hE = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx + 24, gcz);
        int hW = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx - 24, gcz);
        int hi = Math.max(Math.max(h0, hN), Math.max(Math.max(hS, hE), hW));
        // hi - lo is the relief across the samples. Example: heights 70, 72, 68, 75 and 71 give 7,
        // which passes. Heights all within 66..70 give at most 4, which is rejected.
        int lo = Math.min(Math.min(h0, hN), Math.min(Math.min(hS, hE), hW));
        // 需要起伏地形：高差不足 5 则不生成
        if (hi - lo < 5) { fd.markLandmarkGenerated(key); return; }

        long seed = level.m_7328_() ^ ((long) gx * 1821285621L + (long) gz * 625341585L + 2057068269L);
        Random rand = new Random(seed);
        if (rand.nextFloat() > 0.60f) { fd.markLandmarkGenerated(key); return; }

        // The sect is placed at the center height h0, not at the highest or lowest sample.
        TangSectGenerator.register(level, new BlockPos(gcx, h0, gcz), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 七宝琉璃塔刷新系统
    // ========================================================================
    private static void checkSevenTreasuresSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        if (DragonRealmManager.isInDragonRealm(level)) return;
        final int TOWER_GRID = 9500;
        int gx = Math.floorDiv(cx, TOWER_GRID);
        int gz = Math.floorDiv(cz, TOWER_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);
        Set<Long> cache = spawnedSevenTreasuresPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;
        int gcx = gx * TOWER_GRID + TOWER_GRID / 2;
        int gcz = gz * TOWER_GRID + TOWER_GRID / 2;
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "seven_treasures_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        int h0 = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        int hN = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz - 16);
        int hS = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz + 16);
        int hE = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx + 16, gcz);
        int hW = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx - 16, gcz);
        int hi = Math.max(Math.max(h0, hN), Math.max(Math.max(hS, hE), hW));
        int lo = Math.min(Math.min(h0, hN), Math.min(Math.min(hS, hE), hW));
        // This check is the reverse of the Tang sect one: the spread over points 16 blocks out
        // must be at most 4. Heights from 64 to 68 pass, while 64 to 69 is rejected.
        if (hi - lo > 4) { fd.markLandmarkGenerated(key); return; }

        long seed = level.m_7328_() ^ ((long) gx * 2654435761L + (long) gz * 3337565989L + 2004318071L);
        Random rand = new Random(seed);
        if (rand.nextFloat() > 0.55f) { fd.markLandmarkGenerated(key); return; }

        SevenTreasuresPagodaGenerator.register(level, new BlockPos(gcx, h0, gcz), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 武魂殿神殿刷新系统
    // ========================================================================
    private static void checkSpiritHallTempleSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        if (DragonRealmManager.isInDragonRealm(level)) return;

        final int TEMPLE_GRID = 9000;
        int gx = Math.floorDiv(cx, TEMPLE_GRID);
        int gz = Math.floorDiv(cz, TEMPLE_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedSpiritHallTemplesPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        final int gridCenter  = TEMPLE_GRID / 2;        // 4500
        int gridCenterX = gx * TEMPLE_GRID + gridCenter;
        int gridCenterZ = gz * TEMPLE_GRID + gridCenter;

        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        // ===== 区域过滤：不在核心区/大险地刷新 =====
        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gridCenterX, gridCenterZ);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) {
            cache.add(gridKey);
            return;
        }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "spirit_hall_temple_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        // Without parentheses this still reads as level seed ^ (sum), because + binds tighter than
        // ^ in Java.
        long seed = level.m_7328_() ^ (long) gx * 3266489917L + (long) gz * 668265263L + 93420049L;
        Random rand = new Random(seed);
        // 约55%生成率
        if (rand.nextFloat() > 0.55f) { fd.markLandmarkGenerated(key); return; }

        // 生物群系检查
        Holder<Biome> bh = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        // A biome without a key gives "", which matches no word, so that cell is rejected. Each
        // word is a substring test, so "forest" accepts any id containing it.
        String biomeStr = bh.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        boolean okBiome = biomeStr.contains("plains") || biomeStr.contains("meadow") ||
                biomeStr.contains("savanna") || biomeStr.contains("forest") ||
                biomeStr.contains("taiga");
        // The roll comes before the biome check. Both failures mark the key and the roll depends
        // only on the seed, so swapping the two checks would not change which cells generate.
        if (!okBiome) { fd.markLandmarkGenerated(key); return; }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                gridCenterX, gridCenterZ);
        SpiritHallTempleGenerator.register(level, new BlockPos(gridCenterX, y, gridCenterZ), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 史莱克学院刷新系统
    // ========================================================================
    private static void checkShrekAcademySpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {

        final int ACADEMY_GRID = 8000;
        int gx = Math.floorDiv(cx, ACADEMY_GRID);
        int gz = Math.floorDiv(cz, ACADEMY_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedShrekAcademiesPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        final int gridCenter  = ACADEMY_GRID / 2;
        int gridCenterX = gx * ACADEMY_GRID + gridCenter;
        int gridCenterZ = gz * ACADEMY_GRID + gridCenter;

        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        // 区域过滤：只在星斗大森林边缘或落日森林刷新
        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gridCenterX, gridCenterZ);
        // STAR_DOU is accepted only in its EDGE zone; SUNSET is accepted in any zone.
        boolean ok = (rg == DouluoRegion.Region.STAR_DOU && zn == DouluoRegion.Zone.EDGE)
                || (rg == DouluoRegion.Region.SUNSET);
        if (!ok) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "shrek_academy_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        // Here too + binds tighter than ^, so the whole sum is XORed into the level seed.
        long seed = level.m_7328_() ^ (long) gx * 2654435769L + (long) gz * 2246822519L + 1523244544L;
        Random rand = new Random(seed);
        // 约60%生成率
        if (rand.nextFloat() > 0.60f) { fd.markLandmarkGenerated(key); return; }

        // 生物群系检查
        Holder<Biome> bh = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        String biomeStr = bh.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        boolean okBiome = biomeStr.contains("plains") || biomeStr.contains("forest") ||
                biomeStr.contains("meadow") || biomeStr.contains("savanna") ||
                biomeStr.contains("spirit_beast_forest");
        if (!okBiome) { fd.markLandmarkGenerated(key); return; }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                gridCenterX, gridCenterZ);
        ShrekAcademyGenerator.register(level, new BlockPos(gridCenterX, y, gridCenterZ), seed);
        fd.markLandmarkGenerated(key);
    }

}
