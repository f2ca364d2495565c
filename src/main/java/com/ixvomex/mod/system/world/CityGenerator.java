/*
 * Builds walled cities block by block into a ServerLevel. generate draws a seed, records the city
 * through register, then calls generateForChunk on a square of chunks around the center;
 * generateForChunk is public and takes any PlacedStructure whose subtype names a CityType. For
 * each column it flattens terrain to the center height. It then classifies the column by its
 * distance to the city center and to an off-center landmark point: wall, gate, road, core,
 * landmark, shop, home, garden or exit road. Landmark columns go to placeLandmark. Block choices
 * come from coordinates and the stored seed, so chunks can be built separately, while NPC,
 * cultivator and quest board placement draws on the level's random source instead.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EntityRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Generates cities: walls, gates, roads, buildings, a signature landmark and NPCs.
 */
public class CityGenerator {

    /**
     * Each constant fixes a display name, a radius in blocks and three block states. The radius
     * drives every distance threshold in generateForChunk, and values of 100 or more (HEAVEN_DOU
     * 110, STAR_LUO 100, SPIRIT_CITY 120) make spawnCityNPCs add an extra vendor.
     */
    public enum CityType {
        SUOTUO("Suotuo City 索托城", 80, Blocks.f_50222_.m_49966_(), Blocks.f_50745_.m_49966_(), Blocks.f_50652_.m_49966_()),
        HEAVEN_DOU("Heaven Dou City 天斗城", 110, Blocks.f_50333_.m_49966_(), Blocks.f_50472_.m_49966_(), Blocks.f_50283_.m_49966_()),
        STAR_LUO("Star Luo City 星罗城", 100, Blocks.f_152589_.m_49966_(), Blocks.f_50734_.m_49966_(), Blocks.f_152592_.m_49966_()),
        SPIRIT_CITY("Spirit City 武魂城", 120, Blocks.f_50734_.m_49966_(), Blocks.f_152589_.m_49966_(), Blocks.f_50706_.m_49966_()),
        GENGXIN("Gengxin City 耿新城", 70, Blocks.f_50222_.m_49966_(), Blocks.f_50741_.m_49966_(), Blocks.f_50075_.m_49966_()),
        SILVERS("Silvers City 银城", 85, Blocks.f_50333_.m_49966_(), Blocks.f_50542_.m_49966_(), Blocks.f_50074_.m_49966_()),
        RISING_SUN("Rising Sun City 日升城", 90, Blocks.f_152589_.m_49966_(), Blocks.f_50222_.m_49966_(), Blocks.f_152555_.m_49966_());

        public final String displayName;
        /**
         * Distance from the center to the wall band; e.g. 80 for SUOTUO puts the wall where
         * distance is between 78.5 and 81.5 and gives a landmark circle of radius 17.
         */
        public final int radius;
        /**
         * wallBlock fills city and house walls; accentBlock the plaza, house floors and the band
         * at wall layer 5; pillarBlock towers, gate pillars and columns.
         */
        public final BlockState wallBlock;
        public final BlockState accentBlock;
        public final BlockState pillarBlock;

        CityType(String name, int r, BlockState wall, BlockState accent, BlockState pillar) {
            this.displayName = name; this.radius = r;
            this.wallBlock = wall; this.accentBlock = accent; this.pillarBlock = pillar;
        }

        /** The landmark each city is known for: spirit-hall
         *  altar cores for sacred cities, palaces for imperial capitals, etc. */
        public LandmarkKind landmark() {
            // The switch expression has no default, so a new CityType constant will not compile
            // until it gets a landmark; spawnCityNPCs derives the keeper's name and standing
            // height from this same value.
            return switch (this) {
                case SPIRIT_CITY -> LandmarkKind.SPIRIT_HALL_HOLY;
                case HEAVEN_DOU, STAR_LUO -> LandmarkKind.IMPERIAL_PALACE;
                case SUOTUO -> LandmarkKind.SPIRIT_ARENA;
                case GENGXIN -> LandmarkKind.FORGE_CITY;
                case SILVERS, RISING_SUN -> LandmarkKind.MERCHANT_PLAZA;
            };
        }
    }

    /** "Star-stamp" landmark attached to a city core; procedurally built per city. */
    public enum LandmarkKind {
        SPIRIT_HALL_HOLY,   // sacred spirit-hall altar cluster (Spirit City)
        IMPERIAL_PALACE,    // tiered palace w/ throne axis (Heaven Dou / Star Luo)
        SPIRIT_ARENA,       // gladiatorial arena rings (Suotuo)
        FORGE_CITY,         // soulsmith's district (Gengxin)
        MERCHANT_PLAZA      // grand auction plaza (Silvers / Rising Sun)
    }

    /** Register a city location in the persistent StructureRegistry. */
    public static void register(ServerLevel level, BlockPos center, CityType type, long seed) {
        // The subtype is stored as the constant's name so generateForChunk can recover the type
        // with valueOf; the seed stored here is what every later chunk build hashes, which keeps
        // separately built chunks consistent.
        StructureRegistry.get(level).addStructure(new StructureRegistry.PlacedStructure(
            center.m_123341_(), center.m_123342_(), center.m_123343_(), type.radius,
            "CITY", type.name(), seed));
    }

