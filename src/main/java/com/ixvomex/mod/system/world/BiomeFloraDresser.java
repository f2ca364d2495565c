/*
 * Places at most one herb per call on a random surface cell near a player. sprinkle picks a column
 * within 16 blocks and needs the top cell to pass the emptiness test and sit on one of eight
 * accepted soil states. It then maps the biome's key name to one of seven six-entry pools by
 * substring and draws a rarity-weighted index. Nothing is placed if any check fails or no
 * substring matches.
 */
package com.ixvomex.mod.system.world;

import com.ixvomex.mod.registry.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.RegistryObject;

/**
 * Biome Flora Dresser — sprinkles herb crops onto the surface near a player,
 * picking a thematic FAMILY from the name of the biome at that spot. Biomes
 * that match no family get nothing.
 */
public final class BiomeFloraDresser {

    private BiomeFloraDresser() {}

    // ---- biome families: index 0..2 = common, 3..4 = uncommon, 5 = rare ----
    @SafeVarargs private static RegistryObject<Block>[] pool(RegistryObject<Block>... b) { return b; }

    /**
     * Pools hold registry handles only; get() runs at placement time, so blocks are resolved when
     * sprinkling.
     */
    private static final RegistryObject<Block>[] SNOWY = pool(
            BlockRegistry.H_FROST_JADE_GINSENG, BlockRegistry.H_ICY_HEART_GRASS,
            BlockRegistry.H_CLOUDSEA_COTTON, BlockRegistry.H_FROSTSPIRIT_PLUM,
            BlockRegistry.FROST_PLUM_BLOSSOM, BlockRegistry.H_ICEFIRE_TWIN_STAMEN);
    private static final RegistryObject<Block>[] DESERT = pool(
            BlockRegistry.H_OTHERWORLD_DEMON_CHILI, BlockRegistry.H_BURNING_BLOOD_GINSENG,
            BlockRegistry.H_MYSTERIOUS_YELLOW_ROOT, BlockRegistry.H_SKYBURN_MARIGOLD,
            BlockRegistry.H_HEAVENLY_FLAME_NETTLE, BlockRegistry.H_FLAME_MANTRA_PETAL);
    private static final RegistryObject<Block>[] SWAMP = pool(
            BlockRegistry.H_RAT_PATH_BURDOCK, BlockRegistry.H_BONE_FLESH_FUNGUS,
            BlockRegistry.H_LIQUOR_WORM_BARLEY, BlockRegistry.H_MERIDIAN_SILK_VINE,
            BlockRegistry.H_SERPENTCOIL_FERN, BlockRegistry.H_SEVEN_ILLUSION_SALIVA);
    private static final RegistryObject<Block>[] DARK = pool(
            BlockRegistry.H_GHOST_FACE_MORNING_GLORY, BlockRegistry.H_BLOOD_WINE_BERRY,
            BlockRegistry.H_SHADOW_DEVOUR_IVY, BlockRegistry.H_BLOOD_DEITY_PETAL,
            BlockRegistry.H_MOONSHADE_BELL, BlockRegistry.H_DREAM_REALM_POPPY);
    private static final RegistryObject<Block>[] MOUNTAIN = pool(
            BlockRegistry.H_QI_SEA_REED, BlockRegistry.H_STORMCALL_THISTLE,
            BlockRegistry.H_APERTURE_PEARL_GRASS, BlockRegistry.H_HAOTIAN_CLOUD_BLOOM,
            BlockRegistry.H_STARCROWN_GRASS, BlockRegistry.H_WISDOM_LIGHT_LOTUS);
    private static final RegistryObject<Block>[] LUSH = pool(
            BlockRegistry.H_QI_GATHERING_GRASS, BlockRegistry.H_GU_MASTERS_THUMB_BASIL,
            BlockRegistry.H_MYSTIC_BEAST_CLOVER, BlockRegistry.H_SOULCOOL_MINT,
            BlockRegistry.H_SPIRITNEXUS_CLOVER, BlockRegistry.H_RANK_NINE_PEONY);
    private static final RegistryObject<Block>[] WATERSIDE = pool(
            BlockRegistry.H_SPIRIT_SPRING_WATERCRESS, BlockRegistry.H_REGRET_RIVER_RUSH,
            BlockRegistry.H_SERENE_POND_LOTUS, BlockRegistry.H_VASTSEA_FOAMELLA,
            BlockRegistry.H_SEAGODS_PEARL_KELP, BlockRegistry.H_LAKE_OF_LIFE_LILY);

