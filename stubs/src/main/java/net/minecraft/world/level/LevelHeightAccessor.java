// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();
    int m_151558_();
}
