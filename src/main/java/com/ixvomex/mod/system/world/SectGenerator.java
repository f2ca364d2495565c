/*
 * Levels a patch of ground, builds one of five fixed layouts on it by placing blocks directly into
 * a server level, and then records a qi field around the centre. generate is the entry point: it
 * calls flattenArea over a radius that depends on the type, dispatches on StructureType to one
 * layout method, and finally calls SpiritQiManager.setQiRadius with the type's two qi values. Each
 * layout method places shared primitives (platforms, pagodas, houses, gates, lantern paths, trees)
 * at offsets from the centre. When two placements hit the same position the later one wins, so
 * call order decides what survives. The only randomness is the RandomSource passed in, and only
 * the village layout spawns an entity.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.boss.SpiritHallElderBoss;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Large Chinese-style cultivation structures built with block placement.
 */
public class SectGenerator {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Each constant carries the name used in the generation log line plus two integers that
     * generate passes unchanged as the core and outer qi values to setQiRadius; TRADING_TOWN, for
     * example, passes 3 and 2.
     */
    public enum StructureType {
        SPIRIT_ACADEMY("Spirit Master Academy", 4, 5),
        TRADING_TOWN("Spirit Trading Town", 3, 2),
        SECT_COMPOUND("Cultivation Sect", 5, 5),
        SPIRIT_SPRING("Sacred Spirit Spring", 4, 4),
        SPIRIT_HALL_VILLAGE("Spirit Hall Village", 5, 4);

        public final String displayName;
        public final int coreQi;
        public final int outerQi;
        StructureType(String name, int core, int outer) {
            this.displayName = name;
            this.coreQi = core;
            this.outerQi = outer;
        }
    }

    /**
     * center is both the horizontal origin of every layout offset and the ground height that
     * flattenArea levels to, so callers must pass a position whose y is the intended surface. The
     * order of steps is fixed: flatten, then build, then set qi, so the builders overwrite the
     * levelled terrain rather than the reverse.
     */
    public static void generate(ServerLevel level, BlockPos center, StructureType type, RandomSource random) {
        LOGGER.info("Generating {} at {}", type.displayName, center);
        // Flatten the area first
        int radius = type == StructureType.SPIRIT_HALL_VILLAGE ? 52 : (type == StructureType.TRADING_TOWN || type == StructureType.SECT_COMPOUND ? 32 : 24);
        // Flattening runs before any builder, so structures are written onto levelled ground. 52
        // covers the village wall at 44 plus its towers, 32 the town with its gate 24 out and the
        // sect with its gate 30 out, and the rest use 24.
        flattenArea(level, center, radius);

        // The arrow switch names all five constants and has no default, so a new constant would
        // fall through without building anything while still being flattened and getting a qi
        // field.
        switch (type) {
            case SPIRIT_ACADEMY -> generateAcademy(level, center, random);
            case TRADING_TOWN -> generateTown(level, center, random);
            case SECT_COMPOUND -> generateSect(level, center, random);
            case SPIRIT_SPRING -> generateSpring(level, center, random);
            case SPIRIT_HALL_VILLAGE -> generateSpiritHallVillage(level, center, random);
        }

        // Set Qi field
        SpiritQiManager qi = SpiritQiManager.get(level);
        // The qi radius is 8 for the town and 6 for every other type; a SECT_COMPOUND call, for
        // example, sets radius 6 with core 5 and outer 5.
        qi.setQiRadius(center, type == StructureType.TRADING_TOWN ? 8 : 6, type.coreQi, type.outerQi);
    }

    // ========== Spirit Master Academy ==========
    private static void generateAcademy(ServerLevel level, BlockPos center, RandomSource random) {
        // Central training hall
        buildPagoda(level, center, 11, 8, 7, true);
        // Entry sign
        placeSignPost(level, center.m_7494_().m_122020_(6), "Spirit Master Academy");
        // Outer training grounds
        BlockPos trainingPos = center.m_122030_(18);
        // buildPlatform halves the width and depth with integer division and spans minus half to
        // plus half, so 12 by 12 covers 13 by 13 blocks, from -6 to 6 on each axis.
        buildPlatform(level, trainingPos, 12, 12, Blocks.f_50470_.m_49966_());
        // Same centre and size as the platform above, so the fence ring lands exactly on the
        // platform's outer edge, one block above it.
        buildFenceAround(level, trainingPos, 12, 12);
        // Dormitory buildings
        for (int i = 0; i < 3; i++) {
            // i = 0, 1 and 2 gives offsets -6, 2 and 10, so three houses stand 8 apart in one row.
            buildSmallHouse(level, center.m_122025_(18).m_122013_(-6 + i * 8), random);
            // The second row uses the same three offsets along a different axis, shifted a further
            // 10 by the extra offset call.
            buildSmallHouse(level, center.m_122025_(18).m_122020_(-6 + i * 8).m_122030_(10), random);
        }
        // Garden
        buildGarden(level, center.m_122013_(16), 8, 8, random);
        // Entry gate
        buildGate(level, center.m_122020_(14), 7, 6);
        // Lantern pathway between center and gate
        placeLanternPath(level, center.m_122020_(7), center.m_122020_(14), 2);
        // Pavilion for rest
        buildPavilion(level, center.m_122013_(-12).m_122030_(16), 5);
    }

    // ========== Spirit Trading Town ==========
    private static void generateTown(ServerLevel level, BlockPos center, RandomSource random) {
        // Central plaza
        buildPlatform(level, center, 10, 10, Blocks.f_50387_.m_49966_());
        // Market stalls arranged in circle
        for (int i = 0; i < 4; i++) {
            // Angles 0, 90, 180 and 270 place the stalls at radius 7 on the two axes through the
            // centre.
            int angle = i * 90;
            // The cast truncates toward zero: cos 90 degrees is about 6e-17, so 7 times it becomes
            // 0, and the four stalls land at exactly (7,0), (0,7), (-7,0) and (0,-7).
            BlockPos stallPos = center.m_7918_(
                    (int)(Math.cos(Math.toRadians(angle)) * 7), 0,
                    (int)(Math.sin(Math.toRadians(angle)) * 7));
            buildMarketStall(level, stallPos, random);
        }
        // Shop buildings
        String[] shops = {"Herb Shop", "Spirit Inn", "Weapon Smith", "Pill Refinery", "Beast Tamer"};
        for (int i = 0; i < shops.length; i++) {
            // -20 + i * 10 gives offsets -20, -10, 0, 10 and 20.
            BlockPos shopPos = center.m_122030_(20).m_122013_(-20 + i * 10);
            // Each shop is a small house with a sign block in front of its doorway, so the five
            // shops sit 10 apart with gaps between their 7-block-wide footprints.
            buildShop(level, shopPos, shops[i], random);
        }
        String[] shops2 = {"Soul Crystal Exchange", "Spirit Academy Branch", "Auction House"};
        for (int i = 0; i < shops2.length; i++) {
            // -10 + i * 10 gives offsets -10, 0 and 10 for the three shops on the opposite side.
            BlockPos shopPos = center.m_122025_(20).m_122013_(-10 + i * 10);
            buildShop(level, shopPos, shops2[i], random);
        }
        // Entry gate
        buildGate(level, center.m_122020_(24), 9, 7);
        // Decorative paths
        placeLanternPath(level, center.m_122020_(4), center.m_122020_(24), 4);
        // Lantern posts go every 4 steps along the walk, so this path from offset 4 to 20 gets
        // posts at 4, 8, 12 and 16 before the walk stops within one block of the end.
        placeLanternPath(level, center.m_122030_(4), center.m_122030_(20), 4);
        placeLanternPath(level, center.m_122025_(4), center.m_122025_(20), 4);
        // Central fountain
        buildFountain(level, center);
    }

