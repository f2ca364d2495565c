// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> f_207603_ = TagKey.create("worldgen/biome", "f_207603_");
    public static final TagKey<Biome> f_207606_ = TagKey.create("worldgen/biome", "f_207606_");
    public static final TagKey<Biome> f_207607_ = TagKey.create("worldgen/biome", "f_207607_");
    public static final TagKey<Biome> f_207609_ = TagKey.create("worldgen/biome", "f_207609_");
    public static final TagKey<Biome> f_207610_ = TagKey.create("worldgen/biome", "f_207610_");
    public static final TagKey<Biome> f_207611_ = TagKey.create("worldgen/biome", "f_207611_");
    public static final TagKey<Biome> f_207612_ = TagKey.create("worldgen/biome", "f_207612_");
    public static final TagKey<Biome> f_215818_ = TagKey.create("worldgen/biome", "f_215818_");
}
