// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float a) {
        // Exact sine and cosine here; Minecraft reads a lookup table.
        return (float) Math.sin(a);
    }
    public static float m_14089_(float a) {
        return (float) Math.cos(a);
    }
    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }
    public static int m_14045_(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }
    public static float m_14179_(float t, float from, float to) {
        return from + t * (to - from);
    }
}
