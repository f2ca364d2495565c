/*
 * Builds six kinds of themed boss arenas into a server level and spawns a boss in each one.
 * generate is the entry point for a single arena. It first levels a disc of terrain around the
 * centre, then sets a qi radius through SpiritQiManager, then runs the builder for the chosen
 * ArenaType, and finally spawns the boss. generateNaturalArenas derives six centres from the world
 * seed and calls generate once per arena type. Every block write goes through set, and most
 * ground-level placement reads heights through getSurface. Because of this, each builder sees the
 * terrain as it was left by the steps that ran before it.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.boss.NovelBoss;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EntityRegistry;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * BossArenaGenerator - Procedural boss arena terrain builder.
 *
 * Each arena is a themed environment built around its boss.
 * The generator builds:
 *  - Base terrain (flattened)
 *  - Decorations (trees, structures, special blocks)
 *  - A spirit qi zone around the arena
 *  - The boss itself
 *
 * Arena types:
 *  0 STAR_DOU_HEART    - Forest of the Star Dou Great Forest (Titan Giant Ape)
 *  1 STAR_DOU_LAKE     - Azure Lake at Star Dou (Sky Azure Bull Python)
 *  2 SPIDER_LAIR       - Underground spider cave (Man-Faced Demon Spider)
 *  3 ABYSSAL_TEMPLE    - Temple ruins (Deep Sea Demon Whale)
 *  4 SPIRIT_HALL_CATHEDRAL - Spirit Hall grounds (Supreme Pontiff)
 *  5 GOLDEN_CLAW_DEN   - Mountain den (Dark Gold Dread Claw Bear)
 */
public class BossArenaGenerator {

    /**
     * Each constant ties an arena to one boss type and gives a radius. generate uses that radius
     * for the flattened disc and for the qi radius. The builders use their own hard-coded sizes,
     * which may not match it.
     */
    public enum ArenaType {
        /**
         * The ids run 0 to 5 in the same order as the constants. generateNaturalArenas pairs its
         * offset rows with values() by position, not by id, so reordering these constants changes
         * which arena lands at which offset.
         */
        STAR_DOU_HEART(0, "Star Dou Forest Heart", NovelBoss.BossType.TITAN_GIANT_APE, 40),
        STAR_DOU_LAKE(1, "Star Dou Azure Lake", NovelBoss.BossType.SKY_AZURE_BULL_PYTHON, 35),
        SPIDER_LAIR(2, "Demon Spider's Lair", NovelBoss.BossType.MAN_FACED_DEMON_SPIDER, 30),
        ABYSSAL_TEMPLE(3, "Abyssal Demon Temple", NovelBoss.BossType.DEEP_SEA_DEMON_WHALE, 35),
        SPIRIT_HALL_CATHEDRAL(4, "Spirit Hall Cathedral", NovelBoss.BossType.SUPREME_PONTIFF, 50),
        GOLDEN_CLAW_DEN(5, "Golden Claw Mountain Den", NovelBoss.BossType.DARK_GOLD_DREAD_CLAW_BEAR, 25);

        public final int id;
        public final String name;
        public final NovelBoss.BossType bossType;
        /**
         * Example: a radius of 40 flattens a disc 81 blocks across and passes 40 / 16 + 2 = 4 to
         * setQiRadius.
         */
        public final int radius;

        ArenaType(int id, String name, NovelBoss.BossType bossType, int radius) {
            this.id = id;
            this.name = name;
            this.bossType = bossType;
            this.radius = radius;
        }

        /**
         * This is a linear search over the six constants.
         */
        public static ArenaType fromId(int id) {
            for (ArenaType t : values()) {
                if (t.id == id) return t;
            }
            // Any id with no match falls back to the forest arena. For example, fromId(7) and
            // fromId(-1) both return STAR_DOU_HEART rather than null.
            return STAR_DOU_HEART;
        }
    }

    /** Generate the arena at the given center position. */
    public static void generate(ServerLevel level, BlockPos center, ArenaType type, RandomSource random) {
        // Step 1: Flatten base terrain
        flattenArea(level, center, type.radius);

        // Step 2: Set up the qi zone around the arena
        SpiritQiManager qi = SpiritQiManager.get(level);
        // Integer division makes the qi radius step with the arena radius. 25 and 30 give 3, 35
        // and 40 give 4, and 50 gives 5. The last two arguments are passed unchanged for every
        // type.
        qi.setQiRadius(center, type.radius / 16 + 2, 5, 4);

        // Step 3: Build environment
        switch (type) {
            // The switch covers all six constants. Flattening runs before it, so each getSurface
            // call inside a builder reads the levelled height. The boss spawns after it, so the
            // spawn height reflects the finished build.
            case STAR_DOU_HEART -> generateStarDouHeart(level, center, random);
            case STAR_DOU_LAKE -> generateStarDouLake(level, center, random);
            case SPIDER_LAIR -> generateSpiderLair(level, center, random);
            case ABYSSAL_TEMPLE -> generateAbyssalTemple(level, center, random);
            case SPIRIT_HALL_CATHEDRAL -> generateSpiritHallCathedral(level, center, random);
            case GOLDEN_CLAW_DEN -> generateGoldenClawDen(level, center, random);
        }

        // Step 4: Spawn the boss entity
        spawnBoss(level, center, type.bossType);
    }

    // === ARENA GENERATORS ===

