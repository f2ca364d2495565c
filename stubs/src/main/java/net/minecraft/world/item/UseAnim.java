// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, DRINK
}
