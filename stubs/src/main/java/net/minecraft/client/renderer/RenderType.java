// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

// A named drawing mode; nothing is drawn with it.
public class RenderType {
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private final String name;
    private RenderType(String name) {
        this.name = name;
    }
    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }
    public static RenderType m_110463_() {
        return CUTOUT;
    }
    public static RenderType m_110457_() {
        return CUTOUT_MIPPED;
    }
    /**
     * Each call builds a new object; Minecraft caches one per texture, so equal textures give the
     * same instance.
     */
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent " + texture);
    }
    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes " + texture);
    }
    public static RenderType m_234338_(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive " + texture);
    }
    @Override
    public String toString() {
        return name;
    }
}
