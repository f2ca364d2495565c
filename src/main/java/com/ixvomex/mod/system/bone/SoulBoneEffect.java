/*
 * Turns a soul bone's skill use into in-world effects for a server player. activatePrimary and
 * activateSecondary pick one of the bone's two mechanics and a power that grows with the player's
 * soul power, read from the cultivation capability. applyMechanic then hands off to one handler
 * per SkillMechanic value. Each handler derives its range, duration and amplifier from that power,
 * finds living entities in a box around the player, and applies damage, effects, SkillBuffSystem
 * buffs and particles. Flight keeps state: toggleFlight sets a flag in CultivationData, and
 * tickBoneFlight must run every tick to drain spirit power and end flight when it runs out.
 */
package com.ixvomex.mod.system.bone;

import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Skill mechanic effects for soul bones (灵骨).
 * Each mechanic uses the given power to scale its damage/range/duration.
 *
 * Primary skills use the bone's base mechanic with its scaled skill power.
 * Secondary skills use the bone's secondMechanic with secondSkillPower,
 *   increased by 5% per soul power level above 1.
 */
public class SoulBoneEffect {

    /** Activate primary skill */
    public static boolean activatePrimary(ServerPlayer player, SoulBone bone) {
        // Returns false without effect when there is no bone or it has no primary mechanic; the
        // scaling of power by soul power is left to SoulBone.getScaledSkillPower.
        if (bone == null || bone.getMechanic() == null) return false;
        return applyMechanic(player, bone, bone.getMechanic(), bone.getScaledSkillPower(getSoulPower(player)));
    }

    /** Activate secondary skill (方技) */
    public static boolean activateSecondary(ServerPlayer player, SoulBone bone) {
        if (bone == null || bone.getSecondMechanic() == null) return false;
        int soulPower = getSoulPower(player);
        // Adds 5% per soul power level above 1. For example, secondSkillPower 10 at soul power 5
        // gives 10 * (1 + 4 * 0.05) = 12; soul power 1, the default when the capability is absent,
        // leaves it at 10.
        float secondPower = bone.getSecondSkillPower() * (1.0f + (soulPower - 1) * 0.05f);
        return applyMechanic(player, bone, bone.getSecondMechanic(), secondPower);
    }

    /** Apply a specific mechanic with given power */
    private static boolean applyMechanic(ServerPlayer player, SoulBone bone,
                                          SoulBone.SkillMechanic mechanic, float power) {

        // Handlers need a ServerLevel for entity queries and particles, so activation reports
        // false if the player's level is not one.
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        // The switch expression covers every SkillMechanic constant, so adding a constant without
        // a case here stops compilation; each handler returns true.
        return switch (mechanic) {
            case GRAVITY_CONTROL -> applyGravityControl(player, level, power);
            case SPIRIT_SHOCK -> applySpiritShock(player, level, power);
            case BODY_ENHANCEMENT -> applyBodyEnhancement(player, power);
            case ELEMENTAL_BURST -> applyElementalBurst(player, level, power, bone);
            case HEALING_AURA -> applyHealingAura(player, level, power);
            case FLIGHT -> toggleFlight(player, bone);
            case BLINK -> applyBlink(player, level, power);
            case SHIELD_BARRIER -> applyShieldBarrier(player, power);
            case BEAST_PROJECTION -> applyBeastProjection(player, level, power, bone);
            case DOMAIN_AURA -> applyDomainAura(player, level, power, bone);
            case SPEED_BURST -> applySpeedBurst(player, power);
            case LIFE_DRAIN -> applyLifeDrain(player, level, power);
            case REFLECT_DAMAGE -> applyReflectDamage(player, power);
            case SPIRIT_DETECTION -> applySpiritDetection(player, power);
            case BERSERKER_RAGE -> applyBerserkerRage(player, power);
        };
    }

    // ====== 1. GRAVITY_CONTROL ======
    // 操控周围重力，范围伤害+减速+压向地面
    private static boolean applyGravityControl(ServerPlayer player, ServerLevel level, float power) {
        // Power 10 gives range 13 and 15 damage per target; the box is inflated by range on every
        // axis, so it is a cube rather than a sphere.
        float range = 8.0f + power * 0.5f;
        AABB box = player.m_20191_().m_82400_(range);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_());

