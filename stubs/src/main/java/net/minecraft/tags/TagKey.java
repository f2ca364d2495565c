// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

// A named tag of some registry; which entries belong to it is kept by whoever holds the entries
public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> TagKey<T> create(String registry, String path) {
        return new TagKey<>(new ResourceLocation(registry), new ResourceLocation(path));
    }
}
