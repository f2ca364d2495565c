// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    private final Predicate<LivingEntity> selector;
    private LivingEntity found;
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }
    /**
     * The mustSee and mustReach arguments are ignored here, so no sight or path check is made.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        found = null;
        // Searches a follow-range sphere; Minecraft's box spans only 4 blocks up and down.
        double best = followDistance() * followDistance();
        for (Entity e : mob.m_9236_().entityList()) {
            if (!targetType.isInstance(e)) continue;
            LivingEntity candidate = (LivingEntity) e;
            double d = mob.m_20280_(candidate);
            if (d <= best && canAttack(candidate) && (selector == null || selector.test(candidate))) {
                best = d;
                found = candidate;
            }
        }
        return found != null;
    }
    public void m_8056_() { mob.m_6710_(found); }
}
