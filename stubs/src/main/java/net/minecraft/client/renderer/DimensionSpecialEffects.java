// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;
import net.minecraft.world.phys.Vec3;

// The sky settings only shape drawing, so they are not kept.
public abstract class DimensionSpecialEffects {
    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
    }
    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);
    public abstract boolean m_5781_(int x, int z);
    @Nullable
    public float[] m_7518_(float timeOfDay, float partialTicks) {
        return null;
    }
    public enum SkyType { NORMAL }
}
