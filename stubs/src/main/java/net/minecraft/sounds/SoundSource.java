// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
