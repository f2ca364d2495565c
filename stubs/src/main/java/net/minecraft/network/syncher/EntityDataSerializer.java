// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.syncher;

public class EntityDataSerializer<T> {
}
