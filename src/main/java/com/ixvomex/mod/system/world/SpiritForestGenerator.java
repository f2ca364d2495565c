/*
 * Builds a circular spirit forest around a center point, either all at once or chunk by chunk.
 * generate sets the region's qi through SpiritQiManager, repaints dirt-class surface blocks with
 * spirit grass and rolls one decoration per repainted column. It then scatters boulders, springs,
 * groves and ruins at random polar offsets. register records the forest in StructureRegistry with
 * its center, radius and seed and sets the qi radius without touching blocks; generateForChunk
 * takes such a record and repeats the surface pass and the scattered features for one 16 by 16
 * block area, drawing every random number from the stored seed and that area's corner. The private
 * placers write blocks with flag 2 and are shared by both paths.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.block.HerbBlockEntity;
import com.ixvomex.mod.block.WildHerbBlock;
import com.ixvomex.mod.registry.BlockRegistry;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.RegistryObject;

/**
 * 灵兽森林生成器。
 * 默认半径 256 格。
 */
public class SpiritForestGenerator {

    /**
     * Identifies the biome id ixvomex:spirit_beast_forest; a lookup with this key finds a biome
     * only if one is registered under that id.
     */
    public static final ResourceKey<Biome> SPIRIT_FOREST_KEY =
            ResourceKey.m_135785_(Registries.f_256952_,
                    new ResourceLocation("ixvomex", "spirit_beast_forest"));

    /** 触发生成 */
    public static void generate(ServerLevel level, BlockPos center, RandomSource random) {
        // Delegates with a fixed radius of 256 blocks, which gives 18 qi chunks, 42 boulders, 3
        // outer springs, 5 groves and 2 ruins in the overload below.
        generate(level, center, 256, random);
    }

