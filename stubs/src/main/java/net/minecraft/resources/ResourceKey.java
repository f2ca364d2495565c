// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.resources;

import java.util.Objects;
import net.minecraft.core.Registry;

public class ResourceKey<T> {
    private final ResourceLocation registry, location;
    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        // Each call makes a new key here, unlike Minecraft, which interns keys so equal keys are
        // one object.
        return new ResourceKey<>(registryKey.location, location);
    }
    // Key of a registry itself (stand-in plumbing for Registries)
    public static <T> ResourceKey<Registry<T>> registryKey(ResourceLocation location) {
        return new ResourceKey<>(new ResourceLocation("root"), location);
    }
    public ResourceLocation m_135782_() {
        return location;
    }
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location);
    }
    public int hashCode() {
        return Objects.hash(registry, location);
    }
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
