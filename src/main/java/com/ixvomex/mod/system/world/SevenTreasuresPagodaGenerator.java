/*
 * Builds a seven-tier pagoda block by block around a given column, and records it in a
 * StructureRegistry. generate first levels a 27×27 pad at a clamped ground height and clears the
 * space above it. It then builds each tier from the bottom up, with y0 rising by TIER_R(), so each
 * tier's roof layer becomes the next tier's floor level. After the tiers come a spiral stair and a
 * spine through the open centre, a spire and three NPCs. register is independent of generate and
 * only records the centre, radius and seed.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the Seven Treasures Pagoda — a tapered seven-tier pagoda on a
 * levelled platform, with a spiral stair up the centre, a spire on top and
 * clan NPCs stationed at its base.
 */
public class SevenTreasuresPagodaGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(SevenTreasuresPagodaGenerator.class);

    /**
     * This radius is only recorded with the structure; the built footprint is the 27×27 pad (pad
     * 13).
     */
    public static final int RADIUS = 22;          // registered structure radius
    private static final int TIERS = 7;
    private static final int BASE_HALF = 8;        // bottom tier half-size (tapered)
    /**
     * Per-tier shrink factor, applied as BASE_HALF × TAPER^t in tierHalf.
     */
    private static final double TAPER = 0.88;
    private static final int TIER_H = 5;          // interior height per tier
    /** Tile palette, index = tier. */
    private static final BlockState[] TREASURE_TILES = {
        Blocks.f_50526_.m_49966_(),
        Blocks.f_50527_.m_49966_(),
        Blocks.f_50530_.m_49966_(),
        Blocks.f_50531_.m_49966_(),
        Blocks.f_50529_.m_49966_(),
        Blocks.f_50536_.m_49966_(),
        Blocks.f_50528_.m_49966_(),
    };

    /**
     * Returns without recording anything when the level has no StructureRegistry. Otherwise it
     * adds one entry with type SEVEN_TREASURES_PAGODA, part MAIN, RADIUS and the seed, then logs
     * the centre.
     */
    public static void register(ServerLevel level, BlockPos center, long seed) {
        StructureRegistry registry = StructureRegistry.get(level);
        if (registry == null) return;
        registry.addStructure(new StructureRegistry.PlacedStructure(
            center.m_123341_(), center.m_123342_(), center.m_123343_(),
            RADIUS, "SEVEN_TREASURES_PAGODA", "MAIN", seed));
        LOGGER.info("Seven Treasures Pagoda registered at ({}, {}, {})",
            center.m_123341_(), center.m_123342_(), center.m_123343_());
    }

    // ── Geometry ───────────────────────────────────────────────

    /** Half-size of tier {@code t} (tapers toward the top). */
    private static int tierHalf(int t) {
        // The rounded half-sizes for t = 0..6 are 8, 7, 6, 5, 5, 4 and 4, so the floor of 2 is
        // never reached by the seven tiers in use.
        double w = BASE_HALF * Math.pow(TAPER, t);
        return Math.max(2, (int) Math.round(w));
    }

    public static void generate(ServerLevel level, BlockPos center, RandomSource rng) {
        int cx = center.m_123341_();
        int cz = center.m_123343_();
        // The base is the heightmap top at the centre, clamped to at least m_141937_() + 8 and at
        // most m_151558_() - 60. The upper bound leaves room for the 48 blocks the build reaches
        // above baseY.
        int baseY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        baseY = Math.max(level.m_141937_() + 8, Math.min(baseY, level.m_151558_() - 60));

        BlockState wall    = Blocks.f_50287_.m_49966_();
        BlockState trim    = Blocks.f_50074_.m_49966_();
        BlockState floor   = Blocks.f_50472_.m_49966_();
        BlockState lantern = Blocks.f_50386_.m_49966_();    // sea lanterns
        BlockState air     = Blocks.f_50016_.m_49966_();

        // ── Foundation: levelled ground platform ──
        int pad = 13;
        for (int dx = -pad; dx <= pad; dx++) {
            for (int dz = -pad; dz <= pad; dz++) {
                int x = cx + dx, z = cz + dz;
                int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Each column is filled from one below the lower of its own ground and baseY, up
                // to baseY; low spots are built up and the pad top ends flat at baseY.
                for (int y = Math.min(ground, baseY) - 1; y <= baseY; y++) {
                    level.m_7731_(new BlockPos(x, y, z), floor, 2);
                }
                // clear volume above the platform so no trees/rock poke through
                for (int y = baseY + 1; y <= baseY + 49; y++) {
                    level.m_7731_(new BlockPos(x, y, z), air, 2);
                }
                // trim border
                boolean edge = (Math.abs(dx) == pad || Math.abs(dz) == pad);
                // Border cells get trim at the pad surface, overwriting the floor block just
                // placed there.
                if (edge) level.m_7731_(new BlockPos(x, baseY, z), trim, 2);
            }
        }

        // ── Tiers ──
        int y0 = baseY;
        // Each pass builds the walls, floor, lanterns and roof for one tier at y0, then raises y0
        // by 6.
        for (int t = 0; t < TIERS; t++) {
            int half = tierHalf(t);
            BlockState tile = TREASURE_TILES[t];

            // Hollow wall shell of this tier (interior of TIER_H).
            for (int dy = 1; dy <= TIER_H; dy++) {
                for (int dx = -half; dx <= half; dx++) {
                    for (int dz = -half; dz <= half; dz++) {
                        // Only the perimeter of the square with half-size half is built; the
                        // interior stays open.
                        boolean shell = (Math.abs(dx) == half) || (Math.abs(dz) == half);
                        if (!shell) continue;
                        boolean corner = (Math.abs(dx) == half && Math.abs(dz) == half);
                        boolean slit = false;
                        // open arcade slits on the side faces (not corners)
                        if (!corner && dy >= 2 && dy <= 3
                            && ((Math.abs(dx) == half && dz % 3 == 0)
                             || (Math.abs(dz) == half && dx % 3 == 0))) {
                            slit = true;
                        }
                        BlockState s = corner ? trim : (slit ? air : wall);
                        level.m_7731_(new BlockPos(cx + dx, y0 + dy, cz + dz), s, 2);
                    }
                }
            }
            // Floor of this tier (tile accent above the ground tier)
            for (int dx = -half + 1; dx <= half - 1; dx++) {
                for (int dz = -half + 1; dz <= half - 1; dz++) {
                    if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) continue; // open well
                    level.m_7731_(new BlockPos(cx + dx, y0, cz + dz), t == 0 ? floor : tile, 2);
                }
            }
            // Tier-0 north doorway
            if (t == 0) {
                // Cuts a 3-wide, 3-high opening in the face at cz - half, the face the two
                // disciples stand outside.
                for (int dy = 1; dy <= 3; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        level.m_7731_(new BlockPos(cx + dx, y0 + dy, cz - half), air, 2);
                    }
                }
            }
            // Lantern beacons at two diagonal corners
            level.m_7731_(new BlockPos(cx + half - 1, y0 + TIER_H - 1, cz + half - 1), lantern, 2);
            level.m_7731_(new BlockPos(cx - half + 1, y0 + TIER_H - 1, cz - half + 1), lantern, 2);

            // ── Tiered roof at this tier's top (overhangs, upturned corners) ──
            int ry = y0 + TIER_H + 1;
            int eave = half + 2;
            for (int dx = -eave; dx <= eave; dx++) {
                for (int dz = -eave; dz <= eave; dz++) {
                    int ring = Math.max(Math.abs(dx), Math.abs(dz));
                    if (ring < half || ring > eave) continue;
                    // The 2×2 group at each outer corner counts as a flare and is raised one
                    // block; for half = 8, eave is 10, so cells with |dx| and |dz| both ≥ 9
                    // qualify.
                    boolean cornerFlare = (Math.abs(dx) >= eave - 1 && Math.abs(dz) >= eave - 1);
                    int yy = ry + (cornerFlare ? 1 : 0);
                    BlockState s;
                    if (ring == eave && !cornerFlare) {
                        // eave edges form the sloping roof rim of upside-down stairs
                        Direction face = Math.abs(dx) > Math.abs(dz)
                            ? (dx > 0 ? Direction.WEST : Direction.EAST)
                            : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
                        s = stairs(tile.m_60734_() == Blocks.f_50526_ ? Blocks.f_50284_ : Blocks.f_50284_, face);
                    } else {
                        s = tile; // roof body in the tier's tile
                    }
                    level.m_7731_(new BlockPos(cx + dx, yy, cz + dz), s, 2);
                }
            }
            // Roof ridge trim
            for (int dx = -half; dx <= half; dx++) {
                if (Math.abs(dx) == half) {
                    level.m_7731_(new BlockPos(cx + dx, ry + 1, cz - half), trim, 2);
                    level.m_7731_(new BlockPos(cx + dx, ry + 1, cz + half), trim, 2);
                    level.m_7731_(new BlockPos(cx - half, ry + 1, cz + dx), trim, 2);
                    level.m_7731_(new BlockPos(cx + half, ry + 1, cz + dx), trim, 2);
                }
            }

            y0 += TIER_R();
        }

        // ── Central spiral stair — runs the full tower height ──
        int spiralTop = baseY + TIERS * TIER_R();
        double angle = 0.0;
        // Each level moves the step 45° around a circle of radius 1.5 and rounds the result,
        // giving offsets (2, 0), (1, 1), (0, 2) and (−1, 1) for the first four levels. The block
        // above each step is set to air for headroom, cutting through any floor or roof there; the
        // next step is then placed one level up at a new offset.
        for (int y = baseY + 1; y <= spiralTop; y++) {
            int sx = (int) Math.round(Math.cos(angle) * 1.5);
            int sz = (int) Math.round(Math.sin(angle) * 1.5);
            level.m_7731_(new BlockPos(cx + sx, y, cz + sz), Blocks.f_50413_.m_49966_(), 2);
            level.m_7731_(new BlockPos(cx + sx, y, cz + sz).m_7494_(), air, 2);
            angle += Math.PI / 4.0;
        }
        // central spine up the interior
        for (int y = baseY + 1; y <= spiralTop; y++) {
            level.m_7731_(new BlockPos(cx, y, cz), Blocks.f_50283_.m_49966_(), 2);
        }

        // ── Roof finial (spire) ──
        int ay = baseY + TIERS * TIER_R() + 1;
        for (int dy = 0; dy < 4; dy++) {
            level.m_7731_(new BlockPos(cx, ay + dy, cz), trim, 2);
        }
        level.m_7731_(new BlockPos(cx, ay + 4, cz), Blocks.f_152490_.m_49966_(), 2);
        level.m_7731_(new BlockPos(cx, ay + 5, cz), Blocks.f_50141_.m_49966_(), 2);

        // ── Clan NPCs at the base ──
        spawnClanNpc(level, cx - 3, baseY + 1, cz - BASE_HALF - 2, "§dSeven Treasures Disciple", rng);
        spawnClanNpc(level, cx + 3, baseY + 1, cz - BASE_HALF - 2, "§dSeven Treasures Disciple", rng);
        spawnClanNpc(level, cx, baseY + 1, cz + 3, "§5Glazed Tile Elder", rng);

        LOGGER.info("Seven Treasures Pagoda generated at ({}, {}, {})", cx, baseY, cz);
    }

    /** Vertical step between tiers (TIER_H interior + 1 floor/roof). */
    private static int TIER_R() { return TIER_H + 1; }

    /**
     * Sets the facing as the sea stair helper does, then adds Half.TOP when that property exists,
     * giving the upside-down stairs of the roof rim.
     */
    private static BlockState stairs(Block block, Direction facing) {
        BlockState s = block.m_49966_();
        if (s.m_61138_(StairBlock.f_56841_)) s = s.m_61124_(StairBlock.f_56841_, facing);
        if (s.m_61138_(BlockStateProperties.f_61402_)) s = s.m_61124_(BlockStateProperties.f_61402_, Half.TOP);
        return s;
    }

    /**
     * Exceptions and a null entity are both ignored, so generation still finishes and logs. The
     * entity is centred on the block, with rng.m_188501_() × 360 as its first rotation angle.
     */
    private static void spawnClanNpc(ServerLevel level, int x, int y, int z, String name, RandomSource rng) {
        try {
            WildCultivatorEntity e = EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (e == null) return;
            e.m_7678_(x + 0.5, y, z + 0.5, rng.m_188501_() * 360f, 0f);
            // Strips each § and the character after it, so "§dSeven Treasures Disciple" becomes
            // "Seven Treasures Disciple" before it is stored and ranked.
            String plain = name.replaceAll("\\u00A7.", "");
            e.setRole(plain, roleRank(plain, rng));
            // m_21446_ receives the spawn block and 12.
            e.m_21530_(); e.m_21446_(new BlockPos(x, y, z), 12);
            level.m_7967_(e);
        } catch (Exception ignored) {}
    }

    /**
     * The first match wins, so the order of checks sets precedence: a role containing both
     * "Champion" and "Glazed Tile Elder" gets 80. Of the names generate passes, the elder gets 85,
     * while the disciples match nothing and get 30 plus a value from rng.
     */
    private static int roleRank(String role, RandomSource rng) {
        if (role.contains("Slaughter King")) return 95;
        if (role.contains("Champion")) return 80;
        if (role.contains("Glazed Tile Elder")) return 85;
        if (role.contains("Hidden Weapons Master")) return 75;
        if (role.contains("Executioner") || role.contains("Gatekeeper")) return 70;
        if (role.contains("Pit Boss") || role.contains("Chamber Keeper")) return 60;
        if (role.contains("Challenger") || role.contains("Fighter")) return 50;
        if (role.contains("Broker")) return 40;
        return 30 + rng.m_188503_(15);
    }
}
