// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    private final double speedModifier;
    private Vec3 wanted;
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.f_25725_ = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }
    // About once every 120 checks the mob picks a spot within 10 blocks to walk to.
    public boolean m_8036_() {
        if (f_25725_.m_217043_().m_188503_(120) != 0) return false;
        wanted = DefaultRandomPos.m_148412_(f_25725_, 10, 7, f_25725_.m_20182_(), Math.PI);
        return wanted != null;
    }
    public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_(); }
    public void m_8056_() { f_25725_.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, speedModifier); }
    public void m_8041_() { f_25725_.m_21573_().m_26573_(); }
}
