package com.ixvomex.mod.event;
import com.ixvomex.mod.system.world.AsuraBattlefieldGenerator;
import com.ixvomex.mod.system.world.ForestChunkData;
import com.ixvomex.mod.system.world.MountHaotianGenerator;
import com.ixvomex.mod.system.world.SeaGodIsleGenerator;
import com.ixvomex.mod.system.world.SpiritForestWorldGen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.fml.common.Mod;

/**
 * Handlers are static because the Forge event bus registers this class itself, not an instance.
 */
@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    // 延迟处理的区块队列
    private static final java.util.Queue<Long> deferredChunks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * One set per dimension, so the same packed chunk key in different dimensions is tracked
     * separately.
     */
    private static final java.util.Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>, java.util.Set<Long>> spawnedCitiesPerLevel = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Runs in two phases. Phase A decorates ground and one-off landmarks. Phase B places
     * structures for the chunks phase A handled. Each phase has its own count and time cap, so one
     * call stays a few milliseconds.
     */
    private static void processDeferredWork(ServerLevel level) {
        // Cheap exit first, so the server and tick lookups are skipped when there is no work.
        if (deferredChunks.isEmpty())
            return;
        if (level == null)
            return;

        net.minecraft.server.MinecraftServer server = level.getServer();
        if (server == null)
            return;

        int tick = server.getTickCount();
        // The first 60 ticks after start are left free.
        if (tick < 60)
            return;

        float avgTickMs = server.getAverageTickTime();
        // Skips the whole call when the average tick is already close to the 50 ms a tick has at
        // 20 TPS.
        if (avgTickMs > 45.0f)
            return;

        // The startup window is ticks 60 to 459, about 20 s. It uses smaller caps: 10 chunks in 2
        // ms for phase A, then 2 in 1.5 ms for phase B, against 40 in 8 ms and 6 in 5 ms later.
        boolean isStartup = tick < 460;
        int maxPhaseA = isStartup ? 10 : 40;
        long phaseABudgetNs = isStartup ? 2_000_000L : 8_000_000L;
        int maxPhaseB = isStartup ? 2 : 6;
        long phaseBBudgetNs = isStartup ? 1_500_000L : 5_000_000L;

        long startNanos = System.nanoTime();
        ForestChunkData tracking = ForestChunkData.get(level);
        List<Long> phaseBQueue = new ArrayList<>();
        int groundProcessed = 0;

        // The time check runs only before each chunk, so the last chunk taken can run past the
        // budget.
        while (!deferredChunks.isEmpty() && groundProcessed < maxPhaseA
                && System.nanoTime() - startNanos <= phaseABudgetNs) {
            Long key = deferredChunks.poll();
            // poll can still return null if the queue empties between isEmpty and poll.
            if (key == null)
                break;

            ChunkPos cp = new ChunkPos(key);

            // A key whose chunk is not loaded is dropped here and not re-queued.
            if (!level.hasChunk(cp.x, cp.z))
                continue;

            net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunk(cp.x, cp.z);

            if (SpiritForestWorldGen.shouldBeForest(level, chunk)) {
                if (!tracking.isDecorated(key)) {
                    // Marked before generating, so a chunk is never decorated twice. If generation
                    // throws, it is not retried.
                    tracking.markDecorated(key);
                    SpiritForestWorldGen.decorateGround(level, chunk);
                }
            }

            if (SeaGodIsleGenerator.isIslandCenterChunk(level, chunk)) {
                // Each feature XORs the chunk key with its own constant. This gives it a separate
                // mark in the same tracking set, so a forest mark does not block the island, peak
                // or battlefield in that chunk.
                long islandKey = key ^ 0x5EA60DL;
                if (!tracking.isDecorated(islandKey)) {
                    tracking.markDecorated(islandKey);
                    SeaGodIsleGenerator.generateIsland(level, chunk);
                }
            }

            if (MountHaotianGenerator.isPeakCenterChunk(level, chunk)) {
                long peakKey = key ^ 0xBADA110L;
                if (!tracking.isDecorated(peakKey)) {
                    tracking.markDecorated(peakKey);
                    MountHaotianGenerator.generatePeak(level, chunk);
                }
            }

            if (AsuraBattlefieldGenerator.isBattlefieldCenterChunk(level, chunk)) {
                long asuraKey = key ^ 0xA50BA7L;
                if (!tracking.isDecorated(asuraKey)) {
                    tracking.markDecorated(asuraKey);
                    AsuraBattlefieldGenerator.generateBattlefield(level, chunk);
                }
            }
            // Only loaded chunks that went through phase A reach phase B.
            phaseBQueue.add(key);
            groundProcessed++;
        }
        // Phase B gets a fresh clock, so time spent in phase A does not eat into its budget.
        long phaseBStart = System.nanoTime();
        int bProcessed = 0;
        for (int i = 0, phaseBSize = phaseBQueue.size(); i < phaseBSize; i++) {
            Long key = phaseBQueue.get(i);
            // The bProcessed > 0 test lets the first chunk run even if the budget is already
            // spent. Every call therefore makes progress on phase B.
            if (bProcessed >= maxPhaseB
                    || (bProcessed > 0 && System.nanoTime() - phaseBStart > phaseBBudgetNs)) {
                // Out of budget: push the rest back for a later tick
                for (int j = i; j < phaseBSize; j++) {
                    // Deferred keys go to the tail and pass through phase A again. The decorated
                    // marks keep that repeat from redecorating.
                    deferredChunks.offer(phaseBQueue.get(j));
                    // Also cleared from the dimension's decorated cache, so it is processed again
                    // when it comes back.
                    getDecoratedCache(level.dimension()).remove(phaseBQueue.get(j));
                }
                break;
            }
            ChunkPos cp = new ChunkPos(key);
            // Chunks unloaded since phase A are skipped without counting toward maxPhaseB, and
            // they are not re-queued.
            if (!level.hasChunk(cp.x, cp.z))
                continue;
            // Takes only the level, so the tree queue advances once per phase-B chunk, not for
            // this chunk alone.
            SpiritForestWorldGen.processTreeQueue(level);
            int cx = cp.getMiddleBlockX();
            int cz = cp.getMiddleBlockZ();
            // Each check has its own catch, so one failure does not stop the later checks for this
            // chunk.
            try { checkCitySpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkBossSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkDragonRealmBoss(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkDragonStructureSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSectSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkMegaForestSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkShrekAcademySpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSpiritHallTempleSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkTangSectSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSevenTreasuresSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkFloatingIslandSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSlaughterCitySpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkLakeOfLifeSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { com.ixvomex.mod.system.world.RegionAmbientSites.tryPlace(level, cp.x, cp.z); } catch (Exception ignored) {}
            try {
                long nestKey = key ^ 0x4E5757L;
                if (!tracking.isDecorated(nestKey)) {
                    boolean placed = com.ixvomex.mod.system.world.BeastNestGenerator.tryGenerateNest(level, level.getChunk(cp.x, cp.z));
                    // Unlike the other features, the nest is marked only when placed. A chunk
                    // where tryGenerateNest returns false is tried again on a later visit.
                    if (placed) tracking.markDecorated(nestKey);
                }
            } catch (Exception ignored) {}

            com.ixvomex.mod.system.world.StructureRegistry registry =
                com.ixvomex.mod.system.world.StructureRegistry.get(level);
            // A missing registry still counts the chunk against maxPhaseB.
            if (registry == null) { bProcessed++; continue; }
            java.util.List<com.ixvomex.mod.system.world.StructureRegistry.PlacedStructure> structs =
                registry.getStructuresForChunk(cp.getMinBlockX(), cp.getMinBlockZ());
            for (com.ixvomex.mod.system.world.StructureRegistry.PlacedStructure ps : structs) {
                if (ps == null || ps.type() == null) continue;
                // Outer catch, so one bad structure entry does not stop the rest of the list.
                try {
                    if ("CITY".equals(ps.type())) {
                        // CITY and MEGA_FOREST are built one chunk slice at a time. They run for
                        // every chunk the structure touches, with no landmark mark.
                        com.ixvomex.mod.system.world.CityGenerator.generateForChunk(
                            level, ps, cp.getMinBlockX(), cp.getMinBlockZ());
                    } else if ("MEGA_FOREST".equals(ps.type())) {
                        com.ixvomex.mod.system.world.SpiritForestGenerator.generateForChunk(
                            level, ps, cp.getMinBlockX(), cp.getMinBlockZ());
                    } else if ("SECT".equals(ps.type())) {
                        int scx = ps.centerX();
                        int scz = ps.centerZ();
                        // The other types build whole from the one chunk holding their center. The
                        // 16-block inclusive range checks that: chunk x = 3 covers blocks 48 to
                        // 63.
                        if (scx >= cp.getMinBlockX() && scx <= cp.getMinBlockX() + 15
                            && scz >= cp.getMinBlockZ() && scz <= cp.getMinBlockZ() + 15) {
                            // The key holds the center coordinates, so each placed sect is
                            // generated once per save, whichever chunk visit hits it.
                            String sKey = "struct_sect_" + scx + "_" + scz;
                            if (!tracking.isLandmarkGenerated(sKey)) {
                                // Marked before the try, so an unknown subType from valueOf or a
                                // failed build is not retried.
                                tracking.markLandmarkGenerated(sKey);
                                try {
                                    com.ixvomex.mod.system.world.SectGenerator.StructureType sType =
                                        com.ixvomex.mod.system.world.SectGenerator.StructureType.valueOf(ps.subType());
                                    net.minecraft.core.BlockPos sPos = new net.minecraft.core.BlockPos(scx, ps.centerY(), scz);
                                    com.ixvomex.mod.system.world.SectGenerator.generate(level, sPos, sType, level.random);
                                    // Vendors use a Random seeded from the structure's seed, so
                                    // their layout repeats for a given seed. The building itself
                                    // uses level.random.
                                    spawnSectVendors(level, sPos, new java.util.Random(ps.seed()));
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("BOSS_ARENA".equals(ps.type())) {
                        int bax = ps.centerX();
                        int baz = ps.centerZ();
                        if (bax >= cp.getMinBlockX() && bax <= cp.getMinBlockX() + 15
                            && baz >= cp.getMinBlockZ() && baz <= cp.getMinBlockZ() + 15) {
                            // Same pattern as SECT: build only from the center chunk, mark once,
                            // then generate.
                            String bKey = "struct_arena_" + bax + "_" + baz;
                            if (!tracking.isLandmarkGenerated(bKey)) {
                                tracking.markLandmarkGenerated(bKey);
                                try {
                                    com.ixvomex.mod.system.world.BossArenaGenerator.ArenaType aType =
                                        com.ixvomex.mod.system.world.BossArenaGenerator.ArenaType.valueOf(ps.subType());
                                    net.minecraft.core.BlockPos aPos = new net.minecraft.core.BlockPos(bax, ps.centerY(), baz);
                                    com.ixvomex.mod.system.world.BossArenaGenerator.generate(level, aPos, aType, level.random);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("HEAVEN_DOU_CITY".equals(ps.type())) {
                        int hdx = ps.centerX();
                        int hdz = ps.centerZ();
                        if (hdx >= cp.getMinBlockX() && hdx <= cp.getMinBlockX() + 15
                            && hdz >= cp.getMinBlockZ() && hdz <= cp.getMinBlockZ() + 15) {
                            String hdKey = "struct_heavendou_" + hdx + "_" + hdz;
                            if (!tracking.isLandmarkGenerated(hdKey)) {
                                tracking.markLandmarkGenerated(hdKey);
                                try {
                                    net.minecraft.core.BlockPos hdPos = new net.minecraft.core.BlockPos(hdx, ps.centerY(), hdz);
                                    com.ixvomex.mod.system.world.HeavenDouCityGenerator.generate(level, hdPos, level.random);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("TOURNAMENT".equals(ps.type())) {
                        int tx = ps.centerX();
                        int tz = ps.centerZ();
                        if (tx >= cp.getMinBlockX() && tx <= cp.getMinBlockX() + 15
                            && tz >= cp.getMinBlockZ() && tz <= cp.getMinBlockZ() + 15) {
                            String tKey = "struct_tournament_" + tx + "_" + tz;
                            if (!tracking.isLandmarkGenerated(tKey)) {
                                tracking.markLandmarkGenerated(tKey);
                                try {
                                    net.minecraft.core.BlockPos tPos = new net.minecraft.core.BlockPos(tx, ps.centerY(), tz);
                                    com.ixvomex.mod.system.tournament.TournamentArenaGenerator.generate(level, tPos, level.random);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("YIN_YANG_WELL".equals(ps.type())) {
                        int yx = ps.centerX();
                        int yz = ps.centerZ();
                        if (yx >= cp.getMinBlockX() && yx <= cp.getMinBlockX() + 15
                            && yz >= cp.getMinBlockZ() && yz <= cp.getMinBlockZ() + 15) {
                            String yKey = "struct_yinyang_" + yx + "_" + yz;
                            if (!tracking.isLandmarkGenerated(yKey)) {
                                tracking.markLandmarkGenerated(yKey);
                                try {
                                    net.minecraft.core.BlockPos yPos = new net.minecraft.core.BlockPos(yx, ps.centerY(), yz);
                                    com.ixvomex.mod.system.world.YinYangWellGenerator.generate(level, yPos, level.random);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("DRAGON_STRUCTURE".equals(ps.type())) {
                        int dx = ps.centerX();
                        int dz = ps.centerZ();
                        if (dx >= cp.getMinBlockX() && dx <= cp.getMinBlockX() + 15
                            && dz >= cp.getMinBlockZ() && dz <= cp.getMinBlockZ() + 15) {
                            String dKey = "struct_dragon_" + dx + "_" + dz;
                            if (!tracking.isLandmarkGenerated(dKey)) {
                                tracking.markLandmarkGenerated(dKey);
                                try {
                                    com.ixvomex.mod.system.world.DragonRealmStructureGenerator.Kind kind =
                                        com.ixvomex.mod.system.world.DragonRealmStructureGenerator.Kind.valueOf(ps.subType());
                                    net.minecraft.core.BlockPos dPos = new net.minecraft.core.BlockPos(dx, ps.centerY(), dz);
                                    com.ixvomex.mod.system.world.DragonRealmStructureGenerator.generate(
                                        level, dPos, kind, level.random);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("LAKE_OF_LIFE".equals(ps.type())) {
                        int llx = ps.centerX();
                        int llz = ps.centerZ();
                        if (llx >= cp.getMinBlockX() && llx <= cp.getMinBlockX() + 15
                            && llz >= cp.getMinBlockZ() && llz <= cp.getMinBlockZ() + 15) {
                            String llKey = "struct_lakeoflife_" + llx + "_" + llz;
                            if (!tracking.isLandmarkGenerated(llKey)) {
                                tracking.markLandmarkGenerated(llKey);
                                try {
                                    com.ixvomex.mod.system.world.LakeOfLifeGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(llx, ps.centerY(), llz),
                                        level.getRandom());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("FLOATING_ISLANDS".equals(ps.type())) {
                        int fix = ps.centerX();
                        int fiz = ps.centerZ();
                        if (fix >= cp.getMinBlockX() && fix <= cp.getMinBlockX() + 15
                            && fiz >= cp.getMinBlockZ() && fiz <= cp.getMinBlockZ() + 15) {
                            String fiKey = "struct_floatisle_" + fix + "_" + fiz;
                            if (!tracking.isLandmarkGenerated(fiKey)) {
                                tracking.markLandmarkGenerated(fiKey);
                                try {
                                    com.ixvomex.mod.system.world.FloatingIslandGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(fix, ps.centerY(), fiz),
                                        level.getRandom());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SLAUGHTER_CITY".equals(ps.type())) {
                        int scx2 = ps.centerX();
                        int scz2 = ps.centerZ();
                        if (scx2 >= cp.getMinBlockX() && scx2 <= cp.getMinBlockX() + 15
                            && scz2 >= cp.getMinBlockZ() && scz2 <= cp.getMinBlockZ() + 15) {
                            String scKey = "struct_slaughter_" + scx2 + "_" + scz2;
                            if (!tracking.isLandmarkGenerated(scKey)) {
                                tracking.markLandmarkGenerated(scKey);
                                try {
                                    com.ixvomex.mod.system.world.SlaughterCityGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(scx2, ps.centerY(), scz2),
                                        level.getRandom());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("TANG_SECT".equals(ps.type())) {
                        int tsx = ps.centerX();
                        int tsz = ps.centerZ();
                        if (tsx >= cp.getMinBlockX() && tsx <= cp.getMinBlockX() + 15
                            && tsz >= cp.getMinBlockZ() && tsz <= cp.getMinBlockZ() + 15) {
                            String tsKey = "struct_tangsect_" + tsx + "_" + tsz;
                            if (!tracking.isLandmarkGenerated(tsKey)) {
                                tracking.markLandmarkGenerated(tsKey);
                                try {
                                    com.ixvomex.mod.system.world.TangSectGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(tsx, ps.centerY(), tsz),
                                        level.getRandom());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SEVEN_TREASURES_PAGODA".equals(ps.type())) {
                        int spx = ps.centerX();
                        int spz = ps.centerZ();
                        if (spx >= cp.getMinBlockX() && spx <= cp.getMinBlockX() + 15
                            && spz >= cp.getMinBlockZ() && spz <= cp.getMinBlockZ() + 15) {
                            String spKey = "struct_7treasures_" + spx + "_" + spz;
                            if (!tracking.isLandmarkGenerated(spKey)) {
                                tracking.markLandmarkGenerated(spKey);
                                try {
                                    com.ixvomex.mod.system.world.SevenTreasuresPagodaGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(spx, ps.centerY(), spz),
                                        level.getRandom());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SPIRIT_HALL_TEMPLE".equals(ps.type())) {
                        int tx = ps.centerX();
                        int tz = ps.centerZ();
                        if (tx >= cp.getMinBlockX() && tx <= cp.getMinBlockX() + 15
                            && tz >= cp.getMinBlockZ() && tz <= cp.getMinBlockZ() + 15) {
                            String tKey = "struct_shtemple_" + tx + "_" + tz;
                            if (!tracking.isLandmarkGenerated(tKey)) {
                                tracking.markLandmarkGenerated(tKey);
                                try {
                                    com.ixvomex.mod.system.world.SpiritHallTempleGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(tx, ps.centerY(), tz),
                                        level.getRandom());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SHREK_ACADEMY".equals(ps.type())) {
                        int sax = ps.centerX();
                        int saz = ps.centerZ();
                        if (sax >= cp.getMinBlockX() && sax <= cp.getMinBlockX() + 15
                            && saz >= cp.getMinBlockZ() && saz <= cp.getMinBlockZ() + 15) {
                            String saKey = "struct_shrek_" + sax + "_" + saz;
                            if (!tracking.isLandmarkGenerated(saKey)) {
                                tracking.markLandmarkGenerated(saKey);
                                try {
                                    // Uses the per-chunk entry point but is guarded by the center
                                    // check and a landmark key, so it runs only once, from the
                                    // center chunk.
                                    com.ixvomex.mod.system.world.ShrekAcademyGenerator.generateForChunk(
                                        level, ps, cp.getMinBlockX(), cp.getMinBlockZ());
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
            bProcessed++;
        } // end for i (phaseBSize)
    } // end processDeferredWork

    private static Set<Long> getCityCache(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim) {
        // Creates a concurrent set the first time a dimension is seen, then returns that same set
        // on later calls.
        return spawnedCitiesPerLevel.computeIfAbsent(dim, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

}
