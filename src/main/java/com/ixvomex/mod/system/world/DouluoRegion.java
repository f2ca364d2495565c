package com.ixvomex.mod.system.world;

import com.ixvomex.mod.registry.BlockRegistry;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * World-region scheme.
 *
 * <p>Two axes:
 * <ul>
 *   <li>{@link Region}: which great forest / area the position belongs to
 *       (by mapped biome key).</li>
 *   <li>{@link Zone}: for Star Dou (Great Forest of Star Dou) only — centre→edge
 *       in concentric rings around the world origin.</li>
 * </ul>
 */
public final class DouluoRegion {

    /**
     * Static helpers only; never instantiated.
     */
    private DouluoRegion() {}

    /** Which great forest / area. */
    public enum Region {
        STAR_DOU,        // 星斗大森林
        SUNSET,          // 日落森林
        EXTREME_NORTH,   // 极北之地
        EVIL_DEMON,      // 恶魔森林
        SOUL_HUNTING,    // 猎魂森林
        NON_SOUL,        // unmapped biomes
    }

    /** Star-Dou concentric zones, plus NEUTRAL for every other region. */
    public enum Zone {
        /**
         * Age bands do not overlap within Star Dou and rise from edge to peril.
         */
        EDGE(4, 1, 10, 99),
        OUTER(3, 2, 100, 999),
        MIXED(2, 4, 1000, 99999),
        CORE(1, 5, 100000, 499999),
        LAND_OF_GREAT_PERIL(0, 5, 500000, 9000000),
        /**
         * NEUTRAL shares legacy id 3 with OUTER.
         */
        NEUTRAL(3, 3, 100, 9999);  // not Star Dou

        /** Legacy zone id (1=core..4=edge, 0=peril, 3=neutral). */
        public final int legacyZoneId;
        /** Suggested qi level for this zone. */
        public final int qi;
        /** Soul-age band hint [min, max] years. */
        public final int minAge, maxAge;

        Zone(int legacyZoneId, int qi, int minAge, int maxAge) {
            this.legacyZoneId = legacyZoneId;
            this.qi = qi;
            this.minAge = minAge;
            this.maxAge = maxAge;
        }
    }

    // Radial zone boundaries around the world origin, in blocks.
    private static final int PERIL_RADIUS = 150;   // <150
    private static final int CORE_RADIUS = 500;    // 150..500
    private static final int MIXED_RADIUS = 1500;  // 500..1500
    private static final int OUTER_RADIUS = 3000;  // 1500..3000

    /**
     * Biome → Region map, matched against the {@link IxvoMexBiomes} keys.
     * Null or unmapped biomes give {@link Region#NON_SOUL}.
     */
    public static Region fromBiome(Holder<Biome> biome) {
        if (biome == null) return Region.NON_SOUL;

        // First match wins; several biomes fold into one region.
        if (biome.m_203565_(IxvoMexBiomes.SPIRIT_BEAST_FOREST)) return Region.STAR_DOU;
        if (biome.m_203565_(IxvoMexBiomes.SUNSET_FOREST)) return Region.SUNSET;
        if (biome.m_203565_(IxvoMexBiomes.EXTREME_NORTH)) return Region.EXTREME_NORTH;
        if (biome.m_203565_(IxvoMexBiomes.EVIL_DEMON_FOREST)) return Region.EVIL_DEMON;
        if (biome.m_203565_(IxvoMexBiomes.SOUL_HUNTING_FOREST)) return Region.SOUL_HUNTING;
        if (biome.m_203565_(IxvoMexBiomes.SILVER_SCALE_TUNDRA)) return Region.EXTREME_NORTH;
        if (biome.m_203565_(IxvoMexBiomes.BLOODMIST_JUNGLE)) return Region.EVIL_DEMON;
        if (biome.m_203565_(IxvoMexBiomes.DRAGON_ROOST)) return Region.STAR_DOU;
        if (biome.m_203565_(IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS)) return Region.SUNSET;

        return Region.NON_SOUL;
    }

    public static Region regionAt(ServerLevel level, int worldX, int worldZ) {
        // Samples the biome at a fixed y of 64, whatever the real surface height is.
        Holder<Biome> biome = level.m_204166_(new BlockPos(worldX, 64, worldZ));
        return fromBiome(biome);
    }

    /** Zone only derived for Star Dou; non-Star-Dou positions return NEUTRAL. */
    public static Zone zoneAt(Region region, int worldX, int worldZ) {
        if (region != Region.STAR_DOU) return Zone.NEUTRAL;
        // Coordinates are widened to double before squaring, because an int square overflows
        // beyond about 46,341 blocks (50,000² is 2.5e9).
        double r = Math.sqrt((double) worldX * (double) worldX + (double) worldZ * (double) worldZ);
        // Comparisons are strict, so r exactly 150 is CORE and r of 3000 or more is EDGE.
        if (r < PERIL_RADIUS) return Zone.LAND_OF_GREAT_PERIL;
        if (r < CORE_RADIUS) return Zone.CORE;
        if (r < MIXED_RADIUS) return Zone.MIXED;
        if (r < OUTER_RADIUS) return Zone.OUTER;
        return Zone.EDGE;
    }

