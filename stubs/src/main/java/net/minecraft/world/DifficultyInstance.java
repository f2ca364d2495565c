// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final float specialMultiplier;
    public DifficultyInstance(float specialMultiplier) { this.specialMultiplier = specialMultiplier; }
    public float m_19057_() { return specialMultiplier; }
}