    // ========== Sect Compound ==========
    private static void generateSect(ServerLevel level, BlockPos center, RandomSource random) {
        // Grand hall (前殿)
        buildPagoda(level, center, 15, 10, 9, true);
        // The sign sits 8 out from the centre one block up, just past the 15 by 10 hall's
        // foundation, which reaches 8 out from the centre on its long axis.
        placeSignPost(level, center.m_7494_().m_122020_(8), "Sect Grand Hall");

        // Side halls
        buildPagoda(level, center.m_122013_(22), 9, 7, 6, false);
        // The two side halls mirror each other across the centre at the same 8 offset.
        buildPagoda(level, center.m_122030_(20).m_122013_(8), 7, 6, 5, false);
        buildPagoda(level, center.m_122025_(20).m_122013_(8), 7, 6, 5, false);

        // Disciple quarters (two rows)
        for (int i = 0; i < 4; i++) {
            // i * 10 - 4 gives offsets -4, 6, 16 and 26 for both rows.
            buildSmallHouse(level, center.m_122030_(28).m_122020_(i * 10 - 4), random);
            buildSmallHouse(level, center.m_122025_(28).m_122020_(i * 10 - 4), random);
        }

        // Training ground
        buildPlatform(level, center.m_122020_(20), 14, 14, Blocks.f_50470_.m_49966_());
        // Fence and training platform share centre and size, so the fence runs along the
        // platform's 15 by 15 rim.
        buildFenceAround(level, center.m_122020_(20), 14, 14);

        // Pavilion behind the grand hall
        buildPavilion(level, center.m_122013_(12), 6);

        // Ornate gate
        buildGate(level, center.m_122020_(30), 11, 8);

        // Gardens
        buildGarden(level, center.m_122030_(12).m_122013_(2), 6, 10, random);
        // Mirror of the previous garden; width 6 and depth 10 give a 7 by 11 patch.
        buildGarden(level, center.m_122025_(12).m_122013_(2), 6, 10, random);

        // Approach path with lanterns
        placeLanternPath(level, center.m_122020_(9), center.m_122020_(30), 2);
    }