    /** Try to dress ONE random surface cell near the player. */
    public static void sprinkle(ServerLevel level, ServerPlayer sp) {
        RandomSource rnd = level.f_46441_;
        // nextInt(33) gives 0..32, so the offset is -16..+16 on each axis, a 33x33 square centred
        // on the player's block.
        int x = sp.m_146903_() + rnd.m_188503_(33) - 16;
        int z = sp.m_146907_() + rnd.m_188503_(33) - 16;
        // y is the column's MOTION_BLOCKING_NO_LEAVES heightmap value; the cell there must pass
        // the test below or the call returns.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_8055_(pos).m_60795_()) return;

        BlockState below = level.m_8055_(pos.m_7495_());
        boolean soil = below.m_60713_(Blocks.f_50440_) || below.m_60713_(Blocks.f_50493_)
                || below.m_60713_(Blocks.f_50599_) || below.m_60713_(Blocks.f_49992_)
                || below.m_60713_(Blocks.f_220864_) || below.m_60713_(Blocks.f_50546_)
                || below.m_60713_(Blocks.f_50127_) || below.m_60713_(Blocks.f_50069_);
        if (!soil) return;

        String biome = level.m_204166_(pos).m_203543_()
                .map(k -> k.m_135782_().m_135815_()).orElse("");
        // First matching family wins; biomes matching none get nothing.
        RegistryObject<Block>[] fam;
        // Order settles overlaps: snowy_taiga and frozen_river reach SNOWY before LUSH or
        // WATERSIDE, dark_forest reaches DARK before the forest test, and windswept_forest goes to
        // MOUNTAIN. A name such as ocean matches nothing.
        if (biome.contains("snow") || biome.contains("frozen") || biome.contains("ice")) {
            fam = SNOWY;
        } else if (biome.contains("desert") || biome.contains("badlands") || biome.contains("savanna")) {
            fam = DESERT;
        } else if (biome.contains("swamp") || biome.contains("mangrove")) {
            fam = SWAMP;
        } else if (biome.contains("dark_forest") || biome.contains("deep_dark")) {
            fam = DARK;
        } else if (biome.contains("peak") || biome.contains("hill") || biome.contains("mountain")
                || biome.contains("windswept") || biome.contains("meadow")) {
            fam = MOUNTAIN;
        } else if (biome.contains("river") || biome.contains("beach") || biome.contains("shore")) {
            fam = WATERSIDE;
        } else if (biome.contains("forest") || biome.contains("plains") || biome.contains("taiga")
                || biome.contains("jungle") || biome.contains("grove")) {
            fam = LUSH;
        } else {
            return;
        }

        // If r < 0.70 the index is 0..2 (about 23.3% each), if r is in 0.70..0.95 it is 3 or 4
        // (12.5% each), and the last 5% gives index 5; for example, r 0.96 places the pool's sixth
        // entry.
        float r = rnd.m_188501_();
        int idx = r < 0.70f ? rnd.m_188503_(3)        // common flavor
                : r < 0.95f ? 3 + rnd.m_188503_(2)    // uncommon
                : 5;                                   // the biome's rare specialty
        // The herb goes into the surface cell itself, above the soil block checked earlier.
        level.m_7731_(pos, fam[idx].get().m_49966_(), 2);
    }
}
