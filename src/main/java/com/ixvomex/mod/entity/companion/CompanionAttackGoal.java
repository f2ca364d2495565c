package com.ixvomex.mod.entity.companion;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Attacks mobs the owner is fighting / defending against.
 * Triggers when owner is hit by or hits a mob that isn't one of the owner's companions.
 */
public class CompanionAttackGoal extends Goal {

    /**
     * The companion is held here and never replaced, so this goal instance belongs to exactly one
     * entity.
     */
    private final SpiritBeastCompanionEntity companion;
    private LivingEntity pendingTarget;
    private int pendingTargetLastAttackTime;
    private int pendingTargetLastHurtByTime;

    public CompanionAttackGoal(SpiritBeastCompanionEntity companion) {
        this.companion = companion;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        Player owner = companion.getOwnerAsServerPlayer();
        if (owner == null) return false;

        LivingEntity ownerHurtBy = owner.m_21188_();
        int ownerHurtTime = owner.m_21213_();

        LivingEntity ownerAttacking = owner.m_21214_();
        int ownerLastHurtTime = owner.m_21215_();

        LivingEntity candidate = null;
        int candidateTime = 0;
        boolean fromHurtBy = false;

        // A time equal to the stored time for its source marks an event already acted on, so the same
        // hit never re-fires the goal. When both are fresh, ownerHurtBy wins over ownerAttacking.
        if (ownerHurtBy != null && ownerHurtTime != pendingTargetLastHurtByTime) {
            candidate = ownerHurtBy;
            candidateTime = ownerHurtTime;
            fromHurtBy = true;
        } else if (ownerAttacking != null && ownerLastHurtTime != pendingTargetLastAttackTime) {
            candidate = ownerAttacking;
            candidateTime = ownerLastHurtTime;
        }

        if (candidate == null) return false;
        if (candidate == companion) return false;
        if (candidate == owner) return false;
        if (!candidate.m_6084_()) return false;
        // Beasts with the same owner UUID are never picked, even if one hit the owner.
        if (candidate instanceof SpiritBeastCompanionEntity c2 && owner.m_20148_().equals(c2.getOwnerUUID())) {
            return false; // don't attack other companions of same owner
        }

        if (companion.m_5448_() == candidate) return false; // already targeting it

        pendingTarget = candidate;
        if (fromHurtBy) pendingTargetLastHurtByTime = candidateTime;
        else pendingTargetLastAttackTime = candidateTime;
        return true;
    }

    @Override
    public void m_8056_() {
        companion.m_6710_(pendingTarget);
        Player owner = companion.getOwnerAsServerPlayer();
        // This stores ownerHurtTime in the hurt-by slot only, leaving the attack time saved in
        // m_8036_ untouched.
        if (owner != null) pendingTargetLastHurtByTime = owner.m_21213_();
        super.m_8056_();
    }

    @Override
    public boolean m_183429_() { return false; }
}
