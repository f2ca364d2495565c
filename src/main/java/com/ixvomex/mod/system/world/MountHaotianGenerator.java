package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Generates the Mount Haotian summit: a leveled plateau with a ring of
 * colonnades, a tiered-roof hall with an altar and a guardian NPC, and a
 * ring of divine clouds below the peak.
 */
public class MountHaotianGenerator {

    /** Half-width (radius) of the leveled summit plateau. */
    private static final int PLATEAU_RADIUS = 14;
    /** Radius of the ring where colonnades stand. */
    private static final int STATUE_RING_RADIUS = 11;
    /** Radius of the divine cloud ring around the summit. */
    private static final int CLOUD_RING_RADIUS = 28;

    /**
     * True for the north-west corner chunk of a Mount Haotian area: the chunk
     * is in the biome while its west, north and north-west neighbours are not.
     */
    public static boolean isPeakCenterChunk(ServerLevel level, LevelChunk chunk) {
        // The biome is sampled once per chunk, at its minimum-corner column at y = 100. Each
        // neighbour check is 16 blocks (one chunk) to the west or north.
        ChunkPos cp = chunk.m_7697_();
        BlockPos here = new BlockPos(cp.m_151390_(), 100, cp.m_151393_());
        Holder<Biome> biome = level.m_204166_(here);
        // Cheap rejection before the three neighbour lookups.
        if (!biome.m_203565_(IxvoMexBiomes.MOUNT_HAOTIAN)) return false;
        BlockPos nw = new BlockPos(cp.m_151390_() - 16, 100, cp.m_151393_() - 16);
        BlockPos w = new BlockPos(cp.m_151390_() - 16, 100, cp.m_151393_());
        BlockPos n = new BlockPos(cp.m_151390_(), 100, cp.m_151393_() - 16);
        // An area whose outline has several north-west corners passes at more than one chunk, and
        // each of those chunks builds a peak.
        return !level.m_204166_(nw).m_203565_(IxvoMexBiomes.MOUNT_HAOTIAN)
            && !level.m_204166_(w).m_203565_(IxvoMexBiomes.MOUNT_HAOTIAN)
            && !level.m_204166_(n).m_203565_(IxvoMexBiomes.MOUNT_HAOTIAN);
    }

