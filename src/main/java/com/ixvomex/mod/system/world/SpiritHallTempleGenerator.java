package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 《斗罗大陆》— 武魂殿大殿代码生成器.
 *
 * The temple:
 *   - sits on a FLAT pad cleared 19 blocks either side of centre
 *   - is 26 wide × 42 deep, white quartz + gold + glass windows
 *   - front entrance on the south face; throne platform + pillars + lanterns
 *   - enforcers stand at fixed ceremonial spots (front gates,
 *     between pillars, near the throne)
 */
public class SpiritHallTempleGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpiritHallTempleGenerator.class);

    /** Radius recorded for the temple in the structure registry */
    public static final int RADIUS = 32;

    // ------------------------------------------------------------------
    // Footprint (centred on (cx, ·, cz))
    //   x: -13 .. +13   (HALL_W = 26)
    //   z:  -10 .. +48  (entrance plaza + 42-deep hall)
    // ------------------------------------------------------------------
    private static final int HALL_W = 26;
    private static final int HALL_L = 42;
    private static final int WALL_H = 12;

    // ==================================================================
    //  PUBLIC API
    // ==================================================================

    public static void register(ServerLevel level, BlockPos center, long seed) {
        StructureRegistry reg = StructureRegistry.get(level);
        if (reg == null) return;
        reg.addStructure(new StructureRegistry.PlacedStructure(
            center.m_123341_(), center.m_123342_(), center.m_123343_(), RADIUS,
            "SPIRIT_HALL_TEMPLE", "MAIN", seed));
        LOGGER.info("Spirit Hall Temple registered at ({}, {}, {})",
            center.m_123341_(), center.m_123342_(), center.m_123343_());
    }

    /**
     * Steps run in a fixed order, and later ones overwrite earlier blocks. The floor replaces the
     * top of the pad, and windows replace wall blocks. The front and back walls replace the corner
     * pilasters, and the roof tiers replace the top rows of those walls. Reordering changes the
     * result.
     */
    public static void generate(ServerLevel level, BlockPos center, RandomSource random) {
        int cx = center.m_123341_();
        int cz = center.m_123343_();
        // This height is read once, at the centre column, and everything is placed relative to it,
        // so the pad is flat even on a slope. The clamp below leaves 40 levels above the floor,
        // enough for the cleared air that reaches floorY + 24.
        int floorY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        // Don't let the temple float or get buried.
        floorY = Math.max(level.m_141937_() + 8, Math.min(floorY, level.m_151558_() - 40));

        // ── Local coordinates are relative to the centre ──
        //   Hall coords  : x ∈ [-HALL_W/2, HALL_W/2], z ∈ [0, HALL_L]
        //   Pad margins  : extra 6 blocks around the hall sides and back.
        final int halfW   = HALL_W / 2;          // 13
        // 19 is the half hall of 13 plus 6. The entrance towers reach x = ±17, so they stay on the
        // pad.
        final int padW    = halfW + 6;           // 19
        final int padS    = -10;                 // entrance plaza depth (south)
        // 48 is the back wall at 42 plus 6, matching the footprint z range of -10 to +48. The pad
        // is 39 × 59 columns.
        final int padN    = HALL_L + 6;          // back wall + small buffer

        BlockState QUARTZ = Blocks.f_50333_.m_49966_();
        BlockState SMOOTH_QUARTZ = Blocks.f_50472_.m_49966_();
        BlockState CHISELED = Blocks.f_50282_.m_49966_();
        BlockState PILLAR_Q = Blocks.f_50283_.m_49966_();
        BlockState GOLD = Blocks.f_50074_.m_49966_();
        BlockState LANTERN = Blocks.f_50386_.m_49966_();
        BlockState GLASS = Blocks.f_50303_.m_49966_();
        BlockState AIR = Blocks.f_50016_.m_49966_();

        // ---------- 1. Clear & flatten the pad ----------
        for (int dx = -padW; dx <= padW; dx++) {
            for (int dz = padS; dz <= padN; dz++) {
                int wx = cx + dx, wz = cz + dz;
                // This height is read before the column is changed. Filling starts one below the
                // lower of this height and floorY. Hollows get filled, and at least two quartz
                // blocks go down even where the ground is higher. Ground above floorY + 24 is left
                // standing.
                int colH = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz);
                // Fill the foundation with smooth quartz up to floorY,
                // then air out everything above.
                for (int y = Math.min(colH, floorY) - 1; y <= floorY; y++) {
                    level.m_7731_(new BlockPos(wx, y, wz), SMOOTH_QUARTZ, 2);
                }
                for (int y = floorY + 1; y <= floorY + WALL_H + 12; y++) {
                    level.m_7731_(new BlockPos(wx, y, wz), AIR, 2);
                }
                // Outer ring decoration (gold rim)
                boolean ring = (dx == -padW || dx == padW || dz == padS || dz == padN);
                // The ring is drawn after the fill, so gold replaces the top quartz block along
                // all four pad edges.
                if (ring) {
                    level.m_7731_(new BlockPos(wx, floorY, wz), GOLD, 2);
                }
            }
        }

        // ---------- 2. Front steps (4 steps down from the plaza) ----------
        for (int s = 0; s < 4; s++) {
            // Each step is one row further south and one level lower. s = 0 is at z = cz - 11, y =
            // floorY; s = 3 is at z = cz - 14, y = floorY - 3. The steps span x from -9 to +9.
            int sz = cz + padS - 1 - s;
            for (int dx = -halfW + 4; dx <= halfW - 4; dx++) {
                int wx = cx + dx;
                int colH = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, sz);
                int yS = floorY - s;
                for (int y = Math.min(colH, yS) - 1; y <= yS; y++) {
                    level.m_7731_(new BlockPos(wx, y, sz), QUARTZ, 2);
                }
                for (int y = yS + 1; y <= floorY + 6; y++) {
                    level.m_7731_(new BlockPos(wx, y, sz), AIR, 2);
                }
            }
        }

        // ---------- 3. Walls ----------
        // West wall   (x = cx - halfW)
        // East wall   (x = cx + halfW)
        for (int dz = 0; dz <= HALL_L; dz++) {
            for (int dy = 1; dy <= WALL_H; dy++) {
                // Pilasters fall at dz = 0, 6, ..., 42, so both ends of each side wall get one
                // before the front and back walls overwrite them.
                boolean isCol = (dz % 6 == 0);   // pilaster every 6 blocks on long walls
                BlockState wall = isCol ? CHISELED : QUARTZ;
                level.m_7731_(new BlockPos(cx - halfW, floorY + dy, cz + dz), wall, 2);
                level.m_7731_(new BlockPos(cx + halfW, floorY + dy, cz + dz), wall, 2);
                // Glass windows on side walls between pilasters
                if (!isCol && (dz % 6) >= 2 && (dz % 6) <= 4 && dy >= 4 && dy <= WALL_H - 3) {
                    // This runs for dz % 6 from 2 to 4 and dy from 4 to 9: a window three wide and
                    // six tall in each bay.
                    level.m_7731_(new BlockPos(cx - halfW, floorY + dy, cz + dz), GLASS, 2);
                    level.m_7731_(new BlockPos(cx + halfW, floorY + dy, cz + dz), GLASS, 2);
                }
                // Gold cornice at top
                if (dy == WALL_H) {
                    level.m_7731_(new BlockPos(cx - halfW, floorY + dy, cz + dz), GOLD, 2);
                    level.m_7731_(new BlockPos(cx + halfW, floorY + dy, cz + dz), GOLD, 2);
                }
            }
        }
        // Front wall (z = cz) — solid except a wide centre door (7 wide × 7 tall)
        for (int dx = -halfW; dx <= halfW; dx++) {
            // These walls rise to WALL_H + 3 = 15, with the top three rows gold. Only the front
            // wall gets the door; the back wall is always solid.
            for (int dy = 1; dy <= WALL_H + 3; dy++) {
                boolean door = (Math.abs(dx) <= 3) && (dy <= 7);
                BlockState s = door ? AIR : (dy > WALL_H ? GOLD : QUARTZ);
                level.m_7731_(new BlockPos(cx + dx, floorY + dy, cz), s, 2);
                // Back wall (z = cz + HALL_L, no door)
                BlockState back = (dy > WALL_H) ? GOLD : QUARTZ;
                level.m_7731_(new BlockPos(cx + dx, floorY + dy, cz + HALL_L), back, 2);
            }
        }

        // Gold poles flanking the door
        for (int dy = 1; dy <= 8; dy++) {
            // The poles at x = ±4 sit right beside the door edges at ±3. The crossbar at dy = 8
            // lies directly on top of the door's 7 rows.
            level.m_7731_(new BlockPos(cx - 4, floorY + dy, cz), GOLD, 2);
            level.m_7731_(new BlockPos(cx + 4, floorY + dy, cz), GOLD, 2);
        }
        // Gold crossbar over the door
        for (int dx = -4; dx <= 4; dx++) {
            level.m_7731_(new BlockPos(cx + dx, floorY + 8, cz), GOLD, 2);
        }

        // ---------- 4. Floor (gold-trimmed marble) ----------
        for (int dx = -halfW + 1; dx <= halfW - 1; dx++) {
            // This covers the interior only, x from -12 to +12 and z from 1 to 41. Gold runs down
            // the centre line and along both rows next to the side walls.
            for (int dz = 1; dz < HALL_L; dz++) {
                BlockState floor = (dx == 0 || Math.abs(dx) == halfW - 1)
                    ? GOLD : SMOOTH_QUARTZ;
                level.m_7731_(new BlockPos(cx + dx, floorY, cz + dz), floor, 2);
            }
        }

        // ---------- 5. Pillar forest (pairs of pillars along the nave) ----------
        // Pillars at z = 4, 10, 16, 22, 28, 34 (every 6 blocks)
        for (int pz = 4; pz <= HALL_L - 8; pz += 6) {
            // With HALL_L - 8 = 34 as the last position there are six pairs, standing at x = ±8.
            // The gold cap is level with the cornice.
            for (int side = -1; side <= 1; side += 2) {
                int psx = cx + side * (halfW - 5);
                for (int dy = 1; dy <= WALL_H - 1; dy++) {
                    level.m_7731_(new BlockPos(psx, floorY + dy, cz + pz), PILLAR_Q, 2);
                }
                level.m_7731_(new BlockPos(psx, floorY + WALL_H, cz + pz), GOLD, 2);
                // Lantern at the foot of each pillar (decorative)
                level.m_7731_(new BlockPos(psx, floorY + 1, cz + pz + 1), LANTERN, 2);
            }
        }

        // ---------- 6. Roof — stepped tiers ----------
        // Simple staircase of quartz tiers rising towards the ridge.
        for (int tier = 0; tier <= halfW; tier++) {
            // The roof rises one level per two tiers while moving in one block per tier. Tier 0
            // sets x = ±13 at floorY + 13, and tier 13 sets x = 0 at floorY + 19. Each tier places
            // only its two edge columns, giving a stepped shell that overhangs the front and back
            // walls by one block.
            int yR = floorY + WALL_H + 1 + (tier / 2);
            if (tier / 2 > 6) break;
            for (int dz = -1; dz <= HALL_L + 1; dz++) {
                int xW = halfW - tier;
                if (xW < 0) break;
                level.m_7731_(new BlockPos(cx - xW, yR, cz + dz), tier % 2 == 0 ? QUARTZ : SMOOTH_QUARTZ, 2);
                level.m_7731_(new BlockPos(cx + xW, yR, cz + dz), tier % 2 == 0 ? QUARTZ : SMOOTH_QUARTZ, 2);
                // Gold ridge at top
                if (xW <= 1) level.m_7731_(new BlockPos(cx + (xW == 0 ? 0 : xW), yR, cz + dz), GOLD, 2);
                if (xW == 1) level.m_7731_(new BlockPos(cx - xW, yR, cz + dz), GOLD, 2);
            }
        }

        // ---------- 7. Throne platform at the back (z = HALL_L - 6) ----------
        int thrZ = cz + HALL_L - 6;
        // thrZ = cz + 36, so the 9 × 7 gold platform spans z from cz + 33 to cz + 39.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                level.m_7731_(new BlockPos(cx + dx, floorY + 1, thrZ + dz), GOLD, 2);
            }
        }
        // Throne back — chiseled quartz column capped with quartz.
        for (int dy = 2; dy <= 6; dy++) {
            level.m_7731_(new BlockPos(cx, floorY + dy, thrZ), dy <= 5 ? CHISELED : QUARTZ, 2);
        }
        // Throne arms
        for (int a = 1; a <= 4; a++) {
            // The arms climb from floorY + 4 at a = 1 to floorY + 7 at a = 4. From a = 2 on, a
            // second block underneath makes them two thick.
            level.m_7731_(new BlockPos(cx - a, floorY + 3 + a, thrZ), GOLD, 2);
            level.m_7731_(new BlockPos(cx + a, floorY + 3 + a, thrZ), GOLD, 2);
            if (a >= 2) {
                level.m_7731_(new BlockPos(cx - a, floorY + 3 + a - 1, thrZ), GOLD, 2);
                level.m_7731_(new BlockPos(cx + a, floorY + 3 + a - 1, thrZ), GOLD, 2);
            }
        }
        // Crowning block on top of the throne.
        level.m_7731_(new BlockPos(cx, floorY + 7, thrZ), Blocks.f_50141_.m_49966_(), 2);

        // ---------- 8. Towers flanking the entrance ----------
        for (int side = -1; side <= 1; side += 2) {
            // The towers stand at x = ±16, clear of the side walls, centred on z = cz + 2. The
            // shaft is hollow through dy 16, solid gold at dy 17 and 18, and carries a lantern at
            // dy 19.
            int twx = cx + side * (halfW + 3);
            for (int dy = 1; dy <= WALL_H + 6; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        // Hollow quartz shaft with a solid gold cap
                        BlockState tow = dy > WALL_H + 4 ? GOLD
                            : ((Math.abs(dx) == 1 || Math.abs(dz) == 1) ? QUARTZ : AIR);
                        level.m_7731_(new BlockPos(twx + dx, floorY + dy, cz + 2 + dz), tow, 2);
                    }
                }
            }
            // Lantern at top
            level.m_7731_(new BlockPos(twx, floorY + WALL_H + 6 + 1, cz + 2), LANTERN, 2);
        }

        // ---------- 9. Spawn ceremonial enforcers at fixed spots ----------
        // Front gates (just outside the entrance)
        spawnEnforcer(level, cx - 5, floorY + 1, cz - 3, "\u00a77Spirit Hall Gate Guard", random);
        spawnEnforcer(level, cx + 5, floorY + 1, cz - 3, "\u00a77Spirit Hall Gate Guard", random);

        // Nave guards (inside the hall, between the pillars)
        spawnEnforcer(level, cx - 6, floorY + 1, cz + 12, "\u00a7fSpirit Hall Acolyte", random);
        spawnEnforcer(level, cx + 6, floorY + 1, cz + 24, "\u00a7fSpirit Hall Acolyte", random);

        // In front of the throne
        spawnEnforcer(level, cx - 2, floorY + 2, cz + HALL_L - 10, "\u00a76Spirit Hall Bishop", random);
        // These two stand at z = cz + 32, the row just in front of the throne platform.
        spawnEnforcer(level, cx + 2, floorY + 2, cz + HALL_L - 10, "\u00a75Temple Elder", random);

        LOGGER.info("Spirit Hall Temple generated at ({}, {}, {})", cx, floorY, cz);
    }

    /**
     * Any exception, or an entity of another class, means no enforcer spawns, and generation
     * carries on. The enforcer is placed at the block centre with a random facing.
     */
    private static void spawnEnforcer(ServerLevel level, int x, int y, int z, String name, RandomSource rand) {
        try {
            EntityType<?> t = EntityRegistry.SPIRIT_HALL_ENFORCER.get();
            net.minecraft.world.entity.Entity e = t.m_20615_(level);
            if (!(e instanceof SpiritHallEnforcerEntity en)) return;
            en.m_7678_(x + 0.5, y, z + 0.5, rand.m_188501_() * 360f, 0f);
            en.m_6593_(Component.m_237113_(name));
            en.m_20340_(true);
            en.m_21530_();
            en.m_21446_(new BlockPos(x, y, z), 14);
            level.m_7967_(en);
        } catch (Exception ignored) {
            // Spawning is best-effort
        }
    }
}
