// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client;

public enum CameraType { FIRST_PERSON }
