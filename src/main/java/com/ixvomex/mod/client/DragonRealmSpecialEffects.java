/*
 * Supplies a dimension's client sky look: a purple-leaning fog blend, no local fog, and a horizon
 * colour band near dawn and dusk.
 */
package com.ixvomex.mod.client;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

public class DragonRealmSpecialEffects extends DimensionSpecialEffects {

    private static final float FOG_R = 0.42F;
    private static final float FOG_G = 0.34F;
    private static final float FOG_B = 0.62F;

    public DragonRealmSpecialEffects() {
        super(Float.NaN, true, SkyType.NORMAL, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Keeps 45% of the incoming fog and adds 55% of the fixed purple scaled by brightness, so
        // at brightness 0 only the dimmed incoming colour remains.
        double r = fogColor.f_82479_ * 0.45 + FOG_R * brightness * 0.55;
        double g = fogColor.f_82480_ * 0.45 + FOG_G * brightness * 0.55;
        double b = fogColor.f_82481_ * 0.45 + FOG_B * brightness * 0.55;
        return new Vec3(r, g, b);
    }

    @Override
    public boolean m_5781_(int x, int z) { return false; }

    @Override
    @Nullable
    public float[] m_7518_(float timeOfDay, float partialTicks) {
        float cosine = (float) Math.cos((double) timeOfDay * Math.PI * 2.0D);
        if (cosine >= -0.4F && cosine <= 0.4F) {
            // Maps cosine -0.4..0.4 onto t 0..1; alpha peaks at 0.6 when cosine is 0 and fades to
            // 0 at both edges.
            float t = (cosine + 0.4F) / 0.8F;
            float alpha = (float)(Math.sin((double) t * Math.PI) * 0.6F);
            return new float[]{
                    0.55F + t * 0.25F,
                    0.40F + t * 0.10F,
                    0.70F - t * 0.10F,
                    alpha};
        }
        // Outside the band no tint colours are returned.
        return null;
    }
}
