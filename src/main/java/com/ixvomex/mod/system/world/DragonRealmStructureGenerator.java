package com.ixvomex.mod.system.world;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Dragon Realm landmark structures: several high-Qi landmarks plus a
 *  ruins complex. Mob spawns and Qi setup swallow their own failures. */
public final class DragonRealmStructureGenerator {

    private DragonRealmStructureGenerator() {}

    public enum Kind {

        DRAGON_ROOST_SPIRE, FROZEN_DRAGON_THRONE, BLOOD_ALTAR, CELESTIAL_SHRINE, ANCIENT_DRAGON_BONES, DRAGON_RUINS
    }

    public static void generate(ServerLevel level, BlockPos center, Kind kind, RandomSource rng) {
        switch (kind) {
            case DRAGON_ROOST_SPIRE -> dragonRoostSpire(level, center, rng);
            case FROZEN_DRAGON_THRONE -> frozenDragonThrone(level, center, rng);
            case BLOOD_ALTAR -> bloodAltar(level, center, rng);
            case CELESTIAL_SHRINE -> celestialShrine(level, center, rng);
            case ANCIENT_DRAGON_BONES -> ancientDragonBones(level, center, rng);
            case DRAGON_RUINS -> dragonRuins(level, center, rng);
        }
        // Only these two kinds get a sage. It runs after the switch, so the landmark is already
        // built when the sage's column is sampled.
        if (kind == Kind.CELESTIAL_SHRINE || kind == Kind.FROZEN_DRAGON_THRONE) {
            spawnSage(level, center, rng);
        }
    }

    /** A Dragon Clan Sage kept near the landmark. Exceptions are swallowed. */
    private static void spawnSage(ServerLevel level, BlockPos center, RandomSource rng) {
        // Catches Exception only, so errors still propagate to the caller.
        try {
            WildCultivatorEntity e = EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (e == null) return;
            // The sage is offset 2 to 4 blocks on +x and +z from the centre.
            int sx = center.m_123341_() + 2 + rng.m_188503_(3);
            int sz = center.m_123343_() + 2 + rng.m_188503_(3);
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            e.m_7678_(sx + 0.5, sy, sz + 0.5, rng.m_188501_() * 360f, 0f);
            e.setRole("Dragon Clan Sage", 105 + rng.m_188503_(15));
            e.m_21530_();
            // Home radius of 10 around the spawn block.
            e.m_21446_(new BlockPos(sx, sy, sz), 10);
            level.m_7967_(e);
        } catch (Exception ignored) {
        }
    }

    /* ================= World helpers ================= */

    private static int surfaceY(ServerLevel level, int x, int z) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    private static void setQi(ServerLevel level, BlockPos center, int coreQi, int outerQi) {
        // Catches Throwable, unlike the spawn helpers. Qi is set within radius 3 of c, the
        // requested centre, not the surface-snapped base.
        try {
            SpiritQiManager qi = SpiritQiManager.get(level);
            qi.setQiRadius(center, 3, coreQi, outerQi);
        } catch (Throwable ignored) {
        }
    }

    /** Looks up a ixvomex mod block by path; falls back when it is missing
     *  or resolves to air. */
    private static BlockState blockOr(ServerLevel level, String path, BlockState fallback) {
        try {
            ResourceLocation rl =
                    new ResourceLocation("ixvomex", path);
            Block b =
                    ForgeRegistries.BLOCKS.getValue(rl);
            // An air result is treated the same as a missing entry.
            if (b == null || b == Blocks.f_50016_) return fallback;
            return b.m_49966_();
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /* ====================================================================
     * 1. Dragon Roost Spire — a stepped spire on a circular platform ringed
     *    with six pillars, topped by a bone + gold nest with a loot chest.
     * ==================================================================== */
    private static void dragonRoostSpire(ServerLevel level, BlockPos c, RandomSource rng) {
        // Surface height is sampled at the centre column only. Other columns may sit higher or
        // lower; the clearing and under-fill loops absorb up to their own depths.
        int sy = surfaceY(level, c.m_123341_(), c.m_123343_());
        BlockPos base = new BlockPos(c.m_123341_(), sy, c.m_123343_());
        setQi(level, c, 4, 3);

        BlockState blackBrick = Blocks.f_50735_.m_49966_();
        BlockState gilded = Blocks.f_50706_.m_49966_();
        BlockState black = Blocks.f_50730_.m_49966_();
        BlockState gold = Blocks.f_50074_.m_49966_();
        BlockState bone = Blocks.f_50453_.m_49966_();
        BlockState chiseled = Blocks.f_50737_.m_49966_();
        BlockState roostStone = blockOr(level, "dragon_roost_stone", chiseled);

        // --- Circular platform: radius 9 with a roost-stone rim, gaps below filled ---
        final int r = 9;
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > r) continue;
                BlockPos p = base.m_7918_(x, 0, z);
                level.m_7731_(p, d > r - 1.5 ? roostStone : blackBrick, 2);
                // Each platform column is cleared 30 blocks up before any pillar, spire or nest is
                // placed, so all later placements must follow this loop. Everything above stays
                // inside the cleared range: spire to 24, nest at 25, centerpiece and chest at 26.
                for (int y = 1; y <= 30; y++) level.m_7731_(p.m_6630_(y), Blocks.f_50016_.m_49966_(), 2);
                for (int y = 1; y <= 6; y++) {
                    BlockPos below = p.m_7918_(0, -y, 0);
                    // Only air is replaced, down to 6 blocks, to prop the platform on uneven
                    // ground. Any drop deeper than that stays open.
                    if (level.m_8055_(below).m_60795_()) level.m_7731_(below, black, 2);
                }
            }
        }

