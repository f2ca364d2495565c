package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Slaughter City — a bowl-shaped settlement carved into the terrain.
 *
 * Layout:
 *   - A smooth basin dug into the ground around the centre.
 *   - An elliptical walled fighting ring with four gates at the bottom.
 *   - Two jittered rings of shanties on the basin slope.
 *   - The Hell Road below the arena: a corridor, three trial rooms, each
 *     lower than the last, and a reward room with a chest.
 *
 * The whole city is recorded as ONE registry entry.
 */
public class SlaughterCityGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(SlaughterCityGenerator.class);
    /** Radius recorded for the city in the structure registry. */
    public static final int RADIUS = 46;
    /** Actual stone footprint — slightly inside RADIUS. */
    private static final int BASIN_R = 42;
    /** Rim height above center floor: slope = BASIN_DEPTH / BASIN_R (~1:4 blocks). */
    private static final int BASIN_DEPTH = 10;
    /** Fighting-ring wall semi-axes. */
    private static final int ARENA_A = 15; // x axis
    private static final int ARENA_B = 11; // z axis
    private static final int ARENA_H = 8;  // wall height

    /** Record Slaughter City into the shared registry (single entry, full zone). */
    public static void register(ServerLevel level, BlockPos center, long seed) {
        // A missing registry skips both the record and the log line, while generate can still
        // build the city.
        StructureRegistry registry = StructureRegistry.get(level);
        if (registry == null) return;
        // The whole city is one entry with RADIUS 46, a 4-block margin past the 42-block basin.
        registry.addStructure(new StructureRegistry.PlacedStructure(
            center.m_123341_(), center.m_123342_(), center.m_123343_(),
            RADIUS, "SLAUGHTER_CITY", "MAIN", seed
        ));
        LOGGER.info("Slaughter City registered at ({}, {}, {})",
            center.m_123341_(), center.m_123342_(), center.m_123343_());
    }

    /** Smooth-step easing: flat centre, gradual rim — walkable, no cliffs. */
    private static double smooth(double t) {
        // Clamped first, so any distance outside the basin gives 0 and the exact centre gives 1.
        // Example: t = 0.5 gives 0.25 × 2 = 0.5, and t = 0.25 gives 0.156. The slope is zero at
        // both ends, so the centre and the rim stay flat.
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);
    }

    /** Carved basin surface height at horizontal distance d from the centre. */
    private static int basinTop(int rimY, double d) {
        return rimY - (int) Math.round(BASIN_DEPTH * smooth(1.0 - d / (double) BASIN_R));
    }

    /**
     * Only the x and z of center are used; every height comes from the terrain at the centre
     * column. The steps run in order: carve the basin, build the wall and floor, place huts, then
     * the underground road and the occupants.
     */
    public static void generate(ServerLevel level, BlockPos center, RandomSource rng) {
        int cx = center.m_123341_(), cz = center.m_123343_();
        int rimY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        // Keeps the rim at least 30 blocks above the bottom of the world and 40 below its top.
        rimY = Math.max(level.m_141937_() + 30, Math.min(rimY, level.m_151558_() - 40));
        // The arena floor is always 10 below the rim.
        int floorY = rimY - BASIN_DEPTH; // dead centre, where the fighting ring stands

        BlockState black = Blocks.f_50734_.m_49966_();
        BlockState blackBrick = Blocks.f_50735_.m_49966_();
        BlockState crimson = Blocks.f_50655_.m_49966_();
        BlockState netherB = Blocks.f_50197_.m_49966_();
        BlockState gravelF = Blocks.f_50546_.m_49966_();
        BlockState lantern = Blocks.f_50682_.m_49966_();
        BlockState fire = Blocks.f_50139_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();

        // ===== 1. Carve the settlement basin + level the terrain =====
        // Everything above the target surface is cleared, and the column is
        // filled up to the target surface from just below the lower of the two.
        for (int dx = -BASIN_R; dx <= BASIN_R; dx++) {
            for (int dz = -BASIN_R; dz <= BASIN_R; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > BASIN_R) continue;
                // Example: at d = 0 the depth is 10, at d = 21 it is 5, and at d = 42 it is 0,
                // level with the rim.
                double t = smooth(1.0 - d / (double) BASIN_R); // 0 at rim -> 1 in centre
                int depth = (int) Math.round(BASIN_DEPTH * t);
                int targetY = rimY - depth;
                int x = cx + dx, z = cz + dz;
                int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Clear slopes/overhang above the basin surface.
                for (int y = targetY + 1; y <= Math.max(ground, rimY) + 8; y++) {
                    level.m_7731_(new BlockPos(x, y, z), air, 2);
                }
                // Fills from one block under the lower of the ground and the target. Ground below
                // the target is built up; ground above it gets a 2-block cap. Depth 9 or more
                // needs t ≥ 0.85, reached within about 10 blocks of the centre.
                for (int y = Math.min(ground, targetY) - 1; y <= targetY; y++) {
                    level.m_7731_(new BlockPos(x, y, z),
                        y == targetY ? (depth >= 9 ? gravelF : black) : blackBrick, 2); // deepest centre gets the other surface
                }
            }
        }

        // ===== 2. Elliptical arena wall + four gates =====
        double[] gates = { 0, Math.PI / 2, Math.PI, 3 * Math.PI / 2 };
        // The ellipse is about 83 blocks round, so 360 samples hit each column several times and
        // leave no rounding gaps.
        int steps = 360;
        for (int i = 0; i < steps; i++) {
            double th = 2 * Math.PI * i / steps;
            // slight ellipse
            int wx = cx + (int) Math.round(ARENA_A * Math.cos(th));
            int wz = cz + (int) Math.round(ARENA_B * Math.sin(th));
            boolean nearGate = false;
            for (double gth : gates) {
                // The difference is wrapped into 0..π, so angles near 2π still match the gate at
                // 0. The limit of 0.16 rad takes 19 samples per gate, an opening about 5 blocks
                // wide.
                double dth = Math.abs(Math.atan2(Math.sin(th - gth), Math.cos(th - gth)));
                if (dth < 0.16) { nearGate = true; break; }
            }
            for (int dy = 1; dy <= ARENA_H; dy++) {
                // Gates are open only up to height 4, so the courses above span the gate. Nether
                // brick sits at heights 3, 6 and 8, with black brick between.
                boolean opening = nearGate && dy <= 4;
                BlockState s = opening ? air
                    : (dy == ARENA_H ? netherB : (dy % 3 == 0 ? netherB : blackBrick));
                level.m_7731_(new BlockPos(wx, floorY + dy, wz), s, 2);
            }
            // 36 posts rise above the wall. Every 30th sample is also a 10th, so each of the 12
            // fires sits on a post.
            if (i % 10 == 0) {
                level.m_7731_(new BlockPos(wx, floorY + ARENA_H + 1, wz), netherB, 2);
                if (i % 30 == 0) level.m_7731_(new BlockPos(wx, floorY + ARENA_H + 2, wz), fire, 2);
            }
        }

        // ===== 3. Arena floor inside the wall =====
        for (int dx = -ARENA_A; dx <= ARENA_A; dx++)
            for (int dz = -ARENA_B; dz <= ARENA_B; dz++) {
                double e = dx * dx / (double) (ARENA_A * ARENA_A) + dz * dz / (double) (ARENA_B * ARENA_B);
                // Only cells strictly inside the ellipse are floored.
                if (e >= 1.0) continue;
                level.m_7731_(new BlockPos(cx + dx, floorY, cz + dz), Blocks.f_49993_.m_49966_(), 2);
            }

        // ===== 4. Twin slum rings =====
        // Two ring radii, more huts on the outer ring; angle and radius are
        // jittered per hut.
        int[] ringRadii = { 24, 32 };
        for (int ring = 0; ring < ringRadii.length; ring++) {
            // Ring 0 gets 6 huts at radius 24; ring 1 gets 9 at radius 32.
            int huts = 6 + ring * 3;
            for (int h = 0; h < huts; h++) {
                double th = 2 * Math.PI * h / huts + rng.m_188501_() * 0.3;
                double rr = ringRadii[ring] + rng.m_188503_(3) - 1; // jitter
                int hx = cx + (int) Math.round(rr * Math.cos(th));
                int hz = cz + (int) Math.round(rr * Math.sin(th));
                // follow the basin profile so huts sit on the bowl, not on a shelf
                double d = Math.sqrt((hx - cx) * (hx - cx) + (hz - cz) * (hz - cz));
                // Same profile as the basin, so the hut floor matches the carved surface at its
                // centre. Example: d = 24 gives hy = rimY − 4, and d = 32 gives rimY − 1.
                int hy = rimY - (int) Math.round(BASIN_DEPTH * smooth(1.0 - d / (double) BASIN_R));
                // th is the hut's angle out from the centre; buildShanty puts the door on the
                // opposite side, facing the arena.
                buildShanty(level, hx, hy, hz, th, crimson, blackBrick, lantern, rng);
            }
        }

        // ===== 5. The Hell Road =====
        // Carved below the arena floor: a ladder shaft, a corridor, three trial
        // rooms each lower than the last, and a reward room at the end.
        int hellY = floorY - 12; // top of the descent, well under the arena
        for (int y = hellY; y < floorY; y++) { // the shaft
            level.m_7731_(new BlockPos(cx, y, cz), air, 2);
            // The backing at cz + 1 is set before the shaft block at cz.
            level.m_7731_(new BlockPos(cx, y, cz + 1), blackBrick, 2); // ladder backing
            level.m_7731_(new BlockPos(cx, y, cz), Blocks.f_50155_.m_49966_(), 2);
        }
        // flat corridor from the shaft to the first room (towards negative z)
        for (int dz = 0; dz >= -18; dz--) {
            for (int dx = -2; dx <= 2; dx++)
                for (int dy = 0; dy <= 4; dy++) {
                    boolean shell = Math.abs(dx) == 2 || dy == 0 || dy == 4;
                    if (dx == 0 && dz == 0 && dy >= 1) continue; // keep the shaft's ladders
                    level.m_7731_(new BlockPos(cx + dx, hellY + dy, cz + dz), shell ? netherB : air, 2);
                }
            // Java remainder is 0 for negative multiples too, so braziers fall at dz 0, −6, −12
            // and −18.
            if (dz % 6 == 0) { // brazier light down the road
                level.m_7731_(new BlockPos(cx - 1, hellY + 1, cz + dz), fire, 2);
                level.m_7731_(new BlockPos(cx + 1, hellY + 1, cz + dz), fire, 2);
            }
        }
        // The three trial rooms, each strictly below the last (4 down per room),
        // escalating: Challenger → Executioner → Champion.
        int roomY = hellY, roomZ = cz - 18;
        for (int room = 0; room < 3; room++) {
            int nextY = roomY - 4, nextZ = roomZ - 14;
            // connecting corridor: descends from this room toward the next
            for (int i = 0; i <= 14; i++) {
                // Integer division gives a 1-block drop at i = 3, 5, 8 and 10. At i = 10 it
                // reaches nextY at the new room's north door and stays there to the centre.
                int zz = roomZ - i, yy = roomY - Math.min(4, i * 4 / 10);
                for (int dx = -2; dx <= 2; dx++)
                    for (int dy = 0; dy <= 4; dy++) {
                        boolean shell = Math.abs(dx) == 2 || dy == 0 || dy == 4;
                        level.m_7731_(new BlockPos(cx + dx, yy + dy, zz), shell ? netherB : air, 2);
                    }
            }
            // the room itself: 9x9, nether-brick walls, brick ceiling, doors on both ends
            for (int dx = -4; dx <= 4; dx++)
                for (int dz = -4; dz <= 4; dz++)
                    for (int dy = 0; dy <= 5; dy++) {
                        boolean shell = Math.abs(dx) == 4 || Math.abs(dz) == 4 || dy == 0 || dy == 5;
                        boolean door = (Math.abs(dx) <= 1 && dy >= 1 && dy <= 3) && (dz == -4 || dz == 4);
                        level.m_7731_(new BlockPos(cx + dx, nextY + dy, nextZ + dz),
                            door ? air : (shell ? (dy == 5 ? blackBrick : netherB) : air), 2);
                    }
            // four capped corner pillars
            for (int sx = -3; sx <= 3; sx += 6) for (int sz = -3; sz <= 3; sz += 6) {
                level.m_7731_(new BlockPos(cx + sx, nextY + 1, nextZ + sz), blackBrick, 2);
                level.m_7731_(new BlockPos(cx + sx, nextY + 2, nextZ + sz), Blocks.f_50084_.m_49966_(), 2);
            }
            String fname = room == 0 ? "§cHell Road Challenger"
                : room == 1 ? "§4Hell Road Executioner" : "§4§lHell Road Champion";
            spawnKiller(level, cx - 2, nextY + 1, nextZ, fname, rng);
            if (room > 0) spawnKiller(level, cx + 2, nextY + 1, nextZ, fname, rng); // duo escalation
            // The next corridor starts at this room's south wall (nextZ − 4), at the room's floor
            // height.
            roomY = nextY; roomZ = nextZ - 4;
        }
        // The reward: a room with a chest, past the champion's landing.
        int thY = roomY, thZ = roomZ - 6;
        for (int dx = -6; dx <= 6; dx++)
            for (int dz = -5; dz <= 5; dz++)
                for (int dy = 0; dy <= 7; dy++) {
                    boolean shell = Math.abs(dx) == 6 || Math.abs(dz) == 5 || dy == 0 || dy == 7;
                    boolean door = (Math.abs(dx) <= 1 && dy >= 1 && dy <= 3) && dz == 5;
                    level.m_7731_(new BlockPos(cx + dx, thY + dy, thZ + dz), door ? air : (shell ? blackBrick : air), 2);
                }
        for (int dx = -2; dx <= 2; dx++) for (int dz = -1; dz <= 1; dz++)
            level.m_7731_(new BlockPos(cx + dx, thY + 1, thZ - 3 + dz), black, 2); // pedestal
        for (int dy = 2; dy <= 4; dy++)
            level.m_7731_(new BlockPos(cx, thY + dy, thZ - 4), blackBrick, 2); // statue
        level.m_7731_(new BlockPos(cx - 1, thY + 2, thZ - 3), blackBrick, 2);
        level.m_7731_(new BlockPos(cx + 1, thY + 2, thZ - 3), blackBrick, 2);
        level.m_7731_(new BlockPos(cx - 3, thY + 1, thZ - 4), fire, 2);
        level.m_7731_(new BlockPos(cx + 3, thY + 1, thZ - 4), fire, 2);
        // The chest goes just east of the 5-wide pedestal.
        level.m_7731_(new BlockPos(cx + 4, thY + 1, thZ - 3),
            Blocks.f_50087_.m_49966_(), 2);
        // Placed after the chest block at the same position; the id is
        // ixvomex:chests/hell_road_trial.
        RandomizableContainerBlockEntity.m_222766_(level, level.m_213780_(), new BlockPos(cx + 4, thY + 1, thZ - 3),
            new ResourceLocation("ixvomex", "chests/hell_road_trial"));
        // One above the pedestal top at thY + 1.
        spawnKiller(level, cx, thY + 2, thZ - 3, "§4§lThe Slaughter King", rng);

        // ===== 6. Occupants =====
        spawnKiller(level, cx + ARENA_A + 3, basinTop(rimY, ARENA_A + 3) + 1, cz, "§4Arena Pit Boss", rng);
        spawnKiller(level, cx - ARENA_A - 3, basinTop(rimY, ARENA_A + 3) + 1, cz, "§cSlaughter City Fighter", rng);
        spawnKiller(level, cx, basinTop(rimY, ARENA_B + 4) + 1, cz + ARENA_B + 4, "§cSlaughter City Fighter", rng);
        // broker out among the slums, not in the arena
        spawnKiller(level, cx + 24, basinTop(rimY, Math.sqrt(24 * 24 + 6 * 6)) + 1, cz + 6, "§8Black Market Broker", rng);
        // Hell Road Gatekeeper: in the corridor leading from the shaft.
        spawnKiller(level, cx, hellY + 1, cz - 10, "§4§lHell Road Gatekeeper", rng);

        LOGGER.info("Slaughter City generated at ({}, {}, {})", cx, floorY, cz);
    }

    /** One hut: floor, walls with a door facing the bowl centre + a barred window
     *  on the back, roof, interior lantern, a post outside the back wall.
     *  Sometimes a stack of blocks with a lantern by a corner. */
    private static void buildShanty(ServerLevel level, int hx, int hy, int hz,
                                    double facing, BlockState wood, BlockState base,
                                    BlockState lantern, RandomSource rng) {
        // Every later loop spans −w..w, so the hut outline follows this choice.
        int w = 2 + rng.m_188503_(2); // footprint 5x5 or 7x7
        BlockState blackBrick = Blocks.f_50735_.m_49966_();
        BlockState crackedBrick = Blocks.f_50736_.m_49966_();
        BlockState bars = Blocks.f_50183_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        int wallH = 3 + rng.m_188503_(2);

        for (int dx = -w; dx <= w; dx++)
            for (int dz = -w; dz <= w; dz++)
                level.m_7731_(new BlockPos(hx + dx, hy, hz + dz), base, 2); // floor

        // Door and window sit mid-side on the walls closest to the facing axis.
        boolean alongX = Math.abs(Math.cos(facing)) >= Math.abs(Math.sin(facing));
        int ox = alongX ? (int) Math.signum(Math.cos(facing)) * w : 0;
        int oz = alongX ? 0 : (int) Math.signum(Math.sin(facing)) * w;
        for (int dx = -w; dx <= w; dx++)
            for (int dz = -w; dz <= w; dz++) {
                // Walls fill only the outline; the interior stays open.
                boolean shell = (Math.abs(dx) == w || Math.abs(dz) == w);
                if (!shell) continue;
                boolean corner = (Math.abs(dx) == w && Math.abs(dz) == w);
                for (int dy = 1; dy <= wallH; dy++) {
                    // door faces the bowl centre
                    boolean door = dy <= 2 && (dx == -ox && dz == -oz);
                    if (door) {
                        level.m_7731_(new BlockPos(hx + dx, hy + dy, hz + dz), air, 2);
                    } else if (dy == 2 && !corner && dx == ox && dz == oz) {
                        level.m_7731_(new BlockPos(hx + dx, hy + dy, hz + dz), bars, 2); // back window
                    } else if (dy == wallH && rng.m_188503_(2) == 0) {
                        continue; // ragged roofline
                    } else if (!corner && rng.m_188503_(7) == 0) {
                        continue;
                    } else {
                        // corner posts are timber, walls are brick (cracked sometimes)
                        BlockState wmat = corner ? wood
                            : (rng.m_188503_(3) == 0 ? crackedBrick : blackBrick);
                        level.m_7731_(new BlockPos(hx + dx, hy + dy, hz + dz), wmat, 2);
                    }
                }
            }

        // roof: stairs inside facing the middle column, top slabs on the edge, random gaps
        for (int dx = -w; dx <= w; dx++)
            for (int dz = -w; dz <= w; dz++) {
                if (rng.m_188503_(4) == 0) continue;
                // Stairs west of the middle column face east and the rest face west, so both
                // halves point inward. Outline cells get top slabs.
                Direction face = (dx <= 0) ? Direction.EAST : Direction.WEST;
                BlockState rs = (Math.abs(dx) == w || Math.abs(dz) == w)
                    ? slabTopS(Blocks.f_50733_) : stairsUpS(Blocks.f_50707_, face);
                // One above the top wall course.
                level.m_7731_(new BlockPos(hx + dx, hy + wallH + 1, hz + dz), rs, 2);
            }

        // post just outside the back wall
        int bx = hx + (int) Math.round(Math.cos(facing) * (w + 1));
        int bz = hz + (int) Math.round(Math.sin(facing) * (w + 1));
        // Uses the terrain height at that column, not hy, so the post follows the slope.
        int by = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        level.m_7731_(new BlockPos(bx, by, bz), Blocks.f_50711_.m_49966_(), 2);
        level.m_7731_(new BlockPos(bx, by + 1, bz), Blocks.f_50084_.m_49966_(), 2);
        // lantern inside, under the roof
        level.m_7731_(new BlockPos(hx, hy + wallH, hz), lantern, 2);

        // sometimes a two-block stack with a lantern by a corner
        if (rng.m_188499_()) {
            // One cell past the footprint on each axis, at a diagonal corner.
            int spx = hx + (rng.m_188499_() ? w + 1 : -w - 1);
            int spz = hz + (rng.m_188499_() ? w + 1 : -w - 1);
            int spy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spx, spz);
            level.m_7731_(new BlockPos(spx, spy, spz), Blocks.f_50483_.m_49966_(), 2);
            level.m_7731_(new BlockPos(spx, spy + 1, spz), Blocks.f_50483_.m_49966_(), 2);
            level.m_7731_(new BlockPos(spx, spy + 2, spz), Blocks.f_50682_.m_49966_(), 2);
        }
    }

    private static BlockState stairsUpS(Block block, Direction facing) {
        BlockState s = block.m_49966_();
        // A block without the property gets its default state back unchanged.
        if (s.m_61138_(StairBlock.f_56841_))
            s = s.m_61124_(StairBlock.f_56841_, facing);
        return s;
    }

    private static BlockState slabTopS(Block block) {
        BlockState s = block.m_49966_();
        // Sets TOP only when the block has this property; otherwise the default state is returned.
        if (s.m_61138_(BlockStateProperties.f_61397_))
            s = s.m_61124_(BlockStateProperties.f_61397_, SlabType.TOP);
        return s;
    }

    private static void spawnKiller(ServerLevel level, int x, int y, int z, String name, RandomSource rng) {
        // Any exception skips this one occupant without a log line; generation continues.
        try {
            WildCultivatorEntity e =
                EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (e == null) return;
            // The 0.5 offsets centre the entity on the block; the first angle is random.
            e.m_7678_(x + 0.5, y, z + 0.5, rng.m_188501_() * 360, 0);
            // Strips § plus the next character. Example: "§4§lHell Road Champion" becomes "Hell
            // Road Champion".
            String plain = name.replaceAll("\\u00A7.", "");
            e.setRole(plain, roleRank(plain, rng));
            e.m_21530_(); // persistent
            e.m_21446_(new BlockPos(x, y, z), 12);
            level.m_7967_(e);
        } catch (Exception ignored) {
        }
    }

    /**
     * The first match wins, so order matters: a role holding both "Champion" and "Glazed Tile
     * Elder" gets 80. In this file the ranks are King 95, Champion 80, Executioner and Gatekeeper
     * 70, Pit Boss 60, Challenger and Fighter 50, and Broker 40.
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
        // Any other role gets 30 plus a random part.
        return 30 + rng.m_188503_(15);
    }
}
