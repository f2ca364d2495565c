/*
 * Makes ANCIENT-phase beasts wander far less often than beasts in any other phase.
 */
package com.ixvomex.mod.entity.ai;

import com.ixvomex.mod.entity.beast.SpiritBeastEntity;

import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

public class BeastWanderGoal extends WaterAvoidingRandomStrollGoal {

    private final SpiritBeastEntity beast;

    public BeastWanderGoal(SpiritBeastEntity beast, double speed) {
        super(beast, speed);
        this.beast = beast;
    }

    @Override
    public boolean m_8036_() {
        if (beast.getPhase() == SpiritBeastEntity.Phase.ANCIENT) {
            // ANCIENT beasts must first pass a random draw below 240 that comes out as zero, and
            // only then does the parent's own check run.
            return f_25725_.m_217043_().m_188503_(240) == 0 && super.m_8036_();
        }
        return super.m_8036_();
    }
}
