// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

// The advancements by id; the host fills it from the mod's data
public class ServerAdvancementManager {
    public final Map<ResourceLocation, Advancement> advancements = new HashMap<>();
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
