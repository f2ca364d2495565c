/*
 * Declares the mod's biome resource keys as constants. Each one is built once, when the class
 * loads, by the private key helper from a lowercase path. The keys hold no biome data. Region code
 * and the biome definitions both refer to biomes through these constants, so renaming a path
 * changes which registry entry every user of the key resolves to.
 */
package com.ixvomex.mod.system.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Keys only. Each names ixvomex:<path> in the biome registry, so the paths must match the biome
 * definitions exactly.
 */
public class IxvoMexBiomes {

    // 生物群系 ResourceKey 定义
    public static final ResourceKey<Biome> SPIRIT_BEAST_FOREST = key("spirit_beast_forest");
    public static final ResourceKey<Biome> SUNSET_FOREST = key("sunset_forest");
    public static final ResourceKey<Biome> EXTREME_NORTH = key("extreme_north");
    public static final ResourceKey<Biome> EVIL_DEMON_FOREST = key("evil_demon_forest");
    public static final ResourceKey<Biome> SOUL_HUNTING_FOREST = key("soul_hunting_forest");
    public static final ResourceKey<Biome> SEA_GOD_ISLE = key("sea_god_isle");
    public static final ResourceKey<Biome> MOUNT_HAOTIAN = key("mount_haotian");
    public static final ResourceKey<Biome> ASURA_BATTLEFIELD = key("asura_battlefield");
    public static final ResourceKey<Biome> DRAGON_ROOST = key("dragon_roost");

    // ==================== IxvoMex 专属生物群系 ====================
    public static final ResourceKey<Biome> SILVER_SCALE_TUNDRA = key("silver_scale_tundra");
    public static final ResourceKey<Biome> BLOODMIST_JUNGLE = key("bloodmist_jungle");
    public static final ResourceKey<Biome> CELESTIAL_DRAGON_PEAKS = key("celestial_dragon_peaks");

    /**
     * Every key is built in the ixvomex namespace.
     */
    private static ResourceKey<Biome> key(String path) {
        // The ResourceLocation constructor validates the path. A path with characters it rejects,
        // such as uppercase letters or spaces, would throw inside a static initializer and fail
        // loading of this class.
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("ixvomex", path));
    }

}