    /** Generate the terrain + structures for one 16x16 chunk of a registered city. */
    public static void generateForChunk(ServerLevel level, StructureRegistry.PlacedStructure data, int chunkMinX, int chunkMinZ) {
        CityType type;
        // A subtype that names no CityType makes the whole chunk a no-op instead of throwing.
        try { type = CityType.valueOf(data.subType()); } catch (IllegalArgumentException e) { return; }
        int cx = data.centerX(), cy = data.centerY(), cz = data.centerZ();
        final int r = type.radius;
        // The chunk is the 16 by 16 square starting at the given corner, both ends inclusive.
        final int chunkMaxX = chunkMinX + 15, chunkMaxZ = chunkMinZ + 15;
        long seed = data.seed();

        for (int bx = chunkMinX; bx <= chunkMaxX; bx++) {
            for (int bz = chunkMinZ; bz <= chunkMaxZ; bz++) {
                int dx = bx - cx, dz = bz - cz;
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Exit roads are three-wide strips along the two axes through the center, from the
                // wall out to 40 blocks beyond it; e.g. with r 80, column dx 1, dz 100 qualifies
                // while dx 2 does not.
                boolean isExitRoad = dist > r && dist < r + 40
                    && (Math.abs(dx) <= 1 || Math.abs(dz) <= 1) && (Math.abs(dx) < 3 || Math.abs(dz) < 3);
                
                // Skip out of bounds but keep exit roads
                if (dist > r + 2 && !isExitRoad) continue;

                // The surface height is read once, before this column is touched, and drives both
                // the fill and the clear below.
                int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
                // pos sits at the center's own height, so every city column gets the same floor
                // level cy regardless of local terrain.
                BlockPos pos = new BlockPos(bx, cy, bz);

                // 1. Terrain Flattening (Raise/Lower to cy)
                if (surfaceY < cy) {
                    // Raise: fill up to cy
                    for (int y = surfaceY; y < cy; y++) {
                        // Fills from the old surface up to cy - 1 with one fixed block; pos itself
                        // is set later in the base step.
                        level.m_7731_(new BlockPos(bx, y, bz), Blocks.f_50069_.m_49966_(), 2);
                    }
                } else if (surfaceY > cy) {
                    // Lower: clear everything above cy
                    for (int y = cy + 1; y <= surfaceY + 5; y++) {
                        // Clears from cy + 1 to five above the old surface, e.g. surface 70 and cy
                        // 64 clears 65 through 75, so anything resting just above the reported
                        // surface goes too.
                        level.m_7731_(new BlockPos(bx, y, bz), Blocks.f_50016_.m_49966_(), 2);
                    }
                }

                // 2. Foundation Cleanup (Down to 8 blocks)
                for (int y = cy - 1; y >= cy - 8 && y > level.m_141937_(); y--) {
                    // Scans at most eight layers below cy, stopping above the bound from
                    // m_141937_; states in either BlockTags entry are overwritten, and the first
                    // other state that fails m_60795_ ends the scan.
                    BlockState s = level.m_8055_(new BlockPos(bx, y, bz));
                    if (s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_)) {
                        // Replace foliage with the block below, or stone
                        BlockState replacement = level.m_8055_(new BlockPos(bx, y - 1, bz));
                        if (replacement.m_60795_() || replacement.m_204336_(BlockTags.f_13106_) || replacement.m_204336_(BlockTags.f_13035_)) {
                            // The state one lower is copied only when it is neither m_60795_ nor
                            // in one of the two tags; otherwise the fixed fill block used for
                            // raising is used.
                            replacement = Blocks.f_50069_.m_49966_();
                        }
                        level.m_7731_(new BlockPos(bx, y, bz), replacement, 2);
                    } else if (!s.m_60795_()) {
                        break; // Hit original ground
                    }
                }

                // === Base definitions ===
                boolean isWall = Math.abs(dist - r) < 1.5;
                // Gate columns are wall-band columns within two of an axis, the four cardinal
                // crossings; e.g. r 80 needs |dx| up to 2 with |dz| above 77. Taking them out of
                // isWall leaves a five-wide opening.
                boolean isGate = isWall && (
                    (Math.abs(dx) < 3 && Math.abs(dz) > r - 3) ||
                    (Math.abs(dz) < 3 && Math.abs(dx) > r - 3)
                );
                // Keep gates open
                if (isGate) isWall = false;

                // Main roads are three wide along each axis through the center and stop at r - 3.
                boolean isRoadNS = Math.abs(dx) <= 1 && dist < r - 3;
                boolean isRoadEW = Math.abs(dz) <= 1 && dist < r - 3;
                boolean isRoad = isRoadNS || isRoadEW;
                // Core and inner are plain distance cut-offs: for r 80 the core is under 14 and
                // the inner zone under 44.
                boolean isCore = dist < 14.0;
                boolean isInner = dist < r * 0.55; // Main residential/shop zone
                // Towers are wall columns where (bx + bz) mod 20 is 0 or 1; floorMod keeps the
                // stripes repeating every 20 even at negative coordinates.
                boolean isTower = isWall && (Math.floorMod(bx + bz, 20) < 2);

                // Base & foundation
                level.m_7731_(pos, isRoad ? Blocks.f_49994_.m_49966_() : Blocks.f_152481_.m_49966_(), 2);
                // Together with the line above, every column reaching this point, exit roads
                // included, gets the same three-layer base at pos, under it and over it; later
                // steps overwrite pos or stack on top.
                level.m_7731_(pos.m_7495_(), Blocks.f_50493_.m_49966_(), 2);
                level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 2);

                // === 1. Fortified Walls ===
                if (isWall) {
                    // Towers rise ten layers with a marker at 11; plain wall rises six with a
                    // merlon at 7 where bx + bz is even, giving alternating teeth.
                    int wallH = isTower ? 10 : 6;
                    for (int h = 1; h <= wallH; h++) {
                        level.m_7731_(pos.m_6630_(h), isTower ? type.pillarBlock : type.wallBlock, 2);
                    }
                    // Add merlons (crenels)
                    if (!isTower && (bx + bz) % 2 == 0) {
                        level.m_7731_(pos.m_6630_(7), type.wallBlock, 2);
                    }
                    // The accent band is placed after the tower marker so it overwrites layer 5 of
                    // both towers and plain wall.
                    if (isTower) {
                        // Tower top marker
                        level.m_7731_(pos.m_6630_(wallH + 1), Blocks.f_50386_.m_49966_(), 2);
                    }
                    // Accent band
                    level.m_7731_(pos.m_6630_(5), type.accentBlock, 2);
                }

                // === 2. Grand Gates ===
                if (isGate && Math.abs(dist - r) < 0.8) {
                    // Gate pillars
                    boolean isPillar = (Math.abs(dx) == 2 && Math.abs(dz) > r - 2) || (Math.abs(dz) == 2 && Math.abs(dx) > r - 2);
                    // Pillars need a column within 0.8 of the wall circle at exactly two off the
                    // axis, so each gate is flanked on both sides by an eight-layer pillar with a
                    // marker at 9.
                    if (isPillar) {
                        for (int h = 1; h <= 8; h++) level.m_7731_(pos.m_6630_(h), type.pillarBlock, 2);
                        level.m_7731_(pos.m_6630_(9), Blocks.f_50386_.m_49966_(), 2);
                    }
                }

                // === 3. Physical Main Roads ===
                if (isRoad) {
                    // Lantern posts
                    boolean lantern = (isRoadNS && dx == 1 && dz != 0 && Math.abs(dz) % 8 == 0) ||
                                      (isRoadEW && dz == 1 && dx != 0 && Math.abs(dx) % 8 == 0);
                    // A lantern stands only on the road's dx 1 (or dz 1) edge at every eighth
                    // block, e.g. dz of 8 or -16; dz 0 is excluded so none stands in the crossing.
                    if (lantern) {
                        level.m_7731_(pos.m_6630_(1), Blocks.f_50132_.m_49966_(), 2);
                        level.m_7731_(pos.m_6630_(2), Blocks.f_50681_.m_49966_(), 2);
                    }
                }

                // === 4. City Core (Plaza & Tower) ===
                if (isCore && !isRoad) {
                    // Plaza center
                    if (dist < 8.0) {
                        // Non-road core columns under 8 from the center swap the base block for
                        // accentBlock.
                        level.m_7731_(pos, type.accentBlock, 2);
                    }
                    // Pillar ring
                    if (dist > 5.0 && dist < 7.0 && (bx + bz) % 5 == 0) {
                        // Pillars go on the 5-to-7 ring wherever bx + bz is a multiple of 5.
                        for (int h = 1; h <= 6; h++) level.m_7731_(pos.m_6630_(h), type.pillarBlock, 2);
                    }
                    // Elder Hall
                    if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
                        for (int h = 1; h <= 10; h++) level.m_7731_(pos.m_6630_(h), type.wallBlock, 2);
                    }
                    // Core Roof
                    if (dist < 6.0 && dist > 0.0) {
                        // roofH rises toward the center, e.g. dist 2.2 gives 8 + 3 = 11; any dist
                        // above 5 gives 8 and is skipped by the check below.
                        int roofH = 8 + (int)(6.0 - dist);
                        if (roofH > 8) level.m_7731_(pos.m_6630_(roofH), type.accentBlock, 2);
                    }
                    // Central Spire
                    if (dx == 0 && dz == 0) {
                        level.m_7731_(pos.m_6630_(11), Blocks.f_50386_.m_49966_(), 2);
                        level.m_7731_(pos.m_6630_(12), type.pillarBlock, 2);
                    }
                }

