/*
 * Builds a circular island directly into a ServerLevel, with a fixed layout around one chunk's
 * reference column. isIslandCenterChunk picks which chunk of a SEA_GOD_ISLE biome patch gets the
 * island, and generateIsland then writes every block. generateIsland works in a fixed order: base
 * terrain, then the low block ring, the nine pillars, the stepped altar and its keeper, the tower,
 * and finally the water ring. Where stages overlap, the later one overwrites the earlier. Every
 * stage after the base takes its heights from plateauY, which is ISLAND_Y + 2.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EntityRegistry;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Sea God Isle — a circular island with a ring of nine pillars, a stepped
 * central altar with a tower above it, and a Wild Cultivator keeper.
 * The island is generated from the north-west corner chunk of the biome.
 */
public class SeaGodIsleGenerator {

    /**
     * Base height for the island; the inner plateau surface ends up two blocks above it, and the
     * sub-surface fill starts four blocks below it.
     */
    private static final int ISLAND_Y = 63;
    /**
     * Squared to 324 as the plateau/beach boundary in the base loop, and used directly as the
     * radius of the low block ring.
     */
    private static final int ISLAND_RADIUS_INNER = 18;
    /**
     * Squared to 676 as the cut-off of the base disc; columns with dx² + dz² above it are skipped
     * entirely.
     */
    private static final int ISLAND_RADIUS_OUTER = 26;
    /**
     * Pillar centres lie on this circle, between the plateau boundary (18) and the outer edge
     * (26).
     */
    private static final int PILLAR_RING_RADIUS = 20;
    /**
     * Shaft height; it also sets the lantern height (half of it) and the level where the capital
     * starts.
     */
    private static final int PILLAR_HEIGHT = 14;

    /**
     * Returns true when the chunk's reference column lies in SEA_GOD_ISLE while the points 16
     * blocks west, north and north-west of it do not. Biomes are sampled only at ISLAND_Y.
     * Example: a chunk with reference (160, 320) qualifies only if (144, 320), (160, 304) and
     * (144, 304) are all outside the biome.
     */
    public static boolean isIslandCenterChunk(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        BlockPos here = new BlockPos(cp.m_151390_(), ISLAND_Y, cp.m_151393_());
        Holder<Biome> biome = level.m_204166_(here);
        // Chunks outside the biome return here, before the three neighbour lookups.
        if (!biome.m_203565_(IxvoMexBiomes.SEA_GOD_ISLE)) return false;

        BlockPos northWest = new BlockPos(cp.m_151390_() - 16, ISLAND_Y, cp.m_151393_() - 16);
        BlockPos west = new BlockPos(cp.m_151390_() - 16, ISLAND_Y, cp.m_151393_());
        BlockPos north = new BlockPos(cp.m_151390_(), ISLAND_Y, cp.m_151393_() - 16);
        Holder<Biome> nw = level.m_204166_(northWest);
        Holder<Biome> w = level.m_204166_(west);
        Holder<Biome> n = level.m_204166_(north);
        return !nw.m_203565_(IxvoMexBiomes.SEA_GOD_ISLE)
                && !w.m_203565_(IxvoMexBiomes.SEA_GOD_ISLE)
                && !n.m_203565_(IxvoMexBiomes.SEA_GOD_ISLE);
    }

