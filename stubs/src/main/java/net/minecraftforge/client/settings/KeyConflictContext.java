// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext { IN_GAME }
