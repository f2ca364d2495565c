/*
 * Drives a chase-and-lunge attack for spirit beasts whose tag set contains "ixvomex_apparition".
 * While that tag is present and the target is non-null and alive, each tick turns the beast toward
 * the target and paths after it at the given speed. When close enough, it pushes the beast forward
 * and strikes. A cooldown counter spaces the lunges and is cleared when the goal stops, so a
 * restarted chase can lunge at once.
 */
package com.ixvomex.mod.entity.ai;

import com.ixvomex.mod.entity.beast.SpiritBeastEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Chases and lunges, but only for beasts whose m_19880_() contains "ixvomex_apparition"; other
 * beasts never start or keep this goal.
 */
public class ApparitionChargeGoal extends Goal {
    private final SpiritBeastEntity beast;
    private final double speed;
    /**
     * Counts down once per tick; 0 means a lunge is allowed.
     */
    private int lungeCooldown;

    public ApparitionChargeGoal(SpiritBeastEntity beast, double speed) {
        this.beast = beast;
        this.speed = speed;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private boolean isApparition() {
        return beast.m_19880_().contains("ixvomex_apparition");
    }

    @Override
    public boolean m_8036_() {
        return isApparition() && beast.m_5448_() != null && beast.m_5448_().m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return isApparition() && beast.m_5448_() != null && beast.m_5448_().m_6084_();
    }

    @Override
    public void m_8041_() {
        beast.m_21573_().m_26573_();
        lungeCooldown = 0;
    }

    @Override
    public boolean m_183429_() {
        // Asks for a tick call every game tick, so the 12-tick cooldown is measured in real ticks.
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = beast.m_5448_();
        if (target == null) {
            return;
        }
        beast.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // 虚兽冲刺：连续逼近；距离过近时尝试短距离突进
        beast.m_21573_().m_5624_(target, speed);

        double distSqr = beast.m_20280_(target);
        if (lungeCooldown > 0) {
            lungeCooldown--;
        }
        // Squared distance against the squared reach (2 × width + 2); for a beast 1.0 wide the
        // reach is 4 blocks, a threshold of 16.
        if (distSqr <= (beast.m_20205_() * 2.0 + 2.0) * (beast.m_20205_() * 2.0 + 2.0) && lungeCooldown == 0) {
            Vec3 toTarget = target.m_20182_().m_82546_(beast.m_20182_()).m_82541_();
            // Only the horizontal part of the direction is used, scaled by 0.45, with a fixed 0.22
            // upward hop.
            beast.m_20334_(toTarget.f_82479_ * 0.45, 0.22, toTarget.f_82481_ * 0.45);
            beast.m_7327_(target);
            lungeCooldown = 12;
        }
    }
}
