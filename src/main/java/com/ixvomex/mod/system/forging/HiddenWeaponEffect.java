/*
 * Turns one use of a hidden weapon into immediate effects in the server level. execute reads the
 * weapon's mechanic, its scaled damage and its range, then selects targets and applies damage,
 * status effects, fire or m_5997_ motion, with sounds and particles. Three private helpers share
 * target selection: raycastEntity walks the look direction for a single target, getEntitiesInCone
 * filters nearby living entities by distance and direction, and trailParticles draws a dotted line
 * along a direction. The class keeps no state between calls, and every entity query leaves out the
 * acting player.
 */
package com.ixvomex.mod.system.forging;

import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Executes hidden weapon skill effects.
 */
public class HiddenWeaponEffect {

    /**
     * Execute the hidden weapon's effect.
     * @param player The player using the weapon
     * @param weapon The equipped hidden weapon
     * @param soulPower Player's soul power level for scaling
     */
    public static void execute(ServerPlayer player, HiddenWeaponType weapon, int soulPower) {
        // Does nothing unless the player's level is a ServerLevel, because the particle calls
        // below need the server-side level bound here as level.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // The weapon derives the damage from soulPower, and every case that uses dmg works from
        // this one value. GRAPPLE and INSTANT_KILL_POISON ignore it.
        float dmg = weapon.getScaledDamage(soulPower);
        // Mechanics scale their reach from this range, except INSTANT_KILL_POISON and
        // BLOOD_EXPLOSION, which use fixed raycast distances of 20 and 16.
        float range = weapon.range;
        Vec3 look = player.m_20154_();
        Vec3 eye = player.m_146892_();

        switch (weapon.mechanic) {
            case PROJECTILE_SINGLE -> {
                // Single precise shot — high damage, fast
                LivingEntity hit = raycastEntity(player, level, range);
                // A miss still plays the sound and the full-length trail, so the shot is visible
                // either way.
                if (hit != null) {
                    hit.m_6469_(player.m_269291_().m_269075_(player), dmg);
                    if (weapon.element == SoulSkillType.POISON) {
                        hit.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
                    }
                    level.m_8767_(ParticleTypes.f_123797_, hit.m_20185_(), hit.m_20186_() + 1, hit.m_20189_(), 8, 0.3, 0.3, 0.3, 0.1);
                }
                player.m_5496_(SoundEvents.f_11687_, 1.0f, 1.5f);
                trailParticles(level, eye, look, range, ParticleTypes.f_123797_);
            }

            case PROJECTILE_BURST -> {
                // Spread shot — hits multiple in a cone
                int count = 3 + soulPower / 20;
                List<LivingEntity> targets = getEntitiesInCone(player, level, range, 0.4);
                for (LivingEntity e : targets) {
                    float total = 0;
                    // The inner loop adds dmg / n exactly n times, with n = min(count, 6), so the
                    // total is about dmg for any count. For example, count 5 gives five parts of
                    // dmg/5. The count never changes the damage dealt.
                    for (int i = 0; i < Math.min(count, 6); i++) {
                        total += dmg / Math.min(count, 6);
                    }
                    e.m_6469_(player.m_269291_().m_269075_(player), total);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
                }
                player.m_5496_(SoundEvents.f_11687_, 1.0f, 2.0f);
                trailParticles(level, eye, look, range, ParticleTypes.f_123797_);
            }

            case PROJECTILE_SPREAD -> {
                // Shotgun spread — wide cone, damage falls off with distance
                List<LivingEntity> targets = getEntitiesInCone(player, level, range, 0.6);
                for (LivingEntity e : targets) {
                    float dist = e.m_20270_(player);
                    // Damage falls linearly with distance but never drops below 40%. With range 10
                    // and dist 6, the falloff is 1 - 6/12 = 0.5. The cone already limits dist to
                    // range, where the raw value would be about 0.17, so the 0.4 floor applies
                    // from dist 7.2 out.
                    float falloff = Math.max(0.4f, 1.0f - (dist / (range * 1.2f)));
                    e.m_6469_(player.m_269291_().m_269075_(player), dmg * falloff);
                }
                player.m_5496_(SoundEvents.f_11687_, 1.2f, 0.8f);
                // Spread particles
                for (int i = -3; i <= 3; i++) {
                    Vec3 dir = look.m_82524_((float)(i * 0.15));
                    trailParticles(level, eye, dir, range * 0.8f, ParticleTypes.f_123797_);
                }
            }

            case PROJECTILE_SPLIT -> {
                // Hits up to 9 targets in a cone and sets them on fire
                List<LivingEntity> targets = getEntitiesInCone(player, level, range, 0.5);
                // Caps the hits at nine, taken in the order the level query returned them. Any
                // further entities in the cone are untouched.
                int hits = Math.min(targets.size(), 9);
                for (int i = 0; i < hits; i++) {
                    LivingEntity e = targets.get(i);
                    e.m_6469_(player.m_269291_().m_269075_(player), dmg / 3);
                    e.m_20254_(3);
                    level.m_8767_(ParticleTypes.f_123744_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 5, 0.3, 0.3, 0.3, 0.05);
                }
                player.m_5496_(SoundEvents.f_11928_, 1.0f, 1.2f);
                trailParticles(level, eye, look, range, ParticleTypes.f_123744_);
            }

            case PROJECTILE_PIERCE -> {
                // Pierces through multiple targets in a line
                for (float d = 1.0f; d <= range; d += 1.5f) {
                    Vec3 point = eye.m_82549_(look.m_82490_(d));
                    AABB check = new AABB(point.f_82479_ - 1.5, point.f_82480_ - 1.5, point.f_82481_ - 1.5,
                                          point.f_82479_ + 1.5, point.f_82480_ + 1.5, point.f_82481_ + 1.5);
                    List<LivingEntity> found = level.m_6443_(LivingEntity.class, check,
                        e -> e != player);
                    for (LivingEntity e : found) {
                        // Each found entity receives two separate calls, at 80% and 30% of dmg,
                        // rather than one combined amount.
                        e.m_6469_(player.m_269291_().m_269075_(player), dmg * 0.8f);
                        e.m_6469_(player.m_269291_().m_269075_(player), dmg * 0.3f);
                    }
                    level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.1, 0.1, 0.1, 0);
                }
                player.m_5496_(SoundEvents.f_12520_, 1.0f, 1.5f);
            }

            case NEEDLE_CLOUD -> {
                // Cloud of poison dust — area denial with debuffs
                List<LivingEntity> targets = getEntitiesInCone(player, level, range, 0.5);
                for (LivingEntity e : targets) {
                    e.m_6469_(player.m_269291_().m_269075_(player), dmg);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 140, 2));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                }
                // The particle cloud is centred halfway along the range. It is only visual, since
                // the targets were already chosen from the cone.
                Vec3 cloudCenter = eye.m_82549_(look.m_82490_(range * 0.5));
                level.m_8767_(ParticleTypes.f_123753_,
                    cloudCenter.f_82479_, cloudCenter.f_82480_, cloudCenter.f_82481_, 40, 3, 1, 3, 0.05);
                player.m_5496_(SoundEvents.f_11687_, 1.0f, 2.0f);
            }

            case VOLLEY_BURST -> {
                // Three volleys at targets in a cone
                // The cone is queried once, and the three volleys are summed into a single hit
                // per target.
                List<LivingEntity> targets = getEntitiesInCone(player, level, range, 0.4);
                for (LivingEntity e : targets) {
                    float total = 0;
                    for (int volley = 0; volley < 3; volley++) {
                        // This value does not depend on the loop variable, so the three volleys
                        // add up to dmg * arrowsHit / 16. At soulPower 60, arrowsHit is 10, giving
                        // 0.625 dmg. The full dmg needs soulPower of 120 or more.
                        int arrowsHit = Math.min(16, 4 + soulPower / 10);
                        total += (dmg / 3) * (arrowsHit / 16.0f);
                    }
                    e.m_6469_(player.m_269291_().m_269075_(player), total);
                }
                // Arrow rain particles
                for (int i = 0; i < 5; i++) {
                    // Each trail direction is the look vector plus a random offset passed through
                    // m_82541_. The five trails differ on every call, but the damage above is
                    // unaffected.
                    Vec3 dir = look.m_82520_(
                        (Math.random() - 0.5) * 0.3,
                        (Math.random() - 0.5) * 0.2,
                        (Math.random() - 0.5) * 0.3).m_82541_();
                    trailParticles(level, eye, dir, range, ParticleTypes.f_123797_);
                }
                player.m_5496_(SoundEvents.f_11847_, 1.5f, 0.8f);
                player.m_5496_(SoundEvents.f_11847_, 1.5f, 1.0f);
                player.m_5496_(SoundEvents.f_11847_, 1.5f, 1.2f);
            }

            case EXPLOSIVE_SPLIT -> {
                // Explosive burst — AoE with debuffs
                Vec3 target = eye.m_82549_(look.m_82490_(range * 0.6));
                AABB box = new AABB(target.f_82479_ - 4, target.f_82480_ - 4, target.f_82481_ - 4,
                                    target.f_82479_ + 4, target.f_82480_ + 4, target.f_82481_ + 4);
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                    e -> e != player);
                for (LivingEntity e : targets) {
                    e.m_6469_(player.m_269291_().m_269075_(player), dmg);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 5));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 3));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                }
                level.m_8767_(ParticleTypes.f_123813_, target.f_82479_, target.f_82480_, target.f_82481_, 8, 2, 1, 2, 0);
                level.m_8767_(ParticleTypes.f_123797_, target.f_82479_, target.f_82480_, target.f_82481_, 30, 3, 2, 3, 0.1);
                player.m_5496_(SoundEvents.f_11913_, 1.5f, 1.0f);
            }

            case FAN_DEVASTATION -> {
                // Fan — wide cone blade attack
                for (int i = -6; i <= 6; i++) {
                    Vec3 dir = look.m_82524_((float)(i * 0.12));
                    for (float d = 1.0f; d <= range; d += 2.0f) {
                        Vec3 point = eye.m_82549_(dir.m_82490_(d));
                        AABB check = new AABB(point.f_82479_ - 1.5, point.f_82480_ - 1.5, point.f_82481_ - 1.5,
                                              point.f_82479_ + 1.5, point.f_82480_ + 1.5, point.f_82481_ + 1.5);
                        List<LivingEntity> found = level.m_6443_(LivingEntity.class, check,
                            e -> e != player);
                        for (LivingEntity e : found) {
                            e.m_6469_(player.m_269291_().m_269075_(player), dmg * 0.15f);
                        }
                    }
                    trailParticles(level, eye, dir, range, ParticleTypes.f_123810_);
                }
                player.m_5496_(SoundEvents.f_11928_, 2.0f, 0.6f);
            }

            case UNDODGEABLE_NEEDLE -> {
                // Hits everything in front of the player within range
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(range),
                    e -> e != player);
                for (LivingEntity e : targets) {
                    Vec3 toEntity = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    // Keeps only entities whose m_82526_ value against the look vector exceeds
                    // 0.1. This threshold is looser than the 0.4 to 0.6 used for the cones.
                    if (look.m_82526_(toEntity) > 0.1) {
                        e.m_6469_(player.m_269291_().m_269075_(player), dmg);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 5));
                        level.m_8767_(ParticleTypes.f_123810_,
                            e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 10, 0.3, 0.5, 0.3, 0.1);
                    }
                }
                player.m_5496_(SoundEvents.f_12520_, 2.0f, 2.0f);
                for (int i = -4; i <= 4; i++) {
                    trailParticles(level, eye, look.m_82524_((float)(i * 0.08)), range, ParticleTypes.f_123810_);
                }
            }

            case AREA_ANNIHILATION -> {
                // Large AoE: damage, burn and knock targets away from the center
                float aoeRange = range;
                // The centre sits 40% of the range ahead, while the box reaches a full range from
                // it in every axis. The area therefore extends behind the player as well as in
                // front.
                Vec3 center = eye.m_82549_(look.m_82490_(aoeRange * 0.4));
                AABB box = new AABB(center.f_82479_ - aoeRange, center.f_82480_ - aoeRange, center.f_82481_ - aoeRange,
                                    center.f_82479_ + aoeRange, center.f_82480_ + aoeRange, center.f_82481_ + aoeRange);
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                    e -> e != player);
                for (LivingEntity e : targets) {
                    e.m_6469_(player.m_269291_().m_269075_(player), dmg);
                    e.m_20254_(10);
                    // Each target is pushed 2 units away from the centre horizontally, with a
                    // fixed vertical component of 1.5, whatever its own height.
                    Vec3 away = e.m_20182_().m_82546_(center).m_82541_().m_82490_(2.0);
                    e.m_5997_(away.f_82479_, 1.5, away.f_82481_);
                }
                // Rising spiral of particles
                for (int ring = 0; ring < 20; ring++) {
                    double a = Math.toRadians(ring * 18);
                    double r = ring * 0.8;
                    level.m_8767_(ParticleTypes.f_123744_,
                        center.f_82479_ + Math.cos(a) * r, center.f_82480_ + ring * 0.3, center.f_82481_ + Math.sin(a) * r,
                        3, 0.5, 0.2, 0.5, 0.02);
                    level.m_8767_(ParticleTypes.f_123756_,
                        center.f_82479_ + Math.cos(a + 1) * r, center.f_82480_ + ring * 0.3, center.f_82481_ + Math.sin(a + 1) * r,
                        2, 0.3, 0.1, 0.3, 0);
                }
                level.m_8767_(ParticleTypes.f_123812_, center.f_82479_, center.f_82480_, center.f_82481_, 3, 2, 1, 2, 0);
                player.m_5496_(SoundEvents.f_11913_, 3.0f, 0.5f);
                player.m_5496_(SoundEvents.f_11894_, 2.0f, 1.5f);
            }

            case GRAPPLE -> {
                // Soul Chain: drag entity to player, or pull player along look direction
                LivingEntity hit = raycastEntity(player, level, range);
                if (hit != null) {
                    // Drag the entity toward the player
                    Vec3 pull = player.m_20182_().m_82546_(hit.m_20182_()).m_82541_().m_82490_(2.5);
                    hit.m_5997_(pull.f_82479_, 0.3, pull.f_82481_);
                    // Grapple damage is a fixed 4.0 and ignores soulPower.
                    hit.m_6469_(player.m_269291_().m_269075_(player), 4.0f);
                    player.m_213846_(Component.m_237113_("§aGrappled " + hit.m_7755_().getString() + "!"));
                } else {
                    // Push player along look direction
                    player.m_5997_(look.f_82479_ * 1.5, 0.4, look.f_82481_ * 1.5);
                    player.f_19864_ = true;
                }
                player.m_5496_(SoundEvents.f_11745_, 1.5f, 0.8f);
                trailParticles(level, eye, look, range * 0.5f, ParticleTypes.f_123762_);
            }
            case INSTANT_KILL_POISON -> {
                // Yama's Invitation: one-shot needle toward look direction
                LivingEntity hit = raycastEntity(player, level, 20); // longer range
                if (hit != null) {
                    // Boss mobs (over 500 max HP): 40% max HP plus lingering effects
                    // Normal mobs: instant kill
                    if (hit.m_21233_() > 500) {
                        hit.m_6469_(player.m_269291_().m_269075_(player), hit.m_21233_() * 0.4f);
                        hit.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 4));
                        hit.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 4));
                        player.m_213846_(Component.m_237113_("§4Yama's Invitation wounded " + hit.m_7755_().getString() + " §7(Boss: 40% HP dealt)"));
                    } else {
                        hit.m_6469_(player.m_269291_().m_269075_(player), 9999);
                        player.m_213846_(Component.m_237113_("§4§l☠ 'When Yama calls for death at midnight, who dares keep you until morning?' ☠"));
                    }
                    level.m_8767_(ParticleTypes.f_235898_, hit.m_20185_(), hit.m_20186_() + 1, hit.m_20189_(),
                        20, 0.5, 1.0, 0.5, 0.05);
                } else {
                    player.m_213846_(Component.m_237113_("§cYama's Invitation missed! The needle is wasted..."));
                }
                player.m_5496_(SoundEvents.f_12558_, 1.0f, 2.0f);
            }
            case BLOOD_EXPLOSION -> {
                // Bodhi Blood: damage the first enemy hit, then burst damage to those around it
                LivingEntity hit = raycastEntity(player, level, 16);
                if (hit != null) {
                    hit.m_6469_(player.m_269291_().m_269075_(player), dmg);
                    // The splash area is the struck entity's bounds grown by 6. It excludes both
                    // the player and the primary target, so the primary is hit only once, at full
                    // dmg. With dmg 10, each bystander takes 4.
                    AABB blast = hit.m_20191_().m_82400_(6.0);
                    List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, blast,
                        e -> e != player && e != hit);
                    for (LivingEntity e : nearby) {
                        e.m_6469_(player.m_269291_().m_269075_(player), dmg * 0.4f);
                    }
                    level.m_8767_(ParticleTypes.f_123812_,
                        hit.m_20185_(), hit.m_20186_() + 1, hit.m_20189_(), 5, 1, 1, 1, 0);
                    level.m_8767_(ParticleTypes.f_123784_, hit.m_20185_(), hit.m_20186_() + 1, hit.m_20189_(),
                        40, 3, 2, 3, 0.1);
                    player.m_213846_(Component.m_237113_("§4§l✦ Bodhi Blood detonated! ✦"));
                }
                // Plays even when nothing is hit, but the detonation message and particles appear
                // only on a hit.
                player.m_5496_(SoundEvents.f_11913_, 2.0f, 0.7f);
            }


            // Mechanics without a branch do nothing: no damage, sound or particles.
            default -> {
            }
        }
    }

    /** Raycast from player eyes, return first entity hit or null */
    private static LivingEntity raycastEntity(ServerPlayer player, ServerLevel level, float range) {
        Vec3 look = player.m_20154_();
        Vec3 eye = player.m_146892_();
        LivingEntity closest = null;
        // Starting one block past range means a candidate counts only if its m_20270_ distance to
        // the player is below range + 1.
        double closestDist = range + 1.0f;

        // Steps every 0.5 blocks with a 2-block box, so a range of 16 means up to 32 queries. A
        // range below 0.5 runs no step and returns null.
        for (float d = 0.5f; d <= range; d += 0.5f) {
            Vec3 point = eye.m_82549_(look.m_82490_(d));
            AABB check = new AABB(point.f_82479_ - 1, point.f_82480_ - 1, point.f_82481_ - 1,
                                  point.f_82479_ + 1, point.f_82480_ + 1, point.f_82481_ + 1);
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, check,
                e -> e != player);
            for (LivingEntity e : found) {
                double dist = e.m_20270_(player);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = e;
                }
            }
            // Stops at the first step that finds anything. Among that step's candidates it keeps
            // the one nearest the player, not necessarily the one nearest the line.
            if (closest != null) return closest;
        }
        return null;
    }

    /** Get all entities in a cone in front of the player */
    private static List<LivingEntity> getEntitiesInCone(ServerPlayer player, ServerLevel level,
                                                         float range, double minDot) {
        Vec3 look = player.m_20154_();
        // The grown bounding box is only a coarse prefilter. The predicate below makes the real
        // selection.
        AABB box = player.m_20191_().m_82400_(range);
        return level.m_6443_(LivingEntity.class, box, e -> {
            // Entities for which m_6084_ is false are dropped, and so is the player.
            if (e == player || !e.m_6084_()) return false;
            if (e.m_20270_(player) > range) return false;
            Vec3 toEntity = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            // minDot sets the cone's width: higher values give narrower cones. The callers pass
            // 0.4 to 0.6.
            return look.m_82526_(toEntity) > minDot;
        });
    }

    /** Spawn trail particles along a direction */
    private static void trailParticles(ServerLevel level, Vec3 start, Vec3 dir, float range,
                                        ParticleOptions particle) {
        // Particles go every 2 blocks, starting 1 block out. A range of 10 gives points at 1, 3,
        // 5, 7 and 9, and a range under 1 draws nothing.
        for (float d = 1.0f; d <= range; d += 2.0f) {
            Vec3 p = start.m_82549_(dir.m_82490_(d));
            level.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0);
        }
    }
}