    /**
     * Radius is in blocks and measured horizontally from center; the center's y is never used for
     * placement, since every structure takes its height from the heightmap. Because of integer
     * division, a radius below 6, 50, 80 or 120 gives zero boulders, groves, outer springs or
     * ruins respectively.
     */
    public static void generate(ServerLevel level, BlockPos center, int radius, RandomSource random) {
        // ── 斗气: 设置区域斗气 ──
        SpiritQiManager qi = SpiritQiManager.get(level);
        // Converts the block radius to chunks and adds two chunks of margin, e.g. radius 256 gives
        // 256 / 16 + 2 = 18.
        int qiRadiusChunks = radius / 16 + 2;
        qi.setQiRadius(center, qiRadiusChunks, 5, 4);

        // ── 外环 chunk (qiRadiusChunks ~ qiRadiusChunks+3) 设置 qiOverride 2 ──
        for (int cx = -qiRadiusChunks - 3; cx <= qiRadiusChunks + 3; cx++) {
            // The loops cover a square of chunk offsets out to qiRadiusChunks + 3 so that the
            // circular ring test below sees every candidate; for radius 256 that is offsets -21 to
            // 21.
            for (int cz = -qiRadiusChunks - 3; cz <= qiRadiusChunks + 3; cz++) {
                double dist = Math.sqrt(cx * cx + cz * cz);
                // Keeps only chunks whose distance lies in the band just outside the qi radius;
                // with 18, offset (19, 0) qualifies, while (18, 0) and (15, 15) at about 21.2 do
                // not.
                if (dist > qiRadiusChunks && dist <= qiRadiusChunks + 3) {
                    // The shift by 4 floors toward negative infinity, so block x = -1 maps to
                    // chunk -1 rather than 0.
                    int chunkX = (center.m_123341_() >> 4) + cx;
                    int chunkZ = (center.m_123343_() >> 4) + cz;
                    qi.setQiOverride(new ChunkPos(chunkX, chunkZ), 2);
                }
            }
        }

        // ── 1. 地表铺灵草地 + 树种众多 ──
        for (int ix = -radius; ix <= radius; ix++) {
            // Columns are visited over a square of side 2 * radius + 1 and clipped to a disc by
            // the distance test; at radius 256 the square holds 263,169 columns, and each one
            // inside the disc costs a heightmap query and a block read.
            for (int iz = -radius; iz <= radius; iz++) {
                double dist = Math.sqrt(ix * ix + iz * iz);
                // Past this test, blend falls linearly from 1 at the center to 0 on the rim.
                // Columns with blend under 0.15, that is beyond 0.85 of the radius, survive only
                // with chance blend * 5, e.g. blend 0.1 at distance 230.4 of 256 survives half the
                // time, which thins the edge.
                if (dist > radius) continue;

                // 边缘渐变过渡
                float blend = (float) Math.max(0, 1.0 - dist / radius);
                // 边缘按渐变概率跳过地表处理
                if (blend < 0.15 && random.m_188501_() > blend * 5f) continue;

                BlockPos worldPos = center.m_7918_(ix, 0, iz);
                // The heightmap height is the first y above the topmost motion-blocking non-leaf
                // block, so surfaceY - 1 is that top block; leaves are skipped so canopies do not
                // count as ground.
                int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldPos.m_123341_(), worldPos.m_123343_());
                BlockPos surface = new BlockPos(worldPos.m_123341_(), surfaceY - 1, worldPos.m_123343_());
                BlockState surfaceState = level.m_8055_(surface);

                // 判断是否为泥土/草地类方块
                boolean isDirtClass = surfaceState.m_204336_(BlockTags.f_144274_)
                        || surfaceState.m_60713_(Blocks.f_50440_)
                        || surfaceState.m_60713_(Blocks.f_50493_)
                        || surfaceState.m_60713_(Blocks.f_50599_)
                        || surfaceState.m_60713_(Blocks.f_50546_)
                        || surfaceState.m_60713_(Blocks.f_50195_);

                // Columns whose top block is neither in the dirt tag nor one of the five listed
                // blocks get no grass and no decoration.
                if (isDirtClass) {
                    // Flag 2 sends the change to clients without neighbor block updates.
                    level.m_7731_(surface, BlockRegistry.SPIRIT_GRASS.get().m_49966_(), 2);

                    BlockPos above = surface.m_7494_();
                    // Decorations need an empty block right above the new grass; any other block
                    // there, such as an existing plant, ends this column.
                    if (!level.m_8055_(above).m_60795_()) continue;

                    // One roll picks at most one decoration through cumulative thresholds tested
                    // in order. A branch whose blend condition fails lets the roll fall through to
                    // the next, e.g. roll 0.002 makes a small tree at blend 0.3 and a wild herb at
                    // blend 0.1.
                    float roll = random.m_188501_();

                    // Large trees take rolls under 0.003 only where blend exceeds 0.4, within 0.6
                    // of the radius; small trees take the rest up to 0.018 where blend exceeds
                    // 0.2.
                    if (roll < 0.003 && blend > 0.4) {
                        placeSpiritTree(level, above, random, true);
                    } else if (roll < 0.018 && blend > 0.2) {
                        placeSpiritTree(level, above, random, false);
                    // ── 野生草药 ──
                    } else if (roll < 0.055) {
                        // Herbs take rolls up to 0.055; blend of 0.4 or more, within 0.6 of the
                        // radius, asks for level 4 herbs and the outer band asks for level 3.
                        placeWildHerbCmd(level, above, random, blend >= 0.4 ? 4 : 3); // 中心=4级，外围=3级
                    } else if (roll < 0.065) {
                        // 普通灵草方块
                        float fr = random.m_188501_();
                        // A second draw picks the flora from cumulative bands, so each block's
                        // chance is the gap to the previous cutoff, e.g. fr 0.25 lands in the 10
                        // percent peach blossom band and only the last 2 percent gives the twin
                        // flower.
                        RegistryObject<Block> flora =
                            fr < 0.22f ? BlockRegistry.SPIRIT_FLOWER :
                            fr < 0.32f ? BlockRegistry.SPIRIT_PEACH_BLOSSOM :
                            fr < 0.42f ? BlockRegistry.AZURE_BAMBOO :
                            fr < 0.51f ? BlockRegistry.DRAGON_BEARD_GRASS :
                            fr < 0.59f ? BlockRegistry.SOUL_LOTUS :
                            fr < 0.66f ? BlockRegistry.GHOST_VINE :
                            fr < 0.73f ? BlockRegistry.FROST_PLUM_BLOSSOM :
                            fr < 0.80f ? BlockRegistry.BLUESILVER_GRASS_TUFT :
                            fr < 0.86f ? BlockRegistry.YEARNING_HEARTBROKEN_RED :
                            fr < 0.91f ? BlockRegistry.JADE_LOTUS_BLOOM :
                            fr < 0.95f ? BlockRegistry.PHOENIX_PLUME_FLOWER :
                            fr < 0.98f ? BlockRegistry.STARLIGHT_MOSS :
                            BlockRegistry.YIN_YANG_TWIN_FLOWER;
                        level.m_7731_(above, flora.get().m_49966_(), 2);
                    } else if (roll < 0.0705) {
                        // ── 稀有野生草药方块（随机散播，低概率） ──
                        RegistryObject<Block>[] herb2 = new RegistryObject[]{
                            BlockRegistry.H_EIGHT_PETAL_IMMORTAL_ORCHID,
                            BlockRegistry.H_NARCISSUS_JADE_BONE,
                            BlockRegistry.H_ICEFIRE_TWIN_STAMEN,
                            BlockRegistry.H_BLOODLOTUS_KING_BUD,
                            BlockRegistry.H_SKYVINE_BLUESILVER_SPRIG,
                            BlockRegistry.H_STARCROWN_GRASS,
                            BlockRegistry.H_GHOSTVINE_PEARL,
                            BlockRegistry.H_SUNMOTHER_CHRYSANTH,
                            BlockRegistry.H_MOONSHADE_BELL,
                            BlockRegistry.H_SERPENTCOIL_FERN,
                            BlockRegistry.H_TITANHIDE_MOSS,
                            BlockRegistry.H_DRAGONWELL_REED,
                            BlockRegistry.H_PHOENIXDOWN_POPPY,
                            BlockRegistry.H_SEAGODS_PEARL_KELP,
                            BlockRegistry.H_HAOTIAN_CLOUD_BLOOM,
                            BlockRegistry.H_SLAUGHTER_THORN,
                            BlockRegistry.H_ASURA_ASHFLOWER,
                            BlockRegistry.H_LAKE_OF_LIFE_LILY,
                            BlockRegistry.H_SPIRITNEXUS_CLOVER,
                            BlockRegistry.H_YINYANG_MIRROR_ORCHID,
                            BlockRegistry.H_GOLDCROW_SUNFRUIT,
                            BlockRegistry.H_SILVERSTEP_GRASS,
                            BlockRegistry.H_BEASTCALLER_BUD,
                            BlockRegistry.H_DOULUO_IRON_ROOT,
                            BlockRegistry.H_CLEARSKY_ANVILCAP,
                            BlockRegistry.H_SHREK_SCHOLAR_SAGE,
                            BlockRegistry.H_TANGMEN_NEEDLE_LEAF,
                            BlockRegistry.H_RINGSHADOW_IRIS,
                            BlockRegistry.H_TRIBULATION_CHARFLOWER,
                            BlockRegistry.H_VASTSEA_FOAMELLA,
                            BlockRegistry.H_GUDOU_WRESTLEVINE,
                            BlockRegistry.H_MIRRORFRUIT_SPRIG,
                            BlockRegistry.H_SOULCHIME_DAFF,
                            BlockRegistry.H_STARDOU_HEART_MOSS,
                            BlockRegistry.H_QI_GATHERING_GRASS,
                            BlockRegistry.H_DRAGON_BEARD_ICEFIRE_FRUIT,
                            BlockRegistry.H_BONE_GROWING_MUSHROOM,
                            BlockRegistry.H_SEVEN_ILLUSION_SALIVA,
                            BlockRegistry.H_BURNING_BLOOD_GINSENG,
                            BlockRegistry.H_ICY_HEART_GRASS,
                            BlockRegistry.H_PURPLE_SPIRIT_CRYSTAL_BLOOM,
                            BlockRegistry.H_GREEN_LOTUS_SEEDLING,
                            BlockRegistry.H_HEAVENLY_FLAME_NETTLE,
                            BlockRegistry.H_MYSTERIOUS_YELLOW_ROOT,
                            BlockRegistry.H_SOUL_SETTLING_FLOWER,
                            BlockRegistry.H_DOU_QI_ORCHID,
                            BlockRegistry.H_BLOOD_ESSENCE_BERRY,
                            BlockRegistry.H_WINDWALK_DANDELION,
                            BlockRegistry.H_EARTHCORE_FUNGUS,
                            BlockRegistry.H_FROSTSPIRIT_PLUM,
                            BlockRegistry.H_THOUSAND_YEAR_GNARLROOT,
                            BlockRegistry.H_SKYBURN_MARIGOLD,
                            BlockRegistry.H_SERENE_POND_LOTUS,
                            BlockRegistry.H_BEAST_FIRE_CAP,
                            BlockRegistry.H_MERIDIAN_SILK_VINE,
                            BlockRegistry.H_STORMCALL_THISTLE,
                            BlockRegistry.H_PILL_TRIBULATION_MOSS,
                            BlockRegistry.H_GOLDEN_MERIDIAN_GINKGO,
                            BlockRegistry.H_SHADOW_DEVOUR_IVY,
                            BlockRegistry.H_SPIRIT_PERCEPTION_BUD,
                            BlockRegistry.H_CLOUDSEA_COTTON,
                            BlockRegistry.H_FLAME_MANTRA_PETAL,
                            BlockRegistry.H_VERMILION_FRUIT_BUSH,
                            BlockRegistry.H_NINE_DRAGON_THUNDER_BAMBOO,
                            BlockRegistry.H_SOULCOOL_MINT,
                            BlockRegistry.H_ASHEN_REBIRTH_LILY,
                            BlockRegistry.H_MYSTIC_BEAST_CLOVER,
                            BlockRegistry.H_EMPEROR_GRADE_ROSETTE,
                            BlockRegistry.H_HOPE_GU_BLOSSOM,
                            BlockRegistry.H_SPRING_AUTUMN_CICADA_LEAF,
                            BlockRegistry.H_BLOOD_DEITY_PETAL,
                            BlockRegistry.H_MOONLIGHT_ORCHID,
                            BlockRegistry.H_LIQUOR_WORM_BARLEY,
                            BlockRegistry.H_RAT_PATH_BURDOCK,
                            BlockRegistry.H_DREAM_REALM_POPPY,
                            BlockRegistry.H_LUCK_GOURD_VINE,
                            BlockRegistry.H_BONE_FLESH_FUNGUS,
                            BlockRegistry.H_QI_SEA_REED,
                            BlockRegistry.H_IMMORTAL_ESSENCE_BUD,
                            BlockRegistry.H_HEAVENS_WILL_BRAMBLE,
                            BlockRegistry.H_MYRIAD_SELF_CLOVER,
                            BlockRegistry.H_WISDOM_LIGHT_LOTUS,
                            BlockRegistry.H_THIEVING_HEAVEN_SPROUT,
                            BlockRegistry.H_GHOST_FACE_MORNING_GLORY,
                            BlockRegistry.H_BLOOD_WINE_BERRY,
                            BlockRegistry.H_STAR_THOUGHT_MOSS,
                            BlockRegistry.H_FROST_JADE_GINSENG,
                            BlockRegistry.H_SOUL_BEAST_NETTLE,
                            BlockRegistry.H_GOLDEN_FINGER_FERN,
                            BlockRegistry.H_RANK_NINE_PEONY,
                            BlockRegistry.H_APERTURE_PEARL_GRASS,
                            BlockRegistry.H_REGRET_RIVER_RUSH,
                            BlockRegistry.H_TIME_PATH_DANDELION,
                            BlockRegistry.H_OTHERWORLD_DEMON_CHILI,
                            BlockRegistry.H_FORTUNE_RIVALRY_ROSE,
                            BlockRegistry.H_BLACK_HEAVEN_TARO,
                            BlockRegistry.H_WHITE_HEAVEN_TARO,
                            BlockRegistry.H_IMMEMORIAL_YEAR_PINE_SPRIG,
                            BlockRegistry.H_GU_MASTERS_THUMB_BASIL,
                            BlockRegistry.H_SPIRIT_SPRING_WATERCRESS
                        };
                        // The array is rebuilt on every pick, and nextInt over its length gives
                        // each listed herb the same chance within this 0.065 to 0.0705 band. The
                        // remaining bands give a spirit mushroom up to 0.072 and, within half the
                        // radius, a qi stone cluster up to 0.078; any higher roll leaves the
                        // column bare.
                        RegistryObject<Block> pick = herb2[random.m_188503_(herb2.length)];
                        level.m_7731_(above, pick.get().m_49966_(), 2);
                    } else if (roll < 0.072) {
                        // ── 灵菇 ──
                        level.m_7731_(above, BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_(), 2);
                    } else if (roll < 0.078 && blend > 0.5) {
                        // ── 灵石簇 ──
                        placeQiStone(level, above, random);
                    }
                }
            }
        }

