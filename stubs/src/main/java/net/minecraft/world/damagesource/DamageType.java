// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
