// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.event.level;

public class LevelEvent {
    public static class Unload {}
}
