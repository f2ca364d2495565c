// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
