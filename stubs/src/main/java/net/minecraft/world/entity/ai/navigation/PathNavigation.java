// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

// Walks straight towards the destination; there is no path finding.
public class PathNavigation {
    private final Mob mob;
    private Vec3 destination;
    private Entity followed;
    private double speedModifier;
    public PathNavigation(Mob mob) { this.mob = mob; }
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.destination = new Vec3(x, y, z);
        this.followed = null;
        this.speedModifier = speedModifier;
        return true;
    }
    public boolean m_5624_(Entity entity, double speedModifier) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
        this.followed = entity;
        return true;
    }
    public boolean m_26571_() { return destination == null; }
    public void m_26573_() {
        destination = null;
        followed = null;
    }
    // The destination stands in for the path.
    public Vec3 m_26570_() { return destination; }
    // Steps towards the destination; when following an entity it stops a block short of it.
    public void tick() {
        if (destination == null) return;
        if (followed != null) destination = followed.m_20182_();
        double step = speedModifier * mob.m_21133_(Attributes.f_22279_);
        double dx = destination.f_82479_ - mob.m_20185_(), dy = destination.f_82480_ - mob.m_20186_(), dz = destination.f_82481_ - mob.m_20189_();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz), stopAt = followed != null ? 1.0 : 0.0;
        if (len > 0) mob.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        double move = Math.min(step, len - stopAt);
        if (move > 0) mob.m_6034_(mob.m_20185_() + dx * move / len, mob.m_20186_() + dy * move / len, mob.m_20189_() + dz * move / len);
        if (len - stopAt <= step) m_26573_();
    }
}
