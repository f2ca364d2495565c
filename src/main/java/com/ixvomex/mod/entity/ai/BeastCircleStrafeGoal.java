/*
 * Makes a spirit beast circle its target instead of standing still. The start check first runs
 * down a cooldown, then fires at random when the target is 3 to 20 blocks away, with better odds
 * in a boss phase and at low health. On start it picks a duration, direction and radius. Each tick
 * it aims at a point a little ahead of the beast on that circle and repaths, and on stop it sets a
 * fresh cooldown.
 */
package com.ixvomex.mod.entity.ai;

import com.ixvomex.mod.entity.beast.SpiritBeastEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * 魂兽环绕走位 —— 与目标保持一定距离时在其周围绕圈，避免站桩
 */
public class BeastCircleStrafeGoal extends Goal {
    private final SpiritBeastEntity beast;
    private final double speed;
    private int circleTicks;
    private int cooldown;
    private int dir = 1;
    private double radius = 6.0;

    public BeastCircleStrafeGoal(SpiritBeastEntity beast, double speed) {
        this.beast = beast;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
        // Starts with a cooldown of 40 plus a random amount, so beasts spawned together do not
        // begin circling in step.
        this.cooldown = 40 + beast.m_217043_().m_188503_(60);
    }

    @Override
    public boolean m_8036_() {
        // The cooldown drops only when this start check runs, so it counts checks, not ticks.
        if (cooldown > 0) { cooldown--; return false; }
        LivingEntity t = beast.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        double d = beast.m_20280_(t);
        // Squared distances, so the band is 3 to 20 blocks; closer targets are left to other
        // goals.
        if (d < 9.0 || d > 400.0) return false;
        // 概率触发；boss阶段和低血量时更高
        float chance = 0.3f;
        if (beast.getBossPhase() > 0) chance += 0.2f;
        if (beast.m_21223_() < beast.m_21233_() * 0.45f) chance += 0.2f;
        return beast.m_217043_().m_188501_() < chance;
    }

    @Override
    public void m_8056_() {
        circleTicks = 40 + beast.m_217043_().m_188503_(50);
        dir = beast.m_217043_().m_188499_() ? 1 : -1;
        // Radius 5 plus up to 3 more, then 1.5 added in a boss phase.
        radius = 5.0 + beast.m_217043_().m_188500_() * 3.0;
        // 高阶段更大范围
        if (beast.getBossPhase() > 0) radius += 1.5;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = beast.m_5448_();
        // Also ends once the target moves 20 or more blocks away, matching the start check's outer
        // limit.
        return circleTicks > 0 && t != null && t.m_6084_() && beast.m_20280_(t) < 400.0;
    }

    @Override
    public void m_8041_() {
        cooldown = 60 + beast.m_217043_().m_188503_(80);
        beast.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        circleTicks--;
        LivingEntity t = beast.m_5448_();
        if (t == null) return;
        beast.m_21563_().m_24960_(t, 30.0F, 30.0F);

        Vec3 toBeast = beast.m_20182_().m_82546_(t.m_20182_());
        // Takes the beast's current angle around the target and moves it 0.35 rad in the chosen
        // direction. A beast due east at radius 6 with dir 1 is sent about 20 degrees around the
        // circle.
        double ang = Math.atan2(toBeast.f_82481_, toBeast.f_82479_) + (dir * 0.35);
        double px = t.m_20185_() + Math.cos(ang) * radius;
        double pz = t.m_20189_() + Math.sin(ang) * radius;
        // Keeps the beast's own height and lets pathing handle terrain.
        double py = beast.m_20186_();

        // Repaths only when the last path is done or on every tenth tick count, instead of
        // replanning every tick.
        if (beast.m_21573_().m_26571_() || (beast.f_19797_ % 10) == 0) {
            beast.m_21573_().m_26519_(px, py, pz, speed);
        }
    }
}
