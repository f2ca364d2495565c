// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterDimensionSpecialEffectsEvent extends Event {
    private final Map<ResourceLocation, DimensionSpecialEffects> effects = new LinkedHashMap<>();

    public void register(ResourceLocation id, DimensionSpecialEffects effect) { effects.put(id, effect); }

    /**
     * Forge's event has no such getter; here the host reads registrations back through it.
     */
    public Map<ResourceLocation, DimensionSpecialEffects> getEffects() { return effects; }
}
