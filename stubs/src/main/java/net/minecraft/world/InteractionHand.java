// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