    /**
     * Builds the whole island around (cx, cz) and writes far past this chunk's own 16×16 area: the
     * base alone reaches 26 blocks out. It therefore also changes blocks in neighbouring chunks.
     */
    public static void generateIsland(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        int cx = cp.m_151390_();
        int cz = cp.m_151393_();
        BlockPos center = new BlockPos(cx, ISLAND_Y, cz);
        Random rng = new Random((long) cx << 32 ^ cz);

        // ── ISLAND BASE (circular) ──
        for (int dx = -ISLAND_RADIUS_OUTER; dx <= ISLAND_RADIUS_OUTER; dx++) {
            for (int dz = -ISLAND_RADIUS_OUTER; dz <= ISLAND_RADIUS_OUTER; dz++) {
                int distSq = dx * dx + dz * dz;
                // Comparing squared radii avoids square roots: a column is in the disc when dx² +
                // dz² ≤ 676 and on the plateau when the value is below 324.
                int outerR = ISLAND_RADIUS_OUTER * ISLAND_RADIUS_OUTER;
                int innerR = ISLAND_RADIUS_INNER * ISLAND_RADIUS_INNER;
                if (distSq > outerR) continue;

                int baseY = ISLAND_Y;
                BlockState surfaceBlock;

                // The test is strictly less than 324, so columns exactly at radius 18 take the
                // beach branch; there t is 1 and they still get +2.
                if (distSq < innerR) {
                    // InnerPlateau
                    baseY += 2;
                    surfaceBlock = Blocks.f_49992_.m_49966_();
                } else {
                    // OuterBeach: slopes down towards the edge
                    double t = 1.0 - (double) (distSq - innerR) / (outerR - innerR);
                    baseY += (int) (t * 2);
                    surfaceBlock = Blocks.f_49992_.m_49966_();
                }
                // Clear everything above the surface
                for (int y = baseY + 1; y <= baseY + 20; y++) {
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    if (level.m_8055_(p).m_60713_(Blocks.f_49990_) || !level.m_8055_(p).m_60795_()) {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2); // AIR
                    }
                }
                // Surface
                for (int y = ISLAND_Y - 4; y <= baseY; y++) {
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    if (y == baseY) {
                        level.m_7731_(p, surfaceBlock, 2);
                    } else if (y >= baseY - 1) {
                        level.m_7731_(p, Blocks.f_49992_.m_49966_(), 2);
                    } else {
                        level.m_7731_(p, Blocks.f_50062_.m_49966_(), 2);
                    }
                }
                // Extra fill beneath the island centre, replacing water and air
                if (distSq < innerR / 4) {
                    // Walks down from ISLAND_Y - 5 to ISLAND_Y - 23 (58 down to 40), replacing
                    // only water or air; every other block already there is left in place.
                    for (int y = ISLAND_Y - 5; y >= ISLAND_Y - 23; y--) {
                        BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                        if (!level.m_8055_(p).m_60713_(Blocks.f_49990_) && !level.m_8055_(p).m_60795_())
                            continue;
                        level.m_7731_(p, Blocks.f_50062_.m_49966_(), 2);
                    }
                }
            }
        }

        // ── SACRED PLATEAU (ring at the inner radius) ──
        int plateauY = ISLAND_Y + 2;
        // Takes 120 samples, one every 3 degrees, on the radius-18 circle; the coordinates are
        // truncated toward zero, so neighbouring samples can land on the same block.
        for (int r = 0; r < 360; r += 3) {
            double rad = Math.toRadians(r);
            int rx = cx + (int) (Math.cos(rad) * ISLAND_RADIUS_INNER);
            int rz = cz + (int) (Math.sin(rad) * ISLAND_RADIUS_INNER);
            BlockPos p = new BlockPos(rx, plateauY, rz);
            // The ring is two blocks deep, at plateauY and plateauY - 1 (65 and 64), and traces
            // the plateau boundary.
            level.m_7731_(p, Blocks.f_152497_.m_49966_(), 2);
            BlockPos pUnder = new BlockPos(rx, plateauY - 1, rz);
            level.m_7731_(pUnder, Blocks.f_152497_.m_49966_(), 2);
        }

        // ── PILLAR RING (9 sea god pillars) ──
        BlockState pillarBlock = BlockRegistry.SEA_GOD_PILLAR.get().m_49966_();
        BlockState quartzCap = Blocks.f_50333_.m_49966_();
        BlockState quartzBase = Blocks.f_50472_.m_49966_();
        BlockState prismarine = Blocks.f_50378_.m_49966_();
        BlockState darkPrism = Blocks.f_50379_.m_49966_();
        BlockState seaLant = Blocks.f_50386_.m_49966_(); // SEA_LANTERN

