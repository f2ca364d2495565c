// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class BooleanValue {}
    public static class DoubleValue {}
}
