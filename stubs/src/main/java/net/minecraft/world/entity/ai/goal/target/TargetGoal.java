// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

// Shared part of the target goals: keep the target while it is alive and in follow range.
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected TargetGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.TARGET));
    }
    protected double followDistance() {
        return mob.m_21051_(Attributes.f_22277_) == null ? 16.0 : mob.m_21133_(Attributes.f_22277_);
    }
    protected boolean canAttack(LivingEntity target) {
        return target != null && target != mob && target.m_6084_()
                && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        return canAttack(target) && mob.m_20280_(target) <= followDistance() * followDistance();
    }
    public void m_8041_() { mob.m_6710_(null); }
}
