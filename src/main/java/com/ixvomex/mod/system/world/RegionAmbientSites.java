/*
 * Places at most one small decorative block structure per chunk, chosen by region and zone.
 * tryPlace derives a Random from a level value and the chunk coordinates, so a given chunk always
 * makes the same draws in the same order. It then filters the chunk through a rarity gate, a
 * region and zone check, a biome name check and a height check. Once it passes, it picks a site
 * builder that writes blocks through set, often snapping columns with surface. ForestChunkData
 * keys stop a chunk from being built twice.
 */
package com.ixvomex.mod.system.world;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Zone-aware ambient sites, each pasted from raw blocks. Rarity and site type
 * depend on the {@link DouluoRegion.Region} and {@link DouluoRegion.Zone}.
 * Runs on chunk coordinates; each candidate chunk is tried only once.
 */
public final class RegionAmbientSites {
    private RegionAmbientSites() {}

    /** Smaller denominator = more common. */
    private static int rarityFor(DouluoRegion.Zone zone) {
        // This switch expression has no default, so it must cover every Zone constant to compile.
        // Together with the 1-in-120 gate in tryPlace, a chunk passes both gates with chance 1/r
        // for the value r returned here. For NEUTRAL, that is 1/120 × 120/220 = 1 in 220 chunks.
        return switch (zone) {
            case NEUTRAL -> 220;
            case EDGE -> 180;
            case OUTER -> 160;
            case MIXED -> 150;
            case CORE -> 140;
            case LAND_OF_GREAT_PERIL -> 120;
        };
    }

    public static void tryPlace(ServerLevel level, int chunkX, int chunkZ) {
        // The chunk coordinates are promoted to long before the multiply, so the products wrap in
        // 64 bits rather than overflowing int. All later draws come from this one Random, so
        // reordering any rng call moves or changes the sites already produced for a seed.
        long seed = level.m_7328_() ^ (chunkX * 0x9E3779B97F4A7C15L)
                ^ (chunkZ * -4126379630918253789L);
        Random rng = new Random(seed);
        // only 1 in 120 chunks is a candidate
        if (rng.nextInt(120) != 0) return;

        ForestChunkData tracking = ForestChunkData.get(level);
        String siteKey = "ambient_" + chunkX + "_" + chunkZ;
        // Every rejection below marks the key before returning, so later calls on the same chunk
        // stop here.
        if (tracking.isLandmarkGenerated(siteKey)) return;

        // The chunk's first block column is chunkX << 4, and the extra 4..11 keeps the center at
        // least 4 blocks from the chunk edge. For chunkX = -2 this gives -32 + 4..11, so a value
        // in -28..-21.
        int bx = (chunkX << 4) + 4 + rng.nextInt(8);
        int bz = (chunkZ << 4) + 4 + rng.nextInt(8);
        Holder<Biome> biome = level.m_204166_(new BlockPos(bx, 64, bz));
        DouluoRegion.Region region = DouluoRegion.fromBiome(biome);
        if (region == DouluoRegion.Region.NON_SOUL) { tracking.markLandmarkGenerated(siteKey); return; }
        DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, bx, bz);
        // nextInt(r) is below 120 with chance 120/r, so LAND_OF_GREAT_PERIL (r = 120) always
        // passes and NEUTRAL passes 120 times in 220.
        if (rng.nextInt(rarityFor(zone)) >= 120) { tracking.markLandmarkGenerated(siteKey); return; }

        // A biome with no key gives the empty string, which contains neither word and so is not
        // filtered here.
        String biomeStr = biome.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        if (biomeStr.contains("ocean") || biomeStr.contains("river")) {
            tracking.markLandmarkGenerated(siteKey);
            return;
        }
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        // This keeps the anchor at least 5 above m_141937_() and more than 20 below m_151558_(),
        // which leaves headroom for tall sites such as the graveyard ribs.
        if (y <= level.m_141937_() + 5 || y >= level.m_151558_() - 20) {
            tracking.markLandmarkGenerated(siteKey); return;
        }
        BlockPos pos = new BlockPos(bx, y, bz);
        // The chunk is marked before any block is written, so a builder that fails partway is not
        // retried.
        tracking.markLandmarkGenerated(siteKey);

