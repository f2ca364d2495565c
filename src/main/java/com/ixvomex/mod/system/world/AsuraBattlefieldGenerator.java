/*
 * Builds a circular arena centred on the (cx, cz) column of a chosen chunk.
 * isBattlefieldCenterChunk picks the chunk by sampling the biome at y 80, then generateBattlefield
 * writes every block and one entity straight into the level. The passes run in a fixed order
 * (disc, channels, swords, forge, throne, vents, keeper), and later passes overwrite earlier
 * blocks where they overlap. All random choices come from a Random seeded from cx and cz, so a
 * given chunk repeats the same choices. The disc reaches 22 blocks from the centre, so it writes
 * into neighbouring chunks.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EntityRegistry;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Procedural Asura Battlefield — raised blood-stained plateau with
 * 12 colossal ancestral swords radiating outward like spokes.
 */
public class AsuraBattlefieldGenerator {

    /**
     * Disc radius in blocks: columns span -22..22 on each axis, and distSq is tested against 22*22
     * = 484.
     */
    private static final int PLATEAU_RADIUS = 22;
    /**
     * Each sword shifts this by -2..+2, so bases sit 15 to 19 blocks out, which is inside the disc
     * and outside the 12-block core.
     */
    private static final int SWORD_RING_RADIUS = 17;
    private static final int NUM_SWORDS = 12;

    /**
     * A chunk qualifies when its own sample is in the biome and the samples 16 blocks west, north
     * and north-west are not, which puts it at a north-west corner of a patch; a ragged patch edge
     * can give several such chunks, each getting its own arena.
     */
    public static boolean isBattlefieldCenterChunk(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        BlockPos here = new BlockPos(cp.m_151390_(), 80, cp.m_151393_());
        Holder<Biome> biome = level.m_204166_(here);
        if (!biome.m_203565_(IxvoMexBiomes.ASURA_BATTLEFIELD)) return false;

        // Only counts when the west, north and north-west neighbours are outside the biome
        BlockPos nw = new BlockPos(cp.m_151390_() - 16, 80, cp.m_151393_() - 16);
        BlockPos w = new BlockPos(cp.m_151390_() - 16, 80, cp.m_151393_());
        BlockPos n = new BlockPos(cp.m_151390_(), 80, cp.m_151393_() - 16);
        return !level.m_204166_(nw).m_203565_(IxvoMexBiomes.ASURA_BATTLEFIELD)
                && !level.m_204166_(w).m_203565_(IxvoMexBiomes.ASURA_BATTLEFIELD)
                && !level.m_204166_(n).m_203565_(IxvoMexBiomes.ASURA_BATTLEFIELD);
    }

