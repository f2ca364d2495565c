// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds resource keys in the minecraft namespace of the biome registry for only these 35 biomes,
 * whereas the library's Biomes class declares a key for every vanilla biome, including the nether
 * and end ones, so any other vanilla biome has no constant here.
 */
public class Biomes {
    public static final ResourceKey<Biome> f_48149_ = key("birch_forest");
    public static final ResourceKey<Biome> f_48151_ = key("dark_forest");
    public static final ResourceKey<Biome> f_48152_ = key("snowy_taiga");
    public static final ResourceKey<Biome> f_48157_ = key("savanna");
    public static final ResourceKey<Biome> f_48158_ = key("savanna_plateau");
    public static final ResourceKey<Biome> f_48176_ = key("sunflower_plains");
    public static final ResourceKey<Biome> f_48179_ = key("flower_forest");
    public static final ResourceKey<Biome> f_48197_ = key("bamboo_jungle");
    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48203_ = key("desert");
    public static final ResourceKey<Biome> f_48205_ = key("forest");
    public static final ResourceKey<Biome> f_48206_ = key("taiga");
    public static final ResourceKey<Biome> f_48207_ = key("swamp");
    public static final ResourceKey<Biome> f_48208_ = key("river");
    public static final ResourceKey<Biome> f_48215_ = key("mushroom_fields");
    public static final ResourceKey<Biome> f_48222_ = key("jungle");
    public static final ResourceKey<Biome> f_48225_ = key("deep_ocean");
    public static final ResourceKey<Biome> f_151785_ = key("lush_caves");
    public static final ResourceKey<Biome> f_186754_ = key("meadow");
    public static final ResourceKey<Biome> f_186755_ = key("frozen_peaks");
    public static final ResourceKey<Biome> f_186756_ = key("grove");
    public static final ResourceKey<Biome> f_186757_ = key("snowy_slopes");
    public static final ResourceKey<Biome> f_186758_ = key("stony_peaks");
    public static final ResourceKey<Biome> f_186759_ = key("windswept_hills");
    public static final ResourceKey<Biome> f_186761_ = key("snowy_plains");
    public static final ResourceKey<Biome> f_186762_ = key("old_growth_birch_forest");
    public static final ResourceKey<Biome> f_186763_ = key("old_growth_pine_taiga");
    public static final ResourceKey<Biome> f_186764_ = key("old_growth_spruce_taiga");
    public static final ResourceKey<Biome> f_186765_ = key("windswept_gravelly_hills");
    public static final ResourceKey<Biome> f_186766_ = key("windswept_forest");
    public static final ResourceKey<Biome> f_186767_ = key("windswept_savanna");
    public static final ResourceKey<Biome> f_186769_ = key("sparse_jungle");
    public static final ResourceKey<Biome> f_220594_ = key("deep_dark");
    public static final ResourceKey<Biome> f_220595_ = key("mangrove_swamp");
    public static final ResourceKey<Biome> f_271432_ = key("cherry_grove");
    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", name));
    }
}
