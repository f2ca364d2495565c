// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Projectile {
    public SmallFireball(Level level, LivingEntity owner, double dx, double dy, double dz) {
        super(level, owner);
        m_20256_(new Vec3(dx, dy, dz).m_82541_().m_82490_(0.1));
    }
    // A hit deals 5 damage and sets the target alight for 5 seconds.
    protected void onHit(LivingEntity target) {
        if (target.m_6469_(m_269291_().fireball(owner), 5.0F)) target.m_20254_(5);
    }
}
