package com.ixvomex.mod.system.world;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;

import terrablender.api.Region;
import terrablender.api.RegionType;

/**
 * Rare Divine Trials region. Places the three trial biomes that the main overworld region leaves
 * out, each in the vanilla biome it resembles.
 */
public class IxvoMexRareRegion extends Region {

    public IxvoMexRareRegion(ResourceLocation name, int weight) {
        super(name, RegionType.OVERWORLD, weight);
    }

    @Override
    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        addModifiedVanillaOverworldBiomes(mapper, builder -> {
            // Sea God's Isle: an island in endless ocean -> deep ocean
            builder.replaceBiome(Biomes.f_48225_, IxvoMexBiomes.SEA_GOD_ISLE);
            // Mount Haotian: a peak above the clouds -> stony peaks
            builder.replaceBiome(Biomes.f_186758_, IxvoMexBiomes.MOUNT_HAOTIAN);
            // Asura Battlefield: a wasteland of blades -> desert
            builder.replaceBiome(Biomes.f_48203_, IxvoMexBiomes.ASURA_BATTLEFIELD);
        });
    }
}