    /** Suggested qi level for a region/zone. */
    public static int qiFor(Region region, Zone zone) {
        // zone only matters for STAR_DOU. A null zone there throws, while other regions ignore it.
        return switch (region) {
            case STAR_DOU -> zone.qi;
            case EXTREME_NORTH -> 4;
            case SUNSET -> 3;
            case EVIL_DEMON -> 3;
            case SOUL_HUNTING -> 1;
            case NON_SOUL -> 0;
        };
    }

    /** Suggested soul-age band [min,max] years for (region, zone). */
    public static int[] ageBandFor(Region region, Zone zone) {
        return switch (region) {
            // A new array is built on every call, so callers may modify the result.
            case STAR_DOU -> new int[]{zone.minAge, zone.maxAge};
            case SUNSET -> new int[]{1_000, 10_000};
            case EXTREME_NORTH -> new int[]{50_000, 1_000_000};
            case EVIL_DEMON -> new int[]{10_000, 200_000};
            case SOUL_HUNTING -> new int[]{10, 100};
            case NON_SOUL -> new int[]{10, 99};
        };
    }

    // ------------------------------------------------------------------
    // Builder parameterization — what to place where.
    public static ResourceLocation treeFeature(Region region, Zone zone) {
        return switch (region) {
            // Null means no tree; callers must check before placing a feature.
            case EXTREME_NORTH -> null; // no trees
            case SUNSET -> new ResourceLocation("ixvomex", "spirit_pagoda_cedar");
            case EVIL_DEMON -> new ResourceLocation("ixvomex", "spirit_twisted_ancient");
            case SOUL_HUNTING -> new ResourceLocation("ixvomex", "spirit_sapling");
            case STAR_DOU -> switch (zone) {
                case EDGE -> new ResourceLocation("ixvomex", "spirit_sapling");
                case OUTER -> new ResourceLocation("ixvomex", "spirit_twisted_ancient");
                case MIXED -> new ResourceLocation("ixvomex", "spirit_pagoda_cedar");
                case CORE, LAND_OF_GREAT_PERIL -> new ResourceLocation("ixvomex", "spirit_world_tree");
                // Also reached by NEUTRAL, which zoneAt never returns for Star Dou but a caller
                // could pass.
                default -> new ResourceLocation("ixvomex", "spirit_sapling");
            };
            default -> null; // NON_SOUL: no custom tree
        };
    }

    /** Tree-placement count for a chunk. */
    public static int treeDensity(Region region, Zone zone, Random random) {
        return switch (region) {
            case EXTREME_NORTH -> 0;
            // nextInt's bound is exclusive, so this gives 4..6 trees, and EDGE gives 7..10.
            case SUNSET -> 4 + random.nextInt(3);
            case EVIL_DEMON -> 6 + random.nextInt(3);
            case SOUL_HUNTING -> 2 + random.nextInt(2);
            case STAR_DOU -> switch (zone) {
                case EDGE -> 7 + random.nextInt(4);
                case OUTER -> 6 + random.nextInt(4);
                case MIXED -> 5 + random.nextInt(3);
                case CORE -> 3 + random.nextInt(2);
                case LAND_OF_GREAT_PERIL -> 2 + random.nextInt(2);
                default -> 7 + random.nextInt(4);
            };
            default -> 0; // NON_SOUL
        };
    }

    /** Surface block for region/zone. */
    public static BlockState surfaceBlock(Region region, Zone zone) {
        return switch (region) {
            // zone is ignored; every Star Dou ring shares one surface block.
            case STAR_DOU -> ((Block) BlockRegistry.SPIRIT_GRASS.get()).m_49966_();
            case SUNSET -> Blocks.f_50599_.m_49966_();
            case EXTREME_NORTH -> Blocks.f_50127_.m_49966_();
            case EVIL_DEMON -> Blocks.f_50699_.m_49966_();
            case SOUL_HUNTING -> Blocks.f_50440_.m_49966_();
            case NON_SOUL -> Blocks.f_50440_.m_49966_();
        };
    }

    /** Human-readable name of the region/zone. */
    public static String describe(Region region, Zone zone) {
        // Non-Star-Dou regions skip the zone, so a null zone is allowed here.
        if (region != Region.STAR_DOU) return switch (region) {
            case SUNSET -> "Sunset Forest";
            case EXTREME_NORTH -> "Extreme North";
            case EVIL_DEMON -> "Evil Demon Forest";
            case SOUL_HUNTING -> "Soul Hunting Forest";
            default -> "Wilderness (non\u2013Soul-Land)";
        };
        return "Star Dou Great Forest \u2014 " + switch (zone) {
            case EDGE -> "Edge Region";
            case OUTER -> "Outer Region";
            case MIXED -> "Mixed Region";
            case CORE -> "Core Region (Lake of Life)";
            case LAND_OF_GREAT_PERIL -> "Land of Great Peril";
            default -> "Edge Region";
        };
    }
}
