// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    protected AbstractArrow(Level level, LivingEntity owner) { super(level, owner); }
    public void m_36781_(double baseDamage) { this.baseDamage = baseDamage; }
    public void m_36762_(boolean crit) { critArrow = crit; }
    // Damage is speed times base damage, rounded up; a critical arrow adds up to half again.
    protected void onHit(LivingEntity target) {
        int damage = (int) Math.ceil(m_20184_().m_82553_() * baseDamage);
        if (critArrow) damage += f_19796_.m_188503_(damage / 2 + 2);
        target.m_6469_(m_269291_().arrow(owner), damage);
    }
}