        // --- 6 pillars ringing the rim, gilded cap on top ---
        for (int i = 0; i < 6; i++) {
            double a = i * Math.PI / 3.0;
            // r - 1.5 is 7.5, and Math.round rounds the half up. Pillar 0 lands at (8,0) and
            // pillar 1 at (4,6), both inside the radius-9 disc.
            int px = (int) Math.round(Math.cos(a) * (r - 1.5));
            int pz = (int) Math.round(Math.sin(a) * (r - 1.5));
            for (int y = 1; y <= 4; y++)
                level.m_7731_(base.m_7918_(px, y, pz), y == 4 ? gilded : blackBrick, 2);
            level.m_7731_(base.m_7918_(px, 5, pz), Blocks.f_50681_.m_49966_(), 2);
            level.m_7731_(base.m_7918_(px, 5, pz).m_6625_(0), Blocks.f_50681_.m_49966_(), 2);
        }

        // --- Stepped spire: shrinking black/gilded tiers up to y+24 ---
        int spireH = 24;
        for (int y = 1; y <= spireH; y++) {
            // y 1 to 5 keep radius 3, 6 to 11 radius 2, 12 to 17 radius 1, and 18 to 24 radius 0,
            // a single column. Math.max stops y = 24 from going to -1.
            int shrink = y / 6; // steps inward every 6 blocks
            int sr = Math.max(0, 3 - shrink);
            for (int x = -sr; x <= sr; x++)
                for (int z = -sr; z <= sr; z++) {
                    // The +1 admits tiles just past the exact circle. At radius 3, (3,1) with 10
                    // is kept and (3,3) with 18 is dropped, so tiers come out as rounded squares.
                    if (x * x + z * z > sr * sr + 1) continue;
                    // Java % keeps the sign of the dividend, but only exact multiples of 5 yield
                    // 0, so the gilded banding holds for negative offsets too.
                    BlockState s = ((x + z + y) % 5 == 0) ? gilded : black;
                    level.m_7731_(base.m_7918_(x, y, z), s, 2);
                }
            // dragon-head accents jutting on the spire sides
            if (y % 4 == 0 && y < spireH - 4) {
                level.m_7731_(base.m_7918_(sr + 1, y, 0), Blocks.f_50450_.m_49966_(), 2);
                level.m_7731_(base.m_7918_(-sr - 1, y, 0), Blocks.f_50450_.m_49966_(), 2);
            }
        }

