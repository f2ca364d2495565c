// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent {
}
