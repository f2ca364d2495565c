// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> f_207603_ = TagKey.create("worldgen/biome", "is_ocean");
    public static final TagKey<Biome> f_207606_ = TagKey.create("worldgen/biome", "is_mountain");
    public static final TagKey<Biome> f_207607_ = TagKey.create("worldgen/biome", "is_badlands");
    public static final TagKey<Biome> f_207609_ = TagKey.create("worldgen/biome", "is_taiga");
    public static final TagKey<Biome> f_207610_ = TagKey.create("worldgen/biome", "is_jungle");
    public static final TagKey<Biome> f_207611_ = TagKey.create("worldgen/biome", "is_forest");
    public static final TagKey<Biome> f_207612_ = TagKey.create("worldgen/biome", "is_nether");
    public static final TagKey<Biome> f_215818_ = TagKey.create("worldgen/biome", "is_end");
}
