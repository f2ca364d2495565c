// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    STRUCTURE, CONVERSION, SPAWN_EGG
}