    public static void generateBattlefield(ServerLevel level, LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        int cx = cp.m_151390_();
        int cz = cp.m_151393_();
        // Shift binds tighter than XOR, so the seed is (cx << 32) ^ cz; for example, cx 16 and cz
        // 32 give 68719476736 ^ 32 = 68719476768. Every later draw comes from this one stream, so
        // adding or reordering draws changes all the swords and vents after it.
        Random rng = new Random((long) cx << 32 ^ cz);

        // Plateau center altitude — Nether-ish level
        int plateauY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        // Clamped to 70..120, so a height of 140 becomes 120 and one of 50 becomes 70.
        if (plateauY > 120) plateauY = 120;
        if (plateauY < 70) plateauY = 70;

        // Flatten a circular area
        BlockState obsidian = Blocks.f_50080_.m_49966_();
        BlockState blackstone = Blocks.f_50730_.m_49966_();
        BlockState polishedBlackstone = Blocks.f_50734_.m_49966_();
        BlockState polishedBlackstoneBricks = Blocks.f_50735_.m_49966_();
        BlockState magma = Blocks.f_50450_.m_49966_();
        BlockState lava = Blocks.f_49991_.m_49966_();
        BlockState redstoneBlock = Blocks.f_50330_.m_49966_();
        BlockState iron = Blocks.f_50075_.m_49966_();
        BlockState soulTorch = Blocks.f_50139_.m_49966_();
        BlockState swordSpire = BlockRegistry.ASURA_SWORD_SPIRE.get().m_49966_();

        for (int dx = -PLATEAU_RADIUS; dx <= PLATEAU_RADIUS; dx++) {
            for (int dz = -PLATEAU_RADIUS; dz <= PLATEAU_RADIUS; dz++) {
                int distSq = dx * dx + dz * dz;
                int rSq = PLATEAU_RADIUS * PLATEAU_RADIUS;
                if (distSq <= rSq) {
                    // Clear above, fill below
                    for (int y = 1; y <= 20; y++) {
                        // Only plateauY+1 through plateauY+20 are cleared, so anything taller in
                        // the column stays standing.
                        BlockPos clear = new BlockPos(cx + dx, plateauY + y, cz + dz);
                        if (!level.m_8055_(clear).m_60795_()) {
                            level.m_7731_(clear, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                    // Surface
                    BlockPos top = new BlockPos(cx + dx, plateauY, cz + dz);
                    BlockPos under = new BlockPos(cx + dx, plateauY - 1, cz + dz);
                    // The outer ring is distSq in (361, 484], the last three blocks of radius, and
                    // the core is distSq < 144. For example, dx 20 and dz 0 give 400 > 361, so
                    // ring, and (20+0)%2 == 0 picks blackstone.
                    boolean outerRing = distSq > (PLATEAU_RADIUS - 3) * (PLATEAU_RADIUS - 3);
                    boolean innerCore = distSq < 12 * 12;

                    BlockState topState;
                    if (innerCore) {
                        topState = polishedBlackstoneBricks; // central stage
                    } else if (outerRing) {
                        // Java's % keeps the sign, so a sum of -2 gives 0 (blackstone) while -3
                        // gives -1 (polishedBlackstone), and the checker pattern stays regular
                        // across the centre.
                        topState = (dx + dz) % 2 == 0 ? blackstone : polishedBlackstone;
                    } else {
                        topState = (dx + dz) % 4 == 0 ? obsidian : blackstone;
                    }
                    level.m_7731_(top, topState, 2);
                    // Only one layer is laid under the surface, so a plateau clamped above the
                    // terrain rests on a single blackstone layer.
                    level.m_7731_(under, blackstone, 2);
                }
            }
        }

        // ── Blood channels — 3 crimson rivers from center to edge ──
        for (int runIdx = 0; runIdx < 3; runIdx++) {
            double ang = Math.toRadians(60 + runIdx * 120);
            for (int t = 4; t <= PLATEAU_RADIUS - 2; t++) {
                // The cast truncates toward zero: at 60 degrees and t 4, cos gives 0.5*4 = 2 and
                // sin gives 3.46 → 3, so distSq is 13 and the point is skipped below.
                int rx = cx + (int) (Math.cos(ang) * t);
                int rz = cz + (int) (Math.sin(ang) * t);
                BlockPos p = new BlockPos(rx, plateauY, rz);
                // Channels start at radius 10, so they overwrite the outer part of the 12-radius
                // brick core. At 60 degrees and t 20 the point (10, 17) has distSq 389, still
                // inside the disc.
                if (!((rx - cx) * (rx - cx) + (rz - cz) * (rz - cz) < 10 * 10)) {
                    level.m_7731_(p, magma, 2);
                    // Every third step replaces the magma just placed with lava at the same spot;
                    // for example, at 180 degrees t 12 gives (cx-12, cz), while t 6 and 9 fall
                    // under radius 10 and are skipped.
                    if (t % 3 == 0) {
                        BlockPos lavaP = new BlockPos(rx, plateauY, rz);
                        level.m_7731_(lavaP, lava, 2);
                    }
                }
            }
        }

        // ── 12 COLOSSAL SWORDS radiating outward like sun spokes ──
        for (int i = 0; i < NUM_SWORDS; i++) {
            // The base angle is i*30 degrees plus jitter of at most ±0.075 rad, so neighbouring
            // swords cannot trade places.
            double ang = i * 2 * Math.PI / NUM_SWORDS + (rng.nextDouble() - 0.5) * 0.15;
            // Vary each sword's distance from the center around the sword ring
            double radVariance = SWORD_RING_RADIUS + (rng.nextInt(5) - 2); // ±2 deviation
            int sx = cx + (int) (Math.cos(ang) * radVariance);
            int sz = cz + (int) (Math.sin(ang) * radVariance);
            int height = 8 + rng.nextInt(7); // 8-14

            // Sword base — iron foundation (boss-room pillar style)
            level.m_7731_(new BlockPos(sx, plateauY + 1, sz), iron, 2);

            // Blade — use custom sword spire block, kept narrow
            for (int y = 2; y <= height; y++) {
                level.m_7731_(new BlockPos(sx, plateauY + y, sz), swordSpire, 2);
            }
            // Crossguard at ~2/3 height
            int guardY = plateauY + height * 2 / 3;
            int[][] guardDirs = {{-1, 0, 1, 0}, {0, -1, 0, 1}};
            // Each row is {x1, z1, x2, z2}, giving a guard along x or along z.
            int[] guard = guardDirs[rng.nextInt(2)];
            level.m_7731_(new BlockPos(sx + guard[0], guardY, sz + guard[1]), iron, 2);
            level.m_7731_(new BlockPos(sx + guard[2], guardY, sz + guard[3]), iron, 2);

            // About 1/3 of swords get a broken-off tip
            if (rng.nextInt(3) == 0) {
                level.m_7731_(new BlockPos(sx, plateauY + height, sz), Blocks.f_50016_.m_49966_(), 2);
                if (rng.nextBoolean()) {
                    level.m_7731_(new BlockPos(sx, plateauY + height - 1, sz), Blocks.f_50016_.m_49966_(), 2);
                }
            }

            // Soul-torch light on every sword
            level.m_7731_(new BlockPos(sx, plateauY + 2, sz + 1), soulTorch, 2);
        }

        // ── CENTRAL FORGE ALTAR ──
        // Obsidian forge hearth at center front
        level.m_7731_(new BlockPos(cx - 1, plateauY + 1, cz), obsidian, 2);
        // The forge is a one-block-thick wall in the plane z = cz: x±1 fills +1..+5, x±2 fills
        // +2..+5, and the centre fills only +3..+5, which leaves a two-high opening.
        level.m_7731_(new BlockPos(cx + 1, plateauY + 1, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 1, plateauY + 2, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 1, plateauY + 2, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 1, plateauY + 3, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx, plateauY + 3, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 1, plateauY + 3, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 1, plateauY + 4, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx, plateauY + 4, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 1, plateauY + 4, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 1, plateauY + 5, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx, plateauY + 5, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 1, plateauY + 5, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 2, plateauY + 5, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 2, plateauY + 5, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 2, plateauY + 2, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 2, plateauY + 2, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 2, plateauY + 3, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 2, plateauY + 3, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx - 2, plateauY + 4, cz), obsidian, 2);
        level.m_7731_(new BlockPos(cx + 2, plateauY + 4, cz), obsidian, 2);
        // Anvil on top of forge
        level.m_7731_(new BlockPos(cx, plateauY + 6, cz), blackstone, 2);
        level.m_7731_(new BlockPos(cx - 1, plateauY + 6, cz - 1), redstoneBlock, 2);
        level.m_7731_(new BlockPos(cx + 1, plateauY + 6, cz - 1), redstoneBlock, 2);
        // Anvil keystone + 3 suspended swords above
        level.m_7731_(new BlockPos(cx, plateauY + 7, cz), polishedBlackstone, 2);
        level.m_7731_(new BlockPos(cx, plateauY + 8, cz), swordSpire, 2);
        level.m_7731_(new BlockPos(cx - 1, plateauY + 8, cz), swordSpire, 2);
        level.m_7731_(new BlockPos(cx + 1, plateauY + 8, cz), swordSpire, 2);
        level.m_7731_(new BlockPos(cx, plateauY + 9, cz), iron, 2); // hanging chain

        // ── THRONE ──
        for (int dx = -2; dx <= 2; dx++) {
            // The platform spans x -2..2 and z +2..+4 without its two far corners, so 13 bricks,
            // on the +z side of the forge wall.
            for (int dz = 2; dz <= 4; dz++) {
                if (Math.abs(dx) == 2 && dz == 4) continue;
                level.m_7731_(new BlockPos(cx + dx, plateauY + 1, cz + dz), polishedBlackstoneBricks, 2);
            }
        }
        level.m_7731_(new BlockPos(cx, plateauY + 2, cz + 3), BlockRegistry.ASURA_ALTAR.get().m_49966_(), 2);
        level.m_7731_(new BlockPos(cx - 2, plateauY + 2, cz + 2), soulTorch, 2);
        level.m_7731_(new BlockPos(cx + 2, plateauY + 2, cz + 2), soulTorch, 2);

        // ── Magma vents scattered for atmosphere ──
        for (int i = 0; i < 15; i++) {
            // Radius is 8 + [0, 12), so 8..20; each vent overwrites whatever surface or channel
            // block is there.
            double ang = rng.nextDouble() * Math.PI * 2;
            double r = 8 + rng.nextDouble() * (PLATEAU_RADIUS - 10);
            int mx = cx + (int) (Math.cos(ang) * r);
            int mz = cz + (int) (Math.sin(ang) * r);
            BlockPos mp = new BlockPos(mx, plateauY, mz);
            // Keep central area clear so forge is visible
            if (Math.abs(mx - cx) <= 3 && Math.abs(mz - cz) <= 4) continue;
            level.m_7731_(mp, magma, 2);
        }

        // ── One trial keeper ──
        try {
            // Any exception while creating or setting up the keeper is dropped, so the final chunk
            // call below still runs.
            WildCultivatorEntity keeper = EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (keeper != null) {
                // The height is read after all building is done, so it reflects the new structure
                // at column (cx+2, cz+2), by the throne.
                keeper.m_7678_(cx + 2.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx + 2, cz + 2), cz + 2.5, 0, 0);
                keeper.setRole("Asura Shade", 98);
                keeper.m_21530_();
                keeper.m_21446_(new BlockPos(cx, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx + 2, cz + 2), cz), 10);
                level.m_7967_(keeper);
            }
        } catch (Exception ignored) {}

        chunk.m_8092_(true);
    }
}
