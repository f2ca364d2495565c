// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
