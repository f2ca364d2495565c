// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] toIgnoreAlert;
    private boolean alertSameType;
    private int timestamp;
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob);
        this.toIgnoreDamage = toIgnoreDamage;
    }
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }
    public boolean m_8036_() {
        LivingEntity attacker = mob.m_21188_();
        if (mob.m_21213_() == timestamp || !canAttack(attacker)) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return true;
    }
    public void m_8056_() {
        LivingEntity attacker = mob.m_21188_();
        mob.m_6710_(attacker);
        timestamp = mob.m_21213_();
        if (!alertSameType) return;
        // Helpers are found within a sphere of the follow distance; Minecraft searches a box of
        // that width but only 10 blocks high.
        double r = followDistance();
        for (Entity e : mob.m_9236_().entityList()) {
            if (e == mob || e.getClass() != mob.getClass() || !(e instanceof Mob other) || other.m_5448_() != null || mob.m_20280_(e) > r * r) continue;
            boolean ignored = false;
            for (Class<?> c : toIgnoreAlert) ignored |= c.isInstance(other);
            if (!ignored) other.m_6710_(attacker);
        }
    }
}