    private static void generateStarDouHeart(ServerLevel level, BlockPos center, RandomSource random) {
        // This value equals STAR_DOU_HEART's radius of 40, so the ground pass exactly covers the
        // disc that generate flattened.
        int r = 40;
        // Ground: mixed surface blocks
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                // Columns are kept only when their Euclidean distance is at most r. This turns the
                // square loop into a disc.
                double dist = Math.sqrt(x * x + z * z);
                if (dist > r) continue;

                // The surface is looked up again for every column, so the replaced block sits on
                // whatever height that column has after flattening.
                BlockPos pos = getSurface(level, center.m_7918_(x, 0, z));
                float roll = random.m_188501_();
                // The three thresholds split one roll into four bands: below 0.3, from 0.3 to 0.5,
                // from 0.5 to 0.65, and the rest. The last band, which gets SPIRIT_GRASS, is the
                // widest.
                if (roll < 0.3) set(level, pos, Blocks.f_50599_.m_49966_());
                else if (roll < 0.5) set(level, pos, Blocks.f_50546_.m_49966_());
                else if (roll < 0.65) set(level, pos, Blocks.f_152544_.m_49966_());
                else set(level, pos, BlockRegistry.SPIRIT_GRASS.get().m_49966_());

                // Scatter decorations near center
                if (dist < 15 && random.m_188501_() < 0.04) {
                    set(level, pos.m_7494_(), Blocks.f_50453_.m_49966_());
                }
            }
        }

        // Ring of pillars at radius 12
        for (int i = 0; i < 12; i++) {
            // Twelve steps of 30 degrees make one full turn.
            double angle = Math.toRadians(i * 30);
            // Casting to int truncates toward zero. At i = 1 (30 degrees), 12 × 0.866 = 10.39
            // becomes 10 and 12 × 0.5 becomes 6. At i = 3, cos 90° is a tiny nonzero value, which
            // truncates to 0, and pz is 12.
            int px = (int)(12 * Math.cos(angle));
            int pz = (int)(12 * Math.sin(angle));
            // Each pillar stacks its five blocks and its cap from its own column's surface, so
            // pillars follow any leftover unevenness in the ground.
            BlockPos pillar = getSurface(level, center.m_7918_(px, 0, pz));
            for (int y = 1; y <= 5; y++) {
                set(level, pillar.m_6630_(y), Blocks.f_50223_.m_49966_());
            }
            set(level, pillar.m_6630_(6), Blocks.f_50225_.m_49966_());
        }

        // Central altar
        buildCirclePlatform(level, center, 6, Blocks.f_50387_.m_49966_());
        // This second disc of radius 4 is built from the next position derived from center and
        // sits inside the radius-6 disc.
        buildCirclePlatform(level, center.m_7494_(), 4, Blocks.f_50225_.m_49966_());
        set(level, center.m_6630_(2), Blocks.f_50084_.m_49966_());

        // Massive trees at the edges
        for (int i = 0; i < 8; i++) {
            // Each of the eight trees starts at a multiple of 45 degrees, with a random
            // whole-degree amount added so the ring is not perfectly regular.
            double angle = Math.toRadians(i * 45 + random.m_188503_(15));
            // The base distance of 25 keeps the trees out in the outer part of the disc, away from
            // the altar and the pillar ring at 12.
            int dist = 25 + random.m_188503_(10);
            int tx = (int)(dist * Math.cos(angle));
            int tz = (int)(dist * Math.sin(angle));
            // placeMassiveTree checks the ground and the space itself. A tree whose spot fails
            // those checks is silently skipped, so fewer than eight may appear.
            BlockPos treeBase = getSurface(level, center.m_7918_(tx, 0, tz)).m_7494_();
            // The height argument starts at 25 and a random term is added to it.
            placeMassiveTree(level, treeBase, 25 + random.m_188503_(12), random);
        }

        // Spirit flowers scattered throughout
        for (int x = -r; x <= r; x++) {
            // This is a second full pass over the disc. It runs after the trees, so the flower
            // placement happens once tree blocks already exist.
            for (int z = -r; z <= r; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // This keeps a ring from distance 18 up to 37. It leaves the altar and pillar area
                // bare, and also the outermost three blocks of the radius-40 disc.
                if (dist < 18 || dist > r - 3) continue;
                // The flower goes one position away from the surface block, using the same derived
                // position the trees use for their base.
                BlockPos pos = getSurface(level, center.m_7918_(x, 0, z)).m_7494_();
                // The second roll is drawn only when the first one misses. That makes the two
                // outcomes exclusive for each column.
                if (random.m_188501_() < 0.06) {
                    set(level, pos, BlockRegistry.SPIRIT_FLOWER.get().m_49966_());
                } else if (random.m_188501_() < 0.03) {
                    set(level, pos, Blocks.f_50360_.m_49966_());
                }
            }
        }

        // Spirit mushrooms scattered
        for (int i = 0; i < 20; i++) {
            // Offsets are drawn in a square and then kept only if they fall inside the circle.
            // Corner draws are discarded rather than redrawn, so up to 20 mushrooms are placed.
            int ox = random.m_188503_(r * 2) - r;
            int oz = random.m_188503_(r * 2) - r;
            double dist = Math.sqrt(ox * ox + oz * oz);
            // The test is strictly less than r, unlike the ground pass, which keeps columns at
            // exactly r.
            if (dist < r) {
                BlockPos pos = getSurface(level, center.m_7918_(ox, 0, oz)).m_7494_();
                set(level, pos, BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_());
            }
        }
    }

    /**
     * Builds a ring-shaped lake around an island. It adds a bridge, trees on the shore, sunken
     * lights, pillars on the island, and finally a grassy shore ring. The shore runs out to
     * distance 36, one block past this type's flattened radius of 35.
     */
    private static void generateStarDouLake(ServerLevel level, BlockPos center, RandomSource random) {
        // lakeR sets the water disc. islandR cuts out the solid middle.
        int lakeR = 28;
        int islandR = 5;

        // Deep lake
        for (int x = -lakeR; x <= lakeR; x++) {
            for (int z = -lakeR; z <= lakeR; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // Columns between distance 5 and 28 become lake. Columns closer than 5 are left
                // for the island platform.
                if (dist > lakeR) continue;
                if (dist < islandR) continue;

                BlockPos surface = getSurface(level, center.m_7918_(x, 0, z));
                // Depth is deepest next to the island and shallowest at the shore. At distance 5,
                // 4 + 3 × 0.82 = 6.46 truncates to 6. At distance 14 it gives 5, and at distance
                // 28 it gives exactly 4.
                int depth = (int)(4 + 3 * (1 - dist / lakeR));

                // The stack starts at the surface block itself, with d = 0, so the top block of
                // each column becomes water as well. The two lining layers go at indices depth and
                // depth + 1, right past the water.
                for (int d = 0; d < depth; d++) {
                    set(level, surface.m_6625_(d), Blocks.f_49990_.m_49966_());
                }
                set(level, surface.m_6625_(depth), Blocks.f_50129_.m_49966_());
                set(level, surface.m_6625_(depth + 1), Blocks.f_50377_.m_49966_());
            }
        }

        // Central island
        buildCirclePlatform(level, center, islandR, Blocks.f_152544_.m_49966_());
        // The radius-3 disc sits one step from the radius-5 island disc, in the same relation as
        // the forest altar's two discs.
        buildCirclePlatform(level, center.m_7494_(), 3, Blocks.f_50378_.m_49966_());
        set(level, center.m_6630_(2), Blocks.f_50386_.m_49966_());
        set(level, center.m_6630_(3), Blocks.f_152587_.m_49966_());

        // Bridge from the island out along +Z past the shore
        for (int z = islandR; z <= lakeR + 2; z++) {
            // Five positions are written per step: three across the deck, and two flanking ones
            // offset by 2 and by one level.
            BlockPos bridgePos = getSurface(level, center.m_7918_(0, 0, z));
            set(level, bridgePos, Blocks.f_50222_.m_49966_());
            set(level, bridgePos.m_7918_(1, 0, 0), Blocks.f_50222_.m_49966_());
            set(level, bridgePos.m_7918_(-1, 0, 0), Blocks.f_50222_.m_49966_());
            set(level, bridgePos.m_7918_(2, 1, 0), Blocks.f_50609_.m_49966_());
            set(level, bridgePos.m_7918_(-2, 1, 0), Blocks.f_50609_.m_49966_());
        }

        // Weeping trees around the lake
        for (int i = 0; i < 12; i++) {
            // Twelve trees spaced 30 degrees apart, each with a random added angle.
            double angle = Math.toRadians(i * 30 + random.m_188503_(10));
            // The distance starts at lakeR + 2 = 30, so the trees root on land just outside the
            // water.
            int dist = lakeR + 2 + random.m_188503_(5);
            int tx = (int)(dist * Math.cos(angle));
            int tz = (int)(dist * Math.sin(angle));
            BlockPos treeBase = getSurface(level, center.m_7918_(tx, 0, tz)).m_7494_();
            // placeWeepingTree rejects any spot where the ground or the trunk column is not
            // suitable. The shore pass later skips tree columns, as its own comment explains.
            placeWeepingTree(level, treeBase, 12 + random.m_188503_(6), random);
        }

        // Light blocks sunk into the lake
        for (int i = 0; i < 15; i++) {
            // The angle is a continuous random fraction of a full turn, unlike the whole-degree
            // angles used for the trees.
            double angle = random.m_188500_() * Math.PI * 2;
            // The distance starts at 8, so the lights stay clear of the island's radius of 5.
            int dist = 8 + random.m_188503_(lakeR - 10);
            // The light goes two positions along from the surface. Since the lake depth is always
            // at least 4, that position lies within the water stack.
            BlockPos lamp = getSurface(level, center.m_7918_((int)(dist * Math.cos(angle)), 0, (int)(dist * Math.sin(angle)))).m_6625_(2);
            set(level, lamp, Blocks.f_50386_.m_49966_());
        }

        // Decorative columns around the island centre
        for (int i = 0; i < 4; i++) {
            // Angles of 45, 135, 225 and 315 degrees give the diagonals. 3 × 0.707 = 2.12
            // truncates to 2, so the four pillars stand at (±2, ±2).
            double a = Math.toRadians(i * 90 + 45);
            // These pillars are placed two positions from center, the same offset used for the
            // light block on the island.
            BlockPos crystal = center.m_6630_(2).m_7918_((int)(3 * Math.cos(a)), 0, (int)(3 * Math.sin(a)));
            set(level, crystal, Blocks.f_50568_.m_49966_());
            set(level, crystal.m_7494_(), Blocks.f_50568_.m_49966_());
        }

        // Shore terrain
        for (int x = -lakeR - 8; x <= lakeR + 8; x++) {
            for (int z = -lakeR - 8; z <= lakeR + 8; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // The shore ring runs from distance 27 to 36. Its inner edge overlaps the last
                // lake columns, and it runs after the trees, so columns whose surface is a tree
                // log are skipped.
                if (dist < lakeR - 1 || dist > lakeR + 8) continue;
                BlockPos pos = getSurface(level, center.m_7918_(x, 0, z));
                // This check reads the live block, so it only works because the trees have already
                // been placed.
                if (level.m_8055_(pos).m_204336_(BlockTags.f_13106_)) continue;
                set(level, pos, BlockRegistry.SPIRIT_GRASS.get().m_49966_());
                // About one shore column in twenty also gets a flower.
                if (random.m_188501_() < 0.05) {
                    set(level, pos.m_7494_(), BlockRegistry.SPIRIT_FLOWER.get().m_49966_());
                }
            }
        }
    }

    /**
     * Builds a sunken lair. It puts bare trunks and webs on the surface, carves a disc-shaped
     * chamber 14 positions from the centre, adds a 5×5 shaft with a spiral of steps, and then
     * decorates the chamber floor. Unlike the other builders, the chamber and shaft are placed
     * relative to center's own height, not through getSurface.
     */
    private static void generateSpiderLair(ServerLevel level, BlockPos center, RandomSource random) {
        // Surface: dead trees and cobwebs around entrance
        for (int i = 0; i < 8; i++) {
            // Eight trunks, each starting from a multiple of 45 degrees with a random added angle.
            double angle = Math.toRadians(i * 45 + random.m_188503_(15));
            // The base distance of 10 places the trunks around the shaft rather than over it.
            int dist = 10 + random.m_188503_(5);
            BlockPos treeBase = getSurface(level, center.m_7918_((int)(dist*Math.cos(angle)), 0, (int)(dist*Math.sin(angle)))).m_7494_();

            // Dead trunks
            for (int y = 0; y < 4 + random.m_188503_(4); y++) {
                set(level, treeBase.m_6630_(y), Blocks.f_50000_.m_49966_());
            }
            // Sparse cobwebs
            for (int w = 0; w < 3; w++) {
                set(level, treeBase.m_6630_(3).m_7918_(random.m_188503_(3) - 1, 0, random.m_188503_(3) - 1), Blocks.f_50033_.m_49966_());
            }
        }

        // Cave chamber 14 blocks below the surface
        BlockPos caveCenter = center.m_6625_(14);
        // The chamber radius of 22 fits inside this type's flattened radius of 30, but the chamber
        // lies away from the flattened surface.
        int cavR = 22;

        // Big cave chamber
        for (int x = -cavR; x <= cavR; x++) {
            for (int z = -cavR; z <= cavR; z++) {
                // Each column in the disc gets its own ceiling height.
                double dist = Math.sqrt(x * x + z * z);
                if (dist > cavR) continue;
                // The ceiling is highest in the middle and lowest at the rim. Distance 0 gives 12,
                // distance 11 gives 10, and distance 22 gives 8. A floor and a ceiling block cap
                // each column at -1 and at ceilHeight.
                int ceilHeight = (int)(8 + 4 * (1 - dist / cavR));
                for (int y = 0; y < ceilHeight; y++) {
                    set(level, caveCenter.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                }
                // Cave floor and ceiling
                set(level, caveCenter.m_7918_(x, -1, z), Blocks.f_152550_.m_49966_());
                set(level, caveCenter.m_7918_(x, ceilHeight, z), Blocks.f_152550_.m_49966_());
            }
        }

        // Shaft down to the cave
        for (int y = 0; y < 12; y++) {
            // The 5×5 cross-section is cleared on each of 12 levels, so the shaft is 5 blocks
            // wide.
            for (int x = -2; x <= 2; x++) {
                // The inner loop pairs with the loop above to cover all 25 cells of each level.
                for (int z = -2; z <= 2; z++) {
                    set(level, center.m_6625_(y).m_7918_(x, 0, z), Blocks.f_50016_.m_49966_());
                }
            }
            // Spiral steps leading down
            double a = Math.toRadians(y * 30);
            // Each level advances the step by 30 degrees, so the 12 levels make one full turn. The
            // step sits at radius 2, which is the edge of the cleared 5×5 cross-section, so it
            // lands on a cell the same iteration just cleared.
            BlockPos step = center.m_6625_(y).m_7918_((int)(2*Math.cos(a)), 0, (int)(2*Math.sin(a)));
            set(level, step, Blocks.f_152589_.m_49966_());
        }

        // Central spider nest
        buildCirclePlatform(level, caveCenter, 5, Blocks.f_50734_.m_49966_());
        set(level, caveCenter.m_6630_(1), Blocks.f_50330_.m_49966_());
        set(level, caveCenter.m_6630_(2), Blocks.f_50084_.m_49966_());

        // Four markers around the nest
        for (int i = 0; i < 4; i++) {
            // Four markers at 0, 90, 180 and 270 degrees, at radius 3, sitting one level into the
            // chamber.
            double a = Math.toRadians(i * 90);
            set(level, caveCenter.m_6630_(1).m_7918_((int)(3*Math.cos(a)), 0, (int)(3*Math.sin(a))), Blocks.f_50174_.m_49966_());
        }

        // Webs scattered through the cave
        for (int i = 0; i < 40; i++) {
            // Same square-then-circle sampling as the forest mushrooms. Rejected draws are
            // dropped, so at most 40 webs are placed.
            int ox = random.m_188503_(cavR * 2) - cavR;
            int oz = random.m_188503_(cavR * 2) - cavR;
            // This keeps only offsets strictly inside the chamber radius, so webs are not placed
            // outside the carved disc.
            if (Math.sqrt(ox * ox + oz * oz) < cavR) {
                // A random height term is added to 1, which lifts the webs off the chamber floor.
                int oy = random.m_188503_(6) + 1;
                set(level, caveCenter.m_7918_(ox, oy, oz), Blocks.f_50033_.m_49966_());
            }
        }

        // Two-block pods with a web beside each
        for (int i = 0; i < 8; i++) {
            // Pods use a continuous random angle.
            double angle = random.m_188500_() * Math.PI * 2;
            // The base distance of 8 keeps pods outside the radius-5 nest platform.
            int dist = 8 + random.m_188503_(10);
            // Each pod sits one level into the chamber. It gets a second block stacked on it and a
            // web at x + 1.
            BlockPos pod = caveCenter.m_7918_((int)(dist * Math.cos(angle)), 1, (int)(dist * Math.sin(angle)));
            set(level, pod, Blocks.f_50041_.m_49966_());
            set(level, pod.m_7494_(), Blocks.f_50041_.m_49966_());
            set(level, pod.m_7918_(1, 0, 0), Blocks.f_50033_.m_49966_());
        }

        // Small pools
        for (int i = 0; i < 3; i++) {
            // The three pools start 120 degrees apart, each with a random added angle.
            double angle = Math.toRadians(i * 120 + random.m_188503_(30));
            // The base distance of 10 puts the pools in the outer half of the chamber.
            int dist = 10 + random.m_188503_(6);
            BlockPos pool = caveCenter.m_7918_((int)(dist*Math.cos(angle)), 0, (int)(dist*Math.sin(angle)));
            // Each pool is a disc of radius 2 with a lining layer at -1 and water on the floor
            // level.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // The test dx² + dz² ≤ 4 keeps 13 of the 25 cells: the centre, eight
                    // neighbours, and the four (±2, 0) and (0, ±2) points.
                    if (dx*dx+dz*dz <= 4) {
                        set(level, pool.m_7918_(dx, -1, dz), Blocks.f_50213_.m_49966_());
                        set(level, pool.m_7918_(dx, 0, dz), Blocks.f_49990_.m_49966_());
                    }
                }
            }
        }
    }

    /**
     * Builds a layered temple on a circular base. The base is an outer disc with a smaller disc on
     * it. A moat ring is cut into it, then a rectangular wall box, eight tall pillars, a podium,
     * scattered lights, a coral fringe, an entrance walkway and a doorway are added. Everything is
     * placed relative to center's own height, except the corals, which use getSurface.
     */
    private static void generateAbyssalTemple(ServerLevel level, BlockPos center, RandomSource random) {
        // templeR of 30 fits inside this type's flattened radius of 35. The coral fringe reaches
        // out to roughly 32.
        int templeR = 30;
        // base is only an alias for center, so it carries the same height.
        BlockPos base = center;

        // Outer stone ring
        buildCirclePlatform(level, base, templeR, Blocks.f_50379_.m_49966_());
        // The second disc has radius 27 and is built from the next position derived from base.
        buildCirclePlatform(level, base.m_7494_(), templeR - 3, Blocks.f_50378_.m_49966_());

        // Water moat
        for (int x = -templeR + 3; x <= templeR - 3; x++) {
            // The loop bounds only need to reach radius 27, because the moat band lies inside it.
            for (int z = -templeR + 3; z <= templeR - 3; z++) {
                double dist = Math.sqrt(x*x + z*z);
                // The moat is the ring strictly between distances 25 and 28. At each of its
                // columns the level above is cleared, the base level becomes water, and the level
                // below is lined.
                if (dist > templeR - 5 && dist < templeR - 2) {
                    set(level, base.m_6630_(1).m_7918_(x, 0, z), Blocks.f_50016_.m_49966_());
                    set(level, base.m_7918_(x, 0, z), Blocks.f_49990_.m_49966_());
                    set(level, base.m_6625_(1).m_7918_(x, 0, z), Blocks.f_50379_.m_49966_());
                }
            }
        }

        // Main temple structure
        buildRectWalls(level, base.m_6630_(2), 20, 14, 10, Blocks.f_50378_.m_49966_());

        // Pillars on the eight compass points
        for (int i = 0; i < 8; i++) {
            // Eight angles, 45 degrees apart.
            double angle = Math.toRadians(i * 45);
            // Rounding the scaled cos and sin keeps every pillar, diagonals included, on the
            // radius-24 circle.
            int px = (int)Math.round((templeR - 6) * Math.cos(angle));
            // The pillar radius is templeR - 6 = 24. At 45 degrees, 24 × 0.707 = 16.97 rounds to
            // 17.
            int pz = (int)Math.round((templeR - 6) * Math.sin(angle));
            // Math.round never pushes the magnitude past 24 here, so these two lines leave the
            // values unchanged for the angles used.
            if (Math.abs(px) > templeR - 6) px = (int)((templeR - 6) * Math.signum(px));
            if (Math.abs(pz) > templeR - 6) pz = (int)((templeR - 6) * Math.signum(pz));
            // The pillars start two positions up, level with where the rectangular walls start.
            BlockPos pillar = base.m_6630_(2).m_7918_(px, 0, pz);
            // Each pillar has 12 blocks and a light block as its 13th.
            for (int y = 0; y < 12; y++) {
                set(level, pillar.m_6630_(y), Blocks.f_50378_.m_49966_());
            }
            set(level, pillar.m_6630_(12), Blocks.f_50386_.m_49966_());
        }

        // Central podium
        buildCirclePlatform(level, base.m_6630_(2), 4, Blocks.f_50379_.m_49966_());
        set(level, base.m_6630_(3), Blocks.f_50386_.m_49966_());
        set(level, base.m_6630_(4), Blocks.f_50569_.m_49966_());

        // Light blocks scattered inside the temple
        for (int i = 0; i < 20; i++) {
            int ox = random.m_188503_(16) - 8;
            int oz = random.m_188503_(10) - 5;
            set(level, base.m_6630_(2).m_7918_(ox, 0, oz), Blocks.f_50386_.m_49966_());
        }

        // Coral decoration around the outer edge
        BlockState[] corals = {
                Blocks.f_50584_.m_49966_(),
                Blocks.f_50585_.m_49966_(),
                Blocks.f_50587_.m_49966_(),
        };
        // The 30 corals pick a state at random from the three-entry array.
        for (int i = 0; i < 30; i++) {
            // The angle is a continuous random fraction of a full turn.
            double angle = random.m_188500_() * Math.PI * 2;
            // The distance starts at templeR - 1 = 29, just inside the outer disc's rim, so the
            // corals sit on the rim or the ground beyond it.
            int dist = templeR - 1 + random.m_188503_(4);
            // Unlike the rest of the temple, the corals follow the natural surface, because they
            // lie at or past the platform's edge.
            BlockPos coral = getSurface(level, base.m_7918_((int)(dist*Math.cos(angle)), 0, (int)(dist*Math.sin(angle))));
            set(level, coral.m_7494_(), corals[random.m_188503_(corals.length)]);
        }

        // Entrance walkway
        for (int z = 8; z <= 14; z++) {
            // The walkway is three blocks wide and runs from z = 8 to z = 14. The wall box's half
            // depth is 14 / 2 = 7, so the walkway starts just outside the front wall.
            for (int dx = -1; dx <= 1; dx++) {
                set(level, base.m_6630_(2).m_7918_(dx, 0, z), Blocks.f_50378_.m_49966_());
            }
        }

        // Doorway through the front wall
        for (int y = 3; y <= 5; y++) {
            // The three-wide, three-high opening is cut at z = 7, which is the front wall's plane.
            // Heights 3 to 5 from base are wall rows 1 to 3, because the walls start two positions
            // up.
            for (int dx = -1; dx <= 1; dx++) {
                set(level, base.m_7918_(dx, y, 7), Blocks.f_50016_.m_49966_());
            }
        }
    }

    /**
     * Builds a long hall on a level base. It lays a plaza, a floor with a centre aisle, perimeter
     * walls, outer columns, paired windows, a stepped entrance, a stepped roof, interior columns
     * with lanterns, an altar, a spire and graves beside the hall. Coordinates use half sizes from
     * integer division: x runs from -12 to 12 and z from -22 to 22, with the entrance on the +z
     * wall.
     */
    private static void generateSpiritHallCathedral(ServerLevel level, BlockPos center, RandomSource random) {
        // The Spirit Hall is large for the Supreme Pontiff encounter
        int length = 44;
        // At x = ±12 and z = ±22, with the plaza margin of 4, the farthest plaza corner is about
        // 30.5 from the centre. That is well inside this type's radius of 50.
        int width = 24;
        // The walls rise through heights 1 to 12. The roof starts at height 13.
        int wallH = 12;
        // roofH is the number of roof courses. The spire base uses wallH + roofH = 20.
        int roofH = 8;

        // wall is the material for the perimeter walls and the spire.
        BlockState wall = Blocks.f_152589_.m_49966_();
        BlockState wall2 = Blocks.f_152555_.m_49966_(); Blocks.f_152592_.m_49966_();
        // floor covers the hall floor. The centre aisle then overwrites the three middle columns.
        BlockState floor = Blocks.f_50734_.m_49966_();
        BlockState glass = Blocks.f_50366_.m_49966_();
        BlockState glass2 = Blocks.f_50370_.m_49966_();
        // roof is used for both the sloping sides and the top course.
        BlockState roof = Blocks.f_152559_.m_49966_();

        // base is only an alias, so the floor, walls and roof use center's own height. Only the
        // plaza and the graves follow the surface.
        BlockPos base = center;

        // Plaza around the building
        for (int x = -width/2 - 4; x <= width/2 + 4; x++) {
            // The plaza spans x from -16 to 16 and z from -26 to 26. That is a 4-block margin
            // around the hall, following each column's surface.
            for (int z = -length/2 - 4; z <= length/2 + 4; z++) {
                BlockPos pos = getSurface(level, base.m_7918_(x, 0, z));
                set(level, pos, Blocks.f_50735_.m_49966_());
            }
        }

        // Floor
        for (int x = -width/2; x <= width/2; x++) {
            // The floor covers the full footprint at base height, including the wall lines.
            for (int z = -length/2; z <= length/2; z++) {
                set(level, base.m_7918_(x, 0, z), floor);
                // Center aisle
                if (Math.abs(x) <= 1) {
                    set(level, base.m_7918_(x, 0, z), Blocks.f_50350_.m_49966_());
                }
            }
        }

        // Walls
        for (int y = 1; y <= wallH; y++) {
            // The two end walls run across the full width at z = -22 and z = 22.
            for (int x = -width/2; x <= width/2; x++) {
                set(level, base.m_7918_(x, y, -length/2), wall);
                set(level, base.m_7918_(x, y, length/2), wall);
            }
            // The side walls run the full length at x = ±12. The corner cells are written by both
            // loops.
            for (int z = -length/2; z <= length/2; z++) {
                set(level, base.m_7918_(-width/2, y, z), wall);
                set(level, base.m_7918_(width/2, y, z), wall);
            }
        }

        // Columns along the outside of the sides
        for (int z = -length/2; z <= length/2; z += 6) {
            // Columns sit every 6 blocks from z = -22 (at -22, -16, ..., 20), one block outside
            // each side wall. They rise to height 14 and have caps at 15, above the wall top of
            // 12.
            for (int y = 1; y <= wallH + 2; y++) {
                set(level, base.m_7918_(-width/2 - 1, y, z), wall2);
                set(level, base.m_7918_(width/2 + 1, y, z), wall2);
            }
            // Column caps
            set(level, base.m_7918_(-width/2 - 1, wallH + 3, z), Blocks.f_152561_.m_49966_());
            set(level, base.m_7918_(width/2 + 1, wallH + 3, z), Blocks.f_152561_.m_49966_());
        }

        // Windows, alternating between two glass types
        for (int z = -length/2 + 3; z <= length/2 - 3; z += 6) {
            // Windows fill heights 4 to 10. Their z values run -19, -13, -7, -1, 5, 11, 17, and
            // each window is two blocks wide, at z and z + 1.
            for (int y = 4; y <= wallH - 2; y++) {
                // (z + 22) / 6 counts windows from the back. z = -19 gives 0, z = -13 gives 1 and
                // z = -7 gives 2, so the even and odd windows alternate between the two glass
                // states.
                BlockState g = ((z + length / 2) / 6) % 2 == 0 ? glass : glass2;
                set(level, base.m_7918_(-width/2, y, z), g);
                set(level, base.m_7918_(-width/2, y, z + 1), g);
                set(level, base.m_7918_(width/2, y, z), g);
                set(level, base.m_7918_(width/2, y, z + 1), g);
            }
        }

        // Main entrance (arched opening)
        for (int x = -3; x <= 3; x++) {
            // The entrance is a 7-wide opening through heights 1 to 7 of the +z wall. The lines
            // after it narrow it to 5 at height 8 and to 1 at height 9, which forms a stepped
            // arch.
            for (int y = 1; y <= 7; y++) {
                set(level, base.m_7918_(x, y, length/2), Blocks.f_50016_.m_49966_());
            }
        }
        // This is the middle step of the arch.
        for (int x = -2; x <= 2; x++) {
            set(level, base.m_7918_(x, 8, length/2), Blocks.f_50016_.m_49966_());
        }
        set(level, base.m_7918_(0, 9, length/2), Blocks.f_50016_.m_49966_());
        // Entry columns
        for (int y = 1; y <= 9; y++) {
            set(level, base.m_7918_(-4, y, length/2), Blocks.f_152593_.m_49966_());
            set(level, base.m_7918_(4, y, length/2), Blocks.f_152593_.m_49966_());
        }

        // Roof
        for (int z = -length/2; z <= length/2; z++) {
            // Each course is one block narrower on each side than the one below. Course h is
            // placed at height 13 + h.
            for (int h = 0; h < roofH; h++) {
                // roofWidth runs from 12 at h = 0 down to 5 at h = 7. With width 24 and roofH 8
                // the guard and the zero-width case are never reached. They only matter if these
                // constants change.
                int roofWidth = (width/2) - h;
                if (roofWidth < 0) break;
                set(level, base.m_7918_(-roofWidth, wallH + h + 1, z), roof);
                set(level, base.m_7918_(roofWidth, wallH + h + 1, z), roof);
                // The top course, at h = 7, is filled across from x = -5 to 5 at height 20, which
                // closes the roof.
                if (h == roofH - 1 || roofWidth == 0) {
                    // Only this course is filled solid. The lower courses set just their two edge
                    // blocks, so the space under the roof stays open.
                    for (int x = -roofWidth; x <= roofWidth; x++) {
                        set(level, base.m_7918_(x, wallH + h + 1, z), roof);
                    }
                }
            }
        }

        // Interior columns, each with a lantern beside it
        for (int z = -length/2 + 4; z <= length/2 - 4; z += 6) {
            // Interior columns sit at x = ±8, every 6 blocks from z = -18 to z = 18, and fill the
            // full wall height. Each lantern goes at height 4 on the z + 1 side of its column.
            for (int y = 1; y <= wallH; y++) {
                set(level, base.m_7918_(-width/2 + 4, y, z), Blocks.f_152593_.m_49966_());
                set(level, base.m_7918_(width/2 - 4, y, z), Blocks.f_152593_.m_49966_());
            }
            set(level, base.m_7918_(-width/2 + 4, 4, z + 1), Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, false));
            set(level, base.m_7918_(width/2 - 4, 4, z + 1), Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, false));
        }

        // Altar at back
        for (int x = -5; x <= 5; x++) {
            // The altar block covers x from -5 to 5 and z from -21 to -17, right inside the back
            // wall. It is two layers thick and replaces the floor.
            for (int z = -length/2 + 1; z <= -length/2 + 5; z++) {
                set(level, base.m_7918_(x, 0, z), Blocks.f_50735_.m_49966_());
                set(level, base.m_7918_(x, 1, z), Blocks.f_50735_.m_49966_());
            }
        }
        set(level, base.m_7918_(0, 2, -length/2 + 2), Blocks.f_50735_.m_49966_());
        set(level, base.m_7918_(0, 3, -length/2 + 2), Blocks.f_50735_.m_49966_());
        set(level, base.m_7918_(0, 4, -length/2 + 1), Blocks.f_152593_.m_49966_());

        // Lights flanking altar
        set(level, base.m_7918_(-3, 2, -length/2 + 2), Blocks.f_50682_.m_49966_());
        set(level, base.m_7918_(3, 2, -length/2 + 2), Blocks.f_50682_.m_49966_());

        // Spire on the roof near the entrance
        BlockPos spireBase = base.m_7918_(0, wallH + roofH, length/2 - 3);
        // The spire starts at height 20, where the roof's top course is, above z = 19 near the
        // entrance.
        for (int y = 0; y < 10; y++) {
            // The width shrinks every 3 levels. Heights 0 to 2 give w = 3 (7×7), 3 to 5 give 2
            // (5×5), 6 to 8 give 1 (3×3), and height 9 computes 0, which the max lifts back to 1.
            int w = Math.max(1, 3 - y/3);
            for (int x = -w; x <= w; x++) {
                for (int z = -w; z <= w; z++) {
                    set(level, spireBase.m_6630_(y).m_7918_(x, 0, z), wall);
                }
            }
        }
        set(level, spireBase.m_6630_(10), Blocks.f_152587_.m_49966_());

        // Random patches in the floor
        for (int i = 0; i < 15; i++) {
            // These offsets are drawn across the whole footprint.
            int ox = random.m_188503_(width) - width/2;
            int oz = random.m_188503_(length) - length/2;
            // The strict test drops any offset on the wall lines, such as x = -12 or z = -22, so
            // patches replace only interior floor. Up to 15 patches result.
            if (Math.abs(ox) < width/2 && Math.abs(oz) < length/2) {
                set(level, base.m_7918_(ox, 0, oz), Blocks.f_50723_.m_49966_());
            }
        }

        // Random decorations on the floor
        for (int i = 0; i < 6; i++) {
            // The minus 4 and plus 2 shift the draw inward by two blocks from each wall, so
            // decorations land inside the hall without a follow-up test.
            int ox = random.m_188503_(width - 4) - width/2 + 2;
            int oz = random.m_188503_(length - 4) - length/2 + 2;
            set(level, base.m_7918_(ox, 1, oz), Blocks.f_50084_.m_49966_());
        }

        // Burial grounds beside the hall
        for (int i = 0; i < 12; i++) {
            // The 12 graves form a grid of 4 by 3. i % 4 picks x = 16, 19, 22 or 25, past the +x
            // side wall, and i / 4 picks z = -12, -8 or -4. Each grave follows its own column's
            // surface.
            BlockPos grave = getSurface(level, base.m_7918_(width/2 + 4 + (i % 4) * 3, 0, -12 + (i / 4) * 4)).m_7494_();
            set(level, grave, Blocks.f_50274_.m_49966_());
            set(level, grave.m_7494_(), Blocks.f_50124_.m_49966_());
        }
    }

    /**
     * Builds a cone-shaped mound of radius 20 that is up to 15 high on the surface. It carves an
     * entrance on its +z face, a domed chamber and a tunnel joining them, then puts ore and claw
     * marks just beyond the chamber wall and decorates the floor. The chamber and tunnel are
     * placed relative to center's height. The mound and entrance follow the surface.
     */
    private static void generateGoldenClawDen(ServerLevel level, BlockPos center, RandomSource random) {
        // The mound radius of 20 fits inside this type's flattened radius of 25.
        int moundR = 20;
        int moundH = 15;

        // Mountain mound
        for (int x = -moundR; x <= moundR; x++) {
            // Each column of the disc gets a stack whose height falls off linearly with distance.
            for (int z = -moundR; z <= moundR; z++) {
                double dist = Math.sqrt(x * x + z * z);
                if (dist > moundR) continue;
                // The height falls from 15 at the centre to 0 at the rim. Distance 10 gives 7, and
                // distance 19 gives (int)0.75 = 0. Rim columns therefore get no stack at all.
                int h = (int)(moundH * (1 - dist / moundR));
                // Stacks start one position past each column's surface, so they build on top of
                // the flattened ground.
                BlockPos surface = getSurface(level, center.m_7918_(x, 0, z));
                // Stack levels run from 1 to h, so a column with h = 0 is left alone.
                for (int y = 1; y <= h; y++) {
                    // Levels below h - 1 are always the base block. Only the top two levels may
                    // roll the alternative state, with a 15% chance each. The peak covering that
                    // follows may then overwrite level h.
                    BlockState block = y < (h - 1)
                            ? Blocks.f_50069_.m_49966_()
                            : (random.m_188501_() < 0.15 ? Blocks.f_50334_.m_49966_() : Blocks.f_50069_.m_49966_());
                    set(level, surface.m_6630_(y), block);
                }
                // Peak covering
                if (h > 2) {
                    set(level, surface.m_6630_(h), random.m_188501_() < 0.3
                            ? Blocks.f_49994_.m_49966_() : Blocks.f_50069_.m_49966_());
                }
            }
        }

        // Cave entrance on the +Z face
        BlockPos caveEntry = getSurface(level, center.m_7918_(0, 0, moundR - 2));
        // The carve is 7 wide and 5 high.
        for (int y = 1; y <= 5; y++) {
            for (int x = -3; x <= 3; x++) {
                // Because z is negated, the carve spans z from 16 to 22 on the anchor's side. It
                // reaches back into the mound, toward where the tunnel from the chamber ends.
                for (int z = -2; z <= 4; z++) {
                    set(level, caveEntry.m_6630_(y).m_7918_(x, 0, -z), Blocks.f_50016_.m_49966_());
                }
            }
        }

        // Main chamber
        BlockPos cavCenter = center.m_6630_(3);
        // The chamber radius is 10, half the mound's radius.
        int cavR = 10;
        for (int x = -cavR; x <= cavR; x++) {
            for (int z = -cavR; z <= cavR; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // Only columns within distance 10 are cleared.
                if (dist > cavR) continue;
                // Chamber height runs from 9 at the centre down to 6 at the rim. Ore and claw
                // marks sit one block outside that rim, at distance 11.
                int h = (int)(6 + 3 * (1 - dist / cavR));
                for (int y = 0; y < h; y++) {
                    set(level, cavCenter.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                }
            }
        }

        // Tunnel from the chamber toward the entrance
        for (int z = 0; z <= moundR - 4; z++) {
            // The tunnel is 4 high, measured from the chamber's base level.
            for (int y = 0; y < 4; y++) {
                // The tunnel is 5 wide, x from -2 to 2. It runs from z = 0 to z = moundR - 4 = 16,
                // reaching from the chamber's centre to the area the entrance carve opens up.
                for (int x = -2; x <= 2; x++) {
                    set(level, cavCenter.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                }
            }
        }

        // Ore veins in the chamber walls
        for (int i = 0; i < 25; i++) {
            // Ore positions use a continuous random angle.
            double angle = random.m_188500_() * Math.PI * 2;
            // Every ore sits at distance 11, one block outside the chamber's radius of 10, so it
            // lands in the wall left standing around the chamber.
            int dist = cavR + 1;
            int oy = random.m_188503_(3);
            // Rounding here, instead of truncating, keeps the positions on the 11 circle at
            // diagonals too. For example, 11 × 0.707 = 7.78 rounds to 8.
            BlockPos ore = cavCenter.m_7918_((int)Math.round(dist * Math.cos(angle)), oy, (int)Math.round(dist * Math.sin(angle)));
            set(level, ore, Blocks.f_49995_.m_49966_());
            // About 40% of ore positions add a second ore that is shifted only along x.
            if (random.m_188501_() < 0.4) {
                set(level, ore.m_7918_(random.m_188503_(3) - 1, 0, 0), Blocks.f_49995_.m_49966_());
            }
        }

        // Claw marks on the walls
        for (int i = 0; i < 10; i++) {
            // Claw marks use the same ring at distance 11 as the ore, and they are placed after
            // it. A claw mark that lands on an ore position replaces it.
            double angle = random.m_188500_() * Math.PI * 2;
            int dist = cavR + 1;
            // The height starts at 1, and each mark also writes one position next to itself,
            // giving a two-block streak.
            int oy = 1 + random.m_188503_(2);
            BlockPos claw = cavCenter.m_7918_((int)Math.round(dist * Math.cos(angle)), oy, (int)Math.round(dist * Math.sin(angle)));
            set(level, claw, Blocks.f_50004_.m_49966_());
            set(level, claw.m_7495_(), Blocks.f_50004_.m_49966_());
        }

        // Center block
        set(level, cavCenter, Blocks.f_152600_.m_49966_());

        // Scattered decorations around the center
        for (int i = 0; i < 8; i++) {
            // The offsets stay within the 5×5 area around the chamber's centre and can repeat, so
            // fewer than 8 distinct cells may change. Each write may also replace the centre block
            // set just above.
            int ox = random.m_188503_(5) - 2;
            int oz = random.m_188503_(5) - 2;
            set(level, cavCenter.m_7918_(ox, 0, oz), random.m_188501_() < 0.5
                    ? Blocks.f_50453_.m_49966_() : Blocks.f_152600_.m_49966_());
        }

        // Lights around the chamber
        for (int i = 0; i < 4; i++) {
            // Angles of 45, 135, 225 and 315 degrees at radius 5 give 5 × 0.707 = 3.54, which
            // truncates to 3. The four lights therefore sit at (±3, ±3).
            double a = Math.toRadians(i * 90 + 45);
            set(level, cavCenter.m_7918_((int)(5*Math.cos(a)), 1, (int)(5*Math.sin(a))), Blocks.f_50081_.m_49966_());
        }
    }

    // === SPAWN BOSS ===
    private static void spawnBoss(ServerLevel level, BlockPos center, NovelBoss.BossType type) {
        // The entity factory may return null. In that case the method does nothing and no boss is
        // spawned.
        NovelBoss boss = EntityRegistry.NOVEL_BOSS.get().m_20615_(level);
        if (boss != null) {
            boss.setBossType(type);
            // Two bosses get fixed offsets from center that match how their arenas are built. The
            // hall floor is at center's own height, and the den's chamber is placed relative to
            // center as well. Every other type is placed two positions from the surface found at
            // center.
            BlockPos spawnPos = switch (type) {
                case SUPREME_PONTIFF -> center.m_7494_();
                case DARK_GOLD_DREAD_CLAW_BEAR -> center.m_6630_(4);
                default -> getSurface(level, center).m_6630_(2);
            };
            // Adding 0.5 to the first and third coordinates puts the boss in the middle of the
            // block column rather than on its corner.
            boss.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360, 0);
            // Adding the entity is the last step, so the boss appears only after all of its
            // arena's blocks have been written.
            level.m_7967_(boss);
        }
    }

    // === NATURAL ARENA PLACEMENT ===
    public static void generateNaturalArenas(ServerLevel level) {
        // The layout depends only on the world seed. The same seed always produces the same six
        // centres.
        long seed = level.m_7328_();
        // XOR with a fixed constant gives this placement its own random stream, separate from the
        // raw seed.
        Random seededRng = new Random(seed ^ 0xB055A43EAL);

        // Place arenas at seeded offsets from the origin
        int[][] offsets = {
                {1600 + seededRng.nextInt(800), 1600 + seededRng.nextInt(800)},     // STAR_DOU_HEART
                {-1600 - seededRng.nextInt(800), 1600 + seededRng.nextInt(800)},    // STAR_DOU_LAKE
                {1600 + seededRng.nextInt(800), -1600 - seededRng.nextInt(800)},    // SPIDER_LAIR
                {-1600 - seededRng.nextInt(800), -1600 - seededRng.nextInt(800)},   // ABYSSAL_TEMPLE
                {seededRng.nextInt(400) - 200, 2400 + seededRng.nextInt(800)},      // SPIRIT_HALL_CATHEDRAL
                {seededRng.nextInt(400) - 200, -2400 - seededRng.nextInt(800)},     // GOLDEN_CLAW_DEN
        };

        // The rows of offsets line up with values() by position. The row comments name the
        // constant each row is meant for.
        ArenaType[] types = ArenaType.values();

        // The loop count of 6 matches both the six offset rows and the six ArenaType constants.
        for (int i = 0; i < 6; i++) {
            // Ranges follow from nextInt being exclusive. The first four arenas land 1600 to 2399
            // blocks out on each axis, one per quadrant. The last two land within x -200 to 199
            // and z 2400 to 3199, or the negated z range.
            BlockPos pos = new BlockPos(offsets[i][0], 0, offsets[i][1]);
            // The y of 0 is only a placeholder. The heightmap lookup replaces it with the surface
            // height at that column.
            pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            // Decorations use the level's own random, so block details can differ between runs
            // even though the centres repeat. Each call of this method builds all six arenas again
            // and tries to spawn six more bosses.
            generate(level, pos, types[i], level.f_46441_);
        }
    }

    // === UTILITY ===

    private static void flattenArea(ServerLevel level, BlockPos center, int radius) {
        // The target height comes from the centre column alone. Every other column is raised or
        // cut toward that one value.
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_123341_(), center.m_123343_());
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Only columns within the circle of the given radius are touched.
                if (x*x + z*z > radius*radius) continue;
                int currentY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        center.m_123341_() + x, center.m_123343_() + z);
                // top is the higher of the two heightmaps. If the motion-blocking map ranks
                // higher, the cut also removes growth such as leaves above the solid ground.
                int top = Math.max(currentY, level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                        center.m_123341_() + x, center.m_123343_() + z));
                // Low columns are filled from their own height up to one below surfaceY. For
                // example, with surfaceY 70 and a column at 67, positions 67, 68 and 69 are
                // filled.
                if (currentY < surfaceY) {
                    for (int y = currentY; y < surfaceY; y++) {
                        set(level, new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z), Blocks.f_50069_.m_49966_());
                    }
                }
                // High columns are cleared only when top exceeds surfaceY + 2. With surfaceY 70, a
                // top of 72 is left alone, while a top of 73 clears 71 to 73. This leaves small
                // bumps of up to two blocks in place.
                if (top > surfaceY + 2) {
                    // Clearing starts at surfaceY + 1, so the block at surfaceY itself is never
                    // changed by this method.
                    for (int y = surfaceY + 1; y <= top; y++) {
                        set(level, new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z), Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }
    }

    /**
     * Fills a disc in a single layer at center's height. Radius 0 gives one block.
     */
    private static void buildCirclePlatform(ServerLevel level, BlockPos center, int radius, BlockState block) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // The test is inclusive, so the axis points at distance radius are kept. With
                // radius 6, (6, 0) is included but (5, 4) is not, because 41 > 36.
                if (x*x + z*z <= radius*radius) {
                    set(level, center.m_7918_(x, 0, z), block);
                }
            }
        }
    }

    /**
     * Draws only the perimeter of a box, with h layers starting at base and no floor or roof. The
     * corner cells are written by both loops.
     */
    private static void buildRectWalls(ServerLevel level, BlockPos base, int w, int d, int h, BlockState block) {
        // Layers run from 0 to h - 1, so h = 10 gives ten rows.
        for (int y = 0; y < h; y++) {
            // Integer halves make the span inclusive. w = 20 gives x from -10 to 10, which is 21
            // blocks, so even sizes come out one block larger than the value passed.
            for (int x = -w/2; x <= w/2; x++) {
                set(level, base.m_7918_(x, y, -d/2), block);
                set(level, base.m_7918_(x, y, d/2), block);
            }
            for (int z = -d/2; z <= d/2; z++) {
                set(level, base.m_7918_(-w/2, y, z), block);
                set(level, base.m_7918_(w/2, y, z), block);
            }
        }
    }

    /**
     * Plants a tall trunk with a round leaf canopy only where the checks below pass. Otherwise it
     * returns without placing anything, so callers must not assume a tree exists at base.
     */
    private static void placeMassiveTree(ServerLevel level, BlockPos base, int height, RandomSource random) {
        // The ground is the block next to base that the surface-based callers treat as the block
        // under the trunk.
        BlockState ground = level.m_8055_(base.m_7495_());
        // A ground block that tests as air rejects the spot immediately.
        if (ground.m_60795_()) return;
        // Never grow on ground in either of these tags
        if (ground.m_204336_(BlockTags.f_13106_) || ground.m_204336_(BlockTags.f_13035_)) return;
        // Otherwise require a solid block below
        if (!ground.m_60804_(level, base.m_7495_())) return;
        // Check space is clear
        if (!level.m_8055_(base).m_60795_()) return;
        // Only the first layer of the 2×2 footprint is checked. Higher trunk blocks are written
        // without looking at what is already there.
        if (!level.m_8055_(base.m_7918_(1, 0, 0)).m_60795_()) return;
        if (!level.m_8055_(base.m_7918_(0, 0, 1)).m_60795_()) return;
        if (!level.m_8055_(base.m_7918_(1, 0, 1)).m_60795_()) return;

        // Trunk (2x2 in the lower half, 2x1 above)
        for (int y = 0; y < height; y++) {
            set(level, base.m_6630_(y), Blocks.f_50004_.m_49966_());
            set(level, base.m_6630_(y).m_7918_(1, 0, 0), Blocks.f_50004_.m_49966_());
            // The 2×2 trunk fills only the lower half of the height. For a height of 25, rows 0 to
            // 11 have four columns, and rows 12 to 24 keep only the pair at x = 0 and x = 1.
            if (y < height / 2) {
                set(level, base.m_6630_(y).m_7918_(0, 0, 1), Blocks.f_50004_.m_49966_());
                set(level, base.m_6630_(y).m_7918_(1, 0, 1), Blocks.f_50004_.m_49966_());
            }
        }

        // Canopy
        int canopyR = 6 + random.m_188503_(3);
        // The canopy centre sits canopyR / 2 below the top. For a height of 25 and canopyR 6, it
        // is at row 22.
        BlockPos canopyCenter = base.m_6630_(height - canopyR / 2);
        // The loops cover a sphere of radius canopyR. Its lower half is cut off at -canopyR / 2,
        // which gives a flattened crown.
        for (int x = -canopyR; x <= canopyR; x++) {
            for (int y = -canopyR/2; y <= canopyR; y++) {
                for (int z = -canopyR; z <= canopyR; z++) {
                    // This is an inclusive sphere test, the same rule as the flat disc test but in
                    // three dimensions.
                    if (x*x + y*y + z*z <= canopyR*canopyR) {
                        BlockPos lp = canopyCenter.m_7918_(x, y, z);
                        // Leaves are written only into air, so they never overwrite the trunk or
                        // other trees they overlap.
                        if (level.m_8055_(lp).m_60795_()) {
                            set(level, lp, BlockRegistry.SPIRIT_FOREST_LEAVES.get().m_49966_());
                        }
                    }
                }
            }
        }
    }

    /**
     * Plants a one-block trunk, a flat leaf disc at its top and hanging vines, only when the
     * checks pass. It returns without placing anything otherwise.
     */
    private static void placeWeepingTree(ServerLevel level, BlockPos base, int height, RandomSource random) {
        BlockState ground = level.m_8055_(base.m_7495_());
        // The ground checks match placeMassiveTree's.
        if (ground.m_60795_()) return;
        // Never grow on ground in either of these tags; otherwise require a solid block below
        if (ground.m_204336_(BlockTags.f_13106_) || ground.m_204336_(BlockTags.f_13035_)) return;
        // The block under the trunk must also pass the solidity test.
        if (!ground.m_60804_(level, base.m_7495_())) return;
        // Check space is clear
        for (int y = 0; y < height; y++) {
            // Unlike the massive tree, every trunk level is checked. The first non-air level
            // rejects the whole tree.
            if (!level.m_8055_(base.m_6630_(y)).m_60795_()) return;
        }

        // Slender trunk
        for (int y = 0; y < height; y++) {
            set(level, base.m_6630_(y), Blocks.f_49999_.m_49966_());
        }

        // Drooping canopy
        int canopyR = 4;
        // top is the level right past the last trunk block, so the leaf disc caps the trunk.
        BlockPos top = base.m_6630_(height);
        for (int x = -canopyR; x <= canopyR; x++) {
            for (int z = -canopyR; z <= canopyR; z++) {
                // The disc of radius 4 uses the same inclusive test as buildCirclePlatform.
                if (x*x + z*z <= canopyR*canopyR) {
                    BlockPos lp = top.m_7918_(x, 0, z);
                    // A leaf goes only into air. The vine loop below still runs for columns where
                    // the leaf was skipped.
                    if (level.m_8055_(lp).m_60795_()) {
                        set(level, lp, Blocks.f_50050_.m_49966_());
                    }
                    // Vines hanging down
                    int droop = 2 + random.m_188503_(4);
                    for (int d = 1; d <= droop; d++) {
                        BlockPos vp = top.m_7918_(x, -d, z);
                        // A vine stops at the first non-air block, so vines never pass through the
                        // trunk or ground.
                        if (!level.m_8055_(vp).m_60795_()) break;
                        set(level, vp, Blocks.f_50191_.m_49966_().m_61124_(VineBlock.f_57833_, true));
                    }
                }
            }
        }
    }

    /**
     * Every ground-relative placement in the builders starts from this position.
     */
    private static BlockPos getSurface(ServerLevel level, BlockPos pos) {
        // Subtracting 1 from the no-leaves heightmap value gives the topmost blocking block in the
        // column, not the air above it. For example, a heightmap value of 71 gives 70.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_()) - 1;
        return new BlockPos(pos.m_123341_(), y, pos.m_123343_());
    }

    /**
     * Every block write in this generator goes through this method, so any change to the call or
     * its flag value applies to all arenas at once.
     */
    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 2);
    }
}