        // ── 2. 灵石巨岩 ──
        int numBoulders = radius / 6;
        // One boulder per six blocks of radius, e.g. 42 for radius 256. Angle and distance are
        // drawn uniformly, so points crowd toward the center instead of spreading evenly over the
        // area, and distance stays under 0.85 of the radius.
        for (int i = 0; i < numBoulders; i++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double dist = random.m_188500_() * radius * 0.85;
            int bx = center.m_123341_() + (int)(Math.cos(angle) * dist);
            int bz = center.m_123343_() + (int)(Math.sin(angle) * dist);
            // The boulder is rooted at the first free height, so its lowest layer sits on the
            // ground.
            int by = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            placeSpiritBoulder(level, new BlockPos(bx, by, bz), random);
        }

        // ── 3. 中心灵泉 ──
        placeCentralSpring(level, center, random, true);

        // ── 4. 外围小型灵泉 ──
        for (int i = 0; i < radius / 80; i++) {
            // One outer spring per 80 blocks of radius, at a distance of 40 plus up to 0.6 of the
            // radius, e.g. 40 to about 193.6 blocks at radius 256; the y of 0 is ignored because
            // the spring reads its own height.
            double angle = random.m_188500_() * Math.PI * 2;
            double dist = 40 + random.m_188500_() * (radius * 0.6);
            int sx = center.m_123341_() + (int)(Math.cos(angle) * dist);
            int sz = center.m_123343_() + (int)(Math.sin(angle) * dist);
            placeCentralSpring(level, new BlockPos(sx, 0, sz), random, false);
        }