        // --- Bone + gold nest at the very top ---
        int nestY = spireH + 1;
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > 3) continue;
                // Tiles with 2 < d ≤ 3 form the bone ring; tiles with d ≤ 2 are gold.
                if (d > 2) level.m_7731_(base.m_7918_(x, nestY, z), bone, 2);
                else level.m_7731_(base.m_7918_(x, nestY, z), gold, 2);
            }
        // centerpiece and accents at the nest heart
        level.m_7731_(base.m_7918_(0, nestY + 1, 0), Blocks.f_220859_.m_49966_(), 2);
        level.m_7731_(base.m_7918_(1, nestY + 1, 0), Blocks.f_50450_.m_49966_(), 2);
        level.m_7731_(base.m_7918_(-1, nestY + 1, 1), Blocks.f_50450_.m_49966_(), 2);
        // loot chest in the nest
        placeLootChest(level, base.m_7918_(0, nestY + 1, 2), Direction.SOUTH, rng, 3);

        // short hanging columns down the spire flanks below the nest
        for (int i = 0; i < 4; i++) {
            // The 0.4 rad offset turns the columns off the axes; i = 0 gives (3,1). Each column
            // hangs from y 24 down to 22, beside the one-block spire tip.
            double a = i * Math.PI / 2.0 + 0.4;
            int px = (int) Math.round(Math.cos(a) * 3);
            int pz = (int) Math.round(Math.sin(a) * 3);
            for (int y = 0; y < 3; y++)
                level.m_7731_(base.m_7918_(px, nestY - 1 - y, pz), Blocks.f_50184_.m_49966_(), 2);
        }
    }

    /* ====================================================================
     * 2. Frozen Dragon Throne — an ice throne on a circular dais ringed
     *    with eight pillars crowned by sea lanterns, with scattered dressing
     *    on the dais and a loot chest beside the throne.
     * ==================================================================== */
    private static void frozenDragonThrone(ServerLevel level, BlockPos c, RandomSource rng) {
        int sy = surfaceY(level, c.m_123341_(), c.m_123343_());
        BlockPos base = new BlockPos(c.m_123341_(), sy, c.m_123343_());
        setQi(level, c, 4, 3);

        BlockState blueIce = Blocks.f_50568_.m_49966_();
        BlockState packed = Blocks.f_50354_.m_49966_();
        BlockState silver = Blocks.f_50075_.m_49966_();
        BlockState chiseledQ = Blocks.f_50282_.m_49966_();
        BlockState seaLantern = Blocks.f_50386_.m_49966_();
        BlockState scaleRim = blockOr(level, "silver_scale_block", silver);

        // --- Circular dais (radius 10) with a scale rim ---
        final int r = 10;
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > r) continue;
                BlockPos p = base.m_7918_(x, 0, z);
                // alternating blue-ice tile checker across the dais
                BlockState floor = d > r - 2 ? scaleRim : ((x + z) & 1) == 0 ? blueIce : packed;
                level.m_7731_(p, floor, 2);
                // Fourteen cleared rows cover everything later placed on the dais: pillars reach h
                // + 2 = 10 and the throne crest reaches ty + 6 = 10.
                for (int y = 1; y <= 14; y++) level.m_7731_(p.m_6630_(y), Blocks.f_50016_.m_49966_(), 2);
                for (int y = 1; y <= 6; y++) {
                    BlockPos below = p.m_7918_(0, -y, 0);
                    if (level.m_8055_(below).m_60795_()) level.m_7731_(below, packed, 2);
                }
            }

        // --- 8 tall ice/packed-ice pillars ringing the dais, crowned by sea lanterns ---
        BlockPos[] tops = new BlockPos[8];
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4.0;
            // r - 1.5 is 8.5, so pillar 0 lands at (9,0) and pillar 1 at (6,6), about 8.5 from the
            // centre and inside the radius-10 dais.
            int px = (int) Math.round(Math.cos(a) * (r - 1.5));
            int pz = (int) Math.round(Math.sin(a) * (r - 1.5));
            int h = 8;
            for (int y = 1; y <= h; y++)
                level.m_7731_(base.m_7918_(px, y, pz), y == h ? blueIce : packed, 2);
            level.m_7731_(base.m_7918_(px, h + 1, pz), seaLantern, 2); // glowing lantern atop
            level.m_7731_(base.m_7918_(px, h + 2, pz), blueIce, 2);
            // Each top records the blue-ice block at height h, below the lantern, so the linking
            // ring runs at y 8.
            tops[i] = base.m_7918_(px, h, pz);
        }

        // Connect neighbouring pillar tops with a ring of blocks
        for (int i = 0; i < 8; i++) {
            BlockPos a = tops[i], b = tops[(i + 1) % 8];
            // Steps is the larger of the x and z distances between neighbouring tops. The loop
            // skips s = 0 and s = steps, so the pillar tops are never overwritten. Integer
            // division truncates toward zero: from (9,0) to (6,6), steps is 6 and s = 1 gives x =
            // 9 + (-3)/6 = 9, z = 1.
            int steps = Math.max(Math.abs(a.m_123341_() - b.m_123341_()), Math.abs(a.m_123343_() - b.m_123343_()));
            for (int s = 1; s < steps; s++) {
                int x = a.m_123341_() + (b.m_123341_() - a.m_123341_()) * s / steps;
                int z = a.m_123343_() + (b.m_123343_() - a.m_123343_()) * s / steps;
                level.m_7731_(new BlockPos(x, a.m_123342_(), z), Blocks.f_50184_.m_49966_(), 2);
            }
        }

        // --- The throne base: three stacked tiers, hollow rings below, solid top ---
        for (int step = 0; step < 3; step++) {
            int sr = 4 - step;
            for (int x = -sr; x <= sr; x++)
                for (int z = -sr; z <= sr; z++) {
                    // Steps 0 and 1 (radius 4 at y 1, radius 3 at y 2) keep only their border.
                    // Step 2 (radius 2 at y 3) is solid and carries the seat at ty = 4.
                    if (Math.abs(x) != sr && Math.abs(z) != sr && step < 2) continue; // hollow rings
                    level.m_7731_(base.m_7918_(x, 1 + step, z), ((x + z) & 1) == 0 ? blueIce : silver, 2);
                }
        }
        // throne seat on the top tier
        int ty = 4;
        level.m_7731_(base.m_7918_(0, ty, -1), silver, 2);
        level.m_7731_(base.m_7918_(0, ty, 0), blueIce, 2);
        level.m_7731_(base.m_7918_(1, ty, -1), silver, 2);
        level.m_7731_(base.m_7918_(-1, ty, -1), silver, 2);
        // back rest rising from the rear of the seat
        for (int y = 1; y <= 5; y++)
            level.m_7731_(base.m_7918_(0, ty + y, -2), (y % 2 == 0) ? silver : blueIce, 2);
        level.m_7731_(base.m_7918_(0, ty + 6, -2), seaLantern, 2); // crest lantern
        // arm-pillars
        level.m_7731_(base.m_7918_(1, ty + 3, -2), chiseledQ, 2);
        level.m_7731_(base.m_7918_(-1, ty + 3, -2), chiseledQ, 2);
        // armrests
        level.m_7731_(base.m_7918_(2, ty, 0), silver, 2);
        level.m_7731_(base.m_7918_(2, ty + 1, 0), Blocks.f_50682_.m_49966_(), 2);
        level.m_7731_(base.m_7918_(-2, ty, 0), silver, 2);
        level.m_7731_(base.m_7918_(-2, ty + 1, 0), Blocks.f_50682_.m_49966_(), 2);

        // loot chest beside the throne
        placeLootChest(level, base.m_7918_(2, ty, 1), Direction.EAST, rng, 4);

        // scatter a few blocks on the dais for dressing
        for (int i = 0; i < 24; i++) {
            // Candidates are drawn from the square and dropped outside the circle, so fewer than
            // 24 usually land. Only air at y 1 is filled, so pillars and throne tiers are left
            // intact.
            int x = rng.m_188503_(2 * r + 1) - r, z = rng.m_188503_(2 * r + 1) - r;
            if (x * x + z * z > r * r) continue;
            BlockPos sp = base.m_7918_(x, 1, z);
            if (level.m_8055_(sp).m_60795_()) level.m_7731_(sp, Blocks.f_50125_.m_49966_(), 2);
        }
    }

    /* ====================================================================
     * 3. Blood Altar — a three-tier stepped altar framed in nether brick,
     *    bone corner posts, a topped peak at the centre, and a loot chest
     *    on the top tier.
     * ==================================================================== */
    private static void bloodAltar(ServerLevel level, BlockPos c, RandomSource rng) {
        int sy = surfaceY(level, c.m_123341_(), c.m_123343_());
        BlockPos base = new BlockPos(c.m_123341_(), sy, c.m_123343_());
        setQi(level, c, 4, 3);

        BlockState redBrick = Blocks.f_50452_.m_49966_();
        BlockState netherBrick = Blocks.f_50197_.m_49966_();
        BlockState crimson = Blocks.f_50697_.m_49966_();
        BlockState bone = Blocks.f_50453_.m_49966_();
        BlockState shroom = Blocks.f_50701_.m_49966_();
        BlockState bloodSoil = blockOr(level, "bloodmist_soil", redBrick);

        // --- 3 wide stepped tiers (bottom y=0, mid y=1, top y=2) ---
        int[] tierR = {6, 4, 2};
        for (int t = 0; t < 3; t++) {
            int rr = tierR[t];
            for (int x = -rr; x <= rr; x++)
                for (int z = -rr; z <= rr; z++) {
                    BlockPos p = base.m_7918_(x, t, z);
                    // outer ring = nether brick frame, core = blood soil
                    BlockState s = (Math.abs(x) == rr || Math.abs(z) == rr) ? netherBrick : bloodSoil;
                    level.m_7731_(p, s, 2);
                    // fill air gaps underneath the bottom tier
                    if (t == 0) {
                        for (int y = 1; y <= 6; y++) {
                            BlockPos below = p.m_7918_(0, -y, 0);
                            if (level.m_8055_(below).m_60795_()) level.m_7731_(below, netherBrick, 2);
                        }
                    }
                }
            // clear the space above each tier
            for (int x = -rr; x <= rr; x++)
                for (int z = -rr; z <= rr; z++) {
                    // Clearing starts two rows above the current tier (t + 1 + y with y from 1),
                    // so the next tier's layer at t + 1 is never erased. Tiers placed later
                    // overwrite anything an earlier pass cleared; for t = 0 the cleared rows are y
                    // 2 to 13.
                    for (int y = 1; y <= 12 - t * 2; y++)
                        level.m_7731_(base.m_7918_(x, t + 1 + y, z), Blocks.f_50016_.m_49966_(), 2);
                }
        }

        // --- Bone corner posts rising around the base ---
        int cr = 6;
        int[][] corners = {{cr, cr}, {cr, -cr}, {-cr, cr}, {-cr, -cr}};
        for (int[] cc : corners) {
            for (int y = 1; y <= 6; y++)
                level.m_7731_(base.m_7918_(cc[0], y, cc[1]), bone, 2);
            // cap on each post
            level.m_7731_(base.m_7918_(cc[0], 7, cc[1]), Blocks.f_50682_.m_49966_(), 2);
            // accents halfway between each post and the centre
            level.m_7731_(base.m_7918_(cc[0] / 2, 1, cc[1] / 2), Blocks.f_50136_.m_49966_(), 2);
            level.m_7731_(base.m_7918_(cc[0] / 2, 2, cc[1] / 2), Blocks.f_50084_.m_49966_(), 2);
        }

        // --- Top-tier altar peak: a 3x3 crimson basin with a centrepiece ---
        int topY = 3;
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++) {
                level.m_7731_(base.m_7918_(x, topY, z), crimson, 2);
            }
        level.m_7731_(base.m_7918_(0, topY + 1, 0), shroom, 2);
        level.m_7731_(base.m_7918_(0, topY + 2, 0), Blocks.f_50070_.m_49966_(), 2);
        // corner accents around the peak
        for (int[] cc : new int[][]{{1, 1}, {1, -1}, {-1, 1}, {-1, -1}}) {
            level.m_7731_(base.m_7918_(cc[0], topY + 2, cc[1]), Blocks.f_50184_.m_49966_(), 2);
        }

        // loot chest on the top tier
        placeLootChest(level, base.m_7918_(2, topY, 0), Direction.EAST, rng, 4);
    }

           /* ====================================================================
     * 4. Celestial Shrine — a wide quartz platform ringed with eight quartz
     *    pillars, access steps, and an amethyst centerpiece with a
     *    sea-lantern core, with a loot chest.
     * ==================================================================== */
    private static void celestialShrine(ServerLevel level, BlockPos c, RandomSource rng) {
        int sy = surfaceY(level, c.m_123341_(), c.m_123343_());
        BlockPos base = new BlockPos(c.m_123341_(), sy, c.m_123343_());
        setQi(level, c, 5, 4);

        BlockState quartz = Blocks.f_50333_.m_49966_();
        BlockState smoothQ = Blocks.f_50472_.m_49966_();
        BlockState chiseledQ = Blocks.f_50282_.m_49966_();
        BlockState pillarQ = Blocks.f_50283_.m_49966_();
        BlockState amethyst = Blocks.f_152490_.m_49966_();
        BlockState glass = Blocks.f_50203_.m_49966_();
        BlockState seaLantern = Blocks.f_50386_.m_49966_();

        // --- Wide quartz platform (radius 9), chiseled-quartz edge ---
        final int r = 9;
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > r) continue;
                BlockPos p = base.m_7918_(x, 0, z);
                BlockState floor = d > r - 2 ? chiseledQ : ((x + z) & 1) == 0 ? smoothQ : quartz;
                // Overrides the checker for 5 < d ≤ 7, giving a band between the inner floor and
                // the chiseled rim (d > 7). blockOr is called again for every tile in that band.
                if (d > r - 4 && d <= r - 2)
                    floor = blockOr(level, "celestial_dragon_stone", smoothQ);
                level.m_7731_(p, floor, 2);
                for (int y = 1; y <= 18; y++) level.m_7731_(p.m_6630_(y), Blocks.f_50016_.m_49966_(), 2);
                for (int y = 1; y <= 8; y++) {
                    BlockPos below = p.m_7918_(0, -y, 0);
                    if (level.m_8055_(below).m_60795_()) level.m_7731_(below, smoothQ, 2);
                }
            }

        // --- 8 quartz pillars ringing the platform ---
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4.0;
            int px = (int) Math.round(Math.cos(a) * (r - 1.5));
            int pz = (int) Math.round(Math.sin(a) * (r - 1.5));
            int h = 9;
            for (int y = 1; y <= h; y++)
                level.m_7731_(base.m_7918_(px, y, pz), pillarQ, 2);
            // amethyst capstone
            level.m_7731_(base.m_7918_(px, h + 1, pz), amethyst, 2);
            // trim accent above the capstone
            level.m_7731_(base.m_7918_(px, h + 2, pz), Blocks.f_50489_.m_49966_(), 2);
            // glass inset at mid height
            level.m_7731_(base.m_7918_(px, 4, pz), glass, 2);
        }

        // --- Central crystal centerpiece with a sea-lantern core ---
        for (int y = 1; y <= 5; y++) {
            // y 1 to 2 gives radius 2 and y 3 to 5 radius 1. The centre column is sea lantern at
            // every level.
            int sr = Math.max(0, 2 - y / 3);
            for (int x = -sr; x <= sr; x++)
                for (int z = -sr; z <= sr; z++)
                    level.m_7731_(base.m_7918_(x, y, z), (x == 0 && z == 0) ? seaLantern : amethyst, 2);
        }
        // cap on the centerpiece
        level.m_7731_(base.m_7918_(0, 6, 0), Blocks.f_152491_.m_49966_(), 2);
        level.m_7731_(base.m_7918_(0, 7, 0), Blocks.f_50489_.m_49966_(), 2);
        // accents on the four sides of the centerpiece
        for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            // These replace amethyst at y 2, which is still the radius-2 layer.
            level.m_7731_(base.m_7918_(d[0], 2, d[1]), Blocks.f_50489_.m_49966_(), 2);
        }

        // celestial access stairs on one side of the platform
        level.m_7731_(base.m_7918_(0, 1, -4), smoothQ, 2);
        level.m_7731_(base.m_7918_(0, 2, -4), smoothQ, 2);
        level.m_7731_(base.m_7918_(0, 3, -3), chiseledQ, 2);
        level.m_7731_(base.m_7918_(0, 4, -3), amethyst, 2);
        level.m_7731_(base.m_7918_(0, 4, -2), smoothQ, 2);

        // loot chest beside the centerpiece
        placeLootChest(level, base.m_7918_(3, 1, 0), Direction.EAST, rng, 5);
    }

           /* ====================================================================
     * 5. Ancient Dragon Bones — a curving spine of bone blocks with rib
     *    arches on every other segment and a small skull at the front.
     * ==================================================================== */
    private static void ancientDragonBones(ServerLevel level, BlockPos c, RandomSource rng) {
        // No Qi, clearing or under-fill here; the bones lie at the centre's surface height
        // whatever the ground does.
        int sy = surfaceY(level, c.m_123341_(), c.m_123343_());
        BlockPos base = new BlockPos(c.m_123341_(), sy, c.m_123343_());

        BlockState bone = Blocks.f_50453_.m_49966_();

        // --- Spine: curving chain of bone blocks along +x ---
        int len = 7 + rng.m_188503_(4); // 7-10 spine segments
        for (int i = 0; i < len; i++) {
            // Centres the spine on the origin: len 7 spans x -3 to 3, len 10 spans -5 to 4.
            int x = i - len / 2;
            // z stays within -2 to 2. Segment 0 sits at z 0, in line with the skull.
            int z = (int) Math.round(Math.sin(i * 0.6) * 2.0); // gentle S-curve
            // ground spine
            level.m_7731_(base.m_7918_(x, 0, z), bone, 2);
            // rib arches on both sides of every other segment
            if (i % 2 == 0) {
                for (int rib = 1; rib <= 2; rib++) {
                    // Each rib rises diagonally outward; the tips at y 3 sit directly above the
                    // second rib blocks at z ± 2.
                    level.m_7731_(base.m_7918_(x, rib, z + rib), bone, 2);
                    level.m_7731_(base.m_7918_(x, rib, z - rib), bone, 2);
                }
                // rib tips
                level.m_7731_(base.m_7918_(x, 3, z + 2), bone, 2);
                level.m_7731_(base.m_7918_(x, 3, z - 2), bone, 2);
            }
        }

        // --- Skull jutting at the front (the dragon's head) ---
        int hx = -len / 2 - 1; // skull juts out ahead of the spine
        level.m_7731_(base.m_7918_(hx, 0, 0), bone, 2);
        level.m_7731_(base.m_7918_(hx - 1, 0, 0), bone, 2);
        level.m_7731_(base.m_7918_(hx - 1, 1, 0), bone, 2);
        level.m_7731_(base.m_7918_(hx, 1, 0), bone, 2);
        // jaw
        level.m_7731_(base.m_7918_(hx - 2, 0, 1), bone, 2);
        level.m_7731_(base.m_7918_(hx - 2, 0, -1), bone, 2);
    }

    /* ====================================================================
     * MAIN LANDMARK — Dragon Ruins: a broken central keep, four corner
     *    towers linked to it by curtain walls, a buried vault, scattered
     *    rubble, loot chests, warden guards and a spirit beast.
     * ==================================================================== */
    private static void dragonRuins(ServerLevel level, BlockPos center, RandomSource rng) {
        BlockState wall = Blocks.f_152589_.m_49966_();
        BlockState wallCracked = Blocks.f_152594_.m_49966_();
        BlockState wallMossy = Blocks.f_50223_.m_49966_();
        BlockState pillar = Blocks.f_152555_.m_49966_();
        BlockState floor = Blocks.f_152559_.m_49966_();
        BlockState accent = Blocks.f_50379_.m_49966_();

        int baseX = center.m_123341_();
        int baseZ = center.m_123343_();
        // The keep and vault use this one height; towers and curtain-wall columns sample their
        // own.
        int baseY = level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, baseX, baseZ);

        // --- 1. The Great Keep: central hall (13x13), broken walls + open roof ---
        int keepR = 6;
        int keepH = 16;
        buildKeep(level, baseX, baseY, baseZ, keepR, keepH,
                wall, wallCracked, wallMossy, pillar, floor, rng);

        // --- 2. Four corner towers at the compass diagonals ---
        int[][] dirs = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        int towerH = 13;
        for (int i = 0; i < dirs.length; i++) {
            // The diagonal offset is keepR + 7 = 13. With tower radius 3, each tower spans 10 to
            // 16 on both axes, clear of the keep wall at 6.
            int tx = baseX + dirs[i][0] * (keepR + 7);
            int tz = baseZ + dirs[i][1] * (keepR + 7);
            int ty = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz);
            // tower shell
            int h = towerH - i * 2; // varied heights for broken-tower feel
            buildTower(level, tx, ty, tz, 3, h, wall, wallCracked, wallMossy, accent, rng);
            // connecting low wall to the keep
            buildCurtainWall(level, tx, ty, tz, baseX, baseY, baseZ, wall, wallCracked, rng);
            // loot chest + warden mob in each tower base
            placeLootChest(level, new BlockPos(tx, ty + 1, tz), Direction.NORTH, rng, 3);
            spawnWarden(level, tx, ty + 1, tz, rng, false);
        }

        // --- 3. Buried vault under the keep: ladder shaft → vault + boss warden ---
        buildVault(level, baseX, baseY, baseZ, floor, wall, accent, rng);

        // --- 4. Ruined colonnade: scattered broken pillars + cracked fragments ---
        for (int i = 0; i < 40; i++) {
            // Offsets cover keepR * 4 = 24 values, -12 to 11, around the keep centre.
            int rx = baseX + rng.m_188503_(keepR * 4) - keepR * 2;
            int rz = baseZ + rng.m_188503_(keepR * 4) - keepR * 2;
            int ry = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rx, rz);
            if (rng.m_188499_()) {
                // short rubble fragment
                level.m_7731_(new BlockPos(rx, ry, rz), rng.m_188499_() ? wallCracked : wallMossy, 3);
            } else {
                // surviving broken pillar stub
                int ph = 1 + rng.m_188503_(3);
                for (int y = 0; y < ph; y++)
                    level.m_7731_(new BlockPos(rx, ry + y, rz), pillar, 3);
            }
        }
    }

    /** Hollow central hall with several gaps (broken walls) and an open roof. */
    private static void buildKeep(ServerLevel level, int cx, int cy, int cz, int r, int h,
                                  BlockState wall, BlockState cracked, BlockState mossy,
                                  BlockState pillar, BlockState floor, RandomSource rng) {
        for (int y = 0; y < h; y++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    boolean edge = Math.abs(dx) == r || Math.abs(dz) == r;
                    BlockPos p = new BlockPos(cx + dx, cy + y, cz + dz);
                    if (y == 0) {
                        level.m_7731_(p, floor, 3);
                        continue;
                    }
                    if (!edge) continue;
                    // gap the top wall row on alternate tiles (crenellations)
                    if (y == h - 1 && ((dx + dz) % 2 == 0)) continue;
                    // break gaps along the wall for the broken look
                    if (y > 2 && rng.m_188503_(7) == 0) continue;
                    BlockState b = rng.m_188503_(4) == 0 ? cracked
                            : (rng.m_188503_(5) == 0 ? mossy : wall);
                    level.m_7731_(p, b, 3);
                }
            }
            // partial upper floor at mid height
            if (y == h / 2) {
                for (int dx = -r + 1; dx <= r - 1; dx++)
                    for (int dz = -r + 1; dz <= r - 1; dz++)
                        if (rng.m_188503_(6) != 0)
                            level.m_7731_(new BlockPos(cx + dx, cy + y, cz + dz), floor, 3);
            }
        }
        // pillars at the four corners
        for (int s = -1; s <= 1; s += 2)
            for (int t = -1; t <= 1; t += 2)
                for (int y = 0; y < h; y++)
                    level.m_7731_(new BlockPos(cx + s * r, cy + y, cz + t * r), pillar, 3);
        // a doorway gap on the north (-z) wall
        for (int y = 1; y <= 3; y++)
            for (int dx = -1; dx <= 1; dx++)
                level.m_7731_(new BlockPos(cx + dx, cy + y, cz - r), Blocks.f_50016_.m_49966_(), 3);
        // keep loot cache + a warden guard
        placeLootChest(level, new BlockPos(cx + r - 1, cy + 1, cz), Direction.WEST, rng, 4);
        spawnWarden(level, cx, cy + 1, cz, rng, false);
        // One row above the mid-height floor row.
        spawnRuinBeast(level, cx, cy + h / 2 + 1, cz, rng);
    }

    private static void buildTower(ServerLevel level, int cx, int cy, int cz, int r, int h,
                                   BlockState wall, BlockState cracked, BlockState mossy,
                                   BlockState accent, RandomSource rng) {
        for (int y = 0; y < h; y++) {
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    boolean edge = Math.abs(dx) == r || Math.abs(dz) == r;
                    // Interior tiles get floor only at y 0; higher interior tiles are left as
                    // found.
                    if (!edge) {
                        if (y == 0)
                            level.m_7731_(new BlockPos(cx + dx, cy + y, cz + dz),
                                    Blocks.f_152559_.m_49966_(), 3);
                        continue;
                    }
                    if (y == h - 1 && ((dx + dz) % 2 == 0)) continue; // broken battlement
                    // Gaps start above y 1, so the two bottom courses stay whole.
                    if (y > 1 && rng.m_188503_(8) == 0) continue;       // wall gap
                    BlockState b = rng.m_188503_(5) == 0 ? cracked
                            : (rng.m_188503_(6) == 0 ? mossy : wall);
                    level.m_7731_(new BlockPos(cx + dx, cy + y, cz + dz), b, 3);
                }
        }
        // accent band just below the top on most edge tiles
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                if ((Math.abs(dx) == r || Math.abs(dz) == r) && rng.m_188503_(3) != 0)
                    level.m_7731_(new BlockPos(cx + dx, cy + h - 2, cz + dz), accent, 3);
    }

    /** A crumbling low wall from a tower base to the keep. */
    private static void buildCurtainWall(ServerLevel level, int x1, int y1, int z1,
                                         int x2, int y2, int z2, BlockState wall,
                                         BlockState cracked, RandomSource rng) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(z2 - z1));
        // Guards the division below when both ends share x and z.
        if (steps <= 0) return;
        // Exclusive at both ends, so there are steps - 1 columns; a tower at (+13,+13) gives 12.
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            int wx = (int) Math.round(x1 + (x2 - x1) * t);
            int wz = (int) Math.round(z1 + (z2 - z1) * t);
            int wy = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz);
            // Three or four blocks tall, with each block independently skipped one time in four.
            int wh = 3 + rng.m_188503_(2);
            for (int y = 0; y < wh; y++) {
                if (rng.m_188503_(4) == 0) continue; // crumbled section
                level.m_7731_(new BlockPos(wx, wy + y, wz),
                        rng.m_188503_(3) == 0 ? cracked : wall, 3);
            }
        }
    }

    /** Buried stone vault reached by a short ladder shaft; guarded by a warden. */
    private static void buildVault(ServerLevel level, int cx, int cy, int cz,
                                   BlockState floor, BlockState wall, BlockState accent,
                                   RandomSource rng) {
        // The room spans cy - 7 (floor) to cy - 2 (ceiling); the interior is cy - 6 to cy - 3.
        int vy = cy - 7;        // vault depth below surface
        int vr = 5;
        // vault room: floor/ceiling and walls, hollow interior
        for (int y = 0; y <= 5; y++) {
            for (int dx = -vr; dx <= vr; dx++)
                for (int dz = -vr; dz <= vr; dz++) {
                    boolean shell = (y == 0 || y == 5 || Math.abs(dx) == vr || Math.abs(dz) == vr);
                    BlockPos p = new BlockPos(cx + dx, vy + y, cz + dz);
                    if (shell) level.m_7731_(p,
                            (y == 0 || y == 5) ? floor : wall, 3);
                    else level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                }
        }
        // shaft from surface down into the vault
        for (int y = 0; y < 7; y++) {
            // Clears cy down to cy - 6, cutting through the keep floor and the ceiling to the
            // vault's lowest interior row.
            BlockPos p = new BlockPos(cx, cy - y, cz);
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
        // The ladder runs in the neighbouring +z column from cy - 1 to cy - 6. A failed placement
        // skips only that block.
        for (int y = 1; y < 7; y++)
            try {
                level.m_7731_(new BlockPos(cx, cy - y, cz + 1),
                        Blocks.f_50155_.m_49966_().m_61124_(
                                BlockStateProperties.f_61374_,
                                Direction.NORTH), 3);
            } catch (Throwable ignored) {}

        // vault contents: central block and two loot caches
        level.m_7731_(new BlockPos(cx, vy + 1, cz), accent, 3); // central altar block
        // The two caches sit two blocks either side of the central block, facing it.
        placeLootChest(level, new BlockPos(cx + 2, vy + 1, cz), Direction.WEST, rng, 5);
        placeLootChest(level, new BlockPos(cx - 2, vy + 1, cz), Direction.EAST, rng, 5);
        // a few sea-lanterns set into the vault floor
        for (int dx = -vr + 1; dx <= vr - 1; dx += 2)
            for (int dz = -vr + 1; dz <= vr - 1; dz += 2)
                if (rng.m_188499_())
                    level.m_7731_(new BlockPos(cx + dx, vy, cz + dz),
                            Blocks.f_50386_.m_49966_(), 3);
        // boss warden inside the vault
        spawnWarden(level, cx, vy + 1, cz - 2, rng, true);
    }

    /* ---------------- Landmark mobs / beast / loot ---------------- */

    private static void spawnWarden(ServerLevel level, int x, int y, int z, RandomSource rng, boolean boss) {
        try {
            WildCultivatorEntity e = EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
            if (e == null) return;
            e.m_7678_(x + 0.5, y, z + 0.5, rng.m_188501_() * 360f, 0f);
            // The boss gets a different role and base number, and a tighter leash below (8 versus
            // 16).
            if (boss) e.setRole("Ruin Warden Lord", 100 + rng.m_188503_(20));
            else e.setRole("Ruin Warden", 70 + rng.m_188503_(20));
            e.m_21530_();
            // guards are restricted to their post
            e.m_21446_(new BlockPos(x, y, z), boss ? 8 : 16);
            level.m_7967_(e);
        } catch (Exception ignored) {
        }
    }

    /** One dragon beast from a fixed roster, kept within the keep area. */
    private static void spawnRuinBeast(ServerLevel level, int x, int y, int z, RandomSource rng) {
        try {
            String[] roster = {"storm_wing_drake", "bloodmist_wraith", "void_eye_tyrant", "frost_sky_dragon"};
            BeastData data = BeastRegistry.get(roster[rng.m_188503_(roster.length)]);
            // An unknown roster name yields no beast rather than an error.
            if (data == null) return;
            GenericSpiritBeast beast = EntityRegistry.SPIRIT_BEAST.get().m_20615_(level);
            if (beast == null) return;
            beast.setBeastData(data);
            // A base age of 20000 plus a random amount.
            beast.setBeastAge(20000 + rng.m_188503_(80000));
            beast.m_7678_(x + 0.5, y, z + 0.5, rng.m_188501_() * 360f, 0f);
            beast.m_21530_();
            beast.m_21446_(new BlockPos(x, y, z), 20);
            level.m_7967_(beast);
        } catch (Exception ignored) {
        }
    }

    /** Place a loot chest populated with Ixvomex treasures scaled by tier. */
    private static void placeLootChest(ServerLevel level, BlockPos pos, Direction facing,
                                       RandomSource rng, int tier) {
        BlockState chest = Blocks.f_50087_.m_49966_();
        try { chest = chest.m_61124_(
                BlockStateProperties.f_61374_, facing); }
        catch (Throwable ignored) {}
        level.m_7731_(pos, chest, 3);
        // Returns without loot when no chest block entity exists at pos.
        if (!(level.m_7702_(pos) instanceof ChestBlockEntity be)) return;

        List<ItemStack> pool = new ArrayList<>();
        // cultivation mats + soul crystals + pills — Ixvomex treasures
        pool.add(new ItemStack(ItemRegistry.HEAVENLY_REFINED_METAL.get(), 1 + rng.m_188503_(tier)));
        pool.add(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 4 + rng.m_188503_(tier * 4)));
        safeAdd(pool, "BREAKTHROUGH_PILL", 1 + rng.m_188503_(2));
        // A count of 0 is dropped inside safeAdd, which is how tiers below 4 or 5 skip these
        // items.
        safeAdd(pool, "SPIRIT_ASCENSION_PILL", tier >= 4 ? 1 + rng.m_188503_(2) : 0);
        safeAdd(pool, "DIVINE_DAO_ESSENCE", tier >= 5 ? 1 : 0);
        pool.add(new ItemStack(Blocks.f_50074_, 1 + rng.m_188503_(tier)));
        if (tier >= 5) pool.add(new ItemStack(Items.f_42415_, 3 + rng.m_188503_(6)));

        // scatter items across the 27 chest slots using rng
        for (ItemStack st : pool) {
            if (st == null || st.m_41619_()) continue;
            int slot = rng.m_188503_(27);
            // keep trying slots until a free one is found (simple linear probe)
            int t = 0;
            // Linear probe that wraps modulo 27, so a probe from an occupied slot 26 moves on to
            // 0. After 27 occupied slots it stops and overwrites the slot it last checked. The
            // pool holds at most seven stacks, so that only happens if the chest already held
            // items.
            while (t < 27 && !be.m_8020_(slot).m_41619_()) { slot = (slot + 1) % 27; t++; }
            be.m_6836_(slot, st);
        }
        be.m_6596_();
    }

    /** Add `count` of the named ItemRegistry item if it registered, else skip.
     *  The field is looked up by name, so missing entries are simply skipped. */
    private static void safeAdd(List<ItemStack> pool, String regName, int count) {
        // Zero or negative counts return before any reflection.
        if (count <= 0) return;
        try {
            // getField finds only public fields, and field.get(null) needs the field to be static.
            // A missing field, a failed cast or an absent registry entry all end in the catch,
            // leaving the pool unchanged.
            Field field = ItemRegistry.class.getField(regName);
            Object ro = field.get(null);
            Item it = ((RegistryObject<Item>) ro).isPresent()
                    ? ((RegistryObject<Item>) ro).get() : null;
            if (it != null) pool.add(new ItemStack(it, count));
        } catch (Throwable ignored) {
            // missing field or unregistered item: skip
        }
    }
}