        for (LivingEntity e : targets) {
            e.m_6469_(player.m_269291_().m_269075_(player), power * 1.5f);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 4)); // 减速 V
            e.m_5997_(0, -0.8, 0); // 拉向地面
        }

        level.m_8767_(ParticleTypes.f_123777_,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                40, range * 0.3, 0.5, range * 0.3, 0.01);
        return true;
    }

    // ====== 2. SPIRIT_SHOCK ======
    // 范围精神冲击，对周围所有生物造成精神伤害+眩晕
    private static boolean applySpiritShock(ServerPlayer player, ServerLevel level, float power) {
        // Unlike gravity control, the filter does not require the target to be alive.
        float range = 10.0f + power * 0.3f;
        AABB box = player.m_20191_().m_82400_(range);
        // Damage falls off with distance (minimum 30%)
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, e -> e != player)) {
            float dist = e.m_20270_(player);
            // Falloff reaches its 30% floor at 84% of range. With power 10 (range 13) and a target
            // 5 away, falloff is 1 - 5/15.6 ≈ 0.68, giving about 6.8 damage and effect durations
            // of (int)40.8 = 40 and (int)54.4 = 54 ticks.
            float falloff = Math.max(0.3f, 1.0f - dist / (range * 1.2f));
            e.m_6469_(player.m_269291_().m_269075_(player), power * falloff);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, (int)(60 * falloff), 0)); // 失明(眩晕)
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, (int)(80 * falloff), 2)); // 减速III
        }
        level.m_8767_(ParticleTypes.f_123771_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                60, range * 0.4, 1.0, range * 0.4, 0.02);
        return true;
    }

    // ====== 3. BODY_ENHANCEMENT ======
    // 强化肉身，增加攻击力+防御力+生命值
    private static boolean applyBodyEnhancement(ServerPlayer player, float power) {
        // Power 12 gives duration 440, amp min(4, 12/5) = 2, defense 2 * 3 = 6, effect amplifier 1
        // and attack bonus 0.15 * 2 = 0.3; amp reaches its cap of 4 at power 20.
        int duration = 200 + (int)(power * 20);
        int amp = Math.min(4, (int)(power / 5));

        // Defense
        SkillBuffSystem.defenseUp(player, 2.0 * (amp + 1), duration);
        // Regeneration
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, Math.max(0, amp - 1)));
        // Attack boost
        SkillBuffSystem.attackUp(player, 0.15 * (Math.max(0, amp - 1) + 1), duration);

        // HP boost (temporary absorption)
        player.m_7911_(player.m_6103_() + power * 2.0f);
        // Absorption is added on top of whatever the player already has, so repeated casts stack
        // it.
        return true;
    }

    // ====== 4. ELEMENTAL_BURST ======
    // 元素爆发，范围伤害 + 元素附加效果
    private static boolean applyElementalBurst(ServerPlayer player, ServerLevel level, float power, SoulBone bone) {
        Vec3 look = player.m_20154_();
        // Samples are taken every 1.5 blocks from 1 to range; power 10 gives range 15 and points
        // at 1, 2.5, …, 14.5, ten in all, each with a 4-block cube.
        float range = 12.0f + power * 0.3f;

        // Line AoE in look direction
        for (float d = 1.0f; d <= range; d += 1.5f) {
            Vec3 point = player.m_146892_().m_82549_(look.m_82490_(d));
            AABB check = new AABB(point.f_82479_ - 2, point.f_82480_ - 2, point.f_82481_ - 2,
                                  point.f_82479_ + 2, point.f_82480_ + 2, point.f_82481_ + 2);
            for (LivingEntity e : level.m_6443_(LivingEntity.class, check,
                    en -> en != player)) {
                // Each entity in a sample cube takes power * 1.8, so 18 at power 10, before the
                // element-specific extra.
                e.m_6469_(player.m_269291_().m_269075_(player), power * 1.8f);
                // Elemental specific effects
                switch (bone.getElement()) {
                    case FIRE -> e.m_20254_(5); // set on fire
                    case ICE -> e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
                    case THUNDER -> e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 5)); // freeze
                    case POISON -> e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, 2));
                    // DRAGON and any other element add no extra effect here, though DRAGON does
                    // get its own particle below.
                    default -> {}
                }
            }
            // Visual
            SimpleParticleType particle = switch (bone.getElement()) {
                case FIRE -> ParticleTypes.f_123744_;
                case ICE -> ParticleTypes.f_175821_;
                case THUNDER -> ParticleTypes.f_175830_;
                case DRAGON -> ParticleTypes.f_123799_;
                default -> ParticleTypes.f_123810_;
            };
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 3, 0.3, 0.3, 0.3, 0.02);
        }
        return true;
    }

    // ====== 5. HEALING_AURA ======
    // 回春效果，自身+周围玩家持续回血
    private static boolean applyHealingAura(ServerPlayer player, ServerLevel level, float power) {
        // Power 12 gives duration 380 and amp 2 for the caster; nearby players get half the
        // duration (190) at amp 1 and half the instant heal (12 versus 24).
        int duration = 200 + (int)(power * 15);
        int amp = Math.min(3, (int)(power / 6)); // 再生 I-IV

        // Self regen
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, amp));
        player.m_5634_(power * 2.0f); // instant heal

        // AoE heal nearby players
        AABB box = player.m_20191_().m_82400_(8.0);
        // Only other ServerPlayer instances in a fixed 8-block radius box are healed, regardless
        // of power.
        for (ServerPlayer p : level.m_6443_(ServerPlayer.class, box,
                e -> e != player)) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration / 2, Math.max(0, amp - 1)));
            p.m_5634_(power * 1.0f);
        }

        level.m_8767_(ParticleTypes.f_123748_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                30, 4.0, 1.0, 4.0, 0.02);
        return true;
    }

    // ====== 6. FLIGHT ======
    // 飞行导航术 — toggle creative-like flight (drains SP over time)
    private static boolean toggleFlight(ServerPlayer player, SoulBone bone) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            // Flight counts as on only when both the ability flag and the capability flag are set,
            // so flight granted by something else makes this call try to turn it on rather than
            // off.
            boolean currentlyFlying = player.m_150110_().f_35936_ && data.isBoneFlightActive();
            if (currentlyFlying) {
                // Disable flight
                data.setBoneFlightActive(false);
                // Creative and spectator players keep their flight abilities; only the bone flag
                // is cleared for them.
                if (!player.m_7500_() && !player.m_5833_()) {
                    player.m_150110_().f_35936_ = false;
                    player.m_150110_().f_35935_ = false;
                    player.m_6885_();
                }
                player.m_213846_(Component.m_237113_("§7Spirit Flight §cdeactivated§7."));
            } else {
                // Enable flight — check SP first
                float spCost = bone.getSkillCost();
                // Starting only checks spirit power and consumes none; with skill cost 10 the
                // player needs at least 20, and the drain itself happens in tickBoneFlight.
                if (data.getCurrentSpiritPower() < spCost * 2) { // need at least 2x cost to start
                    player.m_213846_(Component.m_237113_("§cNot enough spirit power for flight!"));
                    return;
                }
                data.setBoneFlightActive(true);
                player.m_150110_().f_35936_ = true;
                player.m_150110_().f_35935_ = true;
                player.m_6885_();
                player.m_213846_(Component.m_237113_("§a✦ Spirit Flight §aactivated! §7(Drains SP continuously)"));
                AdvancementHelper.onBoneFlight(player);
            }
        });
        // The result is true even when the spirit power check refuses flight or the capability is
        // missing.
        return true; // always "apply" (toggle)
    }

    /**
     * Called every tick to drain SP while flight bone is active.
     */
    public static void tickBoneFlight(ServerPlayer player) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            // Does nothing unless toggleFlight turned bone flight on, and the flag is left set for
            // creative and spectator players.
            if (!data.isBoneFlightActive()) return;
            // Only drain if not in creative/spectator
            if (player.m_7500_() || player.m_5833_()) return;

            // Ensure flight is still enabled
            if (!player.m_150110_().f_35936_) {
                // Restores the flight ability each tick if something cleared it while bone flight
                // is active, then syncs the change to the client.
                player.m_150110_().f_35936_ = true;
                player.m_6885_();
            }

            // Drain SP: lose flight if out
            float costPerTick = 0.5f; // ~10 SP/sec default
            // Check if we have a flight bone equipped for accurate cost
            for (com.ixvomex.mod.system.bone.SoulBone bone : data.getAllSoulBones()) {
                // The first equipped bone that grants flight sets the cost; skill cost 10 per
                // second becomes 0.5 per tick, matching the default when no such bone is found.
                if (bone != null && bone.grantsFlight()) {
                    costPerTick = bone.getSkillCost() / 20.0f; // per tick from per-second
                    break;
                }
            }

            // When spirit power is below one tick's cost, none is consumed and flight ends
            // instead, leaving that remainder unspent.
            if (data.getCurrentSpiritPower() >= costPerTick) {
                data.consumeSpiritPower(costPerTick);
            } else {
                // Out of SP — disable flight
                data.setBoneFlightActive(false);
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
                player.m_6885_();
                player.m_213846_(Component.m_237113_("§cSpirit power depleted! Flight disabled."));
            }
        });
    }

    // ====== 7. BLINK ======
    // 瞬移无视障碍 — teleport forward in look direction
    private static boolean applyBlink(ServerPlayer player, ServerLevel level, float power) {
        Vec3 look = player.m_20154_();
        // Power 10 teleports 13 blocks along the full look vector, vertical component included.
        float dist = 8.0f + power * 0.5f;

        // Calculate target position
        Vec3 target = player.m_20182_().m_82549_(look.m_82490_(dist));

        // Departure particles
        level.m_8767_(ParticleTypes.f_123760_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                20, 0.5, 1.0, 0.5, 0.1);

        // Teleport
        player.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);

        // Arrival particles
        level.m_8767_(ParticleTypes.f_123760_,
                target.f_82479_, target.f_82480_ + 1, target.f_82481_,
                20, 0.5, 1.0, 0.5, 0.1);
        return true;
    }

    // ====== 8. SHIELD_BARRIER ======
    // 屏障+吸收伤害 — absorption + defense
    private static boolean applyShieldBarrier(ServerPlayer player, float power) {
        int duration = 200 + (int)(power * 15);

        // Heavy absorption
        player.m_7911_(player.m_6103_() + power * 4.0f);

        // Defense boost
        SkillBuffSystem.defenseUp(player, 8.0, duration);

        return true;
    }

    // ====== 9. BEAST_PROJECTION ======
    // 野兽附体 — damage and knockback enemies in a front cone
    private static boolean applyBeastProjection(ServerPlayer player, ServerLevel level, float power, SoulBone bone) {
        Vec3 look = player.m_20154_();
        float range = 12.0f + power * 0.4f;

        // Stomp effect — knock enemies in front away from the player
        AABB cone = player.m_20191_().m_82400_(range);
        // The box is a cube around the player, so both the facing test and the distance check
        // below filter its contents.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, cone, en -> en != player)) {
            Vec3 toEntity = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            // A dot product above 0.3 between look and the unit direction to the target keeps
            // targets within roughly 72 degrees of where the player faces.
            if (look.m_82526_(toEntity) > 0.3) { // in front cone
                float dist = e.m_20270_(player);
                if (dist <= range) {
                    e.m_6469_(player.m_269291_().m_269075_(player), power * 2.0f);
                    double dx = e.m_20185_() - player.m_20185_();
                    double dz = e.m_20189_() - player.m_20189_();
                    double len = Math.sqrt(dx * dx + dz * dz);
                    // Pushes targets away horizontally with unit strength and 0.4 upward; targets
                    // almost directly above or below the player are skipped to avoid dividing by a
                    // near-zero length.
                    if (len > 0.1) e.m_5997_(dx / len, 0.4, dz / len);
                }
            }
        }

        // Particles are centred 4 blocks ahead of the player, using the look vector's vertical
        // part too.
        level.m_8767_(ParticleTypes.f_123799_,
                player.m_20185_() + look.f_82479_ * 4, player.m_20186_() + 1 + look.f_82480_ * 4,
                player.m_20189_() + look.f_82481_ * 4,
                60, 3.0, 2.0, 3.0, 0.05);
        return true;
    }

    // ====== 10. DOMAIN_AURA ======
    // 领域 — area effect applying buffs to player and debuffs to enemies
    private static boolean applyDomainAura(ServerPlayer player, ServerLevel level, float power, SoulBone bone) {
        // Power 10 gives range 25 and duration 700; self buffs do not scale with power, only their
        // duration does.
        float range = 15.0f + power * 1.0f;
        int duration = 400 + (int)(power * 30);
        AABB box = player.m_20191_().m_82400_(range);

        // Self buffs
        SkillBuffSystem.attackUp(player, 0.45, duration);
        SkillBuffSystem.defenseUp(player, 6.0, duration);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, 1)); // regeneration
        SkillBuffSystem.speedUp(player, 0.16, duration);

        // Debuff enemies
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, en -> en != player)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 2)); // weakness III
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 1)); // slowness II
            e.m_6469_(player.m_269291_().m_269075_(player), power * 0.5f);
        }

        level.m_8767_(ParticleTypes.f_123810_,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                100, range * 0.5, 0.5, range * 0.5, 0.02);
        return true;
    }

    // ====== 11. SPEED_BURST ======
    // 速度分裂 — massive speed boost for a brief moment
    private static boolean applySpeedBurst(ServerPlayer player, float power) {
        int duration = 100 + (int)(power * 10);
        // Amp starts at 2 and caps at 5 from power 15. Power 10 gives amp 4, speed 0.08 * 5 = 0.4
        // and attack 0.15 * 3 = 0.45 for 200 ticks; power 0 still gives speed 0.24 and attack
        // 0.15.
        int amp = Math.min(5, 2 + (int)(power / 5));

        SkillBuffSystem.speedUp(player, 0.08 * (amp + 1), duration);
        SkillBuffSystem.attackUp(player, 0.15 * (Math.max(0, amp - 2) + 1), duration);

        return true;
    }

    // ====== 12. LIFE_DRAIN ======
    // 吸取生命 — drains life from enemies in an area in front of the player
    private static boolean applyLifeDrain(ServerPlayer player, ServerLevel level, float power) {
        Vec3 look = player.m_20154_();
        // The drain zone is a 6-block cube centred 6 blocks along the look vector from eye height,
        // so targets next to the player are missed.
        Vec3 target = player.m_146892_().m_82549_(look.m_82490_(6.0));
        AABB box = new AABB(target.f_82479_ - 3, target.f_82480_ - 3, target.f_82481_ - 3,
                target.f_82479_ + 3, target.f_82480_ + 3, target.f_82481_ + 3);

        float totalDrain = 0;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, en -> en != player)) {
            float dmg = power * 1.5f;
            e.m_6469_(player.m_269291_().m_269075_(player), dmg);
            // Healing counts half of the requested damage, not what the hit actually did; at power
            // 10 two targets take 15 each and heal the caster 15.
            totalDrain += dmg * 0.5f;
        }

        // Heal self from drain
        if (totalDrain > 0) {
            player.m_5634_(totalDrain);
        }

        level.m_8767_(ParticleTypes.f_123798_,
                target.f_82479_, target.f_82480_, target.f_82481_,
                10, 2.0, 1.0, 2.0, 0.02);
        return true;
    }

    // ====== 13. REFLECT_DAMAGE ======
    // 反伤 — buff that reflects a portion of incoming damage
    private static boolean applyReflectDamage(ServerPlayer player, float power) {
        int duration = 200 + (int)(power * 15);

        // Absorption + defense, then store reflect flag
        player.m_7911_(player.m_6103_() + power * 2.0f);
        // The reflect duration handed to the capability equals the defense buff duration, 350
        // ticks at power 10.
        SkillBuffSystem.defenseUp(player, 6.0, duration);

        // Mark for reflection logic (stored in cultivation data)
        player.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION)
                .ifPresent(data -> data.setBoneReflectActive(true, duration));

        return true;
    }

    // ====== 14. SPIRIT_DETECTION ======
    // 探测生灵 — reveal nearby players/mobs + tracking
    private static boolean applySpiritDetection(ServerPlayer player, float power) {
        // Power 10 gives 1000 ticks and a search radius of 50; the caster's own glowing lasts only
        // 20 ticks while targets glow for the full duration.
        int duration = 600 + (int)(power * 40);

        // Night vision + brief glowing
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration, 0)); // night vision
        player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20, 0)); // glowing

        // Apply glowing to nearby entities
        if (player.m_9236_() instanceof ServerLevel level) {
            AABB box = player.m_20191_().m_82400_(30.0f + power * 2.0f);
            for (LivingEntity e : level.m_6443_(LivingEntity.class, box, en -> en != player)) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, duration, 0)); // glowing
            }
        }
        return true;
    }

    // ====== 15. BERSERKER_RAGE ======
    // 强化战斗手段 — strength + speed + damage boost
    private static boolean applyBerserkerRage(ServerPlayer player, float power) {
        int duration = 200 + (int)(power * 12);
        // Power 10 gives amp min(4, 1 + 2) = 3, attack 0.15 * 5 = 0.75, speed 0.08 * 4 = 0.32 and
        // effect amplifier 3; amp caps at 4 from power 12.
        int amp = Math.min(4, 1 + (int)(power / 4));

        SkillBuffSystem.attackUp(player, 0.15 * (amp + 1 + 1), duration);
        SkillBuffSystem.speedUp(player, 0.08 * (amp + 1), duration);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, amp)); // strength

        return true;
    }

    // ====== Utility ======

    private static int getSoulPower(ServerPlayer player) {
        Optional<CultivationData> opt = player.getCapability(CultivationCapability.CULTIVATION).resolve();
        // Falls back to soul power 1 when the capability is missing, which keeps secondary power
        // unscaled.
        return opt.map(CultivationData::getSoulPower).orElse(1);
    }
}
