/*
 * Builds and records a sky structure of three isles. register only records a placement entry with
 * the level's StructureRegistry, while generate places the blocks itself: it carves each isle as a
 * noise-roughened ellipsoid, scatters flowers and small trees over its top, builds a 5x5 altar
 * with corner posts on the central isle, then hangs a sagging bridge from the central isle to each
 * other isle. The steps must run in this order because later ones read back blocks that earlier
 * ones placed, finding surfaces by scanning down for the first non-air block.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.registry.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Floating Celestial Islands: three isles of celestial stone hovering high
 * above the world, planted with celestial trees and star flowers, linked by
 * plank bridges, with a small shrine on the central isle.
 */
public class FloatingIslandGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(FloatingIslandGenerator.class);

    /**
     * The outermost carved columns lie about 35.5 blocks from the centre (NE isle:
     * sqrt(19²+17²)≈25.5, plus radius 8, plus the 2-block noise margin), so they stay inside this
     * 40.
     */
    public static final int RADIUS = 40;
    /**
     * This is the central isle's base y; with the offsets and depths below, isle blocks span from
     * about y 141 (central underside, 165-24) to y 176 (SW top, 171+5).
     */
    private static final int ALTITUDE = 165;

    /**
     * Only records the placement and sets no blocks. If the level has no StructureRegistry, the
     * call does nothing and logs nothing.
     */
    public static void register(ServerLevel level, BlockPos center, long seed) {
        StructureRegistry registry = StructureRegistry.get(level);
        if (registry == null) return;
        registry.addStructure(new StructureRegistry.PlacedStructure(
                center.m_123341_(), ALTITUDE, center.m_123343_(), RADIUS,
                "FLOATING_ISLANDS", "MAIN", seed));
        LOGGER.info("Floating Celestial Islands registered at ({}, {}, {})",
                center.m_123341_(), ALTITUDE, center.m_123343_());
    }

    /** Smooth fake noise in [-1,1] for organic isle edges. */
    private static double noise(double x, double z, long seed) {
        // Only the low 16 bits of the seed shift the phases, so seeds that agree in those bits
        // give identical edges. The term weights 0.5, 0.3 and 0.2 sum to 1, which keeps the result
        // within [-1,1].
        double s = (seed & 0xFFFFL) * 0.0001;
        return 0.5 * Math.sin(x * 0.35 + s * 13) * Math.cos(z * 0.29 + s * 7)
                + 0.3 * Math.sin((x + z) * 0.21 + s * 29)
                + 0.2 * Math.cos((x - z) * 0.17 + s * 41);
    }

    public static void generate(ServerLevel level, BlockPos center, RandomSource rng) {
        int cy = ALTITUDE;
        BlockState stone = BlockRegistry.CELESTIAL_DRAGON_STONE.get().m_49966_();
        BlockState deep = Blocks.f_152497_.m_49966_();
        BlockState glow = Blocks.f_50141_.m_49966_();
        BlockState flower = BlockRegistry.CELESTIAL_STAR_FLOWER.get().m_49966_();
        BlockState log = BlockRegistry.CELESTIAL_LOG.get().m_49966_();
        BlockState leaves = BlockRegistry.CELESTIAL_LEAVES.get().m_49966_();
        BlockState gold = Blocks.f_50074_.m_49966_();

        // This single draw seeds the edge noise for every isle; rng is drawn from again below for
        // glow seams, scatter rolls and tree heights.
        long seed = rng.m_188505_();

        // {dx, dz, dy, radius, topBulge}
        int[][] isles = {
                {0, 0, 0, 12, 7},     // central — widest, hosts the shrine
                {-22, 14, 6, 7, 5},   // SW peak
                {19, -17, -4, 8, 5},  // NE mesa
        };

        // --- Build the three isles ---
        for (int[] isle : isles) {
            int ix = center.m_123341_() + isle[0];
            int iz = center.m_123343_() + isle[1];
            int iy = cy + isle[2];
            int a = isle[3];
            int bTop = isle[4];
            int bBot = a * 2;
            // Because + binds tighter than ^, the seed is XORed with the sum of the two scaled
            // offsets.
            long isleSeed = seed ^ (isle[0] * 31L) + (isle[1] * 17L);

            // Scanning 2 columns past the radius lets negative noise push the edge outward. At
            // dx=a+2 on the central isle, vh=14/12≈1.17, and noise of -0.22 brings r to about
            // 0.95, which is inside the shape.
            for (int dx = -a - 2; dx <= a + 2; dx++) {
                for (int dz = -a - 2; dz <= a + 2; dz++) {
                    double n = noise(ix + dx, iz + dz, isleSeed) * 0.22;
                    for (int dy = -bBot; dy <= bTop; dy++) {
                        // The vertical coordinate is normalised separately above and below the
                        // base layer, so the shape is a dome of height bTop on top of a bowl of
                        // depth bBot (twice the radius, e.g. 24 for the central isle).
                        double vy = dy >= 0 ? (double) dy / bTop : (double) -dy / bBot;
                        double vh = Math.sqrt(dx * dx + dz * dz) / (double) a;
                        // Weighting the lower half by 1.6 makes the underside taper. Straight
                        // below the centre at dy=-bBot, r=sqrt(1.6)≈1.26 plus noise, which is
                        // never below 1.04, so that bottom tip is never filled.
                        double r = Math.sqrt(vh * vh + vy * vy * (dy >= 0 ? 1.0 : 1.6)) + n;
                        if (r >= 1.0) continue;

                        BlockState s;
                        if (r < 0.55) s = deep;            // dark core
                        else s = stone;
                        // More than two layers below the base, about 1.5% of cells become glow,
                        // which overrides both core and stone.
                        if (dy < -2 && rng.m_188501_() < 0.015f) s = glow; // glowing seams
                        level.m_7731_(new BlockPos(ix + dx, iy + dy, iz + dz), s, 2);
                    }
                }
            }

            // --- Surface scatter: flowers and small celestial trees ---
            for (int dx = -a; dx <= a; dx++) {
                for (int dz = -a; dz <= a; dz++) {
                    // Find the top block of the isle in this column
                    int top = Integer.MIN_VALUE;
                    for (int dy = bTop; dy >= 0; dy--) {
                        if (!level.m_8055_(new BlockPos(ix + dx, iy + dy, iz + dz)).m_60795_()) {
                            top = iy + dy;
                            break;
                        }
                    }
                    if (top == Integer.MIN_VALUE) continue;
                    BlockPos surf = new BlockPos(ix + dx, top, iz + dz);
                    // Ensure block above is air
                    BlockPos above = surf.m_7494_();
                    if (!level.m_8055_(above).m_60795_()) continue;
                    float roll = rng.m_188501_();
                    // One roll decides each column: below 0.10 gives a flower (10%), 0.10 to 0.125
                    // gives a tree (2.5%), and the other 87.5% stay bare.
                    if (roll < 0.10f) {
                        level.m_7731_(above, flower, 2);
                    } else if (roll < 0.125f) {
                        int h = 3 + rng.m_188503_(2);
                        for (int ty = 1; ty <= h; ty++) {
                            level.m_7731_(surf.m_6630_(ty), log, 2);
                        }
                        // Leaves fill a 3x3 block at heights h and h+1 above the surface, skipping
                        // only the trunk's top log at height h. Each leaf goes only into air,
                        // while the single leaf at h+2 is placed whatever is there.
                        for (int lx = -1; lx <= 1; lx++) {
                            for (int lz = -1; lz <= 1; lz++) {
                                for (int ly = 0; ly <= 1; ly++) {
                                    if (lx == 0 && lz == 0 && ly == 0) continue;
                                    BlockPos lp = surf.m_6630_(h + ly).m_7918_(lx, 0, lz);
                                    if (level.m_8055_(lp).m_60795_()) level.m_7731_(lp, leaves, 2);
                                }
                            }
                        }
                        level.m_7731_(surf.m_6630_(h + 2), leaves, 2);
                    }
                }
            }
        }

        // --- Shrine on the central isle's surface ---
        int sx = center.m_123341_();
        int sz = center.m_123343_();
        // Find actual surface Y near center
        int sy = Integer.MIN_VALUE;
        // This is the same top-down scan as the scatter, limited to the central isle's dome
        // height, in the centre column only.
        for (int dy = isles[0][4]; dy >= 0; dy--) {
            if (!level.m_8055_(new BlockPos(sx, cy + dy, sz)).m_60795_()) {
                sy = cy + dy;
                break;
            }
        }
        // If the centre column has nothing solid from the base up, the shrine is skipped but the
        // bridges are still built.
        if (sy != Integer.MIN_VALUE) {
            // 5x5 golden altar, with the space above it cleared
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    level.m_7731_(new BlockPos(sx + dx, sy + 1, sz + dz), gold, 2);
                    for (int dy = 2; dy <= 6; dy++) {
                        level.m_7731_(new BlockPos(sx + dx, sy + dy, sz + dz),
                                Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
            // Gold-capped posts at corners
            for (int corner = 0; corner < 4; corner++) {
                // Corners 0 to 3 map to offsets (-2,-2), (2,-2), (-2,2) and (2,2), the four
                // corners of the altar.
                int px = sx + (corner % 2 == 0 ? -2 : 2);
                int pz = sz + (corner < 2 ? -2 : 2);
                for (int dy = 2; dy <= 4; dy++) {
                    level.m_7731_(new BlockPos(px, sy + dy, pz),
                            Blocks.f_50283_.m_49966_(), 2);
                }
                level.m_7731_(new BlockPos(px, sy + 5, pz), gold, 2);
            }
            level.m_7731_(new BlockPos(sx, sy + 2, sz),
                    Blocks.f_152490_.m_49966_(), 2);
            level.m_7731_(new BlockPos(sx, sy + 3, sz), glow, 2);
        }

        // --- Bridges: central isle to each of the other isles ---
        for (int k = 1; k < isles.length; k++) {
            // Bridge endpoints: on the central isle just outside the 5x5 altar, facing the
            // other isle, and at the other isle's centre
            double f = 3.0 / Math.max(Math.abs(isles[k][0]), Math.abs(isles[k][1]));
            int ax = center.m_123341_() + (int) Math.round(isles[k][0] * f);
            int az = center.m_123343_() + (int) Math.round(isles[k][1] * f);
            int bx = center.m_123341_() + isles[k][0];
            int bz = center.m_123343_() + isles[k][1];
            // Find surface heights
            int ay = findIsleSurface(level, ax, az, cy + isles[0][2] + isles[0][4]);
            int by = findIsleSurface(level, bx, bz, cy + isles[k][2] + isles[k][4]);
            // If either endpoint has no solid block in its scan window, only that bridge is
            // dropped.
            if (ay == Integer.MIN_VALUE || by == Integer.MIN_VALUE) continue;

            double span = Math.sqrt((bx - ax) * (bx - ax) + (bz - az) * (bz - az));
            // For the SW bridge, from (-3,2) to (-22,14), the span is sqrt(19²+12²)≈22.47. That
            // gives 23 steps (24 deck positions) and a sag of max(2.5, 3.6)=3.6.
            int steps = (int) Math.round(span) + 1;
            double sag = Math.max(2.5, span * 0.16); // catenary depth
            double c = 2.0;
            double coshC = Math.cosh(c);

            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                int x = ax + (int) Math.round((bx - ax) * t);
                int z = az + (int) Math.round((bz - az) * t);
                // The cosh profile is normalised so the dip is 0 at t=0 and t=1, where the
                // argument is ±c and cosh equals coshC. It reaches the full sag at t=0.5, where
                // cosh 0 is 1.
                double dip = sag * (coshC - Math.cosh(c * (2.0 * t - 1.0))) / (coshC - 1.0);
                int y = (int) Math.round(ay + (by - ay) * t - dip);
                BlockPos deck = new BlockPos(x, y, z);
                // Deck blocks go only into air, so where the line passes through an isle the
                // existing blocks stay.
                if (level.m_8055_(deck).m_60795_()) {
                    level.m_7731_(deck, Blocks.f_50472_.m_49966_(), 2);
                }
                // Every 4 steps a post above the deck; alternately a hanging
                // post with a light below (only where that space is open), or a gold cap above
                if (i % 4 == 2) {
                    level.m_7731_(deck.m_7494_(), Blocks.f_50184_.m_49966_(), 2);
                    if (i % 8 == 2 && level.m_8055_(deck.m_7495_()).m_60795_()
                            && level.m_8055_(deck.m_6625_(2)).m_60795_()) {
                        level.m_7731_(deck.m_7495_(), Blocks.f_50184_.m_49966_(), 2);
                        level.m_7731_(deck.m_6625_(2), Blocks.f_50682_.m_49966_().m_61124_(net.minecraft.world.level.block.LanternBlock.f_153459_, true), 2);
                    } else {
                        level.m_7731_(deck.m_6630_(2), gold, 2);
                    }
                }
            }
        }

        LOGGER.info("Floating Celestial Islands generated at ({}, {}, {})", sx, cy, sz);
    }

    /**
     * Scans one column from two above scanTop down to 30 below it (33 cells) and returns the cell
     * above the first non-air block. If all 33 cells are air, it returns Integer.MIN_VALUE, which
     * callers treat as no surface.
     */
    private static int findIsleSurface(ServerLevel level, int x, int z, int scanTop) {
        for (int y = scanTop + 2; y >= scanTop - 30; y--) {
            if (!level.m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                return y + 1; // surface above the solid block
            }
        }
        return Integer.MIN_VALUE;
    }
}
