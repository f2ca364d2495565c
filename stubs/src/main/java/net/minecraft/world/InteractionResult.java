// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
