/*
 * Builds the sect settlement straight into the world through block placements and records it in
 * StructureRegistry. register only appends a PlacedStructure of RADIUS and places no blocks.
 * generate picks five terrace centres from fixed offsets and surface heights. For each terrace it
 * lays a platform, walls, a log ring, a roof from buildPagodaRoof, a floor and lights. It then
 * carves paths with carveStairPath, digs a cellar with a ladder under the main terrace, and spawns
 * four NPCs through spawnDisciple and roleRank. terraces[0] stays the main hall throughout, and
 * the later steps rely on that.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.EntityRegistry;

import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tang Sect settlement.
 *
 * Five terraced halls with pagoda roofs: a main hall at the centre and four side halls,
 * each linked to the main hall's front by a carved stair path. A hidden cellar chamber
 * with loot chests lies beneath the main hall and is reached by a ladder shaft.
 */
public class TangSectGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(TangSectGenerator.class);

    /**
     * Only used as the radius register records; the registry adds its own 16-block margin for
     * chunk overlap.
     */
    public static final int RADIUS = 36;

    /**
     * generate does not call this, so a caller that wants both the blocks and the registry entry
     * must call each.
     */
    public static void register(ServerLevel level, BlockPos center, long seed) {
        StructureRegistry reg = StructureRegistry.get(level);
        if (reg == null) return;
        reg.addStructure(new StructureRegistry.PlacedStructure(
            center.m_123341_(), center.m_123342_(), center.m_123343_(),
            RADIUS, "TANG_SECT", "MAIN", seed
        ));
        LOGGER.info("Tang Sect registered at ({}, {}, {})",
            center.m_123341_(), center.m_123342_(), center.m_123343_());
    }

    /**
     * Terrace centre, surface height and half-width of its hall.
     */
    private record Terrace(int x, int z, int y, int half) {}

    public static void generate(ServerLevel level, BlockPos center, RandomSource rng) {
        int cx = center.m_123341_(), cz = center.m_123343_();

        // === Five terraces: the main hall at the centre and four side halls.
        int[][] offs = { {0,0}, {-20,-14}, {20,-12}, {-16,16}, {18,18} };
        Terrace[] terraces = new Terrace[offs.length];
        for (int i = 0; i < offs.length; i++) {
            int x = cx + offs[i][0];
            int z = cz + offs[i][1];
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                x, z);
            // Clamps the height to between 24 above the lower level bound and 30 below the upper
            // one returned by the two calls.
            y = Math.max(level.m_141937_() + 24, Math.min(y, level.m_151558_() - 30));
            // Half-width 9 gives the main hall a 19-block square; side halls use 6 for 13 blocks.
            int half = i == 0 ? 9 : 6;
            terraces[i] = new Terrace(x, z, y, half);
        }
        // Sort the side terraces ascending by Y; the main terrace stays first.
        java.util.Arrays.sort(terraces, 1, terraces.length, java.util.Comparator.comparingInt(Terrace::y));

        // === Palette
        BlockState stone         = Blocks.f_152589_.m_49966_();
        BlockState stoneTile     = Blocks.f_152559_.m_49966_();
        BlockState wood          = Blocks.f_50745_.m_49966_();
        BlockState pillarLog     = Blocks.f_50004_.m_49966_();
        BlockState roof          = Blocks.f_50734_.m_49966_();
        BlockState air           = Blocks.f_50016_.m_49966_();
        BlockState platformStone = Blocks.f_152555_.m_49966_();
        BlockState pillar        = Blocks.f_50655_.m_49966_();
        BlockState ridge         = Blocks.f_50734_.m_49966_();
        BlockState darkRoofSlab  = Blocks.f_50708_.m_49966_();
        BlockState paper         = Blocks.f_50147_.m_49966_();
        BlockState paneWindow    = Blocks.f_50368_.m_49966_();

        // After the sort, indices 1..4 run from the lowest side terrace to the highest, so side
        // halls no longer follow the order of offs.
        for (int ti = 0; ti < terraces.length; ti++) {
            Terrace t = terraces[ti];
            boolean isMain = ti == 0;
            int half = t.half();
            // Wall height: 7 for the main hall, 5 for side halls; the log ring, roof base and
            // cleared space are all measured from it.
            int height = isMain ? 7 : 5;

            // Fill the terrace platform down to the ground: outer rim, foundation skirt, brick core.
            for (int x = -half - 3; x <= half + 3; x++)
            for (int z = -half - 3; z <= half + 3; z++) {
                int gx = t.x() + x, gz = t.z() + z;
                int gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gx, gz);
                // Where the ground is above the terrace, only two layers are laid and the air pass
                // cuts away the rest; where it is lower, the column reaches one block under the
                // ground. Example: t.y 70 over ground 64 fills 63..70.
                int flatY = Math.min(gy, t.y());
                for (int yy = flatY - 1; yy <= t.y(); yy++) {
                    // Chosen by distance from the hall: beyond half + 1 is the stoneTile rim,
                    // exactly half + 1 is platformStone, and the footprint is stone.
                    boolean outer = Math.abs(x) > half + 1 || Math.abs(z) > half + 1;
                    boolean edge  = Math.abs(x) > half || Math.abs(z) > half;
                    BlockState bs;
                    if (outer) bs = stoneTile;
                    else if (edge) bs = platformStone;
                    else bs = stone;
                    level.m_7731_(new BlockPos(gx, yy, gz), bs, 2);
                }
                // Clear the space above the terrace.
                for (int yy = t.y() + 1; yy <= t.y() + height + 8; yy++)
                    level.m_7731_(new BlockPos(gx, yy, gz), air, 2);
            }

            // Foundation ring around the hall.
            for (int x = -half - 1; x <= half + 1; x++)
            for (int z = -half - 1; z <= half + 1; z++) {
                if (Math.abs(x) <= half && Math.abs(z) <= half) continue;
                level.m_7731_(new BlockPos(t.x() + x, t.y(), t.z() + z), platformStone, 2);
            }
            // Stairs on the front (north) edge of each terrace.
            for (int sz = -1; sz <= 1; sz++) {
                // Three stair blocks replace that ring at x -1..1 on the z = -half - 1 side,
                // facing south.
                level.m_7731_(new BlockPos(t.x() + sz, t.y(), t.z() - half - 1),
                    stairsDown(Blocks.f_50707_, net.minecraft.core.Direction.SOUTH), 2);
            }

            // Walls: corner pillars, plank fill, window slots and a front door.
            for (int y = 1; y <= height; y++) {
                for (int x = -half; x <= half; x++)
                for (int z = -half; z <= half; z++) {
                    boolean perim = Math.abs(x) == half || Math.abs(z) == half;
                    if (!perim) continue;
                    boolean corner = Math.abs(x) == half && Math.abs(z) == half;
                    // The main door is 3 wide and 3 tall on the z = -half wall, a side hall's door
                    // 1 wide and 2 tall; door is tested first, so no other choice can fill it.
                    boolean door = (isMain
                        ? (z == -half && Math.abs(x) <= 1) && y <= 3
                        : (z == -half && x == 0) && y <= 2);
                    boolean shoji = y >= 2 && y <= 4 && !corner;
                    // Slots fall on every third block by floorMod, which stays symmetric across
                    // zero; with half 9 they land at -6, -3, 0, 3 and 6 along each wall, paper in
                    // row 3 and paneWindow in rows 2 and 4.
                    boolean shojiSlot = shoji && (Math.abs(x) == half
                        ? Math.floorMod(z, 3) == 0
                        : Math.floorMod(x, 3) == 0);
                    BlockState s;
                    if (door) s = air;
                    else if (corner) s = pillar;
                    else if (shojiSlot) s = y == 3 ? paper : paneWindow;
                    else s = wood;
                    level.m_7731_(new BlockPos(t.x() + x, t.y() + y, t.z() + z), s, 2);
                }
            }
            // Log ring on top of the walls.
            for (int x = -half; x <= half; x++)
            for (int z = -half; z <= half; z++) {
                if (Math.abs(x) != half && Math.abs(z) != half) continue;
                level.m_7731_(new BlockPos(t.x() + x, t.y() + height + 1, t.z() + z), pillarLog, 2);
            }

            // Multi-tier pagoda roof with upturned eaves and a ridge crest.
            buildPagodaRoof(level, t.x(), t.y() + height + 2, t.z(), half + 1,
                isMain ? 3 : 2, roof, darkRoofSlab, ridge);

            // Interior floor.
            for (int x = -half + 1; x <= half - 1; x++)
            for (int z = -half + 1; z <= half - 1; z++)
                level.m_7731_(new BlockPos(t.x() + x, t.y(), t.z() + z), stoneTile, 2);

            // Hanging lanterns at interior corners.
            BlockState lanternB = Blocks.f_50681_.m_49966_().m_61124_(BlockStateProperties.f_61435_, true);
            // Visits the four interior corners at half - 1 from the centre, each getting a block
            // at wall-top height with lanternB one below it.
            for (int hx = -1; hx <= 1; hx += 2)
            for (int hz = -1; hz <= 1; hz += 2) {
                level.m_7731_(new BlockPos(t.x() + hx * (half - 1), t.y() + height, t.z() + hz * (half - 1)),
                    Blocks.f_50184_.m_49966_(), 2);
                level.m_7731_(new BlockPos(t.x() + hx * (half - 1), t.y() + height - 1, t.z() + hz * (half - 1)),
                    lanternB, 2);
            }
            // A center lantern column.
            level.m_7731_(new BlockPos(t.x(), t.y() + height, t.z()), Blocks.f_50184_.m_49966_(), 2);
            level.m_7731_(new BlockPos(t.x(), t.y() + height - 1, t.z()), lanternB, 2);
        }

        // === Stair paths from each side terrace to the main terrace front, plus a hidden
        // cellar underneath the main terrace floor.
        Terrace mainT = terraces[0];
        // Paths run after every terrace is built, so they cut through any platform or wall already
        // in their way.
        for (int ti = 1; ti < terraces.length; ti++)
            carveStairPath(level, terraces[ti], mainT, stoneTile, air);

        // Hidden cellar beneath the main terrace floor.
        int hidY = mainT.y - 10;
        for (int x = -6; x <= 6; x++)
        for (int z = -6; z <= 6; z++)
        for (int y = 0; y <= 4; y++) {
            // A 13x13x5 box whose faces are stone and whose three-block-tall inside is air.
            boolean shell = Math.abs(x) == 6 || Math.abs(z) == 6 || y == 0 || y == 4;
            level.m_7731_(new BlockPos(mainT.x + x, hidY + y, mainT.z + z), shell ? stone : air, 2);
        }
        // Cellar storage + two loot chests.
        level.m_7731_(new BlockPos(mainT.x - 4, hidY + 1, mainT.z - 4), Blocks.f_50322_.m_49966_(), 2);
        level.m_7731_(new BlockPos(mainT.x + 4, hidY + 1, mainT.z - 4), Blocks.f_50623_.m_49966_(), 2);
        level.m_7731_(new BlockPos(mainT.x - 4, hidY + 1, mainT.z + 4), Blocks.f_50087_.m_49966_(), 2);
        level.m_7731_(new BlockPos(mainT.x + 4, hidY + 1, mainT.z + 4), Blocks.f_50087_.m_49966_(), 2);
        // The loot table is applied to the two blocks placed at z + 4 just above; the two at z - 4
        // get none.
        RandomizableContainerBlockEntity.m_222766_(
            level, level.m_213780_(), new BlockPos(mainT.x - 4, hidY + 1, mainT.z + 4),
            new ResourceLocation("ixvomex", "chests/tang_sect_chamber"));
        RandomizableContainerBlockEntity.m_222766_(
            level, level.m_213780_(), new BlockPos(mainT.x + 4, hidY + 1, mainT.z + 4),
            new ResourceLocation("ixvomex", "chests/tang_sect_chamber"));
        // Centre piece of the cellar.
        level.m_7731_(new BlockPos(mainT.x, hidY + 3, mainT.z), Blocks.f_50386_.m_49966_(), 2);

        // Ladder shaft from main tier down into the cellar.
        int sx = mainT.x, sz = mainT.z + 5;
        // The shaft runs from the cellar floor up through the hall floor tile; its stone backing
        // at sz + 1 is mainT.z + 6, the row of the cellar's wall.
        for (int y = hidY + 1; y <= mainT.y; y++) {
            level.m_7731_(new BlockPos(sx, y, sz + 1), stone, 2);
            level.m_7731_(new BlockPos(sx, y, sz), Blocks.f_50155_.m_49966_(), 2);
        }

        // === Sect NPCs.
        spawnDisciple(level, mainT.x - 3, mainT.y + 1, mainT.z - mainT.half - 2,
            "\u00a78Tang Sect Disciple", rng);
        // The two disciples stand at z - half - 2, the row where every stair path ends.
        spawnDisciple(level, mainT.x + 3, mainT.y + 1, mainT.z - mainT.half - 2,
            "\u00a78Tang Sect Disciple", rng);
        spawnDisciple(level, mainT.x, mainT.y + 1, mainT.z + 2,
            "\u00a75Tang Sect Hidden Weapons Master", rng);
        spawnDisciple(level, mainT.x, hidY + 1, mainT.z - 2,
            "\u00a78Chamber Keeper", rng);

        LOGGER.info("Tang Sect generated at ({}, {}, {}) with {} terraces",
            mainT.x, mainT.y, mainT.z, terraces.length);
    }

    // === Helpers ===

    /**
     * Build a Chinese-style pagoda roof that tiers upward with eave overhangs.
     * Each tier is a stack of square rings stepping in toward the ridge.
     */
    private static void buildPagodaRoof(ServerLevel level, int cx, int baseY, int cz,
                                        int half, int tiers,
                                        BlockState roofMat, BlockState eaveSlab, BlockState ridgeMat) {
        // Each tier is a stepped pyramid over an eave ring; the next starts at this tier's apex,
        // two narrower but never under 1. Example, main hall half 10 with 3 tiers: apexes at baseY
        // + 11, + 20 and + 27, crown + 28, lantern + 29.
        int y = baseY;
        int tierHalf = half;
        for (int tier = 0; tier < tiers; tier++) {
            // Slab eave ring at the base of the current tier creates the overhang.
            int eaveW = tierHalf + 1;
            for (int x = -eaveW; x <= eaveW; x++)
            for (int z = -eaveW; z <= eaveW; z++) {
                boolean ring = Math.max(Math.abs(x), Math.abs(z)) == eaveW;
                if (ring) level.m_7731_(new BlockPos(cx + x, y, cz + z), eaveSlab, 2);
            }
            // Upward-curling stair eaves on the four corners for the pagoda silhouette.
            for (int sx = -1; sx <= 1; sx += 2)
            for (int sz = -1; sz <= 1; sz += 2) {
                // Each corner gets roofMat on the eave ring, a stair above it facing west or east
                // by side, and slabs one further out in x and in z at the stair's height.
                int ex = cx + sx * eaveW, ez = cz + sz * eaveW;
                level.m_7731_(new BlockPos(ex, y, ez), roofMat, 2);
                level.m_7731_(new BlockPos(ex, y + 1,
                    ez), stairsUp(Blocks.f_50707_, sx < 0 ? net.minecraft.core.Direction.WEST
                                                          : net.minecraft.core.Direction.EAST), 2);
                level.m_7731_(new BlockPos(ex + sx, y + 1, ez), eaveSlab, 2);
                level.m_7731_(new BlockPos(ex, y + 1, ez + sz), eaveSlab, 2);
            }
            // Shrinking rings of roof blocks stepping up to the tier's apex.
            for (int r = 0; r <= tierHalf; r++) {
                // Ring r sits r + 1 above the tier base with half-width tierHalf - r, closing in a
                // single block that the ridge block replaces.
                int yy = y + 1 + r;
                int w = tierHalf - r;
                if (w < 0) break;
                for (int x = -w; x <= w; x++)
                for (int z = -w; z <= w; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) == w)
                        level.m_7731_(new BlockPos(cx + x, yy, cz + z), roofMat, 2);
                }
            }
            // Apex ridge block for this tier.
            int apexY = y + 1 + tierHalf;
            level.m_7731_(new BlockPos(cx, apexY, cz), ridgeMat, 2);
            y = apexY;
            tierHalf = Math.max(1, tierHalf - 2);
            if (tierHalf < 1) break;
        }
        // Ridge crown & lantern.
        level.m_7731_(new BlockPos(cx, y + 1, cz), ridgeMat, 2);
        level.m_7731_(new BlockPos(cx, y + 2, cz), Blocks.f_50681_.m_49966_(), 2);
    }

    private static BlockState stairsUp(Block block, net.minecraft.core.Direction facing) {
        BlockState s = block.m_49966_();
        // Facing and half are each set behind their own check on the state, so a block lacking one
        // keeps its default for that.
        if (s.m_61138_(StairBlock.f_56841_))
            s = s.m_61124_(StairBlock.f_56841_, facing);
        if (s.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61402_))
            s = s.m_61124_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61402_,
                net.minecraft.world.level.block.state.properties.Half.BOTTOM);
        return s;
    }
    /**
     * Gives exactly the state stairsUp gives for the same arguments.
     */
    private static BlockState stairsDown(Block block, net.minecraft.core.Direction facing) { return stairsUp(block, facing); }

    private static void carveStairPath(ServerLevel level, Terrace from, Terrace to,
                                        BlockState path, BlockState air) {
        // Start and target both lie two blocks in front of each terrace's hall, at z - half - 2.
        int x = from.x, z = from.z - from.half - 2;
        int y = from.y;
        int tx = to.x, tz = to.z - to.half - 2;
        int guard = 0;
        // Each step moves one block along the axis with more distance left, ties going to x, and
        // moves y at most one toward to.y; if the height gap exceeds the steps taken, the path
        // ends off to.y. guard stops it after 256 steps.
        while ((x != tx || z != tz) && guard++ < 256) {
            // Example: 20 blocks in x and 11 in z gives nine x-steps, then alternation, 31 steps
            // in all.
            if (Math.abs(tx - x) >= Math.abs(tz - z)) x += Integer.signum(tx - x);
            else z += Integer.signum(tz - z);
            if (y < to.y) y++;
            else if (y > to.y) y--;
            // Each path block gets three blocks of air above it.
            level.m_7731_(new BlockPos(x, y, z), path, 2);
            for (int h = 1; h <= 3; h++)
                level.m_7731_(new BlockPos(x, y + h, z), air, 2);
        }
    }

    private static void spawnDisciple(ServerLevel level, int x, int y, int z,
                                      String role, RandomSource rng) {
        try {
            // Any exception during creation or placement is caught, so that NPC is left out and
            // generation goes on.
            WildCultivatorEntity entity = (WildCultivatorEntity) ((EntityType) EntityRegistry.WILD_CULTIVATOR.get())
                .m_20615_(level);
            if (entity == null) return;
            entity.m_7678_(x + 0.5, y, z + 0.5, rng.m_188501_() * 360f, 0f);
            // Removes each section sign with the character after it, so setRole and roleRank see
            // the plain role text.
            String clean = role.replaceAll("\\u00A7.", "");
            entity.setRole(clean, roleRank(clean, rng));
            entity.m_21530_();
            entity.m_21446_(new BlockPos(x, y, z), 12);
            level.m_7967_(entity);
        } catch (Exception ignored) {}
    }

    private static int roleRank(String role, RandomSource rng) {
        // Checks run in order and the first match wins, so a role containing both Champion and
        // Glazed Tile Elder ranks 80. Here the disciples fall through to 30 plus an rng value, the
        // master gets 75 and the keeper 60.
        if (role.contains("Slaughter King"))        return 95;
        if (role.contains("Champion"))             return 80;
        if (role.contains("Glazed Tile Elder"))    return 85;
        if (role.contains("Hidden Weapons Master")) return 75;
        if (role.contains("Executioner") || role.contains("Gatekeeper")) return 70;
        if (role.contains("Pit Boss") || role.contains("Chamber Keeper")) return 60;
        if (role.contains("Challenger") || role.contains("Fighter")) return 50;
        if (role.contains("Broker"))               return 40;
        return 30 + rng.m_188503_(15);
    }
}
