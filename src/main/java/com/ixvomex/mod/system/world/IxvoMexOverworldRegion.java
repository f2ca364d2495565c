/*
 * Supplies a TerraBlender overworld region that reproduces the vanilla overworld biome placement,
 * with 28 vanilla biomes remapped to IxvoMex biome keys. TerraBlender weighs this region against
 * other regions by the weight passed to the constructor. It then calls addBiomes with the biome
 * registry and a consumer of climate point and biome pairs. addBiomes hands only the consumer to
 * the vanilla-copy helper, together with a builder callback that lists the replacements; the
 * registry argument is not read.
 */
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
 * 斗罗大陆主世界区域。
 * 将部分原版主世界生物群系替换为斗罗大陆生物群系。
 */
public class IxvoMexOverworldRegion extends Region {

    /**
     * name identifies the region and weight sets its share relative to other registered regions;
     * the region type is fixed to the overworld, so it never contributes to other dimensions.
     */
    public IxvoMexOverworldRegion(ResourceLocation name, int weight) {
        super(name, RegionType.OVERWORLD, weight);
    }

    @Override
    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        // Keeps the vanilla overworld climate layout for this region and swaps only the listed
        // biomes. Each replaced biome's climate points now yield the IxvoMex biome, and unlisted
        // biomes stay vanilla here. Several vanilla sources can share one target, so a target's
        // share of land grows with its number of sources.
        addModifiedVanillaOverworldBiomes(mapper, builder -> {
            // =====================================================
            // -> 魂兽森林 (Spirit Beast Forest)
            // =====================================================
            builder.replaceBiome(Biomes.f_48222_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            // Ten of the 28 replaced vanilla sources lead to Spirit Beast Forest, more than any
            // other target. It therefore takes the largest part of the replaced climate space in
            // this region. No source appears twice in the whole list, so every replacement is
            // unambiguous.
            builder.replaceBiome(Biomes.f_186769_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_48197_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_48202_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_48176_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_48179_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_48207_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_220595_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_48157_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);
            builder.replaceBiome(Biomes.f_48158_, IxvoMexBiomes.SPIRIT_BEAST_FOREST);

            // =====================================================
            // -> 落日森林 (Sunset Forest)
            // =====================================================
            builder.replaceBiome(Biomes.f_48205_, IxvoMexBiomes.SUNSET_FOREST);
            // Eight sources lead to Sunset Forest, the second largest group after the ten for
            // Spirit Beast Forest.
            builder.replaceBiome(Biomes.f_48149_, IxvoMexBiomes.SUNSET_FOREST);
            builder.replaceBiome(Biomes.f_186762_, IxvoMexBiomes.SUNSET_FOREST);
            builder.replaceBiome(Biomes.f_48206_, IxvoMexBiomes.SUNSET_FOREST);
            builder.replaceBiome(Biomes.f_186763_, IxvoMexBiomes.SUNSET_FOREST);
            builder.replaceBiome(Biomes.f_186764_, IxvoMexBiomes.SUNSET_FOREST);
            builder.replaceBiome(Biomes.f_186754_, IxvoMexBiomes.SUNSET_FOREST);
            builder.replaceBiome(Biomes.f_271432_, IxvoMexBiomes.SUNSET_FOREST);

            // =====================================================
            // -> 极北之地 (Extreme North)
            // =====================================================
            builder.replaceBiome(Biomes.f_186761_, IxvoMexBiomes.EXTREME_NORTH);
            // Five sources lead to Extreme North, so it ranks third of the five targets by source
            // count.
            builder.replaceBiome(Biomes.f_48152_, IxvoMexBiomes.EXTREME_NORTH);
            builder.replaceBiome(Biomes.f_186756_, IxvoMexBiomes.EXTREME_NORTH);
            builder.replaceBiome(Biomes.f_186757_, IxvoMexBiomes.EXTREME_NORTH);
            builder.replaceBiome(Biomes.f_186755_, IxvoMexBiomes.EXTREME_NORTH);

            // =====================================================
            // -> 邪魔森林 (Evil Demon Forest)
            // =====================================================
            builder.replaceBiome(Biomes.f_48151_, IxvoMexBiomes.EVIL_DEMON_FOREST);

            // =====================================================
            // -> 猎魂森林 (Soul Hunting Forest)
            // =====================================================
            builder.replaceBiome(Biomes.f_186767_, IxvoMexBiomes.SOUL_HUNTING_FOREST);
            // Four sources lead to Soul Hunting Forest, while Evil Demon Forest above has a single
            // source. That makes Evil Demon Forest the rarest of the five targets.
            builder.replaceBiome(Biomes.f_186765_, IxvoMexBiomes.SOUL_HUNTING_FOREST);
            builder.replaceBiome(Biomes.f_186766_, IxvoMexBiomes.SOUL_HUNTING_FOREST);
            builder.replaceBiome(Biomes.f_186759_, IxvoMexBiomes.SOUL_HUNTING_FOREST);
        });
    }
}