    /**
     * Builds the summit: a leveled plateau, freestanding colonnades, and the
     * three-tier roofed hall with its altar and guardian.
     */
    public static void generatePeak(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        int cx = cp.m_151390_();
        int cz = cp.m_151393_();

        // The summit is built around the chunk's minimum corner, not its middle. The height is
        // clamped to the range 90 to 200.
        int peakY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        if (peakY > 200) peakY = 200;
        if (peakY < 90) peakY = 90;

        var calcite = Blocks.f_152497_.m_49966_();
        var smoothQuartz = Blocks.f_50472_.m_49966_();
        var quartzBlock = Blocks.f_50333_.m_49966_();
        var quartzPillar = BlockRegistry.HAOTIAN_PILLAR.get().m_49966_();
        var gold = Blocks.f_50074_.m_49966_();
        var seaLantern = Blocks.f_50386_.m_49966_();
        var cloudBlock = BlockRegistry.DIVINE_CLOUD.get().m_49966_();

        // 1) Leveled plateau: calcite rim, smooth quartz inside, quartz beneath.
        for (int dx = -PLATEAU_RADIUS; dx <= PLATEAU_RADIUS; dx++) {
            for (int dz = -PLATEAU_RADIUS; dz <= PLATEAU_RADIUS; dz++) {
                int distSq = dx * dx + dz * dz;
                int rSq = PLATEAU_RADIUS * PLATEAU_RADIUS;
                // This keeps a disc of radius 14, where distSq ≤ 196.
                if (distSq > rSq) continue;
                BlockPos top = new BlockPos(cx + dx, peakY, cz + dz);
                BlockPos under = new BlockPos(cx + dx, peakY - 1, cz + dz);
                // Clear everything above the plateau.
                for (int y = 1; y <= 25; y++) {
                    // 25 blocks of clearing covers the spire lantern at peakY + 18, the highest
                    // block built.
                    BlockPos clear = new BlockPos(cx + dx, peakY + y, cz + dz);
                    if (!level.m_8055_(clear).m_60795_()) {
                        level.m_7731_(clear, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
                // ringInner is 144, so columns beyond radius 12 out to 14 form a calcite rim about
                // two blocks wide.
                int ringInner = (STATUE_RING_RADIUS + 1) * (STATUE_RING_RADIUS + 1);
                if (distSq > ringInner) {
                    level.m_7731_(top, calcite, 2);
                } else {
                    level.m_7731_(top, smoothQuartz, 2);
                }
                // Quartz goes under the whole disc. Nothing below peakY - 1 is touched, so
                // overhangs can remain beneath.
                level.m_7731_(under, quartzBlock, 2);
            }
        }

        // 2) Freestanding colonnades ringing the hall.
        for (int i = 0; i < 6; i++) {
            // Six columns 60 degrees apart, the first at -90 degrees, pointing straight toward -z.
            double ang = (Math.PI * 2 * i) / 6 - Math.PI / 2;
            // The cast truncates toward zero. At -30 degrees the column lands at dx 9, dz -5, from
            // 9.53 and -5.5.
            int sx = cx + (int) (Math.cos(ang) * STATUE_RING_RADIUS);
            int sz = cz + (int) (Math.sin(ang) * STATUE_RING_RADIUS);
            // A 3 by 3 plinth one block above the plateau. The pillar, crossbar, cap and lantern
            // rise from peakY + 2 to peakY + 5.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    level.m_7731_(new BlockPos(sx + dx, peakY + 1, sz + dz), smoothQuartz, 2);
                }
            }
            level.m_7731_(new BlockPos(sx, peakY + 2, sz), quartzPillar, 2);
            level.m_7731_(new BlockPos(sx, peakY + 3, sz), quartzPillar, 2);
            level.m_7731_(new BlockPos(sx - 1, peakY + 3, sz), smoothQuartz, 2);
            level.m_7731_(new BlockPos(sx + 1, peakY + 3, sz), smoothQuartz, 2);
            level.m_7731_(new BlockPos(sx, peakY + 4, sz), quartzBlock, 2);
            level.m_7731_(new BlockPos(sx, peakY + 5, sz), seaLantern, 2);
        }

        // 3) Hall floor of quartz seating the walls on the plateau.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // The 7 by 7 floor minus its four corners is 45 blocks.
                if (Math.abs(dx) == 3 && Math.abs(dz) == 3) continue;
                level.m_7731_(new BlockPos(cx + dx, peakY + 1, cz + dz), quartzBlock, 2);
            }
        }
        // Corner pillars.
        int[][] corners = {{-2, -2}, {-2, 2}, {2, -2}, {2, 2}};
        // The pillars run from peakY + 2 to peakY + 6. The lanterns placed later replace the top
        // block of each.
        for (int[] c : corners) {
            for (int y = 2; y <= 6; y++) {
                level.m_7731_(new BlockPos(cx + c[0], peakY + y, cz + c[1]), quartzPillar, 2);
            }
        }
        // Walls (y 2..5) with a doorway centred on each side; gold banding at the eaves.
        for (int y = 2; y <= 5; y++) {
            // d spans -1 to 1, so each wall fills the gap between the corner pillars at ±2. The
            // doorways are the d = 0 blocks at y 2 and 3.
            for (int d = -1; d <= 1; d++) {
                boolean opening = (y == 2 || y == 3) && (d == 0); // doorway
                if (opening) continue;
                var wmat = (y == 5) ? gold : smoothQuartz;
                level.m_7731_(new BlockPos(cx + d, peakY + y, cz - 2), wmat, 2);  // north wall
                level.m_7731_(new BlockPos(cx + d, peakY + y, cz + 2), wmat, 2);  // south wall
                level.m_7731_(new BlockPos(cx - 2, peakY + y, cz + d), wmat, 2);  // west wall
                level.m_7731_(new BlockPos(cx + 2, peakY + y, cz + d), wmat, 2);  // east wall
            }
        }
        // Tiered roof: three nested tiers, each a ring of top slabs with
        // corner stairs and stepped gold rings going inward, capped by a
        // central spire.
        int roofBase = peakY + 7;
        // The slab outlines sit at Chebyshev distance th + 1, giving 9 by 9, 7 by 7 and 5 by 5.
        int[] tierHalf = {3, 2, 1};
        int ty = roofBase;
        for (int t = 0; t < tierHalf.length; t++) {
            int th = tierHalf[t];
            for (int dx = -th - 1; dx <= th + 1; dx++) {
                for (int dz = -th - 1; dz <= th + 1; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == th + 1) {
                        level.m_7731_(new BlockPos(cx + dx, ty, cz + dz),
                            haoSlabTop(Blocks.f_50650_), 2);
                    }
                }
            }
            // The stairs at the four outline corners face west on the -x side and east on the +x
            // side. The z side does not affect facing.
            for (int sx = -1; sx <= 1; sx += 2) {
                for (int sz = -1; sz <= 1; sz += 2) {
                    level.m_7731_(new BlockPos(cx + sx * (th + 1), ty + 1, cz + sz * (th + 1)),
                        haoStairUp(Blocks.f_50707_, sx < 0 ? Direction.WEST : Direction.EAST), 2);
                }
            }
            // The gold squares shrink by one per layer from width th to a single block, so a tier
            // is 1 + th blocks tall.
            for (int ring = 0; ring <= th; ring++) {
                int yy = ty + 1 + ring;
                int w = th - ring;
                if (w < 0) break;
                for (int dx = -w; dx <= w; dx++) {
                    for (int dz = -w; dz <= w; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) == w) {
                            level.m_7731_(new BlockPos(cx + dx, yy, cz + dz), gold, 2);
                        }
                    }
                }
            }
            // Across the tiers ty goes peakY + 7, then + 11, then + 14, ending at + 16.
            ty += 1 + th; // next tier starts at the top of this tier's gold rings
        }
        // peakY + 16 already holds the last tier's single gold block. The spire adds gold at + 17
        // and a lantern at + 18.
        level.m_7731_(new BlockPos(cx, ty, cz), gold, 2);
        level.m_7731_(new BlockPos(cx, ty + 1, cz), gold, 2);
        level.m_7731_(new BlockPos(cx, ty + 2, cz), seaLantern, 2);

        // 4) Guardian NPC on the summit, beside the altar.
        try {
            // Failures here are swallowed, so the altar, lanterns and clouds after it are still
            // built.
            WildCultivatorEntity keeper = EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (keeper != null) {
                keeper.m_7678_(cx + 1.5, peakY + 2, cz + 0.5, 0, 0);
                keeper.setRole("Haotian Guardian", 92);
                keeper.m_21530_();
                // Anchored on the altar block with a radius of 10.
                keeper.m_21446_(new BlockPos(cx, peakY + 2, cz), 10);
                level.m_7967_(keeper);
            }
        } catch (Exception ignored) { }

        // 5) Haotian altar at the hall's centre.
        level.m_7731_(new BlockPos(cx, peakY + 2, cz),
            BlockRegistry.HAOTIAN_ALTAR.get().m_49966_(), 2);
        // Lanterns atop the corner pillars.
        level.m_7731_(new BlockPos(cx - 2, peakY + 6, cz - 2), seaLantern, 2);
        level.m_7731_(new BlockPos(cx + 2, peakY + 6, cz - 2), seaLantern, 2);
        level.m_7731_(new BlockPos(cx - 2, peakY + 6, cz + 2), seaLantern, 2);
        level.m_7731_(new BlockPos(cx + 2, peakY + 6, cz + 2), seaLantern, 2);

        // 6) Ring of divine clouds around the peak, 25 blocks below the
        // summit but never below y=85; only air is replaced.
        int cloudY = Math.max(85, peakY - 25);
        // 45 angles 8 degrees apart, times 5 radii from 26 to 30, give up to 225 cloud blocks.
        for (int angle = 0; angle < 360; angle += 8) {
            double rad = Math.toRadians(angle);
            for (int rOff = -2; rOff <= 2; rOff++) {
                int r = CLOUD_RING_RADIUS + rOff;
                // At radius 28 neighbouring angles are about 3.9 blocks apart, so the ring is
                // dotted rather than continuous.
                int wx = cx + (int) (Math.cos(rad) * r);
                int wz = cz + (int) (Math.sin(rad) * r);
                BlockPos p = new BlockPos(wx, cloudY, wz);
                if (level.m_8055_(p).m_60795_()) {
                    level.m_7731_(p, cloudBlock, 2);
                }
                BlockPos p2 = new BlockPos(wx, cloudY + 1, wz);
                // The second layer appears only at multiples of 16 degrees, which is every other
                // angle.
                if (level.m_8055_(p2).m_60795_() && angle % 16 == 0) {
                    level.m_7731_(p2, cloudBlock, 2);
                }
            }
        }

        chunk.m_8092_(true);
    }

    /**
     * Sets the facing only when the state has that property. Any other block comes back as its
     * default state.
     */
    private static BlockState haoStairUp(Block block, Direction facing) {
        BlockState s = block.m_49966_();
        if (s.m_61138_(StairBlock.f_56841_)) {
            s = s.m_61124_(StairBlock.f_56841_, facing);
        }
        return s;
    }

    /**
     * Same pattern: a top-half slab when the property exists, and the default state otherwise.
     */
    private static BlockState haoSlabTop(Block block) {
        BlockState s = block.m_49966_();
        if (s.m_61138_(BlockStateProperties.f_61397_)) {
            s = s.m_61124_(BlockStateProperties.f_61397_, SlabType.TOP);
        }
        return s;
    }
}
