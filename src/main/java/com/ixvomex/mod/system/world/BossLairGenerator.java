/*
 * Builds a circular boss arena in a server level around a given centre column, picking one of
 * seven block palettes by boss index. One call to generate visits each column of the disc once. In
 * that column it levels the terrain to the centre's surface height, lays the floor, then stacks
 * any wall, tower, altar, inner pillar or scattered accent that lands there. Later writes
 * overwrite earlier ones, so the order of steps decides which block wins where features overlap.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.registry.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Boss Lair Generator
 * 
 * Generates unique arena structures for each of the 7 Huge Beast bosses.
 * Each arena is a flattened circular area on the surface with:
 * - A ring of defensive walls/pillars
 * - A themed floor material per boss
 * - A central altar
 * - Themed decoration block scattered throughout
 */
public class BossLairGenerator {

    /**
     * Every distance threshold below is measured from this radius, including the 31-block cutoff,
     * the ring band and the scatter band.
     */
    private static final int ARENA_RADIUS = 30; // 60-block diameter boss arena

    /**
     * Block palette used to build the arena for one boss.
     */
    private record ArenaTheme(
            String name,
            BlockState floor,
            BlockState wall,
            BlockState pillar,
            BlockState altar,
            BlockState accent) {}

    /**
     * The order of entries fixes which boss gets which palette, since generate indexes this array
     * by boss number modulo its length.
     */
    private static final ArenaTheme[] THEMES = {
            // Boss 0
            new ArenaTheme("Titan Giant Ape Arena",
                    Blocks.f_50222_.m_49966_(),
                    Blocks.f_50223_.m_49966_(),
                    Blocks.f_50609_.m_49966_(),
                    ((Block) BlockRegistry.QI_STONE.get()).m_49966_(),
                    Blocks.f_152544_.m_49966_()),
            // Boss 1
            new ArenaTheme("Azure Bull Python Lair",
                    Blocks.f_50354_.m_49966_(),
                    Blocks.f_50568_.m_49966_(),
                    Blocks.f_50378_.m_49966_(),
                    Blocks.f_50386_.m_49966_(),
                    Blocks.f_50377_.m_49966_()),
            // Boss 2
            new ArenaTheme("Man-Faced Spider Den",
                    Blocks.f_152589_.m_49966_(),
                    Blocks.f_152551_.m_49966_(),
                    Blocks.f_152592_.m_49966_(),
                    Blocks.f_50723_.m_49966_(),
                    Blocks.f_152550_.m_49966_()),
            // Boss 3
            new ArenaTheme("Deep Sea Whale Temple",
                    Blocks.f_50377_.m_49966_(),
                    Blocks.f_50378_.m_49966_(),
                    Blocks.f_50379_.m_49966_(),
                    Blocks.f_50386_.m_49966_(),
                    Blocks.f_50378_.m_49966_()),
            // Boss 4
            new ArenaTheme("Spirit Hall Cathedral",
                    Blocks.f_50734_.m_49966_(),
                    Blocks.f_50735_.m_49966_(),
                    Blocks.f_50074_.m_49966_(),
                    Blocks.f_50706_.m_49966_(),
                    Blocks.f_50735_.m_49966_()),
            // Boss 5
            new ArenaTheme("Golden Iron Triangle Den",
                    Blocks.f_152600_.m_49966_(),
                    Blocks.f_50074_.m_49966_(),
                    Blocks.f_152598_.m_49966_(),
                    ((Block) BlockRegistry.QI_STONE.get()).m_49966_(),
                    Blocks.f_50075_.m_49966_()),
            // Boss 6
            new ArenaTheme("Dark Devilgod Tiger Shadow Realm",
                    Blocks.f_50080_.m_49966_(),
                    Blocks.f_50723_.m_49966_(),
                    Blocks.f_50730_.m_49966_(),
                    Blocks.f_50724_.m_49966_(),
                    Blocks.f_50730_.m_49966_()),
    };

    /**
     * Only the x and z of center are used; the floor height comes from the heightmap at that
     * column.
     */
    public static void generate(ServerLevel level, BlockPos center, int bossType, RandomSource random) {
        // bossType must not be negative, because the remainder keeps the sign of the dividend: 9 %
        // 7 = 2 picks the third palette, but -1 would give index -1.
        ArenaTheme theme = THEMES[bossType % THEMES.length];
        int cx = center.m_123341_();
        int cz = center.m_123343_();

        // Step 1: Surface height at the arena centre
        int baseY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);

        // Step 2: Flatten terrain
        for (int dx = -ARENA_RADIUS; dx <= ARENA_RADIUS; dx++) {
            for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Columns farther than 31 blocks out are skipped, so a corner like (30, 30), about
                // 42.4 away, is never touched and the scan covers a disc.
                if (dist > ARENA_RADIUS + 1) continue;

                int bx = cx + dx;
                int bz = cz + dz;
                BlockPos pos = new BlockPos(bx, baseY, bz);

                // Flatten terrain: clear above, fill below
                int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
                // Taking the larger heightmap value means blocks counted only by MOTION_BLOCKING
                // still raise the height that gets cleared.
                int top = Math.max(sy, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz));
                if (top > baseY + 1) {
                    for (int y = baseY + 1; y <= top + 6; y++) { // +6 for trees/vegetation
                        level.m_7731_(new BlockPos(bx, y, bz), Blocks.f_50016_.m_49966_(), 2);
                    }
                }
                // Lower columns are filled from their own surface up to just below baseY, so sy 60
                // with baseY 64 fills y 60 to 63.
                if (sy < baseY) {
                    for (int y = sy; y < baseY; y++) {
                        level.m_7731_(new BlockPos(bx, y, bz), Blocks.f_50069_.m_49966_(), 2);
                    }
                }

