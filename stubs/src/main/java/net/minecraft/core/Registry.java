// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Entries by id; the host fills it with register()
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();
    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        entries.put(id, h);
        return h;
    }
    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = entries.get(id);
        return h == null ? null : h.m_203334_();
    }
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        // Matches on the key's location only, unlike the game, which compares the whole key,
        // registry included.
        return Optional.ofNullable(entries.get(key.m_135782_()));
    }
}
