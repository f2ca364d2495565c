// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {}
}
