// Stand-in for TerraBlender (not the real library): only what IxvoMex calls.
package terrablender.api;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

public abstract class Region {
    private final ResourceLocation name;
    private final RegionType type;
    private final int weight;
    // vanilla biome -> the biome that takes its climate slots in this region
    private final Map<ResourceKey<Biome>, ResourceKey<Biome>> replacements = new LinkedHashMap<>();
    public Region(ResourceLocation name, RegionType type, int weight) {
        this.name = name;
        this.type = type;
        this.weight = weight;
    }
    public ResourceLocation getName() {
        return name;
    }
    public RegionType getType() {
        return type;
    }
    public int getWeight() {
        return weight;
    }
    public Map<ResourceKey<Biome>, ResourceKey<Biome>> getReplacements() {
        return replacements;
    }
    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
    }
    // The vanilla climate layout is not modelled: the replacements are recorded for the host
    protected void addModifiedVanillaOverworldBiomes(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper,
                                                     Consumer<ModifiedVanillaOverworldBuilder> onModify) {
        ModifiedVanillaOverworldBuilder builder = new ModifiedVanillaOverworldBuilder();
        onModify.accept(builder);
        replacements.putAll(builder.replacements);
    }
}
