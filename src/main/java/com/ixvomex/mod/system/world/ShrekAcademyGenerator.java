/*
 * Builds a walled compound into a ServerLevel around a centre point and records its placement.
 * register stores the centre, RADIUS and seed in StructureRegistry, and generateForChunk takes one
 * of those records plus a chunk's minimum corner and runs generate only for the chunk holding the
 * centre. generate lays the perimeter wall, courtyard floor, five buildings, an arena and four
 * corner blocks, then spawns teachers and students, all as fixed offsets from the centre. Most
 * writes go through setIfAir so that what is already there can survive, while door gaps,
 * foundations, the arena and spawned markers are written unconditionally.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.ShrekStudentEntity;
import com.ixvomex.mod.entity.npc.ShrekTeacherEntity;
import com.ixvomex.mod.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ShrekAcademyGenerator {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Registered as the structure's extent; generate builds inside it, with the wall at RADIUS -
     * 10 = 30 and the floor at RADIUS - 16 = 24 blocks from the centre.
     */
    public static final int RADIUS = 40;

    /**
     * When StructureRegistry.get returns null the method returns before adding or logging
     * anything.
     */
    public static void register(ServerLevel level, BlockPos center, long seed) {
        StructureRegistry registry = StructureRegistry.get(level);
        if (registry == null) return;
        registry.addStructure(new StructureRegistry.PlacedStructure(
                center.m_123341_(), center.m_123342_(), center.m_123343_(), RADIUS,
                "SHREK_ACADEMY", "MAIN", seed));
        LOGGER.info("Shrek Academy registered at ({}, {}, {})", center.m_123341_(), center.m_123342_(),
                center.m_123343_());
    }

    /**
     * Buildings are placed after the floor and wall so their foundations and walls sit on or
     * replace the courtyard layer, and NPCs come last so they spawn into finished blocks.
     */
    public static void generate(ServerLevel level, BlockPos center, RandomSource random) {
        int cx = center.m_123341_(), cy = center.m_123342_(), cz = center.m_123343_();

        buildWall(level, cx, cy, cz, RADIUS - 10);
        fillFloor(level, cx, cy, cz, RADIUS - 16, Blocks.f_49992_.m_49966_());

        // Main hall spans x cx-10..cx+9 and z cz-20..cz-9; the four smaller 10x8 buildings at the
        // calls below sit near the corners, e.g. x cx-22..cx-13, z cz-22..cz-15.
        buildBuilding(level, cx - 10, cy, cz - 20, 20, 12, 10,
                Blocks.f_50705_.m_49966_(), Blocks.f_50108_.m_49966_());

        buildBuilding(level, cx - 22, cy, cz - 22, 10, 8, 6,
                Blocks.f_50741_.m_49966_(), Blocks.f_50745_.m_49966_());
        buildBuilding(level, cx + 12, cy, cz - 22, 10, 8, 6,
                Blocks.f_50741_.m_49966_(), Blocks.f_50745_.m_49966_());
        buildBuilding(level, cx - 22, cy, cz + 16, 10, 8, 6,
                Blocks.f_50741_.m_49966_(), Blocks.f_50745_.m_49966_());
        buildBuilding(level, cx + 12, cy, cz + 16, 10, 8, 6,
                Blocks.f_50741_.m_49966_(), Blocks.f_50745_.m_49966_());

        // Arena is centred 20 blocks south of the centre with halfWidth 10, so it covers z
        // cz+10..cz+30.
        buildArena(level, cx, cy, cz + 20, 10);

        // These four sit at the wall corners (±30, ±30) at cy+4, one block above the wall's top
        // course at cy+3.
        placeLantern(level, cx + RADIUS - 10, cy + 4, cz + RADIUS - 10);
        placeLantern(level, cx - (RADIUS - 10), cy + 4, cz + RADIUS - 10);
        placeLantern(level, cx + RADIUS - 10, cy + 4, cz - (RADIUS - 10));
        placeLantern(level, cx - (RADIUS - 10), cy + 4, cz - (RADIUS - 10));

        spawnAcademyNPCs(level, center);

        LOGGER.info("Shrek Academy generated at ({}, {}, {})", cx, cy, cz);
    }

    public static void generateForChunk(ServerLevel level, StructureRegistry.PlacedStructure structure,
            int chunkMinX, int chunkMinZ) {
        int cx = structure.centerX(), cz = structure.centerZ();
        // The structure is built once, from the chunk whose 16-wide x and z ranges contain the
        // centre; e.g. chunkMinX 32 accepts cx 32..47 and rejects 48.
        if (cx < chunkMinX || cx > chunkMinX + 15) return;
        if (cz < chunkMinZ || cz > chunkMinZ + 15) return;
        RandomSource random = RandomSource.m_216335_(structure.seed());
        generate(level, new BlockPos(cx, structure.centerY(), cz), random);
    }

    /**
     * The wall is a square ring four blocks tall; with halfWidth 30 each side is 61 blocks, and
     * corners are visited by two of the four calls per step.
     */
    private static void buildWall(ServerLevel level, int cx, int cy, int cz, int halfWidth) {
        BlockState wall = Blocks.f_50222_.m_49966_();
        for (int y = 0; y < 4; y++) {
            for (int d = -halfWidth; d <= halfWidth; d++) {
                setIfAir(level, cx + d, cy + y, cz - halfWidth, wall);
                setIfAir(level, cx + d, cy + y, cz + halfWidth, wall);
                setIfAir(level, cx - halfWidth, cy + y, cz + d, wall);
                setIfAir(level, cx + halfWidth, cy + y, cz + d, wall);
            }
        }
        // A 3-wide, 3-tall opening on the +z side centred on cx, written without the check so it
        // cuts through whatever setIfAir left; the fourth course at cy+3 remains as a lintel.
        for (int y = 0; y < 3; y++) {
            for (int d = -1; d <= 1; d++) {
                level.m_7731_(new BlockPos(cx + d, cy + y, cz + halfWidth),
                        Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    /**
     * Only the layer at cy-1 is touched, across a 49x49 square for halfWidth 24, and a position is
     * replaced only when one of the two checks on its current state passes.
     */
    private static void fillFloor(ServerLevel level, int cx, int cy, int cz, int halfWidth, BlockState floor) {
        for (int dx = -halfWidth; dx <= halfWidth; dx++) {
            for (int dz = -halfWidth; dz <= halfWidth; dz++) {
                BlockPos p = new BlockPos(cx + dx, cy - 1, cz + dz);
                if (level.m_8055_(p).m_60795_() || level.m_8055_(p).m_60713_(Blocks.f_50440_))
                    level.m_7731_(p, floor, 2);
            }
        }
    }

    /**
     * bx and bz are the minimum corner, width runs along x and depth along z; walls rise height-1
     * blocks, trim takes row height-1, and the roof starts at by+height.
     */
    private static void buildBuilding(ServerLevel level, int bx, int by, int bz,
            int width, int depth, int height, BlockState wall, BlockState roof) {
        BlockState pillar = Blocks.f_50004_.m_49966_();
        BlockState trim = Blocks.f_50745_.m_49966_();
        BlockState paneGlass = Blocks.f_50368_.m_49966_();

        // foundation
        for (int x = 0; x < width; x++)
            for (int z = 0; z < depth; z++)
                level.m_7731_(new BlockPos(bx + x, by - 1, bz + z), wall, 2);

        // walls with windows on every face
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width; x++) {
                // Windows appear only at y == 2 on every third column except the two end columns;
                // width 20 gives columns 3, 6, 9, 12, 15 and 18, width 10 gives only 3 and 6.
                boolean front = y == 2 && (x % 3 == 0) && x != 0 && x != width - 1;
                setIfAir(level, bx + x, by + y, bz, front ? paneGlass : wall);
                setIfAir(level, bx + x, by + y, bz + depth - 1, front ? paneGlass : wall);
            }
            for (int z = 0; z < depth; z++) {
                boolean win = y == 2 && (z % 3 == 0) && z != 0 && z != depth - 1;
                setIfAir(level, bx, by + y, bz + z, win ? paneGlass : wall);
                setIfAir(level, bx + width - 1, by + y, bz + z, win ? paneGlass : wall);
            }
        }

        // corner pillars
        for (int y = 0; y < height - 1; y++) {
            // The wall loop has already filled these corner positions, so the pillar state lands
            // only where setIfAir's check passes on that wall state.
            setIfAir(level, bx, by + y, bz, pillar);
            setIfAir(level, bx + width - 1, by + y, bz, pillar);
            setIfAir(level, bx, by + y, bz + depth - 1, pillar);
            setIfAir(level, bx + width - 1, by + y, bz + depth - 1, pillar);
        }

        // trim along top of walls
        for (int x = 0; x < width; x++) {
            setIfAir(level, bx + x, by + height - 1, bz, trim);
            setIfAir(level, bx + x, by + height - 1, bz + depth - 1, trim);
        }
        for (int z = 0; z < depth; z++) {
            setIfAir(level, bx, by + height - 1, bz + z, trim);
            setIfAir(level, bx + width - 1, by + height - 1, bz + z, trim);
        }

        // slab eaves + stepped roof rings
        int ry0 = by + height;
        // The ring one block outside the footprint at roof height forms an overhang around the
        // whole building.
        for (int x = -1; x <= width; x++) {
            for (int z = -1; z <= depth; z++) {
                boolean ring = x == -1 || x == width || z == -1 || z == depth;
                if (ring) {
                    setIfAir(level, bx + x, ry0, bz + z, hallSlabTop(Blocks.f_50403_));
                }
            }
        }

        // Each ring is inset by one more block and raised by one; the main hall (20x12) gets 6
        // rings at ry0..ry0+5, and a 10x8 building gets 4.
        int rings = Math.min(width, depth) / 2;
        for (int r = 0; r < rings; r++) {
            int yy = ry0 + r;
            for (int x = r; x < width - r; x++) {
                for (int z = r; z < depth - r; z++) {
                    boolean edge = x == r || x == width - 1 - r || z == r || z == depth - 1 - r;
                    if (edge) {
                        setIfAir(level, bx + x, yy, bz + z, roof);
                    }
                }
            }
        }
        // ridge
        int ridgeY = ry0 + rings;
        // Caps the top on the middle z line; for the main hall x runs 6..13 at z offset 6, which
        // lies inside the innermost ring's z range 5..6.
        for (int x = rings; x < width - rings; x++) {
            setIfAir(level, bx + x, ridgeY, bz + depth / 2, roof);
        }

        // door gap in front wall, with a block on each side above it
        int doorX = bx + width / 2;
        // These writes skip setIfAir so the opening is cut through the wall built above.
        level.m_7731_(new BlockPos(doorX, by, bz), Blocks.f_50016_.m_49966_(), 2);
        level.m_7731_(new BlockPos(doorX, by + 1, bz), Blocks.f_50016_.m_49966_(), 2);
        // For the main hall doorX-1 is offset 9, a window column, so the y == 2 window there is
        // replaced by this block.
        level.m_7731_(new BlockPos(doorX + 1, by + 2, bz), Blocks.f_50681_.m_49966_(), 2);
        level.m_7731_(new BlockPos(doorX - 1, by + 2, bz), Blocks.f_50681_.m_49966_(), 2);
    }

    /**
     * Returns the default state with its SlabType property set to TOP when the block has that
     * property, otherwise the default state unchanged.
     */
    private static BlockState hallSlabTop(Block block) {
        BlockState state = block.m_49966_();
        if (state.m_61138_(BlockStateProperties.f_61397_)) {
            state = state.m_61124_(BlockStateProperties.f_61397_, SlabType.TOP);
        }
        return state;
    }

    /**
     * Each cell is first cleared at cy and floored at cy-1, then perimeter cells get the rim at
     * cy; all writes are unconditional, giving a 21x21 pit for halfWidth 10.
     */
    private static void buildArena(ServerLevel level, int cx, int cy, int cz, int halfWidth) {
        BlockState rim = Blocks.f_50652_.m_49966_();
        BlockState floor = Blocks.f_152481_.m_49966_();

        for (int dx = -halfWidth; dx <= halfWidth; dx++) {
            for (int dz = -halfWidth; dz <= halfWidth; dz++) {
                level.m_7731_(new BlockPos(cx + dx, cy, cz + dz), Blocks.f_50016_.m_49966_(), 2);
                level.m_7731_(new BlockPos(cx + dx, cy - 1, cz + dz), floor, 2);
                if (Math.abs(dx) == halfWidth || Math.abs(dz) == halfWidth)
                    level.m_7731_(new BlockPos(cx + dx, cy, cz + dz), rim, 2);
            }
        }
    }

    /**
     * Writes the same state used beside building doors, unconditionally, at a single position.
     */
    private static void placeLantern(ServerLevel level, int x, int y, int z) {
        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50681_.m_49966_(), 2);
    }

    /**
     * The central filter for most placement: an existing block is replaced only when one of the
     * two checks on its current state passes, so calls made later in generate do not necessarily
     * overwrite earlier ones.
     */
    private static void setIfAir(ServerLevel level, int x, int y, int z, BlockState state) {
        BlockPos p = new BlockPos(x, y, z);
        if (level.m_8055_(p).m_60795_() || level.m_8055_(p).m_247087_())
            level.m_7731_(p, state, 2);
    }

    /**
     * Three teacher positions at cz-15 fall inside the main hall's footprint (x cx-10..cx+9, z
     * cz-20..cz-9); the fourth at cz-22 lies just beyond its cz-20 side, while the seven students
     * stand in the open courtyard.
     */
    private static void spawnAcademyNPCs(ServerLevel level, BlockPos center) {
        int cx = center.m_123341_(), cy = center.m_123342_(), cz = center.m_123343_();

        spawnTeacher(level, cx, cy, cz - 15, 0);
        spawnTeacher(level, cx - 6, cy, cz - 15, 1);
        spawnTeacher(level, cx + 6, cy, cz - 15, 3);
        spawnTeacher(level, cx, cy, cz - 22, 2);

        spawnStudent(level, cx - 4, cy, cz, 0);
        spawnStudent(level, cx - 2, cy, cz + 2, 1);
        spawnStudent(level, cx + 6, cy, cz - 4, 2);
        spawnStudent(level, cx + 8, cy, cz - 6, 3);
        spawnStudent(level, cx - 8, cy, cz + 4, 4);
        spawnStudent(level, cx + 4, cy, cz + 6, 5);
        spawnStudent(level, cx - 6, cy, cz - 4, 6);
    }

    private static void spawnTeacher(ServerLevel level, int x, int y, int z, int index) {
        try {
            var t = new ShrekTeacherEntity(EntityRegistry.SHREK_TEACHER.get(), level);
            t.setTeacherIndex(index);
            // The +0.5 offsets put the entity at the centre of block (x, z) rather than its
            // corner.
            t.m_7678_(x + 0.5, y, z + 0.5, 0.0F, 0.0F);
            t.m_6518_(level, level.m_6436_(t.m_20183_()),
                    MobSpawnType.STRUCTURE, null, null);
            level.m_7967_(t);
        } catch (Exception e) {
            LOGGER.warn("Failed to spawn Shrek teacher index {}: {}", index, e.getMessage());
        }
    }

    private static void spawnStudent(ServerLevel level, int x, int y, int z, int index) {
        try {
            var s = new ShrekStudentEntity(EntityRegistry.SHREK_STUDENT.get(), level);
            s.setStudentIndex(index);
            s.m_7678_(x + 0.5, y, z + 0.5, 0.0F, 0.0F);
            s.m_6518_(level, level.m_6436_(s.m_20183_()),
                    MobSpawnType.STRUCTURE, null, null);
            level.m_7967_(s);
        } catch (Exception e) {
            LOGGER.warn("Failed to spawn Shrek student index {}: {}", index, e.getMessage());
        }
    }
}
