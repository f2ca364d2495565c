// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    @Override
    public void register(ResourceLocation key, V value) {
        if (byId.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key);
        byId.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public ResourceLocation getKey(V value) { return byValue.get(value); }

    /**
     * Missing keys give null here; Forge gives a defaulted registry's default.
     */
    @Override
    public V getValue(ResourceLocation key) { return byId.get(key); }
}