                // Replace tagged blocks in the 6 layers below the surface with stone
                for (int y = baseY - 1; y >= baseY - 6 && y > level.m_141937_(); y--) {
                    // This loop checks up to six layers, from baseY - 1 downward, and stops early
                    // at the level limit from m_141937_.
                    BlockPos p = new BlockPos(bx, y, bz);
                    BlockState s = level.m_8055_(p);
                    if (s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_)) {
                        level.m_7731_(p, Blocks.f_50069_.m_49966_(), 2);
                    }
                }

                // Because columns past 31 were skipped, the ring is the band 28.5 < dist ≤ 31:
                // (29, 0) is ring, while (28, 0) is floor.
                boolean isRing = Math.abs(dist - ARENA_RADIUS) < 1.5;

                // Floor
                level.m_7731_(pos, isRing ? theme.wall : theme.floor, 2);
                // These two writes run for every column, so each one gets the same base even where
                // the flattening loops did nothing.
                level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 2);
                level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 2); // Air above

                // Wall ring (3 blocks high + 1 with variation)
                if (isRing) {
                    for (int h = 1; h <= 3; h++) {
                        level.m_7731_(pos.m_6630_(h), theme.wall, 2);
                    }
                    // 1 variation block at height 4 for a crenellated look
                    if ((bx + bz) % 2 == 0) {
                        // Java's % gives -1 for odd negative sums, so only even sums match, and
                        // the alternation carries across negative coordinates.
                        level.m_7731_(pos.m_6630_(4), theme.wall, 2);
                    }
                }

                // 8 towers spaced around the ring
                double angle = Math.atan2(dz, dx);
                double normalAngle = ((angle + Math.PI) / (2 * Math.PI)) * 8;
                double towerSlot = normalAngle % 1.0;

                // atan2 is mapped onto 0 to 8, one unit per 45-degree sector, and only the first
                // 0.08 of a sector counts. For example, (30, 0) gives 4.0 with slot 0, and (-30,
                // 0) gives 8.0 with slot 0, so both get towers.
                if (isRing && towerSlot < 0.08) {
                    for (int h = 1; h <= 12; h++) {
                        level.m_7731_(pos.m_6630_(h), theme.pillar, 2);
                    }
                    // Cap block on top
                    level.m_7731_(pos.m_6630_(13), Blocks.f_50386_.m_49966_(), 2);
                }

                // Center altar
                if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2) {
                    // The altar fills the 5-by-5 square where dx and dz run from -2 to 2,
                    // replacing the floor block already placed at pos.
                    level.m_7731_(pos, theme.altar, 2);
                    level.m_7731_(pos.m_6630_(1), theme.altar, 2);
                    level.m_7731_(pos.m_6630_(2), theme.altar, 2);
                    level.m_7731_(pos.m_6630_(3), theme.accent, 2);
                    if (dx == 0 && dz == 0) {
                        // Starting at 3 overwrites the accent just written, so the centre column
                        // ends up as altar at heights 0 to 2, pillar at 3 to 8 and the cap at 9.
                        for (int h = 3; h <= 8; h++) {
                            level.m_7731_(pos.m_6630_(h), theme.pillar, 2);
                        }
                        level.m_7731_(pos.m_6630_(9), Blocks.f_50386_.m_49966_(), 2);
                    }
                }

                // Four inner pillars on the axes, 12 blocks from the centre
                for (int[] pd : new int[][]{{ARENA_RADIUS * 2/5, 0}, {-ARENA_RADIUS * 2/5, 0},
                                             {0, ARENA_RADIUS * 2/5}, {0, -ARENA_RADIUS * 2/5}}) {
                    // ARENA_RADIUS * 2 / 5 is evaluated as 60 / 5 = 12, so the pillars stand at
                    // (±12, 0) and (0, ±12).
                    if (dx == pd[0] && dz == pd[1]) {
                        for (int h = 1; h <= 8; h++) {
                            level.m_7731_(pos.m_6630_(h), theme.pillar, 2);
                        }
                        level.m_7731_(pos.m_6630_(9), Blocks.f_50386_.m_49966_(), 2);
                    }
                }

                // Scatter themed accent blocks in open areas
                if (dist > 5 && dist < ARENA_RADIUS - 3 && !isRing) {
                    // The hash depends only on position and baseY, so regenerating at the same
                    // spot places the same accents. The 5 < dist < 27 band keeps them off the
                    // altar and the ring.
                    long gSeed = bx * 7919L + bz * 7907L + baseY;
                    // This tests that the low six bits are zero, which also holds for negative
                    // hashes in two's complement.
                    if ((gSeed & 63) == 0) { // ~1 in 64 positions
                        level.m_7731_(pos, theme.accent, 2);
                    }
                }
            }
        }
    }
}
