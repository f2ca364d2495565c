// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server.level;

public class ServerBossEvent {
}
