/*
 * Extends the melee attack goal for spirit beasts. Each tick it runs the base behaviour, then sets
 * an ancient-phase beast enraged once its health drops below 30% of maximum. Enrage halves the
 * attack interval from 20 to 10 ticks, and the ancient phase stretches reach by 1.5.
 */
package com.ixvomex.mod.entity.ai;

import com.ixvomex.mod.entity.beast.SpiritBeastEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

/**
 * 魂兽专属攻击AI - 根据等级/狂暴状态调整攻击频率和攻击范围
 */
public class BeastAttackGoal extends MeleeAttackGoal {
    
    private final SpiritBeastEntity beast;
    private int attackTimer = 0;
    private static final int ATTACK_INTERVAL = 20; // 基础攻击间隔(tick)
    
    public BeastAttackGoal(SpiritBeastEntity beast, double speed, boolean followUnseen) {
        super(beast, speed, followUnseen);
        this.beast = beast;
    }
    
    @Override
    public void m_8037_() {
        super.m_8037_();
        
        attackTimer++;
        
        // 上古魂兽狂暴阶段
        if (beast.getPhase() == SpiritBeastEntity.Phase.ANCIENT && 
            beast.m_21223_() < beast.m_21233_() * 0.3f && !beast.isEnraged()) {
            // The flag is only ever set here, never cleared, so enrage is one-way within this
            // goal.
            beast.setEnraged(true);
        }
    }
    
    @Override
    protected double m_6639_(LivingEntity entity) {
        // 攻击范围 - 基于魂兽体积和等级
        double reach = f_25540_.m_20205_() * 2.0f * f_25540_.m_20205_() * 2.0f + entity.m_20205_();
        if (beast.getPhase() == SpiritBeastEntity.Phase.ANCIENT) {
            reach *= 1.5; // 上古魂兽攻击范围更广
        }
        return reach;
    }
    
    @Override
    protected int m_25566_() {
        // 狂暴状态攻击加速
        if (beast.isEnraged()) {
            return 10; // 更快的攻击间隔
        }
        return ATTACK_INTERVAL;
    }
}
