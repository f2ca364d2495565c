/*
 * Turns an innate soul skill cast into in-world effects on the server. apply scales the skill's
 * base damage by the caster's cultivation data, armor bonus and combo multiplier, and may fire a
 * bonded feat's primitives. It then picks one attack routine by searching the lowercased
 * description for keywords, and ends with element particles. The attack routines share
 * applyElementalEffect for per-element on-hit statuses and spawnElementParticles for visuals, and
 * applyFieldZone reuses applyAoESlam at half damage. All helpers are private, so every cast enters
 * through apply, which returns at once when the player's level is not a ServerLevel.
 */
package com.ixvomex.mod.system.skill;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Applies executable effects for InnateSoulSkill.
 * Picks an effect from keywords in the skill description and applies it
 * to the player and nearby targets.
 *
 * Effect categories:
 * - FIELD: AoE zone around player — damages and applies effects in radius
 * - BUFF: self-amplifiers — speed, strength, defense, regen
 * - DASH: quick dash forward with hit — pierces and damages
 * - RAY: forward beam — damages entities in line
 * - SHIELD: damage absorption + defense
 * - GAZE: area suppression — slows enemies in view
 */
public class InnateSoulSkillEffect {

    /**
     * Apply the innate skill's effect to the player.
     */
    public static void apply(ServerPlayer player, InnateSoulSkill skill) {
        // The pattern binding supplies the server level every routine needs; when it fails,
        // nothing else runs, including the combo update and feat infusion.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // The effective values are read once; only damage is rescaled below, while range and
        // duration pass through unchanged.
        float baseDamage = skill.getEffectiveDamage();
        float range = skill.getEffectiveRange();
        int duration = skill.getEffectiveDuration();
        SoulSkillType element = skill.getElement();
        boolean isAoE = skill.isAoE();

        // Scale by player SoulPower, attack bonus + armor modifier
        float damage = baseDamage;
        // Without the cultivation capability the base damage is kept as is, with no soul, attack
        // or armor scaling.
        var capOpt = player.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isPresent()) {
            var data = capOpt.get();
            int sp = data.getSoulPower();
            float atkBonus = data.getAttackBonus();

            // SoulPower scaling: +10% damage per SP level
            float soulScale = 1.0f + ((sp - 1) * 0.1f);
            float atkScale = 1.0f + (atkBonus * 0.08f);
            // Example: SoulPower 5 and attack bonus 2.5 give soulScale 1.4 and atkScale 1.2, so
            // base 10 becomes 16.8 before the armor bonus.
            damage = baseDamage * soulScale * atkScale;

            // Armor skill damage bonus
            float armorBonus = com.ixvomex.mod.item.armor.CultivationArmorItem.getTotalSkillDamageBonus(player);
            // The armor bonus is a fraction added to one, so 0.2 adds 20% on top of soul and
            // attack scaling.
            damage *= (1.0f + armorBonus);
        }

        // InnateComboSystem — apply combo multiplier
        float comboMult = InnateComboSystem.onInnateCast(player, skill);
        damage *= comboMult;

