// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.biome;

public class Biome {
    public float temperature = 0.8f;
    // getBaseTemperature
    public float m_47554_() {
        return temperature;
    }
}
