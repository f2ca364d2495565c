/*
 * Builds the Lake of Life into a server level and records it as a placed structure. generate draws
 * one seed value from the supplied random source. It feeds that seed to shoreRadius and warp,
 * which decide for each column in a square around the centre whether it becomes basin, shore
 * terrace or untouched ground. It then lays a centre bed, grows a tree whose crown comes from
 * recursive branch calls ending in leafCluster, and spawns two guardians through spawnGuardian.
 * register only writes the structure entry and shares no state with generate.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Lake of Life.
 *
 * A single lake with a seed-warped shoreline, ringed by terraced shore, with a
 * spirit tree just past the shore and two spirit-beast guardians (Er Ming the
 * Titan Giant Ape and Da Ming the Sky Blue Bull Python) on opposite shores.
 * The guardians are placed via {@link #spawnGuardian} as mature, persistent,
 * named beasts held near their spawn point.
 */
public class LakeOfLifeGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(LakeOfLifeGenerator.class);

    /** Radius recorded for the lake's structure entry, in blocks. */
    public static final int RADIUS = 52;

    /**
     * Nominal shore radius; shoreRadius scales it by 1 ± 0.35 (the sum of the three sine
     * amplitudes), so the rim ranges from 19.5 to 40.5 blocks.
     */
    private static final int LAKE_R = 30;
    private static final int SHORE_TERRACES = 3;

    /** Registers the lake as a placed structure. */
    public static void register(ServerLevel level, BlockPos center, long seed) {
        StructureRegistry registry = StructureRegistry.get(level);
        // With no registry for this level the lake is simply not recorded, and nothing is logged.
        if (registry == null) return;
        registry.addStructure(new StructureRegistry.PlacedStructure(
                center.m_123341_(), center.m_123342_(), center.m_123343_(),
                RADIUS, "LAKE_OF_LIFE", "MAIN", seed));
        LOGGER.info("Lake of Life registered at ({}, {}, {})",
                center.m_123341_(), center.m_123342_(), center.m_123343_());
    }

    /**
     * Shoreline radius at angle theta, perturbed by seed-phased sine waves.
     */
    private static double shoreRadius(double theta, long seed) {
        // The lowest and next seed bytes each give a phase from 0 to 6.12 radians (255 × 0.024),
        // about one full turn, so different seeds rotate the lobes.
        double a = (seed & 0xFF) * 0.024;
        double b = ((seed >> 8) & 0xFF) * 0.024;
        return LAKE_R * (1.0
                + 0.18 * Math.sin(3 * theta + a)
                + 0.11 * Math.sin(5 * theta + b)
                + 0.06 * Math.sin(8 * theta + 2 * a));
    }

    /** Low-frequency domain warp so the outline isn't regularly octagonal. */
    private static double warp(double dx, double dz, long seed, boolean axisX) {
        // Uses the low 12 bits of the seed, so s runs from 0 to 4.095; either result shifts a
        // coordinate by at most 5.5 blocks (3.5 + 2.0).
        double s = (seed & 0xFFF) * 0.001;
        return axisX
                ? 3.5 * Math.sin(dz * 0.07 + s * 9.0) + 2.0 * Math.cos(dx * 0.05 + s * 4.0)
                : 3.5 * Math.cos(dx * 0.06 + s * 7.0) + 2.0 * Math.sin(dz * 0.045 + s * 11.0);
    }

    public static void generate(ServerLevel level, BlockPos center, RandomSource rng) {
        int cx = center.m_123341_();
        int cz = center.m_123343_();

        int baseY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        // Clamps baseY into a window 30 above and 60 below the two level bounds read here, leaving
        // room for the 5-deep basin and the 10-block clearing above.
        baseY = Math.max(level.m_141937_() + 30, Math.min(baseY, level.m_151558_() - 60));
        int waterY = baseY - 2; // water surface sits two blocks below the ground
        // This single value drives shoreRadius, warp and the tree position, so the outline is
        // fixed once it is drawn; the random source is used again later for plants, the crown and
        // guardian yaw.
        long s = rng.m_188505_();

        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState dirt = Blocks.f_220864_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();

        // Scans a square of half-width 44 around the centre; columns at rim + 9 or beyond are left
        // as they are.
        int bound = LAKE_R + 14;
        for (int dx = -bound; dx <= bound; dx++) {
            for (int dz = -bound; dz <= bound; dz++) {
                // Warp is sampled at world coordinates, so the same seed gives a different outline
                // at a different centre.
                double wx = dx + warp(cx + dx, cz + dz, s, true);
                double wz = dz + warp(cx + dx, cz + dz, s, false);
                double d = Math.sqrt(wx * wx + wz * wz);
                double theta = Math.atan2(wz, wx);
                double rim = shoreRadius(theta, s);
                int x = cx + dx;
                int z = cz + dz;

                if (d < rim) {
                    // Basin: depth grows from 1 at the rim to 5 at the centre.
                    double t = 1.0 - d / rim;
                    // Smoothstep of t scaled to 0–4: t = 0 at the rim gives depth 1, t = 1 gives
                    // 5, and t = 0.5 gives 4 × 0.25 × 2 = 2, so depth 3.
                    int depth = 1 + (int) Math.round(4 * t * t * (3 - 2 * t));
                    // Clearing up to 10 past the higher of the old ground and baseY removes the
                    // terrain over the water. The water then fills waterY - depth + 1 up to waterY.
                    int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    for (int y = waterY + 1; y <= Math.max(ground, baseY) + 10; y++) {
                        level.m_7731_(new BlockPos(x, y, z), air, 2);
                    }
                    for (int y = waterY - depth + 1; y <= waterY; y++) {
                        level.m_7731_(new BlockPos(x, y, z), water, 2);
                    }
                    // The floor sits one block below the deepest water; where depth is 5 that is
                    // waterY - 5, the level the centre bed later replaces.
                    level.m_7731_(new BlockPos(x, waterY - depth, z), dirt, 2);
                    continue;
                }

                // Shore terraces rising out of the water.
                if (d < rim + 9.0) {
                    // Each 3-block band past the rim raises the surface one step. For example, d -
                    // rim = 4.2 gives terrace 1 and ty = waterY + 2; the last band is terrace 2.
                    int terrace = (int) ((d - rim) / 3.0);
                    int ty = waterY + 1 + terrace;
                    int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    for (int y = ty + 1; y <= Math.max(ground, baseY) + 10; y++) {
                        level.m_7731_(new BlockPos(x, y, z), air, 2);
                    }
                    // When the old ground is below ty, the column is built up from ground - 1.
                    // Otherwise only the block under ty is set.
                    for (int y = Math.min(ground, ty) - 1; y < ty; y++) {
                        level.m_7731_(new BlockPos(x, y, z), dirt, 2);
                    }
                    level.m_7731_(new BlockPos(x, ty, z), terrace == 0 ? moss : grass, 2);
                    // Draws one roll per terrace column: below 0.08 places one plant, 0.08–0.14 a
                    // second kind, 0.14–0.16 a third, and 84% of columns get nothing.
                    float roll = rng.m_188501_();
                    BlockPos above = new BlockPos(x, ty + 1, z);
                    if (roll < 0.08f) level.m_7731_(above, Blocks.f_50035_.m_49966_(), 2);
                    else if (roll < 0.14f) level.m_7731_(above, Blocks.f_50034_.m_49966_(), 2);
                    else if (roll < 0.16f) level.m_7731_(above, Blocks.f_271445_.m_49966_(), 2);
                }
            }
        }

        // Centre bed beneath the deepest water.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // dx² + dz² ≤ 10 gives a disk of 37 columns reaching 3 blocks out. The inner test
                // (≤ 2) covers the centre column and its eight neighbours.
                if (dx * dx + dz * dz <= 10) {
                    level.m_7731_(new BlockPos(cx + dx, waterY - 5, cz + dz), Blocks.f_50386_.m_49966_(), 2);
                    if (dx * dx + dz * dz <= 2) {
                        // Replaces the lowest water block over those nine columns, which lies at
                        // waterY - 4 where the depth is 5.
                        level.m_7731_(new BlockPos(cx + dx, waterY - 4, cz + dz), Blocks.f_152490_.m_49966_(), 2);
                    }
                }
            }
        }

        // A thick spirit tree just past the shore, with a branching crown.
        double treeTheta = 0.4;
        // Places the trunk 5 blocks past the unwarped shore radius at 0.4 radians; warp is not
        // applied here, so the gap to the carved shoreline varies.
        int trx = cx + (int) Math.round((shoreRadius(treeTheta, s) + 5) * Math.cos(treeTheta));
        int trz = cz + (int) Math.round((shoreRadius(treeTheta, s) + 5) * Math.sin(treeTheta));
        int trY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, trx, trz);
        for (int dy = 0; dy < 9; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Corner columns stop after the third layer, so the trunk is a full 3×3 for dy
                    // 0–2 and a plus shape above.
                    if (Math.abs(dx) == 1 && Math.abs(dz) == 1 && dy > 2) continue;
                    level.m_7731_(new BlockPos(trx + dx, trY + dy, trz + dz), Blocks.f_50011_.m_49966_(), 2);
                }
            }
        }
        // The crown starts at the trunk top with pitch 0.9 and length 9. Lengths shrink by 0.62
        // per level (9, 5.58, 3.46), and each depth-0 call leaves a leaf cluster, giving 8 to 27
        // clusters.
        branch(level, trx + 0.5, trY + 9, trz + 0.5,
                0.0, 0.9, 9.0, 3, rng);

        // Two guardians on opposite shores.
        spawnGuardian(level, "titan_giant_ape", cx - LAKE_R - 6, cz,
                "\u00a76\u00a7lEr Ming, Titan Giant Ape", rng);
        // Guardians stand 36 blocks west and east of the centre along x, measured from LAKE_R
        // rather than the warped rim.
        spawnGuardian(level, "sky_blue_bull_python", cx + LAKE_R + 6, cz,
                "\u00a73\u00a7lDa Ming, Sky Blue Bull Python", rng);

        LOGGER.info("Lake of Life generated at ({}, {}, {})", cx, baseY, cz);
    }

    /** Phyllotaxic branching → a broad irregular crown. */
    private static void branch(ServerLevel level, double x, double y, double z,
                               double azimuth, double pitch, double length, int depth, RandomSource rng) {
        // Recursion stops at depth 0 or once length falls below 2.5, placing leaves at the current
        // tip instead of wood.
        if (depth <= 0 || length < 2.5) {
            leafCluster(level, (int) x, (int) y, (int) z, rng);
            return;
        }
        // The direction vector has unit length, so each step advances about one block along the
        // branch.
        double dx = Math.cos(azimuth) * Math.cos(pitch);
        double dy = Math.sin(pitch);
        double dz = Math.sin(azimuth) * Math.cos(pitch);
        int steps = (int) Math.round(length);
        for (int i = 0; i < steps; i++) {
            x += dx; y += dy; z += dz;
            level.m_7731_(new BlockPos((int) Math.round(x), (int) Math.round(y), (int) Math.round(z)),
                    Blocks.f_49999_.m_49966_(), 2);
        }
        // Two children, or three with probability 0.4.
        int kids = 2 + (rng.m_188501_() < 0.4f ? 1 : 0);
        double golden = 2.39996;
        for (int k = 0; k < kids; k++) {
            // Each child is turned by a further 2.39996 radians plus up to ±0.25 of jitter, which
            // spreads siblings around the parent.
            double childAz = azimuth + golden * (k + 1) + (rng.m_188501_() - 0.5) * 0.5;
            // Children climb more steeply than their parent, capped at 1.2 radians.
            double childPitch = Math.min(1.2, pitch + 0.15 + rng.m_188501_() * 0.2);
            branch(level, x, y, z, childAz, childPitch, length * 0.62, depth - 1, rng);
        }
    }

    private static void leafCluster(ServerLevel level, int x, int y, int z, RandomSource rng) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Keeps offsets with squared distance at most 5 inside a box spanning y -1 to
                    // 2, a rough ball with more of it above the tip.
                    if (dx * dx + dy * dy + dz * dz > 5) continue;
                    BlockPos p = new BlockPos(x + dx, y + dy, z + dz);
                    // Only air is replaced, so clusters never overwrite trunk, branches or blocks
                    // already placed.
                    if (level.m_8055_(p).m_60795_()) {
                        level.m_7731_(p, rng.m_188501_() < 0.06f
                                ? Blocks.f_50141_.m_49966_()
                                : Blocks.f_152471_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    private static void spawnGuardian(ServerLevel level, String species, int x, int z,
                                       String name, RandomSource rng) {
        try {
            BeastData data = BeastRegistry.get(species);
            // An unknown species spawns nothing.
            if (data == null) return;

            GenericSpiritBeast beast = EntityRegistry.SPIRIT_BEAST.get().m_20615_(level);
            if (beast == null) return;

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

            // Mature, named, persistent guardian.
            beast.setBeastData(data);
            beast.setBeastAge(100000);
            // Centres the beast on the block with a random yaw from 0 to 360 degrees and zero
            // pitch.
            beast.m_7678_(x + 0.5, y, z + 0.5, rng.m_188501_() * 360, 0);
            beast.m_6593_(Component.m_237113_(name));
            beast.m_20340_(true);
            beast.m_21530_();
            // Keep the guardian within 48 blocks of its spawn point.
            beast.m_21446_(new BlockPos(x, y, z), 48);
            level.m_7967_(beast);
        } catch (Exception e) {
            // Failed guardian shouldn't break the lake.
        }
    }
}
