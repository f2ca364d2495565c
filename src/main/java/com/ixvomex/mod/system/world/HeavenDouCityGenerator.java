/*
 * Builds a walled circular city on the terrain around a chosen column. generate takes the Y from
 * the heightmap at the centre and flattens a disc of radius 100 to that height. It then raises an
 * outer ring (radius 90) and an inner ring (radius 40), each with four axis-aligned gates, and
 * lays out the plaza, fountain, five districts, roads and avenue trees in that order. Every helper
 * works in offsets from the BlockPos it receives, so all structures share the single base Y chosen
 * at the start. The gates run after their ring so that their clearing pass cuts through the wall
 * just made.
 */
package com.ixvomex.mod.system.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class HeavenDouCityGenerator {

    /**
     * Only the x and z of center are used; its Y is replaced by the surface height before anything
     * is built.
     */
    public static void generate(ServerLevel level, BlockPos center, RandomSource random) {
        int outerR = 90;
        int innerR = 40;

        // MOTION_BLOCKING_NO_LEAVES keeps a tree canopy over the centre from lifting the whole
        // city onto the leaves.
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_123341_(), center.m_123343_());
        BlockPos base = new BlockPos(center.m_123341_(), surfaceY, center.m_123343_());

        SpiritQiManager qi = SpiritQiManager.get(level);
        // With outerR = 90 the radius passed is 90 / 16 + 2 = 7.
        qi.setQiRadius(center, outerR / 16 + 2, 4, 3);

        // Flattens 10 blocks beyond the outer wall (radius 100) so the ring and the gates stand on
        // level ground.
        flattenCircle(level, base, outerR + 10);
        // The outer ring is 8 high, with crenellation blocks at Y 9 on alternate columns.
        buildWall(level, base, outerR, 8, Blocks.f_50222_.m_49966_());

        // Each entry is an (x, z) offset where an axis crosses the ring. g[0] == 0 picks the two
        // gates on the z axis, whose openings run along x. For example, (0, 90) gets pillars at x
        // = -6 and 6 and is cleared over x -5..5 and z 89..91.
        int[][] gates = {{0, outerR}, {0, -outerR}, {outerR, 0}, {-outerR, 0}};
        for (int[] g : gates) {
            buildGate(level, base.m_7918_(g[0], 0, g[1]), g[0] == 0, 12, 10);
        }

        // The inner ring is only 6 high, but its gates use the same 12 by 10 size, so their
        // pillars and lintel rise above it.
        buildWall(level, base, innerR, 6, Blocks.f_152555_.m_49966_());
        int[][] innerGates = {{0, innerR}, {0, -innerR}, {innerR, 0}, {-innerR, 0}};
        for (int[] g : innerGates) {
            buildGate(level, base.m_7918_(g[0], 0, g[1]), g[0] == 0, 12, 10);
        }

        // Central plaza with a ring pattern
        for (int x = -15; x <= 15; x++) {
            for (int z = -15; z <= 15; z++) {
                // 225 is 15 squared, so this marks a disc of radius 15.
                if (x * x + z * z <= 225) {
                    level.m_7731_(base.m_7918_(x, 0, z), Blocks.f_50387_.m_49966_(), 2);
                }
                // This is true where x²+z² lies between 81 and 119, a band about radius 9.5 to
                // 10.9. It is tested after the disc on the same column, so the band shows over the
                // disc.
                if (Math.abs(x * x + z * z - 100) < 20) {
                    level.m_7731_(base.m_7918_(x, 0, z), Blocks.f_50734_.m_49966_(), 2);
                }
            }
        }
        // Fountain at the plaza center
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++)
                if (x * x + z * z <= 4) {
                    // x²+z² <= 4 selects 13 columns: the centre, the eight neighbours and the four
                    // points two blocks out on the axes.
                    level.m_7731_(base.m_7918_(x, 0, z), Blocks.f_50225_.m_49966_(), 2);
                    level.m_7731_(base.m_7918_(x, 1, z), Blocks.f_49990_.m_49966_(), 2);
                }
        // These three calls stack the centre column up to Y 3, and the first one replaces the Y 1
        // state at (0, 0).
        level.m_7731_(base.m_7918_(0, 1, 0), Blocks.f_50225_.m_49966_(), 2);
        level.m_7731_(base.m_7918_(0, 2, 0), Blocks.f_50225_.m_49966_(), 2);
        level.m_7731_(base.m_7918_(0, 3, 0), Blocks.f_49990_.m_49966_(), 2);

        // The district centres sit in the four diagonal quadrants, plus the palace just north of
        // the plaza. Their far corners stay inside the outer wall; the farthest, (-65, 57) in the
        // residential block, is about 86.5 from the centre.
        buildPalace(level, base.m_7918_(0, 0, -20), random);
        buildAcademy(level, base.m_7918_(50, 0, -50), random);
        buildSpiritHallBranch(level, base.m_7918_(-50, 0, -50), random);
        buildMarket(level, base.m_7918_(45, 0, 45), random);
        buildResidential(level, base.m_7918_(-45, 0, 45), random);

        // Each avenue runs from the plaza centre to 2 blocks short of the outer wall and is 7 wide
        // (width 3 on each side of the axis).
        buildRoad(level, base, base.m_7918_(0, 0, -outerR + 2), 3);
        buildRoad(level, base, base.m_7918_(0, 0, outerR - 2), 3);
        buildRoad(level, base, base.m_7918_(outerR - 2, 0, 0), 3);
        buildRoad(level, base, base.m_7918_(-outerR + 2, 0, 0), 3);
        // These diagonal roads run from the plaza edge towards the four districts and are 5 wide.
        // Because |dx| equals |dz|, buildRoad spreads their width along x.
        buildRoad(level, base.m_7918_(15, 0, -15), base.m_7918_(45, 0, -45), 2);
        buildRoad(level, base.m_7918_(-15, 0, -15), base.m_7918_(-45, 0, -45), 2);
        buildRoad(level, base.m_7918_(15, 0, 15), base.m_7918_(40, 0, 40), 2);
        buildRoad(level, base.m_7918_(-15, 0, 15), base.m_7918_(-40, 0, 40), 2);

        // Trees lining the main avenues
        for (int d = 20; d < outerR - 10; d += 12) {
            // d takes the values 20, 32, 44, 56 and 68, which stay 10 or more inside the wall.
            // There are up to six trees per step, 4 blocks off each avenue's axis. The two on the
            // palace side are skipped while d falls within the palace footprint (z -28..-12).
            placeCherryTree(level, base.m_7918_(4, 1, d), random);
            placeCherryTree(level, base.m_7918_(-4, 1, d), random);
            if (d > 28) {
                placeCherryTree(level, base.m_7918_(4, 1, -d), random);
                placeCherryTree(level, base.m_7918_(-4, 1, -d), random);
            }
            // On the east–west avenue, trees stand only on the +z side, so that avenue has a
            // single row.
            placeCherryTree(level, base.m_7918_(d, 1, 4), random);
            placeCherryTree(level, base.m_7918_(-d, 1, 4), random);
        }
    }

    /**
     * The base is two layers over 21 by 17 columns. Each of the three stories has hollow walls 4
     * high, corner pillars 5 high, and a roof ring at the story's top layer that overhangs the
     * walls by one block.
     */
    private static void buildPalace(ServerLevel level, BlockPos center, RandomSource random) {
        BlockState wall = Blocks.f_50745_.m_49966_();
        BlockState pillar = Blocks.f_50004_.m_49966_();
        BlockState roof = Blocks.f_152559_.m_49966_();
        BlockState floor = Blocks.f_50387_.m_49966_();

        for (int x = -10; x <= 10; x++)
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_50735_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(x, 1, z), floor, 2);
            }

        // Three stories, each narrower than the one below
        for (int story = 0; story < 3; story++) {
            // The stories start at Y 2, 7 and 12, with half-widths 10, 8 and 6 and half-depths 8,
            // 7 and 6. The top roof ring is at Y 16.
            int y = 2 + story * 5;
            int w = 10 - story * 2;
            int d = 8 - story;
            for (int h = 0; h < 4; h++) {
                for (int x = -w; x <= w; x++) { level.m_7731_(center.m_7918_(x, y + h, -d), wall, 2); level.m_7731_(center.m_7918_(x, y + h, d), wall, 2); }
                for (int z = -d; z <= d; z++) { level.m_7731_(center.m_7918_(-w, y + h, z), wall, 2); level.m_7731_(center.m_7918_(w, y + h, z), wall, 2); }
            }
            for (int h = 0; h < 5; h++) {
                level.m_7731_(center.m_7918_(-w, y + h, -d), pillar, 2); level.m_7731_(center.m_7918_(w, y + h, -d), pillar, 2);
                level.m_7731_(center.m_7918_(-w, y + h, d), pillar, 2); level.m_7731_(center.m_7918_(w, y + h, d), pillar, 2);
            }
            for (int x = -w - 1; x <= w + 1; x++) { level.m_7731_(center.m_7918_(x, y + 4, -d - 1), roof, 2); level.m_7731_(center.m_7918_(x, y + 4, d + 1), roof, 2); }
            for (int z = -d - 1; z <= d + 1; z++) { level.m_7731_(center.m_7918_(-w - 1, y + 4, z), roof, 2); level.m_7731_(center.m_7918_(w + 1, y + 4, z), roof, 2); }
        }
        // These three positions fall inside the ground story, near its -z wall, on the centre
        // line.
        level.m_7731_(center.m_7918_(0, 2, -5), Blocks.f_50735_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 3, -5), Blocks.f_50735_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 4, -6), Blocks.f_50074_.m_49966_(), 2);
        // Both positions get the same property override through m_61124_ with false.
        level.m_7731_(center.m_7918_(-3, 3, -3), Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, false), 2);
        level.m_7731_(center.m_7918_(3, 3, -3), Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, false), 2);
    }

    /**
     * The hall covers 17 by 13 columns with hollow walls at Y 1..5. The two-high gap at (0, 6)
     * faces the yard on the +z side.
     */
    private static void buildAcademy(ServerLevel level, BlockPos center, RandomSource random) {
        BlockState wall = Blocks.f_50076_.m_49966_();
        for (int x = -8; x <= 8; x++) for (int z = -6; z <= 6; z++) level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_50470_.m_49966_(), 2);
        for (int y = 1; y <= 5; y++) {
            for (int x = -8; x <= 8; x++) { level.m_7731_(center.m_7918_(x, y, -6), wall, 2); level.m_7731_(center.m_7918_(x, y, 6), wall, 2); }
            for (int z = -6; z <= 6; z++) { level.m_7731_(center.m_7918_(-8, y, z), wall, 2); level.m_7731_(center.m_7918_(8, y, z), wall, 2); }
        }
        // This uses the same state that buildGate uses to clear its openings.
        level.m_7731_(center.m_7918_(0, 1, 6), Blocks.f_50016_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 2, 6), Blocks.f_50016_.m_49966_(), 2);
        // Fenced yard in front of the building
        for (int x = -6; x <= 6; x++) for (int z = 10; z <= 22; z++) level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_50470_.m_49966_(), 2);
        // The fence rectangle at x ±7, z 9..23 surrounds the 13 by 13 yard with a one-block margin
        // and has no gap in it. Between the hall wall at z 6 and the fence there are two columns,
        // z 7 and 8, that are not part of the yard.
        for (int x = -7; x <= 7; x++) { level.m_7731_(center.m_7918_(x, 1, 9), Blocks.f_50132_.m_49966_(), 2); level.m_7731_(center.m_7918_(x, 1, 23), Blocks.f_50132_.m_49966_(), 2); }
        for (int z = 9; z <= 23; z++) { level.m_7731_(center.m_7918_(-7, 1, z), Blocks.f_50132_.m_49966_(), 2); level.m_7731_(center.m_7918_(7, 1, z), Blocks.f_50132_.m_49966_(), 2); }
    }

    /**
     * The hall covers 15 by 21 columns with walls 7 high, a two-high gap in the +z wall, and a
     * stepped roof from Y 8 up.
     */
    private static void buildSpiritHallBranch(ServerLevel level, BlockPos center, RandomSource random) {
        BlockState wall = Blocks.f_152589_.m_49966_();
        for (int x = -7; x <= 7; x++) for (int z = -10; z <= 10; z++) level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_50734_.m_49966_(), 2);
        for (int y = 1; y <= 7; y++) {
            for (int x = -7; x <= 7; x++) { level.m_7731_(center.m_7918_(x, y, -10), wall, 2); level.m_7731_(center.m_7918_(x, y, 10), wall, 2); }
            for (int z = -10; z <= 10; z++) { level.m_7731_(center.m_7918_(-7, y, z), wall, 2); level.m_7731_(center.m_7918_(7, y, z), wall, 2); }
        }
        level.m_7731_(center.m_7918_(0, 1, 10), Blocks.f_50016_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 2, 10), Blocks.f_50016_.m_49966_(), 2);
        // Stepped roof narrowing towards the top
        for (int z = -10; z <= 10; z++) {
            for (int h = 0; h < 5; h++) {
                // For h = 0..4, w comes out as 7, 6, 5, 4 and 3. Each z slice therefore gets two
                // slopes that climb from the wall tops at x ±7 to x ±3 at Y 12.
                int w = 7 - h;
                if (w < 0) break;
                level.m_7731_(center.m_7918_(-w, 8 + h, z), Blocks.f_152559_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(w, 8 + h, z), Blocks.f_152559_.m_49966_(), 2);
            }
        }
        // z steps through -8, -4, 0, 4 and 8, giving five strips 4 high on each long wall.
        for (int z = -8; z <= 8; z += 4)
            for (int y = 3; y <= 6; y++) {
                level.m_7731_(center.m_7918_(-7, y, z), Blocks.f_50366_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(7, y, z), Blocks.f_50366_.m_49966_(), 2);
            }
        level.m_7731_(center.m_7918_(0, 1, -8), Blocks.f_50682_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(-3, 1, -8), Blocks.f_50682_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(3, 1, -8), Blocks.f_50682_.m_49966_(), 2);
    }

    /**
     * The market is a grid of 4 rows by 3 columns, 12 stalls in all. Stall centres are x -12, -2,
     * 8 and z -12, -4, 4, 12. With a 7 by 5 stall base, this leaves 3-column gaps between
     * neighbours on both axes.
     */
    private static void buildMarket(ServerLevel level, BlockPos center, RandomSource random) {
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 3; col++) {
                BlockPos stall = center.m_7918_(-12 + col * 10, 0, -12 + row * 8);
                for (int x = -3; x <= 3; x++) for (int z = -2; z <= 2; z++) level.m_7731_(stall.m_7918_(x, 0, z), Blocks.f_50741_.m_49966_(), 2);
                for (int x = -2; x <= 2; x++) level.m_7731_(stall.m_7918_(x, 1, -2), Blocks.f_50399_.m_49966_(), 2);
                BlockState[] awnings = {Blocks.f_50108_.m_49966_(), Blocks.f_50105_.m_49966_(), Blocks.f_50107_.m_49966_(), Blocks.f_50098_.m_49966_()};
                // (row + col) % 4 cycles the awning along each row and diagonal. For example, row
                // 1, column 2 takes index 3.
                BlockState awning = awnings[(row + col) % awnings.length];
                for (int x = -3; x <= 3; x++) for (int z = -2; z <= 2; z++) level.m_7731_(stall.m_7918_(x, 3, z), awning, 2);
                // The corner posts stand only at the two -z corners, Y 1 and 2, under an awning at
                // Y 3.
                level.m_7731_(stall.m_7918_(-3, 1, -2), Blocks.f_50132_.m_49966_(), 2);
                level.m_7731_(stall.m_7918_(-3, 2, -2), Blocks.f_50132_.m_49966_(), 2);
                level.m_7731_(stall.m_7918_(3, 1, -2), Blocks.f_50132_.m_49966_(), 2);
                level.m_7731_(stall.m_7918_(3, 2, -2), Blocks.f_50132_.m_49966_(), 2);
            }
    }

    /**
     * The nine houses sit at -16, -4 and 8 on each axis. Each is a 9 by 9 shell with walls at Y
     * 1..4 and a slab at Y 5, which leaves 3-column gaps between houses.
     */
    private static void buildResidential(ServerLevel level, BlockPos center, RandomSource random) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) {
                BlockPos house = center.m_7918_(-16 + col * 12, 0, -16 + row * 12);
                for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) level.m_7731_(house.m_7918_(x, 0, z), Blocks.f_50705_.m_49966_(), 2);
                for (int y = 1; y <= 4; y++) {
                    for (int x = -4; x <= 4; x++) { level.m_7731_(house.m_7918_(x, y, -4), Blocks.f_50705_.m_49966_(), 2); level.m_7731_(house.m_7918_(x, y, 4), Blocks.f_50705_.m_49966_(), 2); }
                    for (int z = -4; z <= 4; z++) { level.m_7731_(house.m_7918_(-4, y, z), Blocks.f_50705_.m_49966_(), 2); level.m_7731_(house.m_7918_(4, y, z), Blocks.f_50705_.m_49966_(), 2); }
                }
                level.m_7731_(house.m_7918_(0, 1, 4), Blocks.f_50016_.m_49966_(), 2);
                level.m_7731_(house.m_7918_(0, 2, 4), Blocks.f_50016_.m_49966_(), 2);
                for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) level.m_7731_(house.m_7918_(x, 5, z), Blocks.f_50403_.m_49966_(), 2);
                // This is one block outside the door, at head height above its gap.
                level.m_7731_(house.m_7918_(0, 2, 5), Blocks.f_50681_.m_49966_(), 2);
            }
    }

    // Circular wall one block thick, with crenellations on every other block
    private static void buildWall(ServerLevel level, BlockPos center, int radius, int height, BlockState block) {
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt((double) (x * x + z * z));
                // Columns are kept when their distance falls in [radius - 1, radius]. The band
                // this gives is one or two blocks thick depending on the angle. On the axis at
                // radius 90, both z = 89 and z = 90 qualify.
                if (dist < radius - 1 || dist > radius) continue;
                for (int y = 1; y <= height; y++) level.m_7731_(center.m_7918_(x, y, z), block, 2);
                // Java's % gives -1 for odd negative sums, so these columns also fail the test and
                // the alternation holds on both sides of zero. For example, (-3, 0) is skipped and
                // (-2, 0) is built.
                if ((x + z) % 2 == 0) level.m_7731_(center.m_7918_(x, height + 1, z), block, 2);
            }
    }

    /**
     * With width 12, width / 2 = 6. The pillars stand at ±6 and are height blocks tall, the lintel
     * spans -6..6 at height + 1, and the opening is cleared 11 wide (-5..5), height - 1 tall and 3
     * deep across the wall line.
     */
    private static void buildGate(ServerLevel level, BlockPos gatePos, boolean zAxis, int width, int height) {
        BlockState block = Blocks.f_50222_.m_49966_();
        for (int y = 1; y <= height; y++) {
            if (zAxis) {
                level.m_7731_(gatePos.m_7918_(-width / 2, y, 0), block, 2);
                level.m_7731_(gatePos.m_7918_(width / 2, y, 0), block, 2);
            } else {
                level.m_7731_(gatePos.m_7918_(0, y, -width / 2), block, 2);
                level.m_7731_(gatePos.m_7918_(0, y, width / 2), block, 2);
            }
        }
        for (int w = -width / 2; w <= width / 2; w++)
            if (zAxis) level.m_7731_(gatePos.m_7918_(w, height + 1, 0), block, 2);
            else level.m_7731_(gatePos.m_7918_(0, height + 1, w), block, 2);
        // Clear the opening through the wall
        for (int w = -width / 2 + 1; w < width / 2; w++)
            for (int y = 1; y <= height - 1; y++) {
                // The clearing spans three blocks on the cross axis so that it covers a wall band
                // up to two thick, whichever side of the gate line it falls on.
                for (int t = -1; t <= 1; t++) {
                    if (zAxis) level.m_7731_(gatePos.m_7918_(w, y, t), Blocks.f_50016_.m_49966_(), 2);
                    else level.m_7731_(gatePos.m_7918_(t, y, w), Blocks.f_50016_.m_49966_(), 2);
                }
            }
    }

    // Straight paved road between two points, with lanterns on its edges every 8 steps
    private static void buildRoad(ServerLevel level, BlockPos from, BlockPos to, int width) {
        // steps is the larger of |dx| and |dz|, so the longer axis advances exactly one block per
        // step.
        int dx = to.m_123341_() - from.m_123341_(), dz = to.m_123343_() - from.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        // Returning here when the endpoints share a column avoids dividing by zero when t is
        // computed.
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            // The cast truncates toward zero. At i == steps, t is exactly 1, so the last step
            // reaches to. From base to (0, -88), step 8 gives t ≈ 0.0909 and a z offset of -8.
            int x = from.m_123341_() + (int) (dx * t), z = from.m_123343_() + (int) (dz * t);
            for (int w = -width; w <= width; w++) {
                // When |dx| does not exceed |dz|, which includes diagonals, the width is laid out
                // along x.
                boolean along = Math.abs(dx) > Math.abs(dz);
                // Every position takes its Y from from, so the road stays at the start height for
                // its whole length.
                BlockPos pos = along ? new BlockPos(x, from.m_123342_(), z + w) : new BlockPos(x + w, from.m_123342_(), z);
                level.m_7731_(pos, Blocks.f_50470_.m_49966_(), 2);
                // Each run puts lanterns at the two edge columns on steps 0, 8, 16 and so on. The
                // 88-step avenue gets them at 12 steps, including both ends.
                if (i % 8 == 0 && Math.abs(w) == width) {
                    level.m_7731_(pos.m_7494_(), Blocks.f_50681_.m_49966_(), 2);
                }
            }
        }
    }

    private static void placeCherryTree(ServerLevel level, BlockPos base, RandomSource random) {
        // The trunk height is 5 plus the value from m_188503_(3). The canopy is centred on the top
        // of the trunk.
        int height = 5 + random.m_188503_(3);
        for (int y = 0; y < height; y++) level.m_7731_(base.m_6630_(y), Blocks.f_271170_.m_49966_(), 2);
        int canopyR = 3;
        for (int x = -canopyR; x <= canopyR; x++)
            for (int y = -1; y <= canopyR; y++)
                for (int z = -canopyR; z <= canopyR; z++) {
                    // The canopy is a sphere of radius 3 cut at y = -1 below the top, so only its
                    // lower cap is dropped. A position is filled only when its existing state
                    // passes m_60795_.
                    if (x * x + y * y + z * z <= canopyR * canopyR) {
                        BlockPos lp = base.m_6630_(height + y).m_7918_(x, 0, z);
                        if (level.m_8055_(lp).m_60795_()) level.m_7731_(lp, Blocks.f_271115_.m_49966_(), 2);
                    }
                }
    }

    /**
     * The disc is handled in three passes: cut and fill to the base height, replace two tagged
     * groups just below it, then remove overhanging natural blocks.
     */
    private static void flattenCircle(ServerLevel level, BlockPos center, int radius) {
        int sy = center.m_123342_();
        BlockState air = Blocks.f_50016_.m_49966_(), stone = Blocks.f_50069_.m_49966_();

        // Cut terrain above the base height and fill holes below it
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z > radius * radius) continue;
                int cy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_123341_() + x, center.m_123343_() + z);
                // Taking the larger of the two heightmaps makes leaves count towards the top, so
                // canopies are cleared along with the terrain.
                int top = Math.max(cy, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, center.m_123341_() + x, center.m_123343_() + z));
                // For sy = 64 and a column top of 70, Y 65..76 are cleared, six layers past the
                // top. Y sy itself is never cleared or filled.
                if (top > sy + 1) for (int y = sy + 1; y <= top + 6; y++) level.m_7731_(new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z), air, 2);
                // For a hollow where cy = 60, stone fills Y 60..63 up to the base.
                if (cy < sy) for (int y = cy; y < sy; y++) level.m_7731_(new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z), stone, 2);
            }
        // Replace tagged blocks just below the surface with stone
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z > radius * radius) continue;
                // The pass looks at most 7 layers, from sy down to sy - 6, and stops above the
                // level's lowest Y.
                for (int y = sy; y >= sy - 6 && y > level.m_141937_(); y--) {
                    BlockPos p = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                    BlockState s = level.m_8055_(p);
                    if (s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_)) level.m_7731_(p, stone, 2);
                }
            }
        // Remove leftover natural blocks floating over two blocks of air
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z > radius * radius) continue;
                // The y > minY + 1 bound keeps p.m_6625_(2) at or above the level's lowest Y.
                for (int y = sy + 8; y >= sy - 4 && y > level.m_141937_() + 1; y--) {
                    BlockPos p = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                    BlockState s = level.m_8055_(p);
                    if (s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50546_)
                            || s.m_60713_(Blocks.f_50599_) || s.m_60713_(Blocks.f_152549_)
                            || s.m_60713_(Blocks.f_220864_) || s.m_60713_(Blocks.f_49992_)
                            || s.m_60713_(Blocks.f_49993_) || s.m_60713_(Blocks.f_49994_)
                            || s.m_60713_(Blocks.f_50195_) || s.m_204336_(BlockTags.f_13106_)
                            || s.m_204336_(BlockTags.f_13035_)) {
                        BlockState b1 = level.m_8055_(p.m_7495_());
                        BlockState b2 = level.m_8055_(p.m_6625_(2));
                        // The scan runs top-down, so a stack only loses its bottom block in one
                        // run. With blocks at Y 70..72 over empty Y 68..69, only Y 70 is cleared.
                        if (b1.m_60795_() && b2.m_60795_()) {
                            level.m_7731_(p, air, 2);
                        }
                    }
                }
            }
    }
}