        switch (region) {
            case SOUL_HUNTING -> {
                if (rng.nextBoolean()) hunterCamp(level, pos, rng);
                else trapClearing(level, pos, rng);
            }
            case EVIL_DEMON -> corruptedAltar(level, pos, rng);
            case EXTREME_NORTH -> frozenExpedition(level, pos, rng);
            case STAR_DOU -> {
                switch (zone) {
                    case LAND_OF_GREAT_PERIL, CORE -> beastGraveyard(level, pos, rng);
                    case MIXED -> { if (rng.nextBoolean()) beastGraveyard(level, pos, rng); else spiritSpring(level, pos, rng); }
                    case EDGE, OUTER -> { if (rng.nextBoolean()) hunterCamp(level, pos, rng); else bonePile(level, pos, rng); }
                    // Any other STAR_DOU zone consumes the chunk's key but builds nothing.
                    default -> {}
                }
            }
            case SUNSET -> { if (rng.nextBoolean()) roadsideShrine(level, pos, rng); else meditationStones(level, pos, rng); }
            default -> {}
        }
    }

    // ---------------------------------------------------------------- sites

    /** 1. Hunter's camp. */
    private static void hunterCamp(ServerLevel level, BlockPos c, Random rng) {
        set(level, c, Blocks.f_50683_.m_49966_());
        // With x = 0..2 the slope runs from offset (3,0) up to (1,2) across three z rows. The x <
        // 2 line also fills a two-high wall at offset 3.
        BlockState wool = Blocks.f_50106_.m_49966_();
        // lean-to roof over the camp
        for (int x = 0; x <= 2; x++) for (int z = -1; z <= 1; z++) {
            set(level, c.m_7918_(3 - x, x, z), wool);
            if (x < 2) set(level, c.m_7918_(3, x, z), wool);
        }
        set(level, c.m_7918_(-2, 0, 1), Blocks.f_49999_.m_49966_());
        set(level, c.m_7918_(-2, 0, -1), Blocks.f_49999_.m_49966_());
        // This is the only rng draw in the camp; the structure itself does not depend on rng.
        if (rng.nextBoolean()) set(level, c.m_7918_(0, 0, 2), Blocks.f_50618_.m_49966_());
    }

    /** 2. Scattered bone pile. */
    private static void bonePile(ServerLevel level, BlockPos c, Random rng) {
        // The count is 6..10 blocks, each within ±3 on x and z. Two draws can hit the same column.
        int count = 6 + rng.nextInt(5);
        for (int i = 0; i < count; i++) {
            // Only the x and z of this offset matter, because surface replaces the y.
            BlockPos b = c.m_7918_(rng.nextInt(7) - 3, 0, rng.nextInt(7) - 3);
            b = surface(level, b);
            set(level, b, Blocks.f_50453_.m_49966_());
        }
    }

    /** 3. Beast graveyard — spine with rib arcs and a hollow skull. */
    private static void beastGraveyard(ServerLevel level, BlockPos c, Random rng) {
        BlockState bone = Blocks.f_50453_.m_49966_();
        // The length is 14..21. The yaw lies in [0, π), so the spine can point along half the
        // compass directions, while the skull end covers the opposite half.
        int spineLen = 14 + rng.nextInt(8);
        double baseYaw = rng.nextDouble() * Math.PI;           // spine direction (along body)
        double ca = Math.cos(baseYaw), sa = Math.sin(baseYaw);
        // line of vertebrae
        for (int s = 0; s < spineLen; s++) {
            // Each vertebra steps one unit along (cos, sin) and is rounded to the grid, then
            // snapped to the surface. The spine therefore follows the terrain.
            int sx = c.m_123341_() + (int) Math.round(s * ca);
            int sz = c.m_123343_() + (int) Math.round(s * sa);
            BlockPos sp = surface(level, new BlockPos(sx, c.m_123342_(), sz));
            set(level, sp, bone);
            // body-plane ribs: arcs radiating from spine, every 2nd vertebra, tapering
            if (s % 2 == 0 && s < spineLen - 4) {
                // Ribs shrink linearly to about 45% toward the tail. For spineLen 14: s = 0 gives
                // radius 5, and s = 8 gives 1 - 8/14 × 0.55 ≈ 0.686, so round(3.43) = 3.
                double scale = 1.0 - (s / (double) spineLen) * 0.55;
                int ribR = (int) Math.round(5 * scale);
                for (int a = 0; a <= 8; a++) {           // 0..PI: arc over the back
                    double t = Math.PI * a / 8.0;
                    int off = (int) Math.round(ribR * Math.cos(t));   // lateral
                    // For t from 0 to π, off goes from +ribR to -ribR while up peaks at 0.9 × ribR
                    // at the midpoint. Ribs are set relative to the vertebra's height, not the
                    // ground under each rib block.
                    int up = (int) Math.round(ribR * 0.9 * Math.sin(t));
                    // (-sin, cos) is the spine direction turned 90°, so each arc lies across the
                    // body.
                    int rx = sx + (int) Math.round(off * -sa);   // perp to spine
                    int rz = sz + (int) Math.round(off * ca);
                    set(level, new BlockPos(rx, sp.m_123342_() + up, rz), bone);
                }
            }
        }
        // skull just behind the start of the spine, hollowed in the middle
        int hx = c.m_123341_() - (int) Math.round(3 * ca);
        int hz = c.m_123343_() - (int) Math.round(3 * sa);
        // The skull sits 3 blocks behind the anchor, away from the spine's direction of travel.
        BlockPos head = surface(level, new BlockPos(hx, c.m_123342_(), hz));
        // The 3×3×3 cube is written first so that the next line can overwrite its center.
        for (int dx = -1; dx <= 1; dx++) for (int dy = 0; dy <= 2; dy++) for (int dz = -1; dz <= 1; dz++)
            set(level, head.m_7918_(dx, dy, dz), bone);
        set(level, head.m_7918_(0, 1, 0), Blocks.f_50016_.m_49966_());
    }

    /** 4. Spirit-beast spring — basin with a small pool. */
    private static void spiritSpring(ServerLevel level, BlockPos c, Random rng) {
        // Every cell of the 3×3 ring at offset -1 is set. The water-block line covers only the
        // plus shape where |dx| + |dz| ≤ 1.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            set(level, c.m_7918_(dx, -1, dz), Blocks.f_152544_.m_49966_());
            if (Math.abs(dx) + Math.abs(dz) <= 1) set(level, c.m_7918_(dx, 0, dz).m_6625_(0), Blocks.f_49990_.m_49966_());
        }
        set(level, c.m_6625_(2), Blocks.f_50386_.m_49966_());
        set(level, c.m_7918_(2, 0, 0), Blocks.f_152542_.m_49966_());
    }

    /** 5. Roadside shrine on a 3x3 stone base. */
    private static void roadsideShrine(ServerLevel level, BlockPos c, Random rng) {
        BlockState stone = Blocks.f_50222_.m_49966_();
        // The 3×3 base is at the anchor's own height, so it replaces the surface block rather than
        // resting on it.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) set(level, c.m_7918_(dx, 0, dz), stone);
        set(level, c.m_6630_(1), Blocks.f_50225_.m_49966_());
        set(level, c.m_6630_(2), Blocks.f_50681_.m_49966_());
        set(level, c.m_7918_(1, 1, 0), Blocks.f_50276_.m_49966_());
    }

    /** 6. Ring of meditation stones. */
    private static void meditationStones(ServerLevel level, BlockPos c, Random rng) {
        for (int i = 0; i < 6; i++) {
            // Rounding makes the ring uneven. Math.round(±1.5) gives 2 or -1, so the offsets are
            // (3,0), (2,3), (-1,3), (-3,0), (-1,-3) and (2,-3).
            double ang = 2 * Math.PI * i / 6.0;
            BlockPos s = surface(level, c.m_7918_((int) Math.round(3 * Math.cos(ang)), 0, (int) Math.round(3 * Math.sin(ang))));
            set(level, s, Blocks.f_50387_.m_49966_());
        }
        set(level, c.m_7495_(), Blocks.f_50470_.m_49966_());
    }

    /** 7. Frozen expedition with a loot chest. */
    private static void frozenExpedition(ServerLevel level, BlockPos c, Random rng) {
        set(level, c, Blocks.f_50684_.m_49966_());
        for (int i = 0; i < 3; i++) {
            // The three items scatter within ±2 on x and z, and each may land on the same column
            // as another.
            BlockPos h = surface(level, c.m_7918_(rng.nextInt(5) - 2, 0, rng.nextInt(5) - 2));
            set(level, h, Blocks.f_50354_.m_49966_());
            if (rng.nextBoolean()) set(level, h.m_7494_(), Blocks.f_50568_.m_49966_());
        }
        // The chest is placed before the loot table call on the next statement. That call uses the
        // id ixvomex:chests/frozen_expedition and level.m_213780_(), not the chunk rng.
        BlockPos chest = c.m_7918_(2, 0, 0);
        set(level, chest, Blocks.f_50087_.m_49966_());
        RandomizableContainerBlockEntity.m_222766_(level, level.m_213780_(), chest,
                new ResourceLocation("ixvomex", "chests/frozen_expedition"));
        set(level, c.m_7918_(-2, 0, 1), Blocks.f_50453_.m_49966_());
    }

    /** 8. Corrupted altar for EVIL_DEMON, with four corner markers. */
    private static void corruptedAltar(ServerLevel level, BlockPos c, Random rng) {
        BlockState obs = Blocks.f_50080_.m_49966_();
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) set(level, c.m_7918_(dx, 0, dz), obs);
        set(level, c.m_7494_(), Blocks.f_50723_.m_49966_());
        set(level, c.m_6630_(2), Blocks.f_50084_.m_49966_());
        for (int i = 0; i < 4; i++) {
            // The angles 45°, 135°, 225° and 315° at radius 3 round to the corner offsets (±2,
            // ±2).
            double ang = Math.PI / 2 * i + Math.PI / 4;
            BlockPos s = surface(level, c.m_7918_((int) Math.round(3 * Math.cos(ang)), 0, (int) Math.round(3 * Math.sin(ang))));
            set(level, s, Blocks.f_50134_.m_49966_());
        }
    }

    /** 9. Trap clearing — pit covered by persistent leaves. */
    private static void trapClearing(ServerLevel level, BlockPos c, Random rng) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            // Each column gets three cleared blocks at -3..-1, a covering block at 0 with
            // LeavesBlock.f_54419_ set to true, and a floor block at -4.
            for (int dy = -3; dy <= -1; dy++) set(level, c.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
            set(level, c.m_7918_(dx, 0, dz), Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54419_, true));
            set(level, c.m_7918_(dx, -4, dz), Blocks.f_152588_.m_49966_());
        }
        set(level, c.m_7918_(3, 0, 0), Blocks.f_50132_.m_49966_());
        set(level, c.m_7918_(3, 1, 0), Blocks.f_50081_.m_49966_());
    }

    // ---------------------------------------------------------------- helpers
    private static BlockPos surface(ServerLevel level, BlockPos near) {
        // The y of near is ignored; only its x and z columns are read from the
        // MOTION_BLOCKING_NO_LEAVES heightmap.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, near.m_123341_(), near.m_123343_());
        return new BlockPos(near.m_123341_(), y, near.m_123343_());
    }

    private static void set(ServerLevel level, BlockPos p, BlockState s) {
        // Flag 3 is the standard combination of block-update and client-sync flags (1 | 2), so
        // neighbors react and players see the change.
        level.m_7731_(p, s, 3);
    }
}
