// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.protocol;

// A vanilla packet sent to a player's connection
public interface Packet<T> {
}
