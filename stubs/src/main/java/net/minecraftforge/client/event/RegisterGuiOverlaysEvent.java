// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String modid;
    private final List<NamedGuiOverlay> aboveAll = new ArrayList<>();

    public RegisterGuiOverlaysEvent(String modid) { this.modid = modid; }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        aboveAll.add(new NamedGuiOverlay(new ResourceLocation(modid, id), overlay));
    }

    // Drawn after the vanilla overlays, in registration order.
    public List<NamedGuiOverlay> getAboveAll() { return aboveAll; }
}