        // Angles start at -π/2 and step by 40°, so pillar 0 sits at (cx, cz - 20), due north of
        // the centre, and the other eight follow at equal spacing.
        for (int i = 0; i < 9; i++) {
            double ang = (Math.PI * 2.0 * i) / 9.0 - Math.PI / 2.0;
            int px = cx + (int) (Math.cos(ang) * PILLAR_RING_RADIUS);
            int pz = cz + (int) (Math.sin(ang) * PILLAR_RING_RADIUS);

            // Base platform 5x5
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) == 2 && Math.abs(dz) == 2) continue; // corners
                    BlockPos bp = new BlockPos(px + dx, plateauY + 1, pz + dz);
                    level.m_7731_(bp, darkPrism, 2);
                }
            }
            // Raised 3x3 step on the base
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos bp = new BlockPos(px + dx, plateauY + 2, pz + dz);
                    level.m_7731_(bp, quartzBase, 2);
                }
            }
            // Stairs at cardinal edges
            BlockPos southStair = new BlockPos(px, plateauY + 2, pz + 2);
            level.m_7731_(southStair, seaStairsUp(Blocks.f_50381_, Direction.NORTH), 2);
            BlockPos northStair = new BlockPos(px, plateauY + 2, pz - 2);
            level.m_7731_(northStair, seaStairsUp(Blocks.f_50381_, Direction.SOUTH), 2);
            BlockPos eastStair = new BlockPos(px + 2, plateauY + 2, pz);
            level.m_7731_(eastStair, seaStairsUp(Blocks.f_50381_, Direction.WEST), 2);
            BlockPos westStair = new BlockPos(px - 2, plateauY + 2, pz);
            level.m_7731_(westStair, seaStairsUp(Blocks.f_50381_, Direction.EAST), 2);

            // Main pillar shaft (prismarine & pillar alternating)
            int colBase = plateauY + 3;
            // The shaft runs from plateauY + 3 (68) for 14 blocks up to 81. Offsets with y % 3 ==
            // 1 (1, 4, 7, 10 and 13) use prismarine; the rest use the registered pillar block.
            for (int y = 0; y < PILLAR_HEIGHT; y++) {
                BlockState col = (y % 3 == 1) ? prismarine : pillarBlock;
                level.m_7731_(new BlockPos(px, colBase + y, pz), col, 2);
            }

            // Sea lantern accents at mid height
            int midY = colBase + PILLAR_HEIGHT / 2;
            for (Direction d : new Direction[] { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST }) {
                level.m_7731_(new BlockPos(px + d.m_122429_(), midY, pz + d.m_122431_()), seaLant, 2);
            }

            // Capital — slab ring around a cap block
            int capY = colBase + PILLAR_HEIGHT;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    level.m_7731_(new BlockPos(px + dx, capY, pz + dz), seaSlabTop(Blocks.f_50384_), 2);
                }
            }
            level.m_7731_(new BlockPos(px, capY, pz), quartzCap, 2);
            level.m_7731_(new BlockPos(px, capY + 1, pz), seaLant, 2);
            level.m_7731_(new BlockPos(px, capY + 2, pz), darkPrism, 2);
        }

        // ── CENTER ALTAR (stepped platform + shrine) ──
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                int dSq = dx * dx + dz * dz;
                if (dSq > 25) continue;
                int tier = dSq <= 4 ? 3 : dSq <= 12 ? 2 : 1;
                for (int ty = 1; ty <= tier; ty++) {
                    // Only a column's top layer can be rim: tier 1 when dSq > 16, tier 2 when dSq
                    // > 9, tier 3 when dSq > 1; every other block is f_50333_. Example: (4, 3) has
                    // dSq 25 and tier 1, so it is rim; (2, 2) has dSq 8 and tier 2, which is not
                    // over 9, so it is f_50333_.
                    BlockState mat = (ty == tier && (tier == 1 ? dSq > 16 : tier == 2 ? dSq > 9 : dSq > 1))
                            ? Blocks.f_50379_.m_49966_() // rim
                            : Blocks.f_50333_.m_49966_();
                    level.m_7731_(new BlockPos(cx + dx, plateauY + ty, cz + dz), mat, 2);
                }
                // Sea lantern beacon points at cardinal
                if ((Math.abs(dx) == 3 && dz == 0) || (Math.abs(dz) == 3 && dx == 0)) {
                    level.m_7731_(new BlockPos(cx + dx, plateauY + 2, cz + dz), Blocks.f_50386_.m_49966_(), 2);
                }
            }
        }
        // Sea god altar block on top
        BlockPos core = new BlockPos(cx, plateauY + 4, cz);
        level.m_7731_(core, BlockRegistry.SEA_GOD_ALTAR.get().m_49966_(), 2);

        // Spawn Wild Cultivator keeper at altar
        try {
            WildCultivatorEntity keeper = EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (keeper != null) {
                // The keeper is placed at (cx + 2.5, cz + 2.5), beside the altar block and at its
                // height, with role "Sea God Acolyte" and rank 88; m_21446_ receives the altar
                // position and 10.
                keeper.m_7678_(cx + 2.5, plateauY + 4, cz + 2.5, 0f, 0f);
                keeper.setRole("Sea God Acolyte", 88);
                keeper.m_21530_();
                keeper.m_21446_(new BlockPos(cx, plateauY + 4, cz), 10);
                level.m_7967_(keeper);
            }
        } catch (Exception e) { /* optional */ }

        // ── TOWER above the altar ──
        int towerY = plateauY + 5;
        int towerX = cx;
        int towerZ = cz;
        // Central column
        for (int y = 1; y <= 6; y++) {
            level.m_7731_(new BlockPos(towerX, towerY + y, towerZ), Blocks.f_50074_.m_49966_(), 2);
        }
        // Cross arms and side posts
        level.m_7731_(new BlockPos(towerX - 1, towerY + 6, towerZ), Blocks.f_50074_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX + 1, towerY + 6, towerZ), Blocks.f_50074_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX, towerY + 7, towerZ), Blocks.f_50074_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX, towerY + 8, towerZ), Blocks.f_50074_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX - 2, towerY + 7, towerZ), Blocks.f_50074_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX - 2, towerY + 8, towerZ), Blocks.f_50074_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX + 2, towerY + 7, towerZ), Blocks.f_50074_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX + 2, towerY + 8, towerZ), Blocks.f_50074_.m_49966_(), 2);
        // Lantern top
        level.m_7731_(new BlockPos(towerX, towerY + 9, towerZ), Blocks.f_50386_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX - 2, towerY + 9, towerZ), Blocks.f_50386_.m_49966_(), 2);
        level.m_7731_(new BlockPos(towerX + 2, towerY + 9, towerZ), Blocks.f_50386_.m_49966_(), 2);

        // ── WATER RING around the altar ──
        for (int i = 0; i < 360; i += 10) {
            double rad = Math.toRadians(i);
            for (int r = 5; r <= 7; r++) {
                int wx = cx + (int) (Math.cos(rad) * r);
                int wz = cz + (int) (Math.sin(rad) * r);
                // Truncated offsets can fall back inside the altar disc. Example: angle 0 at r = 5
                // gives (5, 0) with dSq 25 and is skipped, while r = 6 gives (6, 0) and is kept.
                if ((wx - cx) * (wx - cx) + (wz - cz) * (wz - cz) <= 25) continue; // keep the altar intact
                int groundY = plateauY;
                level.m_7731_(new BlockPos(wx, groundY + 1, wz), Blocks.f_49990_.m_49966_(), 2); // WATER
                level.m_7731_(new BlockPos(wx, groundY, wz), Blocks.f_50378_.m_49966_(), 2);
            }
        }

        // Invoked with true only after every stage has written its blocks.
        chunk.m_8092_(true);
    }

    /**
     * Returns the block's default state with StairBlock.f_56841_ set to facing when the state has
     * that property; a block without it comes back unchanged.
     */
    private static BlockState seaStairsUp(Block block, Direction facing) {
        BlockState s = block.m_49966_();
        if (s.m_61138_(StairBlock.f_56841_)) s = s.m_61124_(StairBlock.f_56841_, facing);
        return s;
    }

    /**
     * Same pattern for slabs: f_61397_ is set to SlabType.TOP when present, so the capital ring
     * fills the upper half of its block space.
     */
    private static BlockState seaSlabTop(Block block) {
        BlockState s = block.m_49966_();
        if (s.m_61138_(BlockStateProperties.f_61397_)) s = s.m_61124_(BlockStateProperties.f_61397_, SlabType.TOP);
        return s;
    }
}
