// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

// An advancement as loaded from the mod's data: its id, display title and criterion names
public class Advancement {
    public final ResourceLocation id;
    public final String title;
    public final List<String> criteria;
    public Advancement(ResourceLocation id, String title, List<String> criteria) {
        this.id = id;
        this.title = title;
        this.criteria = criteria;
    }
}