                // === 5. Landmark / Star (offset off-center, distinct per city) ===
                int off = Math.max(20, (int)(r * 0.34));
                // The landmark center lies off the city center by off on both axes, e.g. r 80
                // gives max(20, 27) = 27; spawnCityNPCs repeats this formula for the keeper, so
                // both must change together.
                int lmCx = cx + off, lmCz = cz + off;
                int ldx = bx - lmCx, ldz = bz - lmCz;
                double lDist = Math.sqrt(ldx * ldx + ldz * ldz);
                // e.g. r 80 gives max(12, 17) = 17, and Spirit City's 120 gives 26.
                int lmR = Math.max(12, (int)(r * 0.22));
                // Landmark columns skip roads and walls; the shop and home zones below require
                // lDist > lmR so they stay out of this circle.
                if (lDist <= lmR && !isRoad && !isWall) {
                    placeLandmark(level, pos, type.landmark(), type, ldx, ldz, lDist, lmR, seed);
                }

                // === 6. City Theme (Building Clusters) ===
                // Inner City / Shops
                if (isInner && !isRoad && !isCore && !isWall && lDist > lmR) {
                    // Keep clear of the city core
                    if (dist > 16.0) {
                        // Shops tile the inner zone on a 10-block grid; lx and lz are the column's
                        // place in its cell, and only 2 through 7 are built, leaving a four-block
                        // gap between neighbors.
                        int lx = Math.floorMod(bx, 10);
                        int lz = Math.floorMod(bz, 10);
                        
                        // Procedural building clusters
                        long bSeed = seed ^ (Math.floorDiv(bx, 10) * 134217689L + Math.floorDiv(bz, 10) * 67108879L);
                        // bSeed mixes the city seed with the cell's grid index, so every column of
                        // one building sees the same value and agrees on height and decoration.
                        boolean shouldBuild = lx >= 2 && lx <= 7 && lz >= 2 && lz <= 7;
                        
                        if (shouldBuild) {
                            // Edge is the ring of the 6 by 6 footprint; lx and lz of 3 to 6 are
                            // floor.
                            boolean edge = lx == 2 || lx == 7 || lz == 2 || lz == 7;
                            // The two low bits pick the height; e.g. bSeed ending in binary 10
                            // gives 5.
                            int bh = 3 + (int)(bSeed & 3); // 3 to 6 layers high
                            
                            if (edge) {
                                // Wall
                                for (int h = 1; h <= bh; h++) level.m_7731_(pos.m_6630_(h), type.wallBlock, 2);
                            } else {
                                // Interior / Floor
                                level.m_7731_(pos, type.accentBlock, 2);
                                // Sometimes a decoration inside
                                if (lx == 4 && lz == 4 && (bSeed & 7) < 3) {
                                    // Three of the eight values of the low three bits (0, 1, 2)
                                    // give the cell a decoration at its inner column 4, 4.
                                    level.m_7731_(pos.m_6630_(1), Blocks.f_50091_.m_49966_(), 2);
                                }
                            }
                            
                            // Pyramidal / Peaked Roof
                            int cdx = Math.abs(lx - 4);
                            int cdz = Math.abs(lz - 4);
                            // The roof starts one above the wall top, so it tracks each building's
                            // own height.
                            int roofBase = bh + 1;
                            if (edge) {
                                // Flat roof over the walls
                                level.m_7731_(pos.m_6630_(roofBase), slabTop(Blocks.f_50403_), 2);
                            } else {
                                // Pyramidal-ish roof
                                int rise = Math.max(0, 2 - Math.max(cdx, cdz));
                                // rise is 2 at lx and lz both 4, 1 where both lie within one of 4,
                                // else 0; full blocks go below the top and a bottom slab at
                                // roofBase + rise, e.g. rise 2 fills roofBase and roofBase + 1 and
                                // slabs roofBase + 2.
                                for (int rr = 0; rr <= rise; rr++) {
                                    BlockState rb = rr == rise ? slabBottom(Blocks.f_50708_) : Blocks.f_50734_.m_49966_();
                                    level.m_7731_(pos.m_6630_(roofBase + rr), rb, 2);
                                }
                            }

                            // Doors/Windows on the middle of walls
                            if (lx == 4 && lz == 2) {
                                // The doorway is cut after the walls, at lx 4 on the lz 2 side, by
                                // resetting layers 1 and 2 with the block the lowering step clears
                                // with.
                                level.m_7731_(pos.m_6630_(1), Blocks.f_50016_.m_49966_(), 2);
                                level.m_7731_(pos.m_6630_(2), Blocks.f_50016_.m_49966_(), 2);
                            } else if ((lx == 2 || lx == 7) && lz == 4 && bh >= 4) {
                                // Windows go only on buildings at least four high, at layer 2
                                // mid-wall on the two lx sides.
                                level.m_7731_(pos.m_6630_(2), Blocks.f_50185_.m_49966_(), 2);
                            }
                        }
                    }
                }

