// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    // A spot on the mob's level within horizontalRange, heading towards target within maxAngle.
    public static Vec3 m_148412_(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 target, double maxAngle) {
        RandomSource random = mob.m_217043_();
        double toTarget = Math.atan2(target.f_82481_ - mob.m_20189_(), target.f_82479_ - mob.m_20185_());
        double angle = toTarget + (random.m_188500_() * 2.0 - 1.0) * maxAngle;
        double dist = random.m_188500_() * horizontalRange;
        return new Vec3(mob.m_20185_() + Math.cos(angle) * dist, mob.m_20186_(), mob.m_20189_() + Math.sin(angle) * dist);
    }
}
