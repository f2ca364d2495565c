// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Flies in a straight line along its motion and hits the first living entity whose box it enters.
public abstract class Projectile extends Entity {
    protected final Entity owner;
    protected Projectile(Level level, LivingEntity owner) {
        super(null, level);
        this.owner = owner;
        setDimensions(0.3125F, 0.3125F);
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }
    /**
     * Inaccuracy and roll are ignored and the shooter's own motion is not added, unlike Minecraft.
     */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        m_20256_(new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)).m_82490_(velocity));
    }
    protected abstract void onHit(LivingEntity target);
    /**
     * No gravity, drag or block collision is modelled here.
     */
    public void m_8119_() {
        Vec3 motion = m_20184_();
        f_19797_++;
        if (m_9236_().f_46443_) return;
        m_146884_(m_20182_().m_82549_(motion));
        if (f_19797_ > 200) {
            m_146870_();
            return;
        }
        for (Entity e : new ArrayList<>(m_9236_().entityList())) {
            if (e instanceof LivingEntity target && e != owner && target.m_6084_() && target.m_20191_().intersects(m_20191_())) {
                onHit(target);
                m_146870_();
                return;
            }
        }
    }
}