        // FeatInfusion — if a spell-feat is bonded to this innate, fire its primitives alongside
        try {
            // Any exception in this infusion path is swallowed, so a bad feat id or registry
            // lookup never stops the skill itself from firing.
            com.ixvomex.mod.system.cultivation.CultivationData cap = player
                .getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION)
                .resolve().orElse(null);
            if (cap != null) {
                String infId = cap.getInfusedFeat(skill.getSkillId());
                // A mastery of zero or more counts as a bond; mastery also sets the stage that
                // scales power and names the message.
                if (infId != null && cap.getFeatMastery(infId) >= 0) {
                    var fd = com.ixvomex.mod.system.feat.FeatRegistry.get(infId);
                    if (fd != null) {
                        int fstage = com.ixvomex.mod.system.feat.FeatExecutor.stageOf(cap.getFeatMastery(infId));
                        // Example: magnitude 4, SoulPower 35 and stage 2 give 4 × 2 × 0.55 = 4.4
                        // infusion power.
                        float infusePower = fd.magnitude() * (1.0f + cap.getSoulPower() / 35f) * (0.35f + 0.1f * fstage);
                        // Element resonance — skill + feat share dominant element → +25% bonus
                        String skillElem = skill.getElement().name().toLowerCase();
                        String featElem = fd.element();
                        boolean synergy = skillElem.equals(featElem)
                            || ("shadow".equals(skillElem) && "dark".equals(featElem));
                        if (synergy) infusePower *= 1.25f;
                        // Track mastery on the feat
                        if (player.m_217043_().m_188501_() < 0.3f) {
                            cap.addFeatMastery(infId, 1);
                        }
                        com.ixvomex.mod.system.feat.FeatExecutor.applyPrimitives(
                            player, level, fd, infusePower, fstage);
                        // Sends the caster a line naming the infusion stage, with an extra tag
                        // when the elements resonate.
                        player.m_213846_(net.minecraft.network.chat.Component
                            .m_237113_("§3  ↳ infusion: §b" + com.ixvomex.mod.system.feat.FeatExecutor.stageName(fd, fstage)
                                + (synergy ? " §d(elemental resonance!)" : "")));
                    }
                }
            }
        } catch (Exception ignored) {}

        // Route to correct effect based on skill description keywords
        String desc = skill.getDescription().toLowerCase();

        // Melee attacks
        if (desc.contains("burst") || desc.contains("sting") || desc.contains("slash") || desc.contains("pummel") || desc.contains("backstab")) {
            applyMeleeBurst(player, level, damage, range, element);
        }
        // Ranged attacks
        else if (desc.contains("projectile") || desc.contains("fires") || desc.contains("bolt")) {
            applyRangedShot(player, level, damage, range, element);
        }
        // Ground slam / AoE
        else if (desc.contains("slams") || desc.contains("ground") || desc.contains("radius")) {
            applyAoESlam(player, level, damage, range, element);
        }
        // Self buff / heal
        else if (desc.contains("channels") || desc.contains("boosting") || desc.contains("rage")) {
            applyBuff(player, duration, element, damage);
        }
        // Field / zone
        else if (desc.contains("field") || desc.contains("zone")) {
            applyFieldZone(player, level, damage, range, duration, element);
        }
        // Dash forward
        else if (desc.contains("dashes") || desc.contains("forward")) {
            applyDashStrike(player, level, damage, range, element);
        }
        // Freeze / debuff
        else if (desc.contains("gazes") || desc.contains("gaze") || desc.contains("affecting")) {
            applyGaze(player, level, damage, range, duration, element);
        }
        // Shield / absorb
        else if (desc.contains("barrier") || desc.contains("absorbing")) {
            applyShieldWall(player, duration, damage, element);
        }
        // Default: AoE slam for area skills, otherwise melee burst
        else {
            // Reached only when no keyword matches; isAoE decides the routine here, and elsewhere
            // it only widens the cast particles.
            if (isAoE) {
                applyAoESlam(player, level, damage, range, element);
            } else {
                applyMeleeBurst(player, level, damage, range, element);
            }
        }

        // Visual particles for the cast
        spawnElementParticles(level, player.m_20182_(), element, isAoE ? range : 2);
    }

    // ── Attack types ──────────────────────────────────────────────────────────

    private static void applyMeleeBurst(ServerPlayer player, ServerLevel level, float damage, float range, SoulSkillType element) {
        // The hit box is a 4-block cube centered range blocks ahead of the player, so entities
        // closer than about range minus 2 along the look line fall outside it.
        Vec3 look = player.m_20154_();
        Vec3 target = player.m_20182_().m_82549_(look.m_82490_(range));
        AABB box = new AABB(target.f_82479_ - 2, target.f_82480_ - 2, target.f_82481_ - 2,
                            target.f_82479_ + 2, target.f_82480_ + 2, target.f_82481_ + 2);
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, box,
            e -> e != player && e.m_6084_());
        if (!entities.isEmpty()) {
            // Hit nearest
            LivingEntity nearest = entities.get(0);
            double nearDist = nearest.m_20270_(player);
            for (LivingEntity e : entities) {
                if (e.m_20270_(player) < nearDist) {
                    nearest = e;
                    nearDist = e.m_20270_(player);
                }
            }
            // The damage source is built from the player, so the hit is tied to the caster.
            nearest.m_6469_(player.m_269291_().m_269075_(player), damage);
            applyElementalEffect(nearest, element, 60);
            // Slight knockback
            nearest.m_147240_(0.4000000059604645, player.m_20185_() - nearest.m_20185_(), player.m_20189_() - nearest.m_20189_());
        }
    }

    /**
     * Samples points one block apart from the eye position out to range and hits anything in a
     * 2-block cube around each point; an entity overlapping several sample boxes gets the damage
     * call once per box.
     */
    private static void applyRangedShot(ServerPlayer player, ServerLevel level, float damage, float range, SoulSkillType element) {
        // Raycast forward
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        // With range below 1 the loop never runs, so nothing is hit and no trail is drawn;
        // fractional ranges stop at the last whole step.
        for (float d = 1; d <= range; d += 1) {
            Vec3 point = start.m_82549_(look.m_82490_(d));
            AABB checkBox = new AABB(point.f_82479_ - 1, point.f_82480_ - 1, point.f_82481_ - 1,
                                     point.f_82479_ + 1, point.f_82480_ + 1, point.f_82481_ + 1);
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, checkBox,
                e -> e != player && e.m_6084_());
            for (LivingEntity e : entities) {
                e.m_6469_(player.m_269291_().m_269075_(player), damage);
                applyElementalEffect(e, element, 40);
                // Knockback in look direction
                Vec3 kb = look.m_82490_(0.6);
                // The vertical part is cut to 30%, so steep aim still throws targets mostly
                // sideways.
                e.m_5997_(kb.f_82479_, kb.f_82480_ * 0.3, kb.f_82481_);
            }
            // Trail particle
            level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0.01);
        }
    }

    /**
     * Candidates come from the player's box grown by range, then the distance check trims the
     * cube's corners to a sphere.
     */
    private static void applyAoESlam(ServerPlayer player, ServerLevel level, float damage, float range, SoulSkillType element) {
        AABB box = player.m_20191_().m_82400_(range);
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, box,
            e -> e != player && e.m_6084_() && e.m_20270_(player) <= range);
        for (LivingEntity e : entities) {
            float dist = e.m_20270_(player);
            // Dividing by 1.5 times range makes falloff 1 at the center and one third at the edge:
            // with range 6, a target 4 blocks away takes about 0.56 of the damage.
            float falloff = 1f - (dist / (range * 1.5f));
            e.m_6469_(player.m_269291_().m_269075_(player), damage * Math.max(falloff, 0.3f));
            applyElementalEffect(e, element, 80);
            // Slam knockback — away from center
            double dx = e.m_20185_() - player.m_20185_();
            double dz = e.m_20189_() - player.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Targets within 0.1 blocks horizontally of the player get no push, which avoids
            // dividing by a near-zero length.
            if (len > 0.1) {
                e.m_5997_(dx / len * 0.8, 0.3, dz / len * 0.8);
            }
        }
    }

    private static void applyBuff(ServerPlayer player, int duration, SoulSkillType element, float power) {
        // Power is divided by 4, truncated and capped at 3: power 10 gives amp 2, so formulas
        // using amp + 1 triple their base value.
        int amp = Math.min((int)(power / 4), 3);
        // Each element pairs SkillBuffSystem calls with vanilla effects, and duration is passed on
        // in ticks as the effect length.
        switch (element) {
            case FIRE -> {
                SkillBuffSystem.attackUp(player, 0.15D * (amp + 1), duration);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0));
            }
            case ICE -> {
                SkillBuffSystem.defenseUp(player, 2.0D * (amp + 1), duration);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration / 2, 0));
            }
            case THUNDER -> {
                SkillBuffSystem.speedUp(player, 0.08D * (amp + 1), duration);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, amp));
            }
            case SHADOW -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, duration, 0));
                SkillBuffSystem.speedUp(player, 0.16D, duration);
            }
            case BEAST -> {
                SkillBuffSystem.attackUp(player, 0.15D * (amp + 1), duration);
                // Defense uses one less amplifier step, floored at zero, so amp 0 and amp 1 both
                // give 2.0.
                SkillBuffSystem.defenseUp(player, 2.0D * (Math.max(0,amp-1) + 1), duration);
            }
            case HEAL -> {
                // The heal is at least 6, otherwise 1.5 times the scaled damage: power 10 heals
                // 15.
                float healAmount = Math.max(6f, power * 1.5f);
                player.m_5634_(healAmount);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, amp));
                // Healers get defense buff too
                SkillBuffSystem.defenseUp(player, 2.0D, duration/2);
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§a✦ Healed " + String.format("%.0f", healAmount) + " HP!"));
            }
            case WIND -> {
                // One step more than the THUNDER speed formula, so amp 0 already gives 0.16.
                SkillBuffSystem.speedUp(player, 0.08D * (amp + 2), duration);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, duration, amp));
            }
            case SPIRIT -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration, 0));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, duration, amp));
            }
            // Elements without a case here, such as POISON and PHYSICAL, fall back to the attack
            // buff.
            default -> SkillBuffSystem.attackUp(player, 0.15D * (amp + 1), duration);
        }
    }

    /**
     * Deals half damage through the slam, including its knockback, then re-queries the same cube
     * without the distance check, so entities in its corners get the statuses but no damage.
     */
    private static void applyFieldZone(ServerPlayer player, ServerLevel level, float damage, float range, int duration, SoulSkillType element) {
        // AoE damage + sustained effects
        applyAoESlam(player, level, damage * 0.5f, range, element);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, duration, 0));
        // Mark all in range
        AABB box = player.m_20191_().m_82400_(range);
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, box,
            e -> e != player && e.m_6084_());
        for (LivingEntity e : entities) {
            // The elemental effect is applied again with the full skill duration, after the slam
            // applied it for 80 ticks.
            applyElementalEffect(e, element, duration);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0));
        }
    }

    private static void applyDashStrike(ServerPlayer player, ServerLevel level, float damage, float range, SoulSkillType element) {
        // Move player forward and hit everything along the way
        Vec3 look = player.m_20154_();
        // The landing point comes from the starting position, and the loop also samples from the
        // unmoved player, because the teleport only runs after all hits.
        Vec3 dashTarget = player.m_20182_().m_82549_(look.m_82490_(range));
        // Damage entities along path
        for (float d = 1; d <= range; d += 1) {
            Vec3 point = player.m_20182_().m_82549_(look.m_82490_(d));
            // Each sample box is 3 blocks wide and runs from one block below to two above the
            // point.
            AABB checkBox = new AABB(point.f_82479_ - 1.5, point.f_82480_ - 1, point.f_82481_ - 1.5,
                                     point.f_82479_ + 1.5, point.f_82480_ + 2, point.f_82481_ + 1.5);
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, checkBox,
                e -> e != player && e.m_6084_());
            for (LivingEntity e : entities) {
                e.m_6469_(player.m_269291_().m_269075_(player), damage);
                applyElementalEffect(e, element, 40);
            }
        }
        // Teleport player to dash target
        player.m_6021_(dashTarget.f_82479_, dashTarget.f_82480_, dashTarget.f_82481_);
        // A burst of particles at the landing point, with radius 3.
        spawnElementParticles(level, dashTarget, element, 3);
    }

    private static void applyGaze(ServerPlayer player, ServerLevel level, float damage, float range, int duration, SoulSkillType element) {
        // Slow all entities in a cone in front
        Vec3 look = player.m_20154_();
        AABB cone = player.m_20191_().m_82400_(range);
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, cone,
            e -> e != player && e.m_6084_());
        for (LivingEntity e : entities) {
            // Normalizing the offset to each target and requiring a dot product above 0.5 with the
            // look vector keeps targets within about 60 degrees of the view direction.
            Vec3 toEntity = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            double dot = look.m_82526_(toEntity);
            // The distance check bounds the cone to range, since the cube alone reaches farther at
            // its corners.
            if (dot > 0.5 && e.m_20270_(player) <= range) {
                // Gazed targets take 70% damage plus two extra statuses for the full duration.
                e.m_6469_(player.m_269291_().m_269075_(player), damage * 0.7f);
                applyElementalEffect(e, element, duration);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 1));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0));
            }
        }
    }

    private static void applyShieldWall(ServerPlayer player, int duration, float absorption, SoulSkillType element) {
        // Absorption hearts + damage reduction
        player.m_7911_(player.m_6103_() + absorption * 3);
        SkillBuffSystem.defenseUp(player, 6.0D, duration);
        // Element specific
        if (element == SoulSkillType.ICE) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0));
        }
    }

    // ── Elemental on-hit effects ──────────────────────────────────────────────

    private static void applyElementalEffect(LivingEntity target, SoulSkillType element, int duration) {
        switch (element) {
            // Duration arrives in ticks and FIRE divides it by 20, so a 60-tick hit passes 3.
            case FIRE     -> target.m_20254_(duration / 20);
            case ICE      -> {
                target.m_7292_(new MobEffectInstance(com.ixvomex.mod.registry.EffectRegistry.SOUL_FREEZE.get(), duration, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 3));
            }
            case THUNDER  -> {
                // THUNDER ignores the given duration and always uses 40 ticks.
                target.m_7292_(new MobEffectInstance(com.ixvomex.mod.registry.EffectRegistry.SOUL_FREEZE.get(), 40, 0));
            }
            case SHADOW   -> {
                target.m_7292_(new MobEffectInstance(com.ixvomex.mod.registry.EffectRegistry.SPIRIT_BIND.get(), duration/2, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration/2, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 1));
            }
            case BEAST -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration/2, 0));
            }
            case WIND -> {
                // Brief lift off the ground
                target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 20, 0));
            }
            case SPIRIT -> {
                target.m_7292_(new MobEffectInstance(com.ixvomex.mod.registry.EffectRegistry.SPIRIT_BIND.get(), duration/2, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration/2, 0));
            }
            case POISON       -> target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, duration, 2));
            case DRAGON     -> {
                // Divides by 40, half the FIRE value, so an 80-tick slam passes 2.
                target.m_20254_(duration / 40);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 2));
            }
            case WATER -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 3));
            case PHYSICAL      -> target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 2));
            // HEAL and any other unlisted element apply nothing on hit.
            default              -> {}
        }
    }

    // ── Particles ─────────────────────────────────────────────────────────────

    private static void spawnElementParticles(ServerLevel level, Vec3 pos, SoulSkillType element, float radius) {
        // Unlisted elements such as BEAST and PHYSICAL share the default particle, the same one
        // the ray trail draws.
        var particle = switch (element) {
            case FIRE      -> ParticleTypes.f_123744_;
            case ICE       -> ParticleTypes.f_175821_;
            case THUNDER     -> ParticleTypes.f_175830_;
            case SHADOW    -> ParticleTypes.f_123762_;
            case HEAL      -> ParticleTypes.f_123748_;
            case WIND      -> ParticleTypes.f_123796_;
            case SPIRIT    -> ParticleTypes.f_123771_;
            case POISON        -> ParticleTypes.f_123753_;
            case DRAGON      -> ParticleTypes.f_123799_;
            case WATER   -> ParticleTypes.f_123769_;
            default          -> ParticleTypes.f_123810_;
        };
        // The count is eight per block of radius, truncated: radius 2 gives 16 particles spread
        // 0.8 blocks horizontally, one block above the position.
        int count = (int)(radius * 8);
        level.m_8767_(particle, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, count, radius * 0.4, 0.5, radius * 0.4, 0.05);
    }
}
