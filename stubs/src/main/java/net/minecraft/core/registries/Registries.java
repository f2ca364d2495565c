// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.registryKey(new ResourceLocation("dimension"));
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> f_256911_ = ResourceKey.registryKey(new ResourceLocation("worldgen/configured_feature"));
    public static final ResourceKey<Registry<StructureType<?>>> f_256938_ = ResourceKey.registryKey(new ResourceLocation("worldgen/structure_type"));
    public static final ResourceKey<Registry<Structure>> f_256944_ = ResourceKey.registryKey(new ResourceLocation("worldgen/structure"));
    public static final ResourceKey<Registry<Biome>> f_256952_ = ResourceKey.registryKey(new ResourceLocation("worldgen/biome"));
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = ResourceKey.registryKey(new ResourceLocation("creative_mode_tab"));
}