    // ========== Sacred Spirit Spring ==========
    private static void generateSpring(ServerLevel level, BlockPos center, RandomSource random) {
        // Large spring pool (Y=-1 excavation, water fill)
        int radius = 5;
        // Cells with x*x + z*z <= 25 form the pool disc: (3,4) is included at 25, while (4,4) at
        // 32 falls outside.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z <= radius * radius) {
                    BlockPos p = center.m_7918_(x, -1, z);
                    // The pool is dug one block below the centre's height and its floor is laid
                    // one block under that, at y -2.
                    level.m_7731_(p, Blocks.f_49990_.m_49966_(), 2);
                    level.m_7731_(p.m_7495_(), Blocks.f_50377_.m_49966_(), 2);
                }
            }
        }
        // Light blocks in the pool floor
        for (int i = 0; i < 8; i++) {
            double a = Math.toRadians(i * 45);
            // Eight points at radius 3 every 45 degrees, truncated to integers, so 45 degrees
            // gives (2,2); they sit at y -2 and replace floor blocks laid by the loop above.
            BlockPos glow = center.m_7918_((int)(Math.cos(a) * 3), -2, (int)(Math.sin(a) * 3));
            level.m_7731_(glow, Blocks.f_50386_.m_49966_(), 2);
        }
        // Pool edge
        for (int x = -radius - 2; x <= radius + 2; x++) {
            for (int z = -radius - 2; z <= radius + 2; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // The rim ring keeps cells whose distance is between 5.5 and 7, which starts just
                // outside the pool disc: (4,4) at about 5.66 becomes rim, while (3,4) at exactly 5
                // stays water.
                if (dist >= radius + 0.5 && dist <= radius + 2) {
                    BlockPos p = center.m_7918_(x, 0, z);
                    level.m_7731_(p, Blocks.f_152544_.m_49966_(), 2);
                    // About 30 percent of rim cells also get a block placed on top, one draw per
                    // cell.
                    if (random.m_188501_() < 0.3f) {
                        level.m_7731_(p.m_7494_(), Blocks.f_152542_.m_49966_(), 2);
                    }
                }
            }
        }
        // Pavilion beside the pool
        buildPavilion(level, center.m_122013_(10), 5);
        // Spirit trees around
        for (int i = 0; i < 6; i++) {
            // Each tree gets a base angle of i times 60 plus 0 to 14 degrees of jitter, and a
            // radius from 8 to 11, so the six trees form an uneven ring outside the 7-block rim.
            double a = Math.toRadians(i * 60 + random.m_188503_(15));
            int r = 8 + random.m_188503_(4);
            BlockPos tree = center.m_7918_((int)(Math.cos(a) * r), 0, (int)(Math.sin(a) * r));
            placeSacredTree(level, tree, random);
        }
        // Lantern posts
        for (int i = 0; i < 4; i++) {
            double a = Math.toRadians(i * 90);
            // Four posts at radius 7 on the axes, each with a block on top, which puts them within
            // the rim band.
            BlockPos lp = center.m_7918_((int)(Math.cos(a) * 7), 0, (int)(Math.sin(a) * 7));
            level.m_7731_(lp, Blocks.f_50483_.m_49966_(), 2);
            level.m_7731_(lp.m_7494_(), Blocks.f_50681_.m_49966_(), 2);
        }
    }

    // ========== Spirit Hall Village ==========
    // A Chinese-style ancient village with a fortified wall and main pagoda.
    private static void generateSpiritHallVillage(ServerLevel level, BlockPos center, RandomSource random) {
        // The 44 radius is shared by the wall, the tower positions, the gate, the south path start
        // and the ring of plants, so changing it moves all of them together.
        int wallRadius = 44;
        // Outer fortified wall
        buildDefenseWall(level, center, wallRadius, 5);
        // Four gate towers at cardinal directions
        buildGuardTower(level, center.m_7918_(wallRadius, 0, 0), 4, 8);
        // Each tower centre sits on the wall line at distance 44 along an axis, the south one 9
        // east of it beside the gate, so the 5 by 5 tower straddles the ring.
        buildGuardTower(level, center.m_7918_(-wallRadius, 0, 0), 4, 8);
        buildGuardTower(level, center.m_7918_(9, 0, wallRadius), 4, 8);
        buildGuardTower(level, center.m_7918_(0, 0, -wallRadius), 4, 8);
        // Main entrance gate (south)
        buildVillageGate(level, center.m_7918_(0, 0, wallRadius), 11, 9);
        // Central grand pagoda (Spirit Hall)
        buildSpiritHallPagoda(level, center, random);
        // Central plaza
        buildPlatform(level, center, 18, 18, Blocks.f_50387_.m_49966_());
        // Stone border around plaza
        for (int x = -9; x <= 9; x++) {
            for (int z = -9; z <= 9; z++) {
                // Only cells with |x| or |z| equal to 9 qualify, which is the 72-block outer ring
                // of the plaza, overwriting the plaza's own edge.
                if (Math.abs(x) == 9 || Math.abs(z) == 9) {
                    level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_152555_.m_49966_(), 2);
                }
            }
        }
        // North district: residential houses (two rows)
        for (int i = 0; i < 4; i++) {
            // x alternates 12 and 22 while z steps -30, -24, -18 and -12; the next loop mirrors
            // this at negative x.
            buildChineseHouse(level, center.m_7918_(12 + (i % 2) * 10, 0, -30 + i * 6), random, false);
        }
        for (int i = 0; i < 4; i++) {
            // Mirror of the north houses at negative x: -12 and -22 alternating, with the same z
            // steps.
            buildChineseHouse(level, center.m_7918_(-12 - (i % 2) * 10, 0, -30 + i * 6), random, false);
        }
        // South district: dormitories
        for (int i = 0; i < 4; i++) {
            // Dormitories sit at x 25 or 16 and z 12, 18, 24 and 30, mirrored at negative x below.
            buildChineseHouse(level, center.m_7918_(25 - (i % 2) * 9, 0, 12 + i * 6), random, true);
        }
        for (int i = 0; i < 4; i++) {
            // Mirror of the dormitories: x alternates -25 and -16.
            buildChineseHouse(level, center.m_7918_(-25 + (i % 2) * 9, 0, 12 + i * 6), random, true);
        }
        // Hall north of the main pagoda
        buildPagoda(level, center.m_7918_(0, 0, -28), 11, 8, 7, true);
        // Training arena (east)
        BlockPos arenaPos = center.m_7918_(30, 0, 0);
        // Arena platform and fence span -6 to 6 around x 30, so the fence stands from x 24 to 36.
        buildPlatform(level, arenaPos, 12, 12, Blocks.f_50470_.m_49966_());
        buildFenceAround(level, arenaPos, 12, 12);
        // Sparring dummies
        for (int i = 0; i < 4; i++) {
            // Angles 45, 135, 225 and 315 at radius 5: 5 times cos 45 degrees is about 3.54 and
            // truncates to 3, so the dummies stand at (plus or minus 3, minus or plus 3) from the
            // arena centre, inside the fence.
            double a = Math.toRadians(i * 90 + 45);
            // y 1 puts each dummy on top of the arena platform rather than in it.
            BlockPos dummyPos = arenaPos.m_7918_((int)(Math.cos(a) * 5), 1, (int)(Math.sin(a) * 5));
            level.m_7731_(dummyPos, Blocks.f_50483_.m_49966_(), 2);
        }
        // West: herb garden
        buildGarden(level, center.m_7918_(-30, 0, 0), 10, 10, random);
        // Same size as the garden, so the fence stands on the garden's outer 11 by 11 border.
        buildFenceAround(level, center.m_7918_(-30, 0, 0), 10, 10);
        // NE, north of the arena: spirit pavilion
        buildPavilion(level, center.m_7918_(32, 0, -15), 5);
        // NW, north of the garden: small spring
        buildSmallSpring(level, center.m_7918_(-32, 0, -15), random);
        // Market stalls (south plaza)
        for (int i = 0; i < 3; i++) {
            // Three stalls at x -10, 0 and 10 along z 28, just inside the dormitory rows.
            buildMarketStall(level, center.m_7918_(-10 + i * 10, 0, 28), random);
        }
        // Lantern paths
        placeLanternPath(level, center.m_7918_(0, 0, wallRadius - 3), center.m_7918_(0, 0, 10), 2);
        // The east and west paths start at 10 and stop within one block of 28, just short of the
        // arena and garden edges.
        placeLanternPath(level, center.m_7918_(10, 0, 0), center.m_7918_(28, 0, 0), 4);
        placeLanternPath(level, center.m_7918_(-10, 0, 0), center.m_7918_(-28, 0, 0), 4);
        // The north path runs from the plaza edge toward the hall at z -28, posts every 2 steps.
        placeLanternPath(level, center.m_7918_(0, 0, -10), center.m_7918_(0, 0, -26), 2);
        // Spirit trees scattered around
        for (int i = 0; i < 8; i++) {
            // Angles of i times 45 plus 0 to 19 degrees and radii 15 to 24 scatter eight trees
            // between the plaza and the houses; nothing checks for overlap, so a tree can cut into
            // a house.
            double a = Math.toRadians(i * 45 + random.m_188503_(20));
            int r = 15 + random.m_188503_(10);
            BlockPos tree = center.m_7918_((int)(Math.cos(a) * r), 0, (int)(Math.sin(a) * r));
            placeSacredTree(level, tree, random);
        }
        // Decorative plants around the inner wall
        for (int i = 0; i < 60; i++) {
            // Sixty samples, one every 6 degrees at radius 41; the truncating casts can send
            // neighbouring samples to the same cell, so some cells are tried twice.
            double a = Math.toRadians(i * 6);
            int r = wallRadius - 3;
            BlockPos bp = center.m_7918_((int)(Math.cos(a) * r), 0, (int)(Math.sin(a) * r));
            // Each sample places a plant one block up with probability 0.4, using one draw per
            // sample whether or not it places.
            if (random.m_188501_() < 0.4f) {
                level.m_7731_(bp.m_7494_(), Blocks.f_50571_.m_49966_(), 2);
            }
        }
        // Spawn Spirit Hall Elder boss
        spawnElderBoss(level, center.m_6630_(2));
        LOGGER.info("Spirit Hall Village generated at {} with Elder Boss", center);
    }

    // ========== Defense Wall ==========
    private static void buildDefenseWall(ServerLevel level, BlockPos center, int radius, int height) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // A cell is wall when its distance from the centre is between radius - 1.5 and
                // radius + 0.5; for radius 44 that keeps (43,0) and (44,0) but not (42,0), giving
                // a ring about two blocks thick.
                if (dist >= radius - 1.5 && dist <= radius + 0.5) {
                    BlockPos base = center.m_7918_(x, 0, z);
                    level.m_7731_(base, Blocks.f_50222_.m_49966_(), 2);
                    // Wall body
                    for (int y = 1; y <= height; y++) {
                        level.m_7731_(base.m_6630_(y), Blocks.f_50222_.m_49966_(), 2);
                    }
                    // Crenellations on top
                    if ((x + z) % 3 == 0) {
                        level.m_7731_(base.m_6630_(height + 1), Blocks.f_50609_.m_49966_(), 2);
                    }
                    // Walkway on top
                    level.m_7731_(base.m_6630_(height), Blocks.f_50411_.m_49966_(), 2);
                }
                // Hollow out the south gate opening (9 blocks wide)
                if (Math.abs(x) <= 4 && z > radius - 2 && z <= radius + 1) {
                    // Clearing reaches height + 1, so it also removes any block placed on top of
                    // those cells.
                    for (int y = 0; y <= height + 1; y++) {
                        level.m_7731_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    // ========== Guard Tower ==========
    private static void buildGuardTower(ServerLevel level, BlockPos base, int size, int height) {
        // size 4 halves to 2, so each tower covers x and z from -2 to 2, a 5 by 5 footprint.
        int hs = size / 2;
        for (int x = -hs; x <= hs; x++) {
            for (int z = -hs; z <= hs; z++) {
                // Stone foundation (Y=0 only)
                level.m_7731_(base.m_7918_(x, 0, z), Blocks.f_152589_.m_49966_(), 2);
                // Walls
                for (int y = 1; y <= height; y++) {
                    boolean edge = x == -hs || x == hs || z == -hs || z == hs;
                    boolean corner = (x == -hs || x == hs) && (z == -hs || z == hs);
                    if (corner) {
                        level.m_7731_(base.m_7918_(x, y, z), Blocks.f_152589_.m_49966_(), 2);
                    } else if (edge) {
                        // Archer slits
                        if (y == height / 2 || y == height - 1) {
                            level.m_7731_(base.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                        } else {
                            level.m_7731_(base.m_7918_(x, y, z), Blocks.f_50222_.m_49966_(), 2);
                        }
                    } else {
                        // Hollow interior
                        level.m_7731_(base.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                    }
                }
                // Upper roof layers
                for (int layer = 0; layer < 3; layer++) {
                    // The widths for the three layers are 3, 2 and 1, but x and z never leave -2
                    // to 2, so the first two layers both fill the whole 5 by 5 and the third fills
                    // the central 3 by 3, at y 9, 10 and 11 for height 8.
                    int ow = hs + 1 - layer;
                    if (Math.abs(x) <= ow && Math.abs(z) <= ow) {
                        level.m_7731_(base.m_7918_(x, height + 1 + layer, z), Blocks.f_50385_.m_49966_(), 2);
                    }
                }
            }
        }
        // Lantern on top
        level.m_7731_(base.m_6630_(height + 4), Blocks.f_50681_.m_49966_(), 2);
    }

    // ========== Village Gate ==========
    private static void buildVillageGate(ServerLevel level, BlockPos center, int width, int height) {
        // Width 11 halves to 5, so the posts, roof and side posts are placed out to x 5 and 6 from
        // the gate centre.
        int hw = width / 2;
        // Twin stone posts
        for (int y = 0; y <= height; y++) {
            for (int dx = 0; dx < 2; dx++) {
                for (int dz = 0; dz < 2; dz++) {
                    // Each post is two blocks wide and two deep: x -5 and -4 on one side, 4 and 5
                    // on the other, at z -1 and 0, from y 0 up to height.
                    level.m_7731_(center.m_7918_(-hw + dx, y, dz - 1), Blocks.f_152589_.m_49966_(), 2);
                    level.m_7731_(center.m_7918_(hw - dx, y, dz - 1), Blocks.f_152589_.m_49966_(), 2);
                }
            }
        }
        // Curved roof with eave detail
        for (int x = -hw; x <= hw; x++) {
            // Main curve
            level.m_7731_(center.m_7918_(x, height, 0), Blocks.f_50379_.m_49966_(), 2);
            // The beam at y height spans -5 to 5 and replaces the tops of the posts; the second
            // row sits on it.
            level.m_7731_(center.m_7918_(x, height + 1, 0), Blocks.f_50385_.m_49966_(), 2);
            // Eaves (both sides)
            if (Math.abs(x) <= hw - 1) {
                // Eaves at z 1 and z -1 stop one block short of the posts, covering x -4 to 4.
                level.m_7731_(center.m_7918_(x, height, 1), Blocks.f_50385_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(x, height, -1), Blocks.f_50385_.m_49966_(), 2);
            }
        }
        // Decorative lanterns beside gates
        level.m_7731_(center.m_7918_(-hw + 1, height - 1, 1), Blocks.f_50681_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(hw - 1, height - 1, 1), Blocks.f_50681_.m_49966_(), 2);
        // Side posts
        for (int y = 0; y <= height - 1; y++) {
            // A one-block post at x 6 and -6, stopping one below the beam.
            level.m_7731_(center.m_7918_(-hw - 1, y, 0), Blocks.f_50695_.m_49966_(), 2);
            level.m_7731_(center.m_7918_(hw + 1, y, 0), Blocks.f_50695_.m_49966_(), 2);
        }
    }

    // ========== Spirit Hall Pagoda (Main Building) ==========
    // Multi-story Chinese pagoda with eaves, windows, pillars
    private static void buildSpiritHallPagoda(ServerLevel level, BlockPos center, RandomSource random) {
        // Half-width 8 gives the ground floor a 17 by 17 footprint; each upper floor shrinks by 2
        // on every side.
        int w = 8;
        int d = 8;
        int floorH = 5;
        // Stone platform
        for (int x = -w - 2; x <= w + 2; x++) {
            for (int z = -d - 2; z <= d + 2; z++) {
                level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_152555_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_152589_.m_49966_(), 2);
            }
        }
        // Main pagoda - 3 floors
        for (int floor = 0; floor < 3; floor++) {
            // floor 0, 1 and 2 give half-sizes 8, 6 and 4, and baseY 1, 7 and 13, so each floor's
            // walls span five blocks and its ceiling lies at baseY + 5: 6, 12 and 18.
            int fw = w - floor * 2;
            int fd = d - floor * 2;
            int baseY = 1 + floor * (floorH + 1);
            // Pillars at corners and wall midpoints
            int[][] pillars = {{-fw, -fd}, {fw, -fd}, {-fw, fd}, {fw, fd}, {0, -fd}, {0, fd}, {-fw, 0}, {fw, 0}};
            for (int[] p : pillars) {
                for (int y = 0; y < floorH; y++) {
                    level.m_7731_(center.m_7918_(p[0], baseY + y, p[1]), Blocks.f_50695_.m_49966_(), 2);
                }
            }
            // Floor walls
            for (int y = 0; y < floorH; y++) {
                for (int x = -fw; x <= fw; x++) {
                    for (int z = -fd; z <= fd; z++) {
                        boolean isEdge = x == -fw || x == fw || z == -fd || z == fd;
                        if (isEdge) {
                            boolean isCorner = (x == -fw || x == fw) && (z == -fd || z == fd);
                            // Corners and wall midpoints are skipped here, so the pillars placed
                            // just before survive this loop.
                            if (!isCorner && x != 0 && z != 0) {
                                // Window openings at y == 2
                                if (y == 2) {
                                    // y == 2 is the third block of each floor, so each floor has a
                                    // ring of openings at that height, broken only by the pillars.
                                    level.m_7731_(center.m_7918_(x, baseY + y, z), Blocks.f_50016_.m_49966_(), 2);
                                } else {
                                    level.m_7731_(center.m_7918_(x, baseY + y, z),
                                            BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_(), 2);
                                }
                            }
                        }
                    }
                }
            }
            // Floor deck (ceiling)
            for (int x = -fw; x <= fw; x++) {
                for (int z = -fd; z <= fd; z++) {
                    level.m_7731_(center.m_7918_(x, baseY + floorH, z),
                            BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_(), 2);
                }
            }
            // Eaves at the edges
            int ow = fw + 2;
            int od = fd + 2;
            for (int x = -ow; x <= ow; x++) {
                for (int z = -od; z <= od; z++) {
                    if (Math.abs(x) > fw || Math.abs(z) > fd) {
                        level.m_7731_(center.m_7918_(x, baseY + floorH, z), Blocks.f_50385_.m_49966_(), 2);
                    }
                    // Only the four outermost corners of the ring get a second block one higher.
                    if (Math.abs(x) == ow && Math.abs(z) == od) {
                        level.m_7731_(center.m_7918_(x, baseY + floorH + 1, z), Blocks.f_50385_.m_49966_(), 2);
                    }
                }
            }
            // Front and back entrances (ground floor only)
            if (floor == 0) {
                for (int y = 0; y < 3; y++) {
                    level.m_7731_(center.m_7918_(0, baseY + y, fd), Blocks.f_50016_.m_49966_(), 2);
                    level.m_7731_(center.m_7918_(1, baseY + y, fd), Blocks.f_50016_.m_49966_(), 2);
                    level.m_7731_(center.m_7918_(0, baseY + y, -fd), Blocks.f_50016_.m_49966_(), 2);
                }
            }
            // Central lantern under each ceiling
            level.m_7731_(center.m_7918_(0, baseY + floorH - 1, 0), Blocks.f_50681_.m_49966_(), 2);
            // Lanterns near the back corners
            if (fw > 3) {
                level.m_7731_(center.m_7918_(-fw + 2, baseY + 1, -fd + 2), Blocks.f_50681_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(fw - 2, baseY + 1, -fd + 2), Blocks.f_50681_.m_49966_(), 2);
            }
        }
        // Top pagoda spire
        int topY = 1 + 3 * (floorH + 1);
        // Pyramidal roof layers
        for (int layer = 0; layer < 4; layer++) {
            // Layer sizes 4, 3, 2 and 1 give squares 9, 7, 5 and 3 wide at y 19 to 22.
            int s = 4 - layer;
            for (int x = -s; x <= s; x++) {
                for (int z = -s; z <= s; z++) {
                    level.m_7731_(center.m_7918_(x, topY + layer, z), Blocks.f_50379_.m_49966_(), 2);
                }
            }
        }
        // Spire tip
        level.m_7731_(center.m_7918_(0, topY + 4, 0), Blocks.f_152587_.m_49966_(), 2);
        // This replaces the centre of the top roof layer at y 22, under the tip block at y 23.
        level.m_7731_(center.m_7918_(0, topY + 3, 0), Blocks.f_50074_.m_49966_(), 2);
        // Entrance stairs
        for (int step = 0; step < 3; step++) {
            for (int x = -2; x <= 3; x++) {
                // Three rows at z 11, 12 and 13, beyond the platform's edge at 10, spanning x -2
                // to 3 so they line up with the two-wide front opening at x 0 and 1.
                level.m_7731_(center.m_7918_(x, 0, d + 3 + step), Blocks.f_152555_.m_49966_(), 2);
            }
        }
    }

    // ========== Chinese House ==========
    private static void buildChineseHouse(ServerLevel level, BlockPos pos, RandomSource random, boolean isDorm) {
        // A dormitory spans 9 by 11 blocks and a house 7 by 9, both four blocks high.
        int w = isDorm ? 4 : 3;
        int d = isDorm ? 5 : 4;
        int h = 4;
        // One or two values are drawn from the shared RandomSource here, which shifts every later
        // random choice in the layout; each branch yields the same plank state.
        BlockState wall = random.m_188503_(3) == 0
                ? BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_()
                : (random.m_188499_() ? BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_() : BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_());
        // Foundation
        for (int x = -w; x <= w; x++) {
            for (int z = -d; z <= d; z++) {
                level.m_7731_(pos.m_7918_(x, 0, z), Blocks.f_50652_.m_49966_(), 2);
            }
        }
        // Corner pillars
        int[][] corners = {{-w, -d}, {w, -d}, {-w, d}, {w, d}};
        // Pillars fill the four corners from y 1 to h; the wall loop skips corners, so they are
        // not overwritten.
        for (int[] c : corners) {
            for (int y = 1; y <= h; y++) {
                level.m_7731_(pos.m_7918_(c[0], y, c[1]), Blocks.f_50695_.m_49966_(), 2);
            }
        }
        // Walls
        for (int y = 1; y <= h; y++) {
            for (int x = -w; x <= w; x++) {
                for (int z = -d; z <= d; z++) {
                    boolean edge = x == -w || x == w || z == -d || z == d;
                    boolean corner = (x == -w || x == w) && (z == -d || z == d);
                    if (edge && !corner) {
                        // Wall cells on the centre lines x 0 or z 0 are left as air at y 2, giving
                        // one opening in the middle of each side.
                        if (y == 2 && (x == 0 || z == 0)) {
                            level.m_7731_(pos.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                        } else {
                            level.m_7731_(pos.m_7918_(x, y, z), wall, 2);
                        }
                    }
                }
            }
        }
        // Roof
        for (int x = -w - 1; x <= w + 1; x++) {
            for (int z = -d - 1; z <= d + 1; z++) {
                level.m_7731_(pos.m_7918_(x, h + 1, z), Blocks.f_50385_.m_49966_(), 2);
            }
        }
        // Roof ridge
        for (int x = -w; x <= w; x++) {
            // The second layer covers only the footprint at y 6.
            for (int z = -d; z <= d; z++) {
                level.m_7731_(pos.m_7918_(x, h + 2, z),
                        Blocks.f_50385_.m_49966_(), 2);
            }
        }
        // Doorway
        level.m_7731_(pos.m_7918_(0, 1, d), Blocks.f_50016_.m_49966_(), 2);
        // The front doorway is air at y 1 and 2 on the z = d side; y 2 there is already a window
        // opening.
        level.m_7731_(pos.m_7918_(0, 2, d), Blocks.f_50016_.m_49966_(), 2);
        // Ceiling lantern
        level.m_7731_(pos.m_7918_(0, h, 0), Blocks.f_50681_.m_49966_(), 2);
        // Porch
        level.m_7731_(pos.m_7918_(-1, 0, d + 1), Blocks.f_50387_.m_49966_(), 2);
        level.m_7731_(pos.m_7918_(0, 0, d + 1), Blocks.f_50387_.m_49966_(), 2);
        level.m_7731_(pos.m_7918_(1, 0, d + 1), Blocks.f_50387_.m_49966_(), 2);
    }

    // ========== Small Spring ==========
    private static void buildSmallSpring(ServerLevel level, BlockPos center, RandomSource random) {
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (x * x + z * z <= 9) {
                    level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_49990_.m_49966_(), 2);
                    level.m_7731_(center.m_7918_(x, -2, z), Blocks.f_50377_.m_49966_(), 2);
                }
            }
        }
        level.m_7731_(center.m_7918_(0, -2, 0), Blocks.f_50386_.m_49966_(), 2);
        // Rim
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d >= 3.0 && d <= 4.5) {
                    level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_152544_.m_49966_(), 2);
                    if (random.m_188501_() < 0.3f) {
                        level.m_7731_(center.m_7918_(x, 1, z), Blocks.f_152542_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    // ========== Spawn Elder Boss ==========
    private static void spawnElderBoss(ServerLevel level, BlockPos pos) {
        // The entity type creates the boss in this level; creation can yield null, and then
        // nothing is spawned and the village is left without a boss.
        SpiritHallElderBoss boss = EntityRegistry.SPIRIT_HALL_ELDER_BOSS.get().m_20615_(level);
        if (boss != null) {
            // Adding 0.5 to x and z centres the boss in the block column rather than on its
            // corner.
            boss.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            boss.m_21530_();
            // The boss only enters the world here, after its position is set.
            level.m_7967_(boss);
        }
    }

    // ========== Generic Pagoda Builder ==========
    private static void buildPagoda(ServerLevel level, BlockPos center, int width, int depth, int height, boolean grand) {
        // width and depth are halved with integer division: 11 by 8 gives half-sizes 5 and 4, so
        // the walls span 11 by 9 and the two-layer foundation 13 by 11.
        int hw = width / 2;
        int hd = depth / 2;
        // Foundation (Y=-1 and Y=0)
        for (int x = -hw - 1; x <= hw + 1; x++) {
            for (int z = -hd - 1; z <= hd + 1; z++) {
                level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_152555_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_152555_.m_49966_(), 2);
            }
        }
        // Walls (Y=1..height)
        BlockState wall = grand ? BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_() : BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_();
        BlockState pillar = Blocks.f_50695_.m_49966_();
        // Corners become pillars at every height; other edge cells get walls only below y =
        // height, and the top edge row is left for the first roof layer, which is placed at y =
        // height.
        for (int y = 1; y <= height; y++) {
            for (int x = -hw; x <= hw; x++) {
                for (int z = -hd; z <= hd; z++) {
                    boolean isEdge = x == -hw || x == hw || z == -hd || z == hd;
                    boolean isCorner = (x == -hw || x == hw) && (z == -hd || z == hd);
                    if (isCorner) {
                        level.m_7731_(center.m_7918_(x, y, z), pillar, 2);
                    } else if (isEdge && y < height) {
                        // height / 2 picks the window row: 8 gives y 4 and 7 gives y 3, for every
                        // non-corner edge cell at that height.
                        if (y == height / 2 && !isCorner) {
                            level.m_7731_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                        } else {
                            level.m_7731_(center.m_7918_(x, y, z), wall, 2);
                        }
                    } else if (!isEdge) {
                        // Interior cells are cleared at every height, so the building is hollow
                        // even where terrain stood before.
                        level.m_7731_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        // Roof - Chinese style
        BlockState roofBlock = grand ? Blocks.f_50385_.m_49966_() : Blocks.f_152561_.m_49966_();
        BlockState roofFull = grand ? Blocks.f_50379_.m_49966_() : Blocks.f_152559_.m_49966_();
        // Main roof layers tapering upward
        for (int layer = 0; layer < 3; layer++) {
            // Layer 0 is a full slab 2 wider than the walls at y = height; layers 1 and 2 are only
            // rings one block narrower each. With hw 5 the rings reach 7, 6 and 5 out on x, and
            // only the last ring uses roofFull.
            int ow = hw + 2 - layer;
            int od = hd + 2 - layer;
            int ry = height + layer;
            for (int x = -ow; x <= ow; x++) {
                for (int z = -od; z <= od; z++) {
                    if (layer == 0 || Math.abs(x) == ow || Math.abs(z) == od) {
                        level.m_7731_(center.m_7918_(x, ry, z), layer == 2 ? roofFull : roofBlock, 2);
                    }
                }
            }
        }
        // Entrance
        level.m_7731_(center.m_7918_(0, 1, hd), Blocks.f_50016_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 2, hd), Blocks.f_50016_.m_49966_(), 2);
        if (hw > 2) {
            level.m_7731_(center.m_7918_(1, 1, hd), Blocks.f_50016_.m_49966_(), 2);
            level.m_7731_(center.m_7918_(1, 2, hd), Blocks.f_50016_.m_49966_(), 2);
        }
        // Interior lighting
        level.m_7731_(center.m_7918_(0, height - 1, 0), Blocks.f_50681_.m_49966_(), 2);
        if (grand) {
            level.m_7731_(center.m_7918_(-hw + 2, 1, -hd + 2), Blocks.f_50681_.m_49966_(), 2);
            level.m_7731_(center.m_7918_(hw - 2, 1, -hd + 2), Blocks.f_50681_.m_49966_(), 2);
        }
    }

    // ========== Small House ==========
    private static void buildSmallHouse(ServerLevel level, BlockPos pos, RandomSource random) {
        // The house spans x -3 to 3 and z -4 to 4, with walls from y 1 to 3 and a flat roof at y 4
        // with no overhang.
        int w = 3;
        int h = 3;
        int d = 4;
        BlockState wall = random.m_188499_()
                ? BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_()
                : BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_();
        for (int x = -w; x <= w; x++) {
            for (int z = -d; z <= d; z++) {
                level.m_7731_(pos.m_7918_(x, 0, z), Blocks.f_50652_.m_49966_(), 2);
                for (int y = 1; y <= h; y++) {
                    boolean isEdge = x == -w || x == w || z == -d || z == d;
                    // Each cell gets the wall block on the edge and air inside, so existing
                    // terrain inside the footprint is cleared up to the roof.
                    level.m_7731_(pos.m_7918_(x, y, z), isEdge ? wall : Blocks.f_50016_.m_49966_(), 2);
                }
                level.m_7731_(pos.m_7918_(x, h + 1, z), Blocks.f_152561_.m_49966_(), 2);
            }
        }
        // The doorway is two blocks high in the middle of the z = 4 wall.
        level.m_7731_(pos.m_7918_(0, 1, d), Blocks.f_50016_.m_49966_(), 2);
        level.m_7731_(pos.m_7918_(0, 2, d), Blocks.f_50016_.m_49966_(), 2);
        // Placed at y 3 at the centre, just under the roof.
        level.m_7731_(pos.m_7918_(0, h, 0), Blocks.f_50681_.m_49966_(), 2);
    }

    // ========== Shop ==========
    private static void buildShop(ServerLevel level, BlockPos pos, String sign, RandomSource random) {
        buildSmallHouse(level, pos, random);
        // z 5 is one block past the small house's front wall at z 4, so the sign stands in front
        // of the doorway at y 1.
        placeSignPost(level, pos.m_7918_(0, 1, 5), sign);
    }

    // ========== Market Stall ==========
    private static void buildMarketStall(ServerLevel level, BlockPos pos, RandomSource random) {
        // Counter
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                level.m_7731_(pos.m_7918_(x, 0, z), BlockRegistry.SPIRIT_WOOD_PLANKS.get().m_49966_(), 2);
            }
        }
        // Corner posts
        level.m_7731_(pos.m_7918_(-1, 1, -1), Blocks.f_50483_.m_49966_(), 2);
        level.m_7731_(pos.m_7918_(1, 1, -1), Blocks.f_50483_.m_49966_(), 2);
        level.m_7731_(pos.m_7918_(-1, 1, 1), Blocks.f_50483_.m_49966_(), 2);
        level.m_7731_(pos.m_7918_(1, 1, 1), Blocks.f_50483_.m_49966_(), 2);
        // Awning
        BlockState state = switch (random.m_188503_(4)) {
            case 0 -> Blocks.f_50108_.m_49966_();
            case 1 -> Blocks.f_50105_.m_49966_();
            case 2 -> Blocks.f_50041_.m_49966_();
            default -> Blocks.f_50098_.m_49966_();
        };
        BlockState wool = state;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                level.m_7731_(pos.m_7918_(x, 2, z), wool, 2);
            }
        }
    }

    // ========== Pavilion ==========
    private static void buildPavilion(ServerLevel level, BlockPos center, int radius) {
        // Floor at y 0 and roof at y 4 both cover the full square, 2 * radius + 1 wide: 11 by 11
        // for radius 5.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_50387_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(x, 4, z), Blocks.f_50385_.m_49966_(), 2);
            }
        }
        // Pillars
        int[][] pillars = {{-radius, -radius}, {radius, -radius}, {-radius, radius}, {radius, radius},
                {0, -radius}, {0, radius}, {-radius, 0}, {radius, 0}};
        // Pillars at the four corners and four side midpoints fill y 1 to 3 between floor and
        // roof.
        for (int[] p : pillars) {
            for (int y = 1; y <= 3; y++) {
                level.m_7731_(center.m_7918_(p[0], y, p[1]), Blocks.f_50695_.m_49966_(), 2);
            }
        }
        // Hangs from the roof at the centre, at y 3.
        level.m_7731_(center.m_7918_(0, 3, 0), Blocks.f_50681_.m_49966_(), 2);
    }

    // ========== Gate ==========
    private static void buildGate(ServerLevel level, BlockPos center, int width, int height) {
        // The gate is a single flat frame in the z = 0 plane: width 7 halves to 3, so posts at x
        // -3 and 3.
        int hw = width / 2;
        for (int y = 0; y <= height; y++) {
            level.m_7731_(center.m_7918_(-hw, y, 0), Blocks.f_152589_.m_49966_(), 2);
            level.m_7731_(center.m_7918_(hw, y, 0), Blocks.f_152589_.m_49966_(), 2);
        }
        for (int x = -hw; x <= hw; x++) {
            // The beam replaces the top post blocks at y = height, then a second row goes on top.
            level.m_7731_(center.m_7918_(x, height, 0), Blocks.f_50379_.m_49966_(), 2);
            level.m_7731_(center.m_7918_(x, height + 1, 0), Blocks.f_50385_.m_49966_(), 2);
        }
        // Lights hang one block inside each post, one below the beam.
        level.m_7731_(center.m_7918_(-hw + 1, height - 1, 0), Blocks.f_50681_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(hw - 1, height - 1, 0), Blocks.f_50681_.m_49966_(), 2);
    }

    // ========== Garden ==========
    private static void buildGarden(ServerLevel level, BlockPos center, int width, int depth, RandomSource random) {
        int hw = width / 2;
        int hd = depth / 2;
        for (int x = -hw; x <= hw; x++) {
            for (int z = -hd; z <= hd; z++) {
                BlockPos p = center.m_7918_(x, 0, z);
                // Every cell becomes grass first, then one draw decides the decoration above it.
                level.m_7731_(p, Blocks.f_50440_.m_49966_(), 2);
                float r = random.m_188501_();
                // The thresholds give the four decorations 15, 10, 10 and 5 percent chances, and
                // leave 60 percent of cells bare.
                if (r < 0.15f) {
                    level.m_7731_(p.m_7494_(), Blocks.f_50571_.m_49966_(), 2);
                } else if (r < 0.25f) {
                    level.m_7731_(p.m_7494_(), Blocks.f_152542_.m_49966_(), 2);
                } else if (r < 0.35f) {
                    level.m_7731_(p.m_7494_(), Blocks.f_271334_.m_49966_(), 2);
                } else if (r < 0.4f) {
                    level.m_7731_(p.m_7494_(), Blocks.f_271445_.m_49966_(), 2);
                }
            }
        }
    }

    // ========== Fountain ==========
    private static void buildFountain(ServerLevel level, BlockPos center) {
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // A 3 by 3 basin of water at y -1 with a floor at y -2.
                level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_49990_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(x, -2, z), Blocks.f_50378_.m_49966_(), 2);
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Only the ring where |x| or |z| is 2 is placed, 16 blocks at y 0; the inner 3 by
                // 3 at y 0 is not touched.
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_50387_.m_49966_(), 2);
                }
            }
        }
    }

    // ========== Platform ==========
    private static void buildPlatform(ServerLevel level, BlockPos center, int width, int depth, BlockState block) {
        // Integer halving makes odd-sized platforms: width 10 gives -5 to 5, 11 blocks; width 12
        // gives 13.
        int hw = width / 2;
        int hd = depth / 2;
        for (int x = -hw; x <= hw; x++) {
            for (int z = -hd; z <= hd; z++) {
                level.m_7731_(center.m_7918_(x, 0, z), block, 2);
            }
        }
    }

    // ========== Fence Around ==========
    private static void buildFenceAround(ServerLevel level, BlockPos center, int width, int depth) {
        // Uses the same halving as buildPlatform, so with equal arguments the fence traces the
        // platform's outer edge at y 1; corner cells are placed twice.
        int hw = width / 2;
        int hd = depth / 2;
        for (int x = -hw; x <= hw; x++) {
            level.m_7731_(center.m_7918_(x, 1, -hd), Blocks.f_50483_.m_49966_(), 2);
            level.m_7731_(center.m_7918_(x, 1, hd), Blocks.f_50483_.m_49966_(), 2);
        }
        for (int z = -hd; z <= hd; z++) {
            level.m_7731_(center.m_7918_(-hw, 1, z), Blocks.f_50483_.m_49966_(), 2);
            level.m_7731_(center.m_7918_(hw, 1, z), Blocks.f_50483_.m_49966_(), 2);
        }
    }

    // ========== Lantern Path ==========
    private static void placeLanternPath(ServerLevel level, BlockPos from, BlockPos to, int spacing) {
        // Signum reduces each axis to -1, 0 or 1, so the walk moves one block per step; every call
        // in this class keeps from and to on one axis, making the walk a straight line.
        int dx = Integer.signum(to.m_123341_() - from.m_123341_());
        int dz = Integer.signum(to.m_123343_() - from.m_123343_());
        BlockPos pos = from;
        int step = 0;
        // The walk stops once the distance to the end is 1 or less, so the end position itself
        // never gets a post: a walk from 4 to 24 covers 4 to 22.
        while (pos.m_123333_(to) > 1) {
            // Posts go on step 0 and every spacing-th step after it; with spacing 4 and nineteen
            // steps that is steps 0, 4, 8, 12 and 16.
            if (step % spacing == 0) {
                // Posts sit two blocks to either side, across the direction the walk takes.
                level.m_7731_(pos.m_7918_(-2 * dz, 0, -2 * dx), Blocks.f_50483_.m_49966_(), 2);
                level.m_7731_(pos.m_7918_(-2 * dz, 1, -2 * dx), Blocks.f_50681_.m_49966_(), 2);
                level.m_7731_(pos.m_7918_(2 * dz, 0, 2 * dx), Blocks.f_50483_.m_49966_(), 2);
                level.m_7731_(pos.m_7918_(2 * dz, 1, 2 * dx), Blocks.f_50681_.m_49966_(), 2);
            }
            pos = pos.m_7918_(dx, 0, dz);
            step++;
        }
    }

    // ========== Sacred Tree ==========
    private static void placeSacredTree(ServerLevel level, BlockPos pos, RandomSource random) {
        // Trunk height is 5 to 8; the trunk fills y 0 to h - 1 from pos.
        int h = 5 + random.m_188503_(4);
        for (int y = 0; y < h; y++) {
            level.m_7731_(pos.m_6630_(y), Blocks.f_271170_.m_49966_(), 2);
        }
        // Leaf canopy
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                // The lower canopy at y h keeps cells with x*x + z*z <= 10: (3,1) is in at 10,
                // while (3,2) at 13 is out.
                if (x * x + z * z <= 10) {
                    level.m_7731_(pos.m_6630_(h).m_7918_(x, 0, z),
                            Blocks.f_271115_.m_49966_(), 2);
                    // A smaller second layer at y h + 1 uses <= 5: (2,1) is in, (2,2) at 8 is out.
                    if (x * x + z * z <= 5) {
                        level.m_7731_(pos.m_6630_(h + 1).m_7918_(x, 0, z),
                                Blocks.f_271115_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    // ========== Sign ==========
    private static void placeSignPost(ServerLevel level, BlockPos pos, String text) {
        level.m_7731_(pos, Blocks.f_50153_.m_49966_(), 2);
    }

    // ========== Flatten Area ==========
    /**
     * Levels the terrain around the structure.
     * - Columns rising above the surface are cleared up to six blocks over their top
     * - Columns below the surface are filled with stone, topped with dirt and grass
     * - Logs and leaves down to six blocks below the surface are replaced with stone (dirt just under it)
     * - Post-pass: removes terrain blocks that have two air blocks beneath them
     */
    private static void flattenArea(ServerLevel level, BlockPos center, int radius) {
        // The centre's y is taken as the target ground level for every column; nothing here reads
        // the terrain at the centre itself.
        int surfaceY = center.m_123342_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState dirt = Blocks.f_50493_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState stone = Blocks.f_50069_.m_49966_();

        // First pass: process columns - clear up, fill down
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPos checkPos = center.m_7918_(x, 0, z);
                // Columns whose position fails the m_46749_ check are skipped entirely, and the
                // same check guards each write below.
                if (!level.m_46749_(checkPos)) continue;
                // The heightmap excludes leaves, so a canopy over level ground does not raise sy;
                // such leaves are left to the later passes.
                int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        checkPos.m_123341_(), checkPos.m_123343_());

                // Three cases by sy: above surfaceY + 1 the column is cut down, below surfaceY it
                // is filled, and at surfaceY or surfaceY + 1 it is left as is.
                if (sy > surfaceY + 1) {
                    // Above surface: remove everything up to +6 blocks (trees, floating terrain)
                    for (int y = surfaceY + 1; y <= sy + 6; y++) {
                        BlockPos target = new BlockPos(checkPos.m_123341_(), y, checkPos.m_123343_());
                        if (level.m_46749_(target)) level.m_7731_(target, air, 2);
                    }
                } else if (sy < surfaceY) {
                    // Below surface: fill holes up to surface
                    for (int y = sy; y < surfaceY - 1; y++) {
                        BlockPos target = new BlockPos(checkPos.m_123341_(), y, checkPos.m_123343_());
                        if (level.m_46749_(target)) level.m_7731_(target, stone, 2);
                    }
                    BlockPos dirtPos = new BlockPos(checkPos.m_123341_(), surfaceY - 1, checkPos.m_123343_());
                    if (level.m_46749_(dirtPos)) level.m_7731_(dirtPos, dirt, 2);
                    BlockPos grassPos = new BlockPos(checkPos.m_123341_(), surfaceY, checkPos.m_123343_());
                    if (level.m_46749_(grassPos)) level.m_7731_(grassPos, grass, 2);
                }
            }
        }

        // Second pass: replace stray logs/leaves within surface zone
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // The scan covers the surface and six blocks below it, stopping early if it would
                // reach the level's lowest y.
                for (int y = surfaceY; y >= surfaceY - 6 && y > level.m_141937_(); y--) {
                    BlockPos p = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                    if (!level.m_46749_(p)) continue;
                    BlockState s = level.m_8055_(p);
                    // Matches on the two tags that the Javadoc calls logs and leaves; the surface
                    // block itself becomes stone, and only surfaceY - 1 becomes dirt.
                    if (s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_)) {
                        BlockState replacement = (y == surfaceY - 1) ? dirt : stone;
                        level.m_7731_(p, replacement, 2);
                    }
                }
            }
        }

        // Third pass: remove floating island remnants anywhere in the area
        // Scans from surface+8 down to surface-4, looking for terrain blocks with two empty blocks below
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Scans downward from surfaceY + 8 to surfaceY - 4, and the lower bound keeps the
                // two blocks below each tested position above the level's lowest y.
                for (int y = surfaceY + 8; y >= surfaceY - 4 && y > level.m_141937_() + 1; y--) {
                    BlockPos p = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                    if (!level.m_46749_(p)) continue;
                    BlockState s = level.m_8055_(p);
                    // If this is terrain and has two air blocks below it, it's a floating remnant
                    if (isFloatingTerrain(s)) {
                        BlockState b1 = level.m_8055_(p.m_7495_());
                        BlockState b2 = level.m_8055_(p.m_6625_(2));
                        // Each block is tested once against what lies below it when the scan
                        // reaches it: with blocks at 70 and 71 over air at 68 and 69, 71 is kept
                        // because 70 is solid, then 70 is cleared.
                        if (b1.m_60795_() && b2.m_60795_()) {
                            level.m_7731_(p, air, 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * True for the dirt and grass blocks used above, eight further fixed blocks, and anything
     * carrying either of the two tags the second pass checks.
     */
    private static boolean isFloatingTerrain(BlockState s) {
        return s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50546_)
                || s.m_60713_(Blocks.f_50599_) || s.m_60713_(Blocks.f_152549_) || s.m_60713_(Blocks.f_220864_)
                || s.m_60713_(Blocks.f_49992_) || s.m_60713_(Blocks.f_49993_) || s.m_60713_(Blocks.f_49994_)
                || s.m_60713_(Blocks.f_50195_)
                || s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_);
    }
}