        // ── 5. 灵翠丛林 ──
        for (int i = 0; i < radius / 50; i++) {
            // Groves follow the same polar pattern with one per 50 blocks of radius and a distance
            // of 20 plus up to 0.7 of the radius.
            double angle = random.m_188500_() * Math.PI * 2;
            double dist = 20 + random.m_188500_() * (radius * 0.7);
            int gx = center.m_123341_() + (int)(Math.cos(angle) * dist);
            int gz = center.m_123343_() + (int)(Math.sin(angle) * dist);
            placeGrove(level, new BlockPos(gx, 0, gz), random);
        }

        // ── 6. 远古遗迹 ──
        for (int i = 0; i < radius / 120; i++) {
            // One ruin per 120 blocks of radius at 30 plus up to 0.8 of the radius, which at
            // radius 256 reaches about 234.8 blocks, still inside the disc.
            double angle = random.m_188500_() * Math.PI * 2;
            double dist = 30 + random.m_188500_() * (radius * 0.8);
            int rx = center.m_123341_() + (int)(Math.cos(angle) * dist);
            int rz = center.m_123343_() + (int)(Math.sin(angle) * dist);
            // The ruin floor sits one block below this height, replacing the top ground block.
            int ry = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rx, rz);
            placeRuin(level, new BlockPos(rx, ry, rz), random);
        }
    }

    /**
     * Builds a trunk and a layered leaf ball, plus side logs and branches for large trees, all
     * relative to base, the first block above the ground. Large trees are 10 to 17 blocks tall
     * with canopy radius 5 to 7; small ones are 5 to 8 tall with radius 2 to 3. canopyStart puts
     * the widest leaf layer canopyRadius + 1 below the top, e.g. height 12 and radius 6 give 5, so
     * leaves span heights 4 to 11 and the crown ends level with the top log.
     */
    private static void placeSpiritTree(ServerLevel level, BlockPos base, RandomSource random, boolean large) {
        BlockState log = BlockRegistry.SPIRIT_FOREST_LOG.get().m_49966_();
        BlockState leaves = BlockRegistry.SPIRIT_FOREST_LEAVES.get().m_49966_();
        BlockState vine = BlockRegistry.SPIRIT_VINE.get().m_49966_();

        int height = large ? 10 + random.m_188503_(8) : 5 + random.m_188503_(4);
        int canopyRadius = large ? 5 + random.m_188503_(3) : 2 + random.m_188503_(2);
        int canopyStart = height - canopyRadius - 1;

        // 树只长在非空气、非原木/树叶的实心方块上
        BlockState querySquash = level.m_8055_(base.m_7495_());
        // These checks run before any block is set, so a rejected site leaves the world untouched.
        if (querySquash.m_60795_()) return;
        if (querySquash.m_204336_(BlockTags.f_13106_)
                || querySquash.m_204336_(BlockTags.f_13035_)) return;
        // The block below must also pass the state's check against the level and position; failing
        // any test silently skips the tree.
        if (!querySquash.m_60804_(level, base.m_7495_())) return;

        // Every trunk position must be air first; one obstruction anywhere in the column aborts
        // the whole tree rather than leaving a stump.
        for (int y = 0; y < height; y++) {
            if (!level.m_8055_(base.m_6630_(y)).m_60795_()) return;
        }

        for (int y = 0; y < height; y++) {
            level.m_7731_(base.m_6630_(y), log, 2);
            // Side logs go only on the middle of a large trunk, from y 2 to height - 3, each side
            // with half chance and only into air.
            if (large && y > 1 && y < height - 2) {
                if (random.m_188501_() < 0.5) {
                    BlockPos side = base.m_6630_(y).m_122029_();
                    if (level.m_8055_(side).m_60795_()) level.m_7731_(side, log, 2);
                }
                if (random.m_188501_() < 0.5) {
                    BlockPos side = base.m_6630_(y).m_122012_();
                    if (level.m_8055_(side).m_60795_()) level.m_7731_(side, log, 2);
                }
            }
        }

        // Each layer's square shrinks by one per step away from the widest layer, and the
        // squared-distance test with slack 2 rounds the corners, e.g. radius 3 at dy 0 keeps (3,
        // 1) at 10 but drops (3, 2) at 13.
        for (int dy = -1; dy <= canopyRadius; dy++) {
            int layerR = canopyRadius - Math.abs(dy);
            for (int dx = -layerR; dx <= layerR; dx++) {
                for (int dz = -layerR; dz <= layerR; dz++) {
                    if (dx * dx + dy * dy + dz * dz <= canopyRadius * canopyRadius + 2) {
                        BlockPos lp = base.m_6630_(canopyStart + dy).m_7918_(dx, 0, dz);
                        // Leaves go only into air, so they never replace the trunk or blocks of
                        // neighboring trees.
                        if (level.m_8055_(lp).m_60795_()) {
                            level.m_7731_(lp, leaves, 2);
                            // Vines hang only from the two lowest layers, with 30 percent chance
                            // per leaf. The loop limit of 2 plus a draw of 0 to 3 is drawn again
                            // on every pass, and the vine also stops at the first non-air block
                            // below.
                            if (dy <= 0 && random.m_188501_() < 0.3) {
                                for (int v = 1; v <= 2 + random.m_188503_(4); v++) {
                                    BlockPos vp = lp.m_6625_(v);
                                    if (!level.m_8055_(vp).m_60795_()) break;
                                    level.m_7731_(vp, vine, 2);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (large) {
            for (int b = 0; b < 2 + random.m_188503_(3); b++) {
                // Each branch starts from 2 below canopyStart up to level with it and runs
                // straight along one of four horizontal directions chosen by bd. The count and
                // length limits are redrawn on each loop test, and only air cells become logs.
                int by = canopyStart - 2 + random.m_188503_(3);
                int bd = random.m_188503_(4);
                int bdx = bd == 0 ? 1 : bd == 1 ? -1 : 0;
                int bdz = bd == 2 ? 1 : bd == 3 ? -1 : 0;
                for (int bl = 1; bl <= 2 + random.m_188503_(3); bl++) {
                    BlockPos bp = base.m_6630_(by).m_7918_(bdx * bl, 0, bdz * bl);
                    if (level.m_8055_(bp).m_60795_())
                        level.m_7731_(bp, log, 2);
                }
            }
        }
    }

    /**
     * Places a wild herb block whose variant comes from the herb rolled for the given qi level,
     * then stores that herb in the block entity. The entity is looked up after the block is set,
     * and the herb is stored only if what sits there is a HerbBlockEntity.
     */
    private static void placeWildHerbCmd(ServerLevel level, BlockPos pos, RandomSource random, int qiLevel) {
        var herbBlock = BlockRegistry.WILD_HERB.get();
        var herb = SpiritForestWorldGen.rollForestHerbPublic(random, qiLevel);
        int variant = WildHerbBlock.getVariantForHerb(herb);
        var state = herbBlock.m_49966_().m_61124_(WildHerbBlock.VARIANT, variant);
        level.m_7731_(pos, state, 2);
        var be = level.m_7702_(pos);
        if (be instanceof HerbBlockEntity) {
            ((HerbBlockEntity) be).setHerbItem(herb);
        }
    }

    /**
     * Builds a qi stone column from pos upward, with a height limit of 1 to 3 redrawn on each
     * pass, plus one side block with half chance and another with 30 percent. Unlike trees, it
     * overwrites whatever is there.
     */
    private static void placeQiStone(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState q = BlockRegistry.QI_STONE.get().m_49966_();
        for (int y = 0; y < 1 + random.m_188503_(3); y++)
            level.m_7731_(pos.m_6630_(y), q, 2);
        if (random.m_188501_() < 0.5)
            level.m_7731_(pos.m_122029_(), q, 2);
        if (random.m_188501_() < 0.3)
            level.m_7731_(pos.m_122012_(), q, 2);
    }

    /**
     * Fills the upper half of a ball of size 1 to 3 with spirit stone from pos upward; the +1
     * slack widens it slightly, e.g. size 2 keeps offsets with squared distance up to 5 such as
     * (2, 0, 1) but not (2, 1, 1). Existing blocks are overwritten.
     */
    private static void placeSpiritBoulder(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState s = BlockRegistry.SPIRIT_STONE.get().m_49966_();
        int sz = 1 + random.m_188503_(3);
        for (int dx = -sz; dx <= sz; dx++)
            for (int dz = -sz; dz <= sz; dz++)
                for (int dy = 0; dy <= sz; dy++)
                    if (dx * dx + dy * dy + dz * dz <= sz * sz + 1)
                        level.m_7731_(pos.m_7918_(dx, dy, dz), s, 2);
    }

    /**
     * Plants large trees at offsets -8 to 7 on each axis around center, using each spot's
     * heightmap instead of center's y; the count limit of 5 plus a draw of 0 to 4 is redrawn on
     * each loop test. Trees whose site fails placeSpiritTree's checks are skipped, so crowded
     * groves end up with fewer.
     */
    private static void placeGrove(ServerLevel level, BlockPos center, RandomSource random) {
        for (int i = 0; i < 5 + random.m_188503_(5); i++) {
            int dx = random.m_188503_(16) - 8;
            int dz = random.m_188503_(16) - 8;
            int ty = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    center.m_123341_() + dx, center.m_123343_() + dz);
            placeSpiritTree(level, new BlockPos(center.m_123341_() + dx, ty, center.m_123343_() + dz), random, true);
        }
    }

    /**
     * Lays a diamond of spirit stone one block below center with size 3 to 6, e.g. size 4 covers
     * every offset with |dx| + |dz| up to 5, and overwrites the layer at center's height with the
     * default state of Blocks.f_50016_. Then four corner pillars rise, a two-block qi stone column
     * sits in the middle and a third block caps it.
     */
    private static void placeRuin(ServerLevel level, BlockPos center, RandomSource random) {
        BlockState stone = BlockRegistry.SPIRIT_STONE.get().m_49966_();
        BlockState q = BlockRegistry.QI_STONE.get().m_49966_();
        int sz = 3 + random.m_188503_(4);
        for (int dx = -sz; dx <= sz; dx++)
            for (int dz = -sz; dz <= sz; dz++) {
                if (Math.abs(dx) + Math.abs(dz) <= sz + 1) {
                    level.m_7731_(center.m_7918_(dx, -1, dz), stone, 2);
                    level.m_7731_(center.m_7918_(dx, 0, dz), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        // c picks the corners (-sz, -sz), (-sz, sz), (sz, -sz) and (sz, sz) in turn, which lie
        // outside the diamond for every size drawn here. Each pillar's height limit of 3 plus a
        // draw of 0 to 3 is redrawn per pass, and each block is qi stone with 30 percent chance.
        for (int c = 0; c < 4; c++) {
            int cx = c < 2 ? -sz : sz;
            int cz = (c % 2 == 0) ? -sz : sz;
            for (int y = 0; y < 3 + random.m_188503_(4); y++)
                level.m_7731_(center.m_7918_(cx, y, cz), random.m_188501_() < 0.3 ? q : stone, 2);
        }
        level.m_7731_(center, q, 2);
        level.m_7731_(center.m_7494_(), q, 2);
        level.m_7731_(center.m_6630_(2), Blocks.f_50386_.m_49966_(), 2);
    }

    /**
     * Digs a pool at the heightmap height for center's x and z: within the disc, layer -1 gets the
     * default state of Blocks.f_49990_, layer -2 gets qi stone and layer 0 gets the default state
     * of Blocks.f_50016_. The main spring has radius 4 and side springs 2 or 3; the disc test has
     * slack 1, e.g. radius 2 accepts (2, 1) at 5 but not (2, 2) at 8.
     */
    private static void placeCentralSpring(ServerLevel level, BlockPos center, RandomSource random, boolean isMain) {
        int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                center.m_123341_(), center.m_123343_());
        BlockPos sc = new BlockPos(center.m_123341_(), sy, center.m_123343_());
        int r = isMain ? 4 : 2 + random.m_188503_(2);
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz <= r * r + 1) {
                    level.m_7731_(sc.m_7918_(dx, -1, dz), Blocks.f_49990_.m_49966_(), 2);
                    level.m_7731_(sc.m_7918_(dx, -2, dz), BlockRegistry.QI_STONE.get().m_49966_(), 2);
                    level.m_7731_(sc.m_7918_(dx, 0, dz), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        // dc decorations are spaced evenly on a circle of radius r + 2, and the int cast truncates
        // toward zero, e.g. 60 degrees with r 4 gives (3, 5) from 3.0 and 5.196. Each goes only
        // into air, as a mushroom or a flower at even odds.
        int dc = isMain ? 12 : 6;
        for (int i = 0; i < dc; i++) {
            double a = Math.toRadians(i * (360.0 / dc));
            BlockPos rp = sc.m_7918_((int)(Math.cos(a) * (r + 2)), 0, (int)(Math.sin(a) * (r + 2)));
            if (level.m_8055_(rp).m_60795_())
                level.m_7731_(rp, random.m_188501_() < 0.5 ?
                        BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_() :
                        BlockRegistry.SPIRIT_FLOWER.get().m_49966_(), 2);
        }
        // Angles 45, 135, 225 and 315 degrees for the main spring, or 45 and 225 for a side one,
        // at distance 2 truncate to the diagonal cells (1, 1), (-1, 1), (-1, -1) and (1, -1), so
        // these blocks replace qi stone in the floor layer under the pool.
        for (int i = 0; i < (isMain ? 4 : 2); i++) {
            double a = Math.toRadians(i * (isMain ? 90 : 180) + 45);
            level.m_7731_(sc.m_7918_((int)(Math.cos(a) * 2), -2, (int)(Math.sin(a) * 2)),
                    Blocks.f_50386_.m_49966_(), 2);
        }
    }

    /**
     * 只注册结构信息到 StructureRegistry，不提前加载 chunks。
     */
    public static void register(ServerLevel level, BlockPos center, int radius, long seed) {
        // The record keeps the center, the radius, two type labels and the seed; generateForChunk
        // reads the center x and z, the radius and the seed back from such a record.
        StructureRegistry.get(level).addStructure(
                new StructureRegistry.PlacedStructure(
                        center.m_123341_(), center.m_123342_(), center.m_123343_(),
                        radius, "MEGA_FOREST", "SPIRIT_FOREST", seed));
        // 设置斗气覆盖 (只设位置，不生成方块)
        SpiritQiManager qi = SpiritQiManager.get(level);
        // Same chunk radius as generate, e.g. 18 for radius 256; only qi data is written here, and
        // no blocks change.
        int qiRadiusChunks = radius / 16 + 2;
        qi.setQiRadius(center, qiRadiusChunks, 5, 4);
    }

    /**
     * 增量生成: 只填充指定 chunk 范围内属于此 MEGA 的方块。
     * 使用 seed + chunkPos 派生随机数，保证相同 chunk 每次生成相同结果。
     */
    public static void generateForChunk(ServerLevel level,
            StructureRegistry.PlacedStructure data,
            int chunkMinX, int chunkMinZ) {
        // The record's center y is not read; heights come from the heightmap.
        int cx = data.centerX(), cz = data.centerZ(), radius = data.radius();
        long baseSeed = data.seed();
        // Mixing the area's corner into the seed through two large multipliers and XOR gives each
        // 16 by 16 area its own sequence, so regenerating the same area from the same record draws
        // the same numbers.
        long chunkSeed = baseSeed ^ ((long) chunkMinX * 341873128712L + (long) chunkMinZ * 132897987541L);
        RandomSource random = RandomSource.m_216335_(chunkSeed);

        // chunkMinX and chunkMinZ are the block coordinates of the area's minimum corner, so the
        // inclusive maximum is 15 blocks further.
        int chunkMaxX = chunkMinX + 15;
        int chunkMaxZ = chunkMinZ + 15;

        // ── 第一趟：地表方块 ──
        for (int bx = chunkMinX; bx <= chunkMaxX; bx++) {
            // Same surface pass as generate, with the same blend thinning and tree and herb bands.
            // Here the 0.055 to 0.065 band always gives a spirit flower, there is no rare herb
            // band, and mushrooms take 0.065 to 0.072.
            for (int bz = chunkMinZ; bz <= chunkMaxZ; bz++) {
                int dx = bx - cx, dz = bz - cz;
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > radius) continue;

                float blend = (float) Math.max(0, 1.0 - dist / radius);
                if (blend < 0.15f && random.m_188501_() > blend * 5f) continue;

                int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
                BlockPos surface = new BlockPos(bx, surfaceY - 1, bz);
                BlockState surfaceState = level.m_8055_(surface);

                boolean isDirtClass = surfaceState.m_204336_(BlockTags.f_144274_)
                        || surfaceState.m_60713_(Blocks.f_50440_)
                        || surfaceState.m_60713_(Blocks.f_50493_)
                        || surfaceState.m_60713_(Blocks.f_50599_)
                        || surfaceState.m_60713_(Blocks.f_50546_)
                        || surfaceState.m_60713_(Blocks.f_50195_);

                if (isDirtClass) {
                    level.m_7731_(surface, BlockRegistry.SPIRIT_GRASS.get().m_49966_(), 2);
                    BlockPos above = surface.m_7494_();
                    if (!level.m_8055_(above).m_60795_()) continue;

                    float roll = random.m_188501_();
                    if (roll < 0.003f && blend > 0.4f)
                        placeSpiritTree(level, above, random, true);
                    else if (roll < 0.018f && blend > 0.2f)
                        placeSpiritTree(level, above, random, false);
                    else if (roll < 0.055f)
                        placeWildHerbCmd(level, above, random, blend >= 0.4f ? 4 : 3); // 中心=4级，外围=3级
                    else if (roll < 0.065f)
                        level.m_7731_(above, BlockRegistry.SPIRIT_FLOWER.get().m_49966_(), 2);
                    else if (roll < 0.072f)
                        level.m_7731_(above, BlockRegistry.SPIRIT_MUSHROOM.get().m_49966_(), 2);
                    else if (roll < 0.078f && blend > 0.5f)
                        placeQiStone(level, above, random);
                }
            }
        }

        // ── 第二趟：单件特征（用 baseSeed 确保跨 chunk 一致）──
        Random det = new Random(baseSeed ^ ((long) chunkMinX << 32) ^ chunkMinZ);

        // 中心灵泉 — 只在包含中心的 chunk 中生成
        if (cx >= chunkMinX && cx <= chunkMaxX && cz >= chunkMinZ && cz <= chunkMaxZ) {
            // Only the area holding the center block gets the main spring, so the spring is placed
            // once across all areas; it draws from the area's random rather than from det.
            placeCentralSpring(level, new BlockPos(cx, 0, cz), random, true);
        }

        // 各种特征 — 每个 chunk 检查 3 个候选位置
        for (int attempt = 0; attempt < 3; attempt++) {
            // det is seeded from baseSeed and the corner alone, so candidate spots and feature
            // choices repeat for the same area. Three candidates are tried per area. Each else-if
            // draws a fresh float before its distance check, so a later feature is reached only
            // after every earlier draw or condition fails, e.g. a grove needs the boulder test to
            // fail and then its own 1.5 percent draw.
            int sx = chunkMinX + det.nextInt(16), sz = chunkMinZ + det.nextInt(16);
            int sdx = sx - cx, sdz = sz - cz;
            double sdist = Math.sqrt(sdx * sdx + sdz * sdz);
            if (sdist > radius) continue;
            // Boulders take 4 percent within 0.85 of the radius, groves 1.5 percent between 20
            // blocks and 0.7 of the radius, ruins 0.8 percent between 30 and 0.8, and side springs
            // 0.5 percent between 40 and 0.6.
            if (det.nextFloat() < 0.04f && sdist < radius * 0.85) {
                int by = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
                placeSpiritBoulder(level, new BlockPos(sx, by, sz), random);
            } else if (det.nextFloat() < 0.015f && sdist > 20 && sdist < radius * 0.7) {
                placeGrove(level, new BlockPos(sx, 0, sz), random);
            } else if (det.nextFloat() < 0.008f && sdist > 30 && sdist < radius * 0.8) {
                int ry = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
                placeRuin(level, new BlockPos(sx, ry, sz), random);
            } else if (det.nextFloat() < 0.005f && sdist > 40 && sdist < radius * 0.6) {
                placeCentralSpring(level, new BlockPos(sx, 0, sz), random, false);
            }
        }
    }
}
