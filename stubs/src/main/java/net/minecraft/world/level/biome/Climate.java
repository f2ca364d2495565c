// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.biome;

public class Climate {
    public static class ParameterPoint {
    }
}