                // Outer City / Homes
                if (!isInner && !isRoad && !isWall && dist < r - 4 && dist > r * 0.55 && lDist > lmR) {
                    // Homes fill the band from 0.55 r to r - 4 on a coarser 14-block grid: 8 by 8
                    // footprints (lx and lz 3 to 10) with three-high edge walls, a roof layer at 4
                    // over the whole footprint and a doorway at lx 6 on the lz 3 side.
                    int lx = Math.floorMod(bx, 14);
                    int lz = Math.floorMod(bz, 14);
                    if (lx >= 3 && lx <= 10 && lz >= 3 && lz <= 10) {
                        boolean edge = lx == 3 || lx == 10 || lz == 3 || lz == 10;
                        if (edge) {
                            for (int h = 1; h <= 3; h++) level.m_7731_(pos.m_6630_(h), type.wallBlock, 2);
                        }
                        level.m_7731_(pos.m_6630_(4), Blocks.f_50399_.m_49966_(), 2); // roof
                        if (lx == 6 && lz == 3) {
                            level.m_7731_(pos.m_6630_(1), Blocks.f_50016_.m_49966_(), 2);
                            level.m_7731_(pos.m_6630_(2), Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }

                // Spirit Gardens (outer ring near the wall)
                if (!isWall && !isRoad && dist > r * 0.75 && dist < r - 5) {
                    // Gardens overlap the home band between 0.75 r and r - 5, e.g. 60 to 75 for r
                    // 80; gSeed hashes the exact column, so each is rolled independently and
                    // reproducibly.
                    long gSeed = seed ^ (bx * 7919L + bz * 7907L);
                    if ((gSeed & 31) == 0) { // 3% chance
                        // Bits 5 and 6 choose the flora: 0 flower, 1 mushroom, 2 and 3 vine, so
                        // vines are about twice as common as each other kind.
                        int floraType = (int)((gSeed >> 5) & 3);
                        BlockState flora = switch (floraType) {
                            case 0 -> BlockRegistry.SPIRIT_FLOWER.get().m_49966_();
                            case 1 -> BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_();
                            default -> BlockRegistry.SPIRIT_VINE.get().m_49966_();
                        };
                        level.m_7731_(pos.m_6630_(1), flora, 2);
                    }
                }

                // Exit Roads
                if (isExitRoad) {
                    // The height is re-read after this column's flattening and base were placed,
                    // so the road goes one under the current top and the layer above is reset.
                    int ey = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
                    BlockPos ep = new BlockPos(bx, ey - 1, bz);
                    level.m_7731_(ep, Blocks.f_49994_.m_49966_(), 2);
                    level.m_7731_(ep.m_7494_(), Blocks.f_50016_.m_49966_(), 2);
                    
                    // Sparse lanterns along exit roads
                    if ((Math.abs(dx) + Math.abs(dz)) % 10 == 0 && (Math.abs(dx) == 1 || Math.abs(dz) == 1)) {
                        // Lanterns need |dx| + |dz| to be a multiple of 10 on one of the road's
                        // side lines, e.g. dx 1, dz 89 gives 90.
                        level.m_7731_(ep.m_6630_(1), Blocks.f_50132_.m_49966_(), 2);
                        level.m_7731_(ep.m_6630_(2), Blocks.f_50681_.m_49966_(), 2);
                    }
                }
            }
        }

        // NPCs at the city center
        if (chunkMinX <= cx && cx <= chunkMaxX && chunkMinZ <= cz && cz <= chunkMaxZ) {
            // NPCs spawn only from the chunk containing the center column, one layer above the
            // city floor, so each build of that chunk spawns them once.
            spawnCityNPCs(level, new BlockPos(cx, cy + 1, cz), type);
        }

        // Sweep from cy + 8 down to cy - 4 and remove floating ground blocks
        for (int bx = chunkMinX; bx <= chunkMaxX; bx++) {
            for (int bz = chunkMinZ; bz <= chunkMaxZ; bz++) {
                // The sweep runs after every column of the chunk is built, so it sees final
                // states; it covers cy + 8 down to cy - 4 and stops two above the level bound so
                // both lookups below stay at or above it.
                for (int y = cy + 8; y >= cy - 4 && y > level.m_141937_() + 1; y--) {
                    BlockPos p = new BlockPos(bx, y, bz);
                    BlockState s = level.m_8055_(p);
                    if (isFloatingDirtCandidate(s)) {
                        // Check if it's isolated/floating (air below it)
                        BlockState b1 = level.m_8055_(p.m_7495_());
                        BlockState b2 = level.m_8055_(p.m_6625_(2));
                        // A candidate is reset only when both states under it pass m_60795_, so
                        // anything one or two below keeps it.
                        if (b1.m_60795_() && b2.m_60795_()) {
                            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
            }
        }
    }

    /** Build a city's signature landmark at the landmark-local offset. Unique silhouette per kind. */
    private static void placeLandmark(ServerLevel level, BlockPos pos, LandmarkKind kind,
                                      CityType type, int ldx, int ldz, double lDist, int lmR, long seed) {
        // ldx, ldz and lDist are measured from the landmark center and lmR is its radius; each
        // branch picks by lDist bands what to stack on this one column, so the shape emerges once
        // every column in the circle is built.
        switch (kind) {
            case SPIRIT_HALL_HOLY -> {
                // Concentric sacred rings, climbing to a spiritual-soul altar spire.
                BlockState holy = Blocks.f_50333_.m_49966_();
                BlockState trim = Blocks.f_50074_.m_49966_();
                BlockState pil  = Blocks.f_50283_.m_49966_();
                // Tier heights by distance: for Spirit City (lmR 26) under 10.4 gets 3, under 18.2
                // gets 2, the rest 1, each capped one higher with trim where x + z is a multiple
                // of 8.
                int tier = lDist < lmR * 0.4 ? 3 : lDist < lmR * 0.7 ? 2 : 1;
                for (int h = 1; h <= tier; h++) level.m_7731_(pos.m_6630_(h), holy, 2);
                level.m_7731_(pos.m_6630_(tier + 1), ((pos.m_123341_() + pos.m_123343_()) & 7) == 0 ? trim : holy, 2);
                // pillars on the outer ring
                if (lDist > lmR * 0.78 && lDist < lmR * 0.92 && (pos.m_123341_() + pos.m_123343_()) % 6 == 0) {
                    // Outer-ring pillars span 0.78 to 0.92 of lmR, e.g. 20.3 to 23.9 for lmR 26,
                    // on columns where x + z is a multiple of 6, nine tall with a marker at 10.
                    for (int h = 1; h <= 9; h++) level.m_7731_(pos.m_6630_(h), pil, 2);
                    level.m_7731_(pos.m_6630_(10), Blocks.f_50386_.m_49966_(), 2);
                }
                // spiritual-soul altar spire at the heart
                if (lDist < 4) {
                    // The heart within 4 is overwritten up to layer 12 with a marker at 13; the
                    // exact center then replaces layer 4 with the altar and adds trim at 14, which
                    // the keeper in spawnCityNPCs stands on top of.
                    for (int h = 1; h <= 12; h++) level.m_7731_(pos.m_6630_(h), holy, 2);
                    level.m_7731_(pos.m_6630_(13), Blocks.f_50386_.m_49966_(), 2);
                    if (ldx == 0 && ldz == 0) {
                        level.m_7731_(pos.m_6630_(4), BlockRegistry.SEA_GOD_ALTAR.get().m_49966_(), 2);
                        level.m_7731_(pos.m_6630_(14), trim, 2);
                    }
                }
            }
            case IMPERIAL_PALACE -> {
                BlockState wall = type.wallBlock;
                BlockState acc  = type.accentBlock;
                BlockState pil  = type.pillarBlock;
                // outer imperial wall
                if (lDist > lmR - 1.5 && lDist < lmR + 0.5) {
                    // The band is (lmR - 1.5, lmR + 0.5), but the caller passes only lDist up to
                    // lmR, so in practice it is the outer 1.5 blocks, with battlements at layer 6
                    // on even x + z.
                    for (int h = 1; h <= 5; h++) level.m_7731_(pos.m_6630_(h), wall, 2);
                    if (((pos.m_123341_() + pos.m_123343_()) & 1) == 0) level.m_7731_(pos.m_6630_(6), wall, 2);
                }
                // palace floor
                if (lDist < lmR * 0.72) {
                    // Two accent layers under 0.72 lmR, e.g. under 17.3 for Heaven Dou's lmR 24;
                    // the colonnade and throne start at layer 3 so they sit on this floor.
                    level.m_7731_(pos.m_6630_(1), acc, 2);
                    level.m_7731_(pos.m_6630_(2), acc, 2);
                }
                // colonnade ring
                if (lDist > lmR * 0.4 && lDist < lmR * 0.58 && (pos.m_123341_() + pos.m_123343_()) % 5 == 0) {
                    // Colonnade columns stand between 0.4 and 0.58 lmR on every fifth diagonal,
                    // layers 3 to 10 capped with accent at 11.
                    for (int h = 3; h <= 10; h++) level.m_7731_(pos.m_6630_(h), pil, 2);
                    level.m_7731_(pos.m_6630_(11), acc, 2);
                }
                // throne axis: throne + backdrop at center
                if (lDist < 5) {
                    // Within 5 the backdrop fills layers 3 to 9; the center column replaces layer
                    // 3 and tops out with a pillar at 10 and a marker at 11.
                    for (int h = 3; h <= 9; h++) level.m_7731_(pos.m_6630_(h), wall, 2);
                    if (ldx == 0 && ldz == 0) {
                        level.m_7731_(pos.m_6630_(3), Blocks.f_50074_.m_49966_(), 2);
                        level.m_7731_(pos.m_6630_(10), pil, 2);
                        level.m_7731_(pos.m_6630_(11), Blocks.f_50386_.m_49966_(), 2);
                    }
                }
            }
            case SPIRIT_ARENA -> {
                BlockState stand = type.wallBlock;
                BlockState rim   = type.accentBlock;
                // tiered stands
                if (lDist > lmR * 0.55) {
                    // Stand height grows linearly from 1 at 0.55 lmR to 8 at lmR; e.g. lmR 17 and
                    // lDist 13 give (13 - 9.35) / 7.65 * 7 = 3.3, truncated to 3, plus 1 = 4
                    // layers with the rim at 5.
                    int seats = (int)((lDist - lmR * 0.55) / (lmR * 0.45) * 7) + 1;
                    for (int h = 1; h <= seats; h++) level.m_7731_(pos.m_6630_(h), stand, 2);
                    level.m_7731_(pos.m_6630_(seats + 1), rim, 2);
                } else if (lDist > lmR * 0.48) {
                    // A thin rim wall between 0.48 and 0.55 lmR separates stands from the floor.
                    for (int h = 1; h <= 2; h++) level.m_7731_(pos.m_6630_(h), rim, 2);
                } else {
                    // arena floor
                    level.m_7731_(pos, Blocks.f_50471_.m_49966_(), 2);
                    // The floor replaces pos and layer 1 and resets layers 2 to 10, clearing
                    // anything stacked there.
                    level.m_7731_(pos.m_6630_(1), Blocks.f_49992_.m_49966_(), 2);
                    for (int h = 2; h <= 10; h++) level.m_7731_(pos.m_6630_(h), Blocks.f_50016_.m_49966_(), 2);
                }
                // entrance pillars (4 cardinal)
                if (Math.abs(lDist - lmR * 0.78) < 1.2 && (Math.abs(ldx) < 2 || Math.abs(ldz) < 2)) {
                    // Entrance pillars run after the stands, so where the 0.78 lmR band (give or
                    // take 1.2) crosses either axis through the landmark center they overwrite the
                    // seats in four clusters.
                    for (int h = 1; h <= 9; h++) level.m_7731_(pos.m_6630_(h), type.pillarBlock, 2);
                    level.m_7731_(pos.m_6630_(10), Blocks.f_50386_.m_49966_(), 2);
                }
            }
            case FORGE_CITY -> {
                // Gengxin (r 70) gives lmR 15, so the ring wall covers lDist 13.5 to 15 and the
                // roofed interior is under 13, with the forge block at pos and a roof at layer 7.
                BlockState forge = Blocks.f_50735_.m_49966_();
                if (lDist > lmR - 1.5 && lDist < lmR + 0.5) {
                    for (int h = 1; h <= 6; h++) level.m_7731_(pos.m_6630_(h), forge, 2);
                }
                if (lDist < lmR - 2) {
                    level.m_7731_(pos, forge, 2);
                    level.m_7731_(pos.m_6630_(7), Blocks.f_152561_.m_49966_(), 2);
                }
                // forging personality: station scatter on the open ground
                long fg = seed ^ (pos.m_123341_() * 49157L + pos.m_123343_() * 98317L);
                // fg hashes the exact column with the seed. Stations sit on a 6-block grid under
                // lmR - 4; bits 4 to 6 give eight picks, of which 0, 1, 2 and 3 place something
                // and 4 to 7 leave the spot open, so about half the grid points stay empty.
                if (lDist < lmR - 4 && pos.m_123341_() % 6 == 0 && pos.m_123343_() % 6 == 0) {
                    long pick = (fg >> 4) & 7;
                    if (pick == 0) { level.m_7731_(pos.m_6630_(1), Blocks.f_49991_.m_49966_(), 2); level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2); }
                    else if (pick == 1 || pick == 2) level.m_7731_(pos.m_6630_(1), Blocks.f_50322_.m_49966_(), 2);
                    else if (pick == 3) level.m_7731_(pos.m_6630_(1), BlockRegistry.FORGING_TABLE.get().m_49966_(), 2);
                }
                // smokestacks
                if (lDist < lmR - 3 && pos.m_123341_() % 12 == 0 && Math.floorMod(pos.m_123343_(), 12) == 6 && (fg & 1) == 0) {
                    // Stacks need x a multiple of 12, z six past one, lDist under lmR - 3 and an
                    // even fg; they start at layer 7, overwriting that column's roof, and reach
                    // 13.
                    for (int h = 7; h <= 12; h++) level.m_7731_(pos.m_6630_(h), Blocks.f_50734_.m_49966_(), 2);
                    level.m_7731_(pos.m_6630_(13), Blocks.f_50683_.m_49966_(), 2);
                }
            }
            case MERCHANT_PLAZA -> {
                BlockState pave = Blocks.f_50472_.m_49966_();
                BlockState gold = Blocks.f_50074_.m_49966_();
                // tiled plaza
                level.m_7731_(pos, ((pos.m_123341_() + pos.m_123343_()) & 7) == 0 ? gold : pave, 2);
                // tall lit pillars on the ring
                if (lDist > lmR * 0.8 && lDist < lmR * 0.92 && (pos.m_123341_() + pos.m_123343_()) % 4 == 0) {
                    // For Silvers (r 85, lmR 18) the circle is repaved with gold on every eighth
                    // diagonal, and these lit pillars stand at 14.4 to 16.6 on every fourth
                    // diagonal.
                    for (int h = 1; h <= 6; h++) level.m_7731_(pos.m_6630_(h), type.pillarBlock, 2);
                    level.m_7731_(pos.m_6630_(7), Blocks.f_50681_.m_49966_(), 2);
                }
                // market stalls scattered across mid-district (picked per seed)
                long mg = seed ^ (pos.m_123341_() * 40503L + pos.m_123343_() * 80239L);
                // Stalls are tried on a 5-block grid between 0.4 and 0.74 lmR; two bits of mg give
                // four picks: 0 a two-part stall, 1 a single block, 2 and 3 nothing.
                if (lDist > lmR * 0.4 && lDist < lmR * 0.74 && pos.m_123341_() % 5 == 0 && pos.m_123343_() % 5 == 0) {
                    long pick = (mg >> 4) & 3;
                    if (pick == 0) { level.m_7731_(pos.m_6630_(1), Blocks.f_50618_.m_49966_(), 2); level.m_7731_(pos.m_6630_(3), Blocks.f_50108_.m_49966_(), 2); }
                    else if (pick == 1) level.m_7731_(pos.m_6630_(1), Blocks.f_50087_.m_49966_(), 2);
                }
                // central auction dais
                if (lDist < 5) {
                    // The ring between 3 and 5 is walled eight high; the center column builds up
                    // to gold at layer 11, the height spawnCityNPCs uses for the keeper.
                    if (lDist > 3) { for (int h = 1; h <= 8; h++) level.m_7731_(pos.m_6630_(h), type.wallBlock, 2); }
                    if (ldx == 0 && ldz == 0) {
                        level.m_7731_(pos.m_6630_(1), Blocks.f_50680_.m_49966_(), 2);
                        for (int h = 2; h <= 10; h++) level.m_7731_(pos.m_6630_(h), type.pillarBlock, 2);
                        level.m_7731_(pos.m_6630_(11), gold, 2);
                    }
                }
            }
        }
    }

    /** Slab blockstates with an explicit TOP/BOTTOM type when the block has one. */
    private static BlockState slabTop(Block block) {
        // Starts from the default state and sets the slab-type property only when the state has
        // it, so a non-slab block comes back unchanged.
        BlockState s = block.m_49966_();
        if (s.m_61138_(BlockStateProperties.f_61397_)) s = s.m_61124_(BlockStateProperties.f_61397_, SlabType.TOP);
        return s;
    }

    /**
     * Same as slabTop with SlabType.BOTTOM; used for the top step of the shop roofs.
     */
    private static BlockState slabBottom(Block block) {
        BlockState s = block.m_49966_();
        if (s.m_61138_(BlockStateProperties.f_61397_)) s = s.m_61124_(BlockStateProperties.f_61397_, SlabType.BOTTOM);
        return s;
    }

    /**
     * Matches nine specific blocks, including f_50493_, which every city column gets under pos,
     * f_49994_, which paves the roads, and the mod's SPIRIT_GRASS; the final sweep removes these
     * when unsupported.
     */
    private static boolean isFloatingDirtCandidate(BlockState s) {
        return s.m_60713_(Blocks.f_50493_) ||
               s.m_60713_(Blocks.f_50440_) ||
               s.m_60713_(Blocks.f_50546_) ||
               s.m_60713_(Blocks.f_50599_) ||
               s.m_60713_(Blocks.f_152549_) ||
               s.m_60713_(Blocks.f_220864_) ||
               s.m_60713_(Blocks.f_49992_) ||
               s.m_60713_(Blocks.f_49994_) ||
               s.m_60713_(BlockRegistry.SPIRIT_GRASS.get());
    }

    /** Register a city and generate all of its chunks at once, using the city's own seed. */
    public static void generate(ServerLevel level, BlockPos center, CityType type, RandomSource random) {
        // One seed is drawn per city and reused for registration and every chunk, so all hashes in
        // this build share it.
        long seed = random.m_188505_();
        register(level, center, type, seed);

        int r = type.radius;
        // Shifting by 4 floors the division by 16, so negative coordinates map to the right chunk,
        // e.g. x -5 gives chunk -1 starting at -16.
        int cChunkX = center.m_123341_() >> 4, cChunkZ = center.m_123343_() >> 4;
        // Covers the radius plus two chunks of margin, e.g. r 80 gives 7 and a 15 by 15 square of
        // chunks; columns outside the city are skipped inside generateForChunk.
        int chunkRad = r / 16 + 2;
        for (int ccx = -chunkRad; ccx <= chunkRad; ccx++) {
            for (int ccz = -chunkRad; ccz <= chunkRad; ccz++) {
                // Each call gets a fresh record equal to the registered one instead of reading it
                // back from the registry.
                generateForChunk(level,
                    new StructureRegistry.PlacedStructure(center.m_123341_(), center.m_123342_(), center.m_123343_(), type.radius, "CITY", type.name(), seed),
                    (cChunkX + ccx) * 16, (cChunkZ + ccz) * 16);
            }
        }
    }

    private static void spawnCityNPCs(ServerLevel level, BlockPos center, CityType cityType) {
        // Radius 100 or more counts as major and appends vendor type 3.
        boolean isMajorCity = cityType.radius >= 100;
        List<String[]> npcs = new ArrayList<>();
        // Each entry holds a display name and a vendor type id as text, parsed below; list order
        // fixes each vendor's slot on the ring.
        npcs.add(new String[]{"§eHerb Merchant", "0"});
        npcs.add(new String[]{"§6Soul Crystal Trader", "1"});
        npcs.add(new String[]{"§dEquipment Vendor", "2"});
        npcs.add(new String[]{"§aSect Recruiter", "4"});
        npcs.add(new String[]{"§bArmor Merchant", "5"});
        npcs.add(new String[]{"§fCity Elder", "6"});
        npcs.add(new String[]{"§9Quest Board Attendant", "7"});
        if (isMajorCity) npcs.add(new String[]{"§c✪Elder Alchemist✪", "3"});
        int n = npcs.size();
        for (int i = 0; i < n; i++) {
            String[] data = npcs.get(i);
            // Vendors sit evenly on a radius-10 circle; e.g. with 7 entries, i 1 gives 0.898 rad,
            // and cos and sin times 10 give 6.23 and 7.82, truncated to offsets 6 and 7.
            double angle = i * (Math.PI * 2 / n);
            int nx = center.m_123341_() + (int)(Math.cos(angle) * 10), nz = center.m_123343_() + (int)(Math.sin(angle) * 10);
            int ny = center.m_123342_(); // open city ground at cy + 1, built or not
            SectVendorEntity v = EntityRegistry.SECT_VENDOR.get().m_20615_(level);
            // A null from m_20615_ skips only that vendor.
            if (v != null) {
                v.setVendorType(Integer.parseInt(data[1]));
                // The rotation passed is the slot's angle in degrees plus 180.
                v.m_7678_(nx + 0.5, ny, nz + 0.5, (float)(angle * 180 / Math.PI + 180), 0); v.m_6593_(Component.m_237113_(data[0]));
                v.m_20340_(true); v.m_21530_(); level.m_7967_(v);
            }
        }
        // Spirit Hall Branch Manager
        SpiritHallEnforcerEntity manager = EntityRegistry.SPIRIT_HALL_ENFORCER.get().m_20615_(level);
        if (manager != null) {
            // The manager stands 12 along +x on the east-west road, one above the city floor.
            int mx = center.m_123341_() + 12, mz = center.m_123343_();
            int my = center.m_123342_(); // open road, built or not
            manager.m_7678_(mx + 0.5, my, mz + 0.5, 270, 0);
            manager.m_6593_(Component.m_237113_("§5Spirit Hall Branch Manager"));
            manager.m_20340_(true); manager.m_21530_(); level.m_7967_(manager);
        }
        // Wild Cultivators (Ambient NPCs)
        for (int i = 0; i < 4; i++) {
            // Positions come from the level's random source, not the city seed; each axis draw is
            // shifted down by radius / 2 to center the spread on the city.
            int wx = center.m_123341_() + level.f_46441_.m_188503_(cityType.radius) - cityType.radius/2;
            int wz = center.m_123343_() + level.f_46441_.m_188503_(cityType.radius) - cityType.radius/2;
            // A built spot gives its own top; an unbuilt one at least the city ground at cy + 1.
            int wy = Math.max(center.m_123342_(), level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz));
            
            WildCultivatorEntity wc = EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (wc != null) {
                wc.m_7678_(wx + 0.5, wy, wz + 0.5, level.f_46441_.m_188501_() * 360F, 0);
                wc.m_21530_();
                level.m_7967_(wc);
            }
        }
        // Quest Board
        try {
            // The board goes 3 plus a random draw off the center on each axis at the heightmap
            // top, with flag 3 instead of 2; any exception is swallowed so the keeper below still
            // spawns.
            int bx = center.m_123341_() + 3 + level.f_46441_.m_188503_(4), bz = center.m_123343_() + 3 + level.f_46441_.m_188503_(4);
            int by = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            level.m_7731_(new BlockPos(bx, by, bz), BlockRegistry.QUEST_BOARD.get().m_49966_(), 3);
        } catch (Exception e) {}

        // Landmark Keeper NPC — placed at the landmark's center.
        int loff = Math.max(20, (int)(cityType.radius * 0.34));
        // This repeats generateForChunk's landmark-center formula, so the keeper stands on the
        // landmark's center column.
        int lx = center.m_123341_() + loff, lz = center.m_123343_() + loff;
        // Its chunk may not be built yet: the keeper stands on the top that placeLandmark builds at
        // the center column (spire 14, throne and dais 11, arena sand 1, forge roof 7 above cy).
        int ly = center.m_123342_() + switch (cityType.landmark()) {
            case SPIRIT_HALL_HOLY -> 14; case IMPERIAL_PALACE, MERCHANT_PLAZA -> 11; case SPIRIT_ARENA -> 1; case FORGE_CITY -> 7;
        };
        String keeperName; int keeperVendorType;
        // The default arm keeps both locals assigned on every path; each current LandmarkKind has
        // its own arm.
        switch (cityType.landmark()) {
            case SPIRIT_HALL_HOLY -> { keeperName = "§5✪ High Priest of the Spirit Hall ✪"; keeperVendorType = 6; }
            case IMPERIAL_PALACE  -> { keeperName = "§6❖ Imperial Court Chamberlain ❖";    keeperVendorType = 6; }
            case SPIRIT_ARENA     -> { keeperName = "§c⚔ Arena Master ⚔";                   keeperVendorType = 7; }
            case FORGE_CITY       -> { keeperName = "§e⚒ Master Blacksmith ⚒";              keeperVendorType = 2; }
            case MERCHANT_PLAZA   -> { keeperName = "§a⛀ Grand Auctioneer ⛀";              keeperVendorType = 1; }
            default               -> { keeperName = "§fLandmark Keeper"; keeperVendorType = 6; }
        }
        // The keeper is set up like the vendors, facing a fixed 225, and a null from m_20615_
        // skips it.
        SectVendorEntity keeper = EntityRegistry.SECT_VENDOR.get().m_20615_(level);
        if (keeper != null) {
            keeper.setVendorType(keeperVendorType);
            keeper.m_7678_(lx + 0.5, ly, lz + 0.5, 225, 0);
            keeper.m_6593_(Component.m_237113_(keeperName));
            keeper.m_20340_(true);
            keeper.m_21530_();
            level.m_7967_(keeper);
        }
    }
}
