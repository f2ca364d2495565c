// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    public final Vec3 location;
    protected HitResult(Vec3 location) {
        this.location = location;
    }
    public Vec3 m_82450_() {
        return location;
    }
    public abstract Type m_6662_();
    public enum Type { MISS, BLOCK }
}
