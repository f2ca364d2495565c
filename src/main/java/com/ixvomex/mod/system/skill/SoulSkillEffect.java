/*
 * Turns a player's use of a soul ring into gameplay. apply looks up the skill for the ring's beast
 * and scales damage, range and duration from ring color, beast age and the player's cultivation
 * stats. It then messages the player, plays particles and sound, may summon a beast apparition,
 * runs one type-specific effect method and finally any named fusion effects. Rings whose beast has
 * no registered skill fall back to a flat, color-scaled area hit. The effect methods share
 * getTargets and damageNearby, which collect living entities in a box around the player at the
 * moment of the call. Every path casts the player's level to ServerLevel, so these methods assume
 * they run on the server.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ParticleRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.ring.SoulRing;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * Applies the unique in-game effect of each soul skill based on its SkillType.
 */
public class SoulSkillEffect {

    /**
     * Entry point. The order of steps matters: the chat message and particles go out before any
     * damage, and fusion extras run after the base effect, so they hit the same area a second
     * time. Worked example without a fusion: baseDamage 4, color ordinal 2, soul power 10, beast
     * age 5,000 and attack bonus 0 give 4 × 2.0 × 1.3 × 1.65 × 1.0 ≈ 17.2 damage. A baseRange of 5
     * gives 5 + 3 = 8 blocks, and a baseDuration of 100 gives 100 + 120 = 220 ticks.
     */
    public static void apply(ServerPlayer player, SoulRing ring, CultivationData data) {
        String beastId = ring.getBeastId();
        // A null skill means the beast has no registry entry. Only the generic effect then runs,
        // and none of the scaling, messages, particles, apparition or fusion lookup below take
        // place.
        SoulSkillData skill = SoulSkillRegistry.getSkill(beastId);

        if (skill == null) {
            applyGenericEffect(player, ring, data);
            return;
        }

        // ── SCALE FROM RING COLOR + CULTIVATION LEVEL ─────────────────────────
        int colorTier = ring.getColor().ordinal();
        // The color tier is the enum ordinal, so the multiplier grows linearly: ordinal 0 gives
        // 1.0 and ordinal 3 gives 2.5. Reordering the RingColor constants changes the power of
        // every skill.
        float colorScale  = 1.0f + (colorTier * 0.5f);     // +50% per color tier

        // Soul power bonus: each point adds +3% to skill power
        float levelBonus  = 1.0f + (data.getSoulPower() * 0.03f);

        // Beast age bonus: older soul rings hit harder
        int age = ring.getBeastAge();
        float ageBonus;
        // Thresholds are tested from highest to lowest and the first match wins. An age of exactly
        // 10,000 gets 2.4, an age of 9,999 gets 1.65, and zero or negative ages fall through to
        // 1.0.
        if      (age >= 1_000_000) ageBonus = 5.5f;
        else if (age >= 100_000)   ageBonus = 3.5f;
        else if (age >= 10_000)    ageBonus = 2.4f;
        else if (age >= 1_000)     ageBonus = 1.65f;
        else if (age >= 100)       ageBonus = 1.25f;
        else                       ageBonus = 1.0f;

        // Attack bonus contributes
        float atkBonus    = 1.0f + (data.getAttackBonus() * 0.03f);

        // ── FUSION SKILL BONUS ────────────────────────────────────────────────
        // If the player's Martial Soul + skill type maps to a special fusion,
        // apply extra multipliers, particles and effects.
        FusionSkillRegistry.FusionEntry fusion =
            FusionSkillRegistry.lookup(data.getMartialSoul(), skill.type());

        // ── FUSION NAME + FLAVOR TEXT ─────────────────────────────────────────
        String[] fusionNameAndFlavor = FusionNameGenerator.resolve(
            data.getMartialSoul(), ring.getBeastId(), skill.type());
        // The resolver runs whether or not a fusion entry exists, so every registered skill gets a
        // name and a flavor line. Index 0 is the displayed name and index 1 the flavor text, so
        // the returned array needs at least two elements.
        String fusionName   = fusionNameAndFlavor[0];
        String fusionFlavor = fusionNameAndFlavor[1];

        // Without a fusion entry all three multipliers are 1.0, which leaves the scaled base
        // values unchanged.
        float fusionDamageMult = fusion != null ? fusion.damageMult()   : 1.0f;
        float fusionRangeMult  = fusion != null ? fusion.rangeMult()    : 1.0f;
        float fusionDurMult    = fusion != null ? fusion.durationMult() : 1.0f;

        // All six factors multiply, so bonuses compound rather than add. A baseDamage of 0 stays 0
        // whatever the bonuses are, and several type methods use that to skip their damage step.
        float damage   = skill.baseDamage() * colorScale * levelBonus * ageBonus * atkBonus * fusionDamageMult;
        // Range adds 1.5 blocks per color tier before the fusion multiplier is applied. Ordinal 2
        // with baseRange 5 and rangeMult 1.2 gives 8 × 1.2 = 9.6 blocks.
        float range    = (skill.baseRange() + colorTier * 1.5f) * fusionRangeMult;
        // The int cast truncates: 221 ticks × 1.1 = 243.1 becomes 243.
        int   duration = (int)((skill.baseDuration() + colorTier * 60) * fusionDurMult);

        // ── Notify player ─────────────────────────────────────────────────────
        boolean isExplicitFusion = (fusion != null);
        // Both chat lines go only to the caster. "%.0f" rounds damage to a whole number, so 17.16
        // shows as "17". The alternate color codes and the ", fused" suffix appear only when a
        // fusion entry was found.
        player.m_213846_(Component.m_237113_(
            (isExplicitFusion ? "§d✦ §l" : "§e✦ §l") + fusionName + "§r" + (isExplicitFusion ? "§d!" : "§e!") +
            " §7(" + String.format("%.0f", damage) + " dmg" + (isExplicitFusion ? ", fused)" : ")")));
        // The second line shows the flavor text with grey italic formatting codes.
        player.m_213846_(Component.m_237113_(
            "§8§o" + fusionFlavor));

        // ── PARTICLES + SOUND ─────────────────────────────────────────────────
        int colorTierI = ring.getColor().ordinal();
        // Mutation changes particle scale, particle counts and sound volume only. It never touches
        // damage, range or duration.
        boolean mutated = ring.isMutated();
        if (fusion != null) {
            // ── CUSTOM REGISTERED PARTICLES ───────────────────────────────────
            // If the fusion entry has a custom particle ID, use it for a special burst
            if (fusion.customParticleId() != null) {
                // This burst resolves its particle through reflection and falls back to a stock
                // burst when that fails, so a bad ID does not stop the rest of the skill.
                spawnCustomFusionParticles((ServerLevel) player.m_9236_(), player, fusion.customParticleId());
            }
            // Always also spawn the normal seamless blend so both particle effects fire
            SoulSkillType pt = SoulSkillType.values()[fusion.primaryParticle()];
            // primaryParticle and secondaryParticle are used as ordinals into
            // SoulSkillType.values(). A value outside that range throws and ends apply before any
            // damage is dealt. Each call plays its own sound, so a fusion layers two activation
            // sounds.
            SoulSkillType st = SoulSkillType.values()[fusion.secondaryParticle()];
            spawnSkillParticles((ServerLevel) player.m_9236_(), player, pt, colorTierI, mutated);
            spawnSkillParticles((ServerLevel) player.m_9236_(), player, st, colorTierI, mutated);
        } else {
            // Without a fusion, the particle shape follows the skill's own type.
            spawnSkillParticles((ServerLevel) player.m_9236_(), player, skill.type(), colorTierI, mutated);
        }

        // ── SUMMON APPARITION — only Beast/Dragon or high-rank souls ──
        // Only beast, dragon, or Black+ ring souls produce a visible apparition
        if (skill.type() == SoulSkillType.BEAST
                || skill.type() == SoulSkillType.DRAGON
                || ring.getColor().ordinal() >= RingColor.BLACK.ordinal()) {
            // The apparition receives the scaled damage, so its attack grows with the skill. It is
            // spawned before the type effect below runs, so it may be aimed at an enemy that the
            // skill then kills.
            summonApparition(player, ring, damage);
        }

        // ── APPLY BASE SKILL TYPE EFFECT ──────────────────────────────────────
        switch (skill.type()) {
            // Each type method receives values that are already scaled. GENERIC, and any other
            // type without a case, reaches the default branch, which ignores those values and
            // recomputes its own from ring color.
            case FIRE    -> applyFire(player, damage, range, duration, skill);
            case ICE     -> applyIce(player, damage, range, duration, skill);
            case THUNDER -> applyThunder(player, damage, range, duration, skill);
            case POISON  -> applyPoison(player, damage, range, duration, skill);
            case SHADOW  -> applyShadow(player, damage, range, duration, skill);
            case BEAST   -> applyBeast(player, damage, range, duration, skill);
            case DEFENSE -> applyDefense(player, damage, range, duration, skill);
            case WIND    -> applyWind(player, damage, range, duration, skill);
            case HEAL    -> applyHeal(player, damage, range, duration, skill, data);
            case WATER   -> applyWater(player, damage, range, duration, skill);
            case DRAGON  -> applyDragon(player, damage, range, duration, skill);
            case SPIRIT  -> applySpirit(player, damage, range, duration, skill, data);
            case PHYSICAL-> applyPhysical(player, damage, range, duration, skill);
            default      -> applyGenericEffect(player, ring, data);
        }

        // ── APPLY ADDITIONAL FUSION EFFECTS ───────────────────────────────────
        if (fusion != null && fusion.addedEffects() != null) {
            // Fusion effects reuse the fusion-scaled range and duration. A null array skips this
            // step, and an empty array runs nothing.
            applyFusionEffects(player, damage, range, duration, fusion.addedEffects(), data);
        }
    }

    /** Handles named additional effects from FusionSkillRegistry */
    private static void applyFusionEffects(ServerPlayer player, float damage,
                                            float range, int duration,
                                            String[] effects, CultivationData data) {
        // Targets are gathered once for all listed effects. An entity killed by an earlier entry
        // therefore stays in the list for later entries; only aoe_boost queries the world again.
        List<LivingEntity> targets = getTargets(player, range);
        for (String eff : effects) {
            // Names must match exactly. An unknown name matches no case and is skipped silently,
            // and a name listed twice is applied twice.
            switch (eff) {
                case "fire_dot" -> targets.forEach(t -> {
                    // Each target is set alight for 3 seconds and gets SOUL_BURN for half the
                    // duration, so 220 ticks becomes 110.
                    t.m_20254_(3);
                    t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_BURN.get(), duration / 2, 0));
                });
                case "ice_slow" -> targets.forEach(t -> {
                    t.m_7292_(new MobEffectInstance(EffectRegistry.SPIRIT_BIND.get(), duration, 0));
                    // The vanilla slowing effect at amplifier 3 (level IV) stacks with SPIRIT_BIND
                    // for the full duration.
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 3));
                });
                // The stun lasts a fixed 40 ticks (two seconds) and does not scale with duration.
                case "thunder_stun" -> targets.forEach(t ->
                    t.m_7292_(new MobEffectInstance(EffectRegistry.THUNDER_STUN.get(), 40, 0)));
                case "venom_dot" -> targets.forEach(t ->
                    t.m_7292_(new MobEffectInstance(EffectRegistry.VENOM_CORRODE.get(), duration, 1)));
                case "plant_root" -> targets.forEach(t ->
                    t.m_7292_(new MobEffectInstance(EffectRegistry.ENTANGLE.get(), duration, 0)));
                case "regrow_aoe" -> targets.forEach(t -> {
                    // ENTANGLE lasts twice the scaled duration here, and SOUL_BURN runs at
                    // amplifier 1.
                    t.m_7292_(new MobEffectInstance(EffectRegistry.ENTANGLE.get(), duration * 2, 0));
                    t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_BURN.get(), duration, 1));
                });
                case "soul_burn" -> targets.forEach(t ->
                    t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_BURN.get(), duration, 2)));
                case "spirit_drain" -> targets.forEach(t -> {
                    t.m_7292_(new MobEffectInstance(EffectRegistry.SPIRIT_SUPPRESS.get(), duration, 0));
                    // The heal sits inside the per-target loop, so the caster regains 2 health for
                    // each target: three targets restore 6.
                    player.m_5634_(2f);
                });
                case "physical_bleed" -> targets.forEach(t ->
                    t.m_6469_(player.m_269291_().m_269075_(player), damage * 0.35f));
                case "armor_shred" -> targets.forEach(t ->
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 2)));
                case "chain" -> {
                    // The chain starts at half damage, loses 30% per jump and stops after three
                    // targets: 20 damage gives 10, 7 and 4.9. Because of the post-increment, the
                    // fourth check sees jumps at 3 and breaks.
                    float cd = damage * 0.5f; int jumps = 0;
                    for (LivingEntity t : targets) {
                        if (jumps++ >= 3) break;
                        t.m_6469_(player.m_269291_().m_269075_(player), cd);
                        cd *= 0.7f;
                    }
                }
                case "knockback" -> targets.forEach(t -> {
                    double dx = t.m_20185_()-player.m_20185_(), dz = t.m_20189_()-player.m_20189_();
                    // Horizontal distance is floored at 0.001 so a target standing exactly on the
                    // caster does not cause a division by zero. The result is a unit direction
                    // scaled to 1.5, with a fixed 0.5 upward component.
                    double len = Math.max(0.001, Math.sqrt(dx*dx+dz*dz));
                    // This replaces the target's velocity instead of adding to it, unlike the push
                    // calls used by the wind and water skills.
                    t.m_20334_(dx/len*1.5, 0.5, dz/len*1.5);
                    t.f_19864_ = true;
                });
                case "aoe_boost" -> {
                    // Uses its own box grown by 1.5 times the range, so a range of 8 reaches 12
                    // blocks beyond the hitbox. It hits every living entity there except the
                    // caster for 40% damage, independent of the shared target list.
                    player.m_9236_().m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(range*1.5),
                        e -> e != player && e.m_6084_())
                        .forEach(t -> t.m_6469_(player.m_269291_().m_269075_(player), damage*0.4f));
                }
                case "dragon_fear" -> targets.forEach(t ->
                    t.m_7292_(new MobEffectInstance(EffectRegistry.DRAGON_FEAR.get(), duration, 1)));
                case "invisibility_self" -> {
                    // These self effects last a fixed 60 ticks whatever the scaled duration is.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0));
                    player.m_7292_(new MobEffectInstance(EffectRegistry.SHADOW_CLOAK.get(), 60, 0));
                }
                case "backstab" -> targets.forEach(t -> {
                    // Both look vectors have unit length, so their dot product is the cosine of
                    // the angle between them. The bonus half-damage hit applies only when the
                    // result is above 0.3, meaning the target and caster face within about 72
                    // degrees of the same way.
                    double dot = t.m_20154_().m_82526_(player.m_20154_());
                    if (dot > 0.3) t.m_6469_(player.m_269291_().m_269075_(player), damage*0.5f);
                });
                case "reflect" -> {
                    player.m_7292_(new MobEffectInstance(EffectRegistry.TIGER_FURY.get(), duration, 1));
                    // Both this entry and defense_self fetch cultivation data again through dataOf
                    // rather than using the data parameter, and pass the result straight to
                    // SkillBuffSystem.
                    SkillBuffSystem.defenseUp(player, dataOf(player), 4.0, duration);
                }
                case "defense_self" -> {
                    SkillBuffSystem.defenseUp(player, dataOf(player), 6.0, duration);
                    SkillBuffSystem.healthUp(player, dataOf(player), 2.0, duration);
                }
                case "heal_self" -> {
                    // Heals a flat 4 and adds an amplifier-1 vanilla effect for half the duration.
                    player.m_5634_(4f);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration/2, 1));
                }
                case "cleanse" -> {
                    // Removes exactly five named vanilla effects from the caster; any other
                    // harmful effect stays.
                    player.m_21195_(MobEffects.f_19614_);
                    player.m_21195_(MobEffects.f_19615_);
                    player.m_21195_(MobEffects.f_19613_);
                    player.m_21195_(MobEffects.f_19597_);
                    player.m_21195_(MobEffects.f_19610_);
                }
                case "ice_crystal" -> targets.forEach(t -> {
                    // Each target takes 30% of the damage and gets SOUL_FREEZE for half the
                    // duration.
                    t.m_6469_(player.m_269291_().m_269075_(player), damage*0.3f);
                    t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_FREEZE.get(), duration/2, 0));
                });
            }
        }
    }

    // ── TYPE-SPECIFIC EFFECTS ─────────────────────────────────────────────────

    private static void applyFire(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        // appliesSelf gates only the self buffs. The damage step below runs for any positive
        // damage regardless.
        if (skill.appliesSelf()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0));
            // Phoenix-type: rebirth buff + absorption
            if (skill.beastId().contains("phoenix") || skill.beastId().contains("vermilion")) {
                player.m_7292_(new MobEffectInstance(EffectRegistry.PHOENIX_REBIRTH.get(), duration * 2, 1));
                // Adds 10 to whatever absorption the player already has, rather than setting it to
                // 10.
                player.m_7911_(player.m_6103_() + 10f);
            }
        }
        // A zero or negative scaled damage skips the whole target loop, so such a fire skill also
        // applies no burning or SOUL_BURN.
        if (damage > 0) {
            List<LivingEntity> targets = getTargets(player, range);
            for (LivingEntity t : targets) {
                t.m_6469_(player.m_269291_().m_269075_(player), damage);
                t.m_20254_(3);
                t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_BURN.get(), duration / 2, 0));
            }
        }
    }

    /**
     * Targets take damage only when it is positive, but every target still receives a slowing
     * effect from one of the branches below.
     */
    private static void applyIce(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        List<LivingEntity> targets = getTargets(player, range);
        for (LivingEntity t : targets) {
            if (damage > 0) t.m_6469_(player.m_269291_().m_269075_(player), damage);
            // Freeze-type soul skills freeze the target solid
            if (skill.baseDamage() >= 6.0f) {
                t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_FREEZE.get(), duration, 0));
                t.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 4));
                t.m_7292_(new MobEffectInstance(MobEffects.f_19603_, duration, 128)); // can't jump
            } else {
                t.m_7292_(new MobEffectInstance(EffectRegistry.SPIRIT_BIND.get(), duration, 0));
                // The lighter branch adds its second effect for half the duration at amplifier 2.
                t.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration / 2, 2));
            }
        }
    }

    /**
     * Every target in range is hit. No sorting is done here, so the list's order decides who takes
     * the larger shares.
     */
    private static void applyThunder(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        List<LivingEntity> targets = getTargets(player, range);
        // Chain lightning: each successive target takes slightly less
        float chainDamage = damage;
        for (LivingEntity t : targets) {
            t.m_6469_(player.m_269291_().m_269075_(player), chainDamage);
            t.m_7292_(new MobEffectInstance(EffectRegistry.THUNDER_STUN.get(), 40, 0));
            // Damage drops 15% per target, with no cap on the number of targets: 20 damage gives
            // 20, 17, 14.45, 12.28 and so on. Each target also gets a fixed 40-tick stun.
            chainDamage *= 0.85f;
        }
    }

    /**
     * The damage argument is not used, so this type acts only through status effects and the
     * skill's baseDamage does not change its strength.
     */
    private static void applyPoison(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        List<LivingEntity> targets = getTargets(player, range);
        for (LivingEntity t : targets) {
            t.m_7292_(new MobEffectInstance(EffectRegistry.VENOM_CORRODE.get(), duration, 0));
            // death_scorpion must match exactly, while ice_jade_emperor may appear anywhere in the
            // ID. Matching skills add WITHER_VENOM at amplifier 1 on top of VENOM_CORRODE.
            if (skill.beastId().equals("death_scorpion") || skill.beastId().contains("ice_jade_emperor")) {
                t.m_7292_(new MobEffectInstance(EffectRegistry.WITHER_VENOM.get(), duration, 1));
            }
        }
        // Spider web: also applies ENTANGLE
        if (skill.beastId().contains("spider") || skill.beastId().contains("web")) {
            // The web check is a second pass over the same target list, after the venom loop has
            // finished.
            for (LivingEntity t : targets)
                t.m_7292_(new MobEffectInstance(EffectRegistry.ENTANGLE.get(), duration, 0));
        }
    }

    private static void applyShadow(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        // Targets are fetched here, once, for the binding and fear steps below. AoE damage, by
        // contrast, queries the world again through damageNearby.
        List<LivingEntity> targets = getTargets(player, range);
        if (skill.appliesSelf()) {
            player.m_7292_(new MobEffectInstance(EffectRegistry.SHADOW_CLOAK.get(), duration, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, duration, 0));
        }
        if (damage > 0) {
            // AoE skills hit everyone in range at full damage. Single-target skills hit only the
            // list's first entry, at 150%, so 10 becomes 15. The list is not sorted here, so the
            // first entry is not necessarily the nearest.
            if (skill.isAoE()) {
                damageNearby(player, range, damage, false);
            } else if (!targets.isEmpty()) {
                targets.get(0).m_6469_(player.m_269291_().m_269075_(player), damage * 1.5f);
            }
        }
        for (LivingEntity t : targets) {
            // Binding applies to every target at half duration, whether or not any damage was
            // dealt.
            t.m_7292_(new MobEffectInstance(EffectRegistry.SPIRIT_BIND.get(), duration / 2, 0));
        }
        // Evil Eye / tyrant spirits: add fear aura
        if (skill.beastId().contains("evil_eye") || skill.beastId().contains("tyrant")) {
            targets.forEach(t -> {
                t.m_7292_(new MobEffectInstance(EffectRegistry.FEAR_AURA.get(), 80, 0));
                // A baseDamage of 999 or more makes each target also lose 80% of its maximum
                // health in one hit, so a mob with 20 max health takes 16.
                if (skill.baseDamage() >= 999) {
                    t.m_6469_(player.m_269291_().m_269075_(player), t.m_21233_() * 0.8f);
                }
            });
        }
    }

    private static void applyBeast(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        List<LivingEntity> targets = getTargets(player, range);
        String id = skill.beastId();

        // The buff is chosen by substring in priority order, so an ID containing both "tiger" and
        // "wolf" gets TIGER_FURY. IDs that match nothing also fall back to TIGER_FURY.
        if (skill.appliesSelf()) {
            if (id.contains("tiger")) {
                player.m_7292_(new MobEffectInstance(EffectRegistry.TIGER_FURY.get(), duration, 0));
            } else if (id.contains("bear") || id.contains("boar") || id.contains("ape") || id.contains("titan")) {
                player.m_7292_(new MobEffectInstance(EffectRegistry.TITAN_STRENGTH.get(), duration, 0));
            } else if (id.contains("wolf") || id.contains("blood")) {
                player.m_7292_(new MobEffectInstance(EffectRegistry.BLOOD_FRENZY.get(), duration, 0));
            } else {
                player.m_7292_(new MobEffectInstance(EffectRegistry.TIGER_FURY.get(), duration, 0));
            }
        }
        if (damage > 0) {
            // The same split as the shadow skill: AoE hits everyone in range at full damage,
            // otherwise the first listed target takes 150%.
            if (skill.isAoE()) {
                damageNearby(player, range, damage, false);
            } else if (!targets.isEmpty()) {
                targets.get(0).m_6469_(player.m_269291_().m_269075_(player), damage * 1.5f);
            }
        }
        // White Tiger: executes low-HP targets
        if (id.equals("white_tiger_god")) {
            for (LivingEntity t : targets) {
                // Current health divided by max health below 0.2 triggers a hit equal to max
                // health: 3 of 20 gives 0.15 and qualifies, while 4 of 20 is exactly 0.2 and does
                // not. Health is read after the hits above, so a target pushed under 20% by them
                // is finished here.
                if (t.m_21223_() / t.m_21233_() < 0.2f) {
                    t.m_6469_(player.m_269291_().m_269075_(player), t.m_21233_());
                }
            }
        }
    }

    private static void applyDefense(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        // The self buff is always applied. This type deals no damage even when the scaled damage
        // is positive.
        String id = skill.beastId();
        // Checks run in order, so a tortoise ID wins over a later match. IDs that match nothing
        // get IRON_HIDE, the same as iron or steel IDs.
        if (id.contains("tortoise") || id.contains("black_tortoise")) {
            player.m_7292_(new MobEffectInstance(EffectRegistry.TORTOISE_SHELL.get(), duration, 0));
        } else if (id.contains("iron") || id.contains("steel")) {
            player.m_7292_(new MobEffectInstance(EffectRegistry.IRON_HIDE.get(), duration, 0));
        } else if (id.contains("crystal")) {
            player.m_7292_(new MobEffectInstance(EffectRegistry.CRYSTAL_ARMOR.get(), duration, 0));
        } else if (id.contains("ox") || id.contains("spirit_ox")) {
            player.m_7292_(new MobEffectInstance(EffectRegistry.OX_ENDURANCE.get(), duration, 0));
        } else {
            player.m_7292_(new MobEffectInstance(EffectRegistry.IRON_HIDE.get(), duration, 0));
        }
        // Only other players inside the box get CRYSTAL_ARMOR, at half duration; mobs are skipped.
        if (skill.isAoE()) {
            List<LivingEntity> targets = getTargets(player, range);
            for (LivingEntity te : targets)
                if (te instanceof ServerPlayer ally && ally != player)
                    ally.m_7292_(new MobEffectInstance(EffectRegistry.CRYSTAL_ARMOR.get(), duration / 2, 0));
        }
    }

    private static void applyWind(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        List<LivingEntity> targets = getTargets(player, range);
        // WIND_STEP goes on the caster every time. appliesSelf only adds the two extra vanilla
        // movement effects.
        player.m_7292_(new MobEffectInstance(EffectRegistry.WIND_STEP.get(), duration, 0));
        if (skill.appliesSelf()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, duration, 3));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, duration, 0));
        }
        if (damage > 0) {
            if (skill.isAoE()) {
                damageNearby(player, range, damage, false);
            } else if (!targets.isEmpty()) {
                targets.get(0).m_6469_(player.m_269291_().m_269075_(player), damage);
            }
        }
        // Push away + suppress
        for (LivingEntity t : targets) {
            if (t == player) continue;
            double dx = t.m_20185_() - player.m_20185_(), dz = t.m_20189_() - player.m_20189_();
            double dist = Math.sqrt(dx*dx + dz*dz);
            // Pushes each target horizontally away from the caster with 0.8 strength plus 0.2
            // upward. Targets within 0.5 blocks are not pushed, which also avoids dividing by a
            // near-zero distance, but they are still suppressed for 40 ticks.
            if (dist > 0.5) t.m_5997_(dx/dist*0.8, 0.2, dz/dist*0.8);
            t.m_7292_(new MobEffectInstance(EffectRegistry.SPIRIT_SUPPRESS.get(), 40, 0));
        }
        // Wind-step buff on nearby allies
        if (skill.isAoE() && skill.appliesSelf()) {
            // The ally buff needs both AoE and appliesSelf, and reaches only other players, at
            // half duration.
            for (LivingEntity te : targets)
                if (te instanceof ServerPlayer ally && ally != player)
                    ally.m_7292_(new MobEffectInstance(EffectRegistry.WIND_STEP.get(), duration / 2, 0));
        }
        // Condor / storm: pull-in
        if (skill.beastId().contains("condor") || skill.beastId().contains("storm")) {
            for (LivingEntity t : targets) {
                if (t == player) continue;
                // The pull vector points from the target toward the caster. It is added on top of
                // the outward push applied in the loop above.
                double dx2 = player.m_20185_() - t.m_20185_(), dz2 = player.m_20189_() - t.m_20189_();
                double dist2 = Math.sqrt(dx2*dx2+dz2*dz2);
                if (dist2 > 0.5) t.m_5997_(dx2/dist2*0.5, 0.3, dz2/dist2*0.5);
            }
        }
    }

    private static void applyHeal(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill, CultivationData data) {
        // The heal is at least 4: damage 3 heals 4 and damage 20 heals 16. A skill with zero
        // baseDamage still heals 4.
        float healAmount = Math.max(4f, damage * 0.8f);
        player.m_5634_(healAmount);
        player.m_213846_(Component.m_237113_(
            "§a✦ Healed " + String.format("%.0f", healAmount) + " HP!"));

        player.m_7292_(new MobEffectInstance(EffectRegistry.NATURE_VITALITY.get(), duration, 0));

        if (skill.beastId().contains("phoenix") || skill.beastId().contains("celestial")) {
            player.m_7292_(new MobEffectInstance(EffectRegistry.PHOENIX_REBIRTH.get(), duration, 0));
        }
        if (skill.beastId().equals("spirit_crane")) {
            // spirit_crane restores 30% of maximum spirit power through the cultivation data
            // passed in; a maximum of 300 restores 90.
            float spRestore = data.getMaxSpiritPower() * 0.3f;
            data.restoreSpiritPower(spRestore);
            player.m_213846_(Component.m_237113_(
                "§b✦ Restored " + String.format("%.0f", spRestore) + " Spirit Power!"));
        }
        // AoE heal aura hits nearby allies
        if (skill.isAoE()) {
            // Other players in range receive 60% of the caster's heal, so 16 becomes 9.6.
            // Non-player entities are ignored.
            List<LivingEntity> targets = getTargets(player, range);
            for (LivingEntity t : targets)
                if (t instanceof ServerPlayer ally) {
                    ally.m_5634_(healAmount * 0.6f);
                    ally.m_7292_(new MobEffectInstance(EffectRegistry.NATURE_VITALITY.get(), duration / 2, 0));
                }
        }
        // Celestial / pearl / unicorn: purge all negative effects + regen
        if (skill.beastId().contains("celestial") || skill.beastId().contains("pearl") || skill.beastId().contains("unicorn")) {
            // The active effects are copied into a new list first, because removing effects while
            // iterating the live collection could fail with a concurrent modification error. Only
            // effects in the HARMFUL category are removed.
            for (MobEffectInstance e : new ArrayList<>(player.m_21220_()))
                if (e.m_19544_().m_19483_() == MobEffectCategory.HARMFUL)
                    player.m_21195_(e.m_19544_());
            // NATURE_VITALITY is applied again here at amplifier 1, after the amplifier-0 instance
            // given above.
            player.m_7292_(new MobEffectInstance(EffectRegistry.NATURE_VITALITY.get(), duration, 1));
        }
    }

    private static void applyWater(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        // Water acts only when damage is positive. Each target is then hit, pushed and given
        // WATER_PRESSURE.
        if (damage > 0) {
            List<LivingEntity> targets = getTargets(player, range);
            for (LivingEntity t : targets) {
                t.m_6469_(player.m_269291_().m_269075_(player), damage);
                // Tsunami push-back
                double dx = t.m_20185_()-player.m_20185_(), dz = t.m_20189_()-player.m_20189_();
                double dist = Math.sqrt(dx*dx+dz*dz);
                // The push is 1.5 horizontally away from the caster plus 0.4 upward. Targets
                // within 0.1 blocks horizontally are not pushed.
                if (dist > 0.1) t.m_5997_(dx/dist*1.5, 0.4, dz/dist*1.5);
                t.m_7292_(new MobEffectInstance(EffectRegistry.WATER_PRESSURE.get(), duration, 0));
            }
        }
    }

    private static void applyDragon(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        // Unlike fire, nothing here is gated: the self buffs and the hits on every target happen
        // even when damage is zero.
        player.m_7292_(new MobEffectInstance(EffectRegistry.DRAGON_RAGE.get(), duration, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0));

        List<LivingEntity> targets = getTargets(player, range);
        for (LivingEntity t : targets) {
            t.m_6469_(player.m_269291_().m_269075_(player), damage);
            t.m_20254_(3);
            // DRAGON_FEAR lasts half and SOUL_BURN a third of the duration: 220 ticks gives 110
            // and 73 after integer division.
            t.m_7292_(new MobEffectInstance(EffectRegistry.DRAGON_FEAR.get(), duration / 2, 0));
            // Dragon breath: also ignites SOUL_BURN for sustained damage
            t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_BURN.get(), duration / 3, 0));
        }
        // Bone dragon: executes low-HP targets
        if (skill.beastId().equals("bone_dragon")) {
            // Targets are queried again after the damage loop, so entities it killed are no longer
            // alive and are left out. Survivors under 20% of their max health take a hit equal to
            // their max health.
            for (LivingEntity t : getTargets(player, range))
                if (t.m_21223_() / t.m_21233_() < 0.20f)
                    t.m_6469_(player.m_269291_().m_269075_(player), t.m_21233_());
        }
    }

    private static void applySpirit(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill, CultivationData data) {
        List<LivingEntity> targets = getTargets(player, range);
        if (skill.appliesSelf()) {
            player.m_7292_(new MobEffectInstance(EffectRegistry.SPIRIT_PERCEPTION.get(), duration, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration, 0));
            // Phantom Horse: full invisibility
            if (skill.beastId().equals("phantom_horse")) {
                // Phantom Horse's cloak and invisibility last a fixed 60 ticks rather than the
                // scaled duration.
                player.m_7292_(new MobEffectInstance(EffectRegistry.SHADOW_CLOAK.get(), 60, 0));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0));
                player.f_19794_ = true;
            }
            // Golden Boar: luck
            if (skill.beastId().equals("golden_boar"))
                player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, duration, 2));
        }
        // Soul Butterfly: restore spirit power and strike the first target
        if (skill.beastId().equals("soul_butterfly") && !targets.isEmpty()) {
            // Restores 15% of maximum spirit power to the caster, then hits the first target for a
            // flat 4 damage that no bonus scales.
            float drain = data.getMaxSpiritPower() * 0.15f;
            data.restoreSpiritPower(drain);
            targets.get(0).m_6469_(player.m_269291_().m_269075_(player), 4f);
        }
        // Blue silver / God-king: binding strike
        if (skill.beastId().contains("blue_silver") || skill.beastId().contains("god_king")) {
            for (LivingEntity t : targets)
                t.m_7292_(new MobEffectInstance(EffectRegistry.ENTANGLE.get(), duration, 0));
        }
        // Single-target spirit hits deal 130%. The suppression step after this block applies
        // unless the skill is self-only and not AoE.
        if (damage > 0) {
            if (skill.isAoE()) {
                damageNearby(player, range, damage, false);
            } else if (!targets.isEmpty()) {
                targets.get(0).m_6469_(player.m_269291_().m_269075_(player), damage * 1.3f);
            }
        }
        // Spirit suppression on targets unless the skill is self-only
        if (!skill.appliesSelf() || skill.isAoE())
            for (LivingEntity t : targets)
                t.m_7292_(new MobEffectInstance(EffectRegistry.SPIRIT_SUPPRESS.get(), duration / 2, 0));
        // Soft-boned rabbit / silk moth: freeze targets
        if (skill.beastId().equals("soft_boned_rabbit") || skill.beastId().equals("silk_moth")) {
            // These two IDs must match exactly; matching targets get SOUL_FREEZE for the full
            // duration.
            for (LivingEntity t : targets)
                t.m_7292_(new MobEffectInstance(EffectRegistry.SOUL_FREEZE.get(), duration, 0));
        }
    }

    private static void applyPhysical(ServerPlayer player, float damage, float range, int duration, SoulSkillData skill) {
        // AoE skills hit everyone in range at full damage; otherwise only the first listed target
        // is hit, at 150%.
        if (damage > 0) {
            if (skill.isAoE()) {
                damageNearby(player, range, damage, false);
            } else {
                List<LivingEntity> targets = getTargets(player, range);
                if (!targets.isEmpty())
                    targets.get(0).m_6469_(player.m_269291_().m_269075_(player), damage * 1.5f);
            }
        }
        // Ground-shatter / earthquake: AoE stun slam
        if (skill.beastId().contains("shatter") || skill.beastId().contains("earthquake")
                || skill.beastId().equals("thunder_crocodile")) {
            // The stun lasts a fixed 60 ticks and reaches every target, whether or not damage was
            // dealt. thunder_crocodile must match exactly.
            List<LivingEntity> targets = getTargets(player, range);
            targets.forEach(t -> t.m_7292_(new MobEffectInstance(EffectRegistry.THUNDER_STUN.get(), 60, 0)));
        }
    }

    /**
     * The fallback used both for beasts without a registered skill and for types without a case.
     * Color ordinal 2 gives power 2.0, range 7 blocks, 6 damage to each target and TIGER_FURY for
     * 110 ticks.
     */
    private static void applyGenericEffect(ServerPlayer player, SoulRing ring, CultivationData data) {
        int colorTier = ring.getColor().ordinal();
        float power = 1.0f + (colorTier * 0.5f);
        float range = 4.0f + (colorTier * 1.5f);
        int duration = 100 + (colorTier * 60);
        damageNearby(player, range, power * 3f, false);
        player.m_7292_(new MobEffectInstance(EffectRegistry.TIGER_FURY.get(), duration / 2, 0));
    }

    // ── HELPERS ─────────────────────────────────────────────────────────────

    private static List<LivingEntity> getTargets(ServerPlayer player, float range) {
        // Inflating the hitbox on every axis makes a cube reaching range blocks past the player in
        // all directions, including up and down, so its corners reach farther than range. Every
        // living entity except the caster qualifies, allies and other players included, and each
        // call returns a new list.
        AABB box = player.m_20191_().m_82400_(range);
        return player.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_());
    }

    private static void damageNearby(ServerPlayer player, float range, float damage, boolean setFire) {
        // When setFire is true, each target is set alight for 3 seconds after being hit.
        for (LivingEntity target : getTargets(player, range)) {
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            if (setFire) target.m_20254_(3);
        }
    }

    /** Plays a burst of particles + sound from a soul skill activation (single type). */
    public static void spawnSkillParticles(ServerLevel level, ServerPlayer player, SoulSkillType type) {
        // Shorthand using color tier 0 and no mutation: scale 1.0, the non-mutated count
        // multiplier of 2, and base volume 0.7.
        spawnSkillParticles(level, player, type, 0, false);
    }

    /**
     * Overload that accepts color-tier and mutation info for scaled effects.
     * Each skill type has its own particle shape.
     */
    public static void spawnSkillParticles(ServerLevel level, ServerPlayer player, SoulSkillType type,
                                            int colorTier, boolean mutated) {
        // Scale factor: 1.0 base + 0.14 per color tier, ×1.2 if mutated
        float scaleF  = 1.0f + (colorTier * 0.14f);
        // scaleF is read only by the FIRE shape's radii and ember spread. Tier 3 gives 1.42, or
        // 1.704 when mutated.
        if (mutated) scaleF *= 1.2f;
        int   countMf = mutated ? 4 : 2;   // mutation doubles particle count

        // Position is the player's feet; every height below is an offset from it.
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        Vec3 look = player.m_20154_();
        // These are the raw horizontal parts of the look vector, not renormalised, so looking
        // steeply up or down shortens every forward-projected shape. rx and rz rotate that
        // direction 90 degrees in the horizontal plane to give sideways offsets.
        double lx = look.f_82479_, lz = look.f_82481_;          // horizontal forward
        // perpendicular vector (for wide shapes)
        double rx = -lz, rz = lx;

        // The default sound and pitch apply to any type that has no case below.
        SoundEvent sound = SoundEvents.f_11862_;
        float pitch = 1.2f;

        // Each case draws its own shape and overwrites sound and pitch. Particles are sent with a
        // count, x/y/z spread and speed; a count of zero instead sends one particle that moves
        // along the offsets at that speed.
        switch (type) {

            // ── DRAGON: torrent of flame shooting forward in a fan ──
            case DRAGON -> {
                // Main flame beam: forward cone, gets wider
                ParticleOptions main = ParticleTypes.f_123799_;
                // Eight rings step 0.6 blocks forward, each with 3 + r points spread sideways
                // across ±spread/2. Ring 8 sits 4.8 blocks ahead with 11 points across about 1.44
                // blocks, and each ring rises slightly with distance.
                for (int r = 1; r <= 8; r++) {
                    double dist = r * 0.6;
                    double spread = r * 0.18;
                    int pts = 3 + r;
                    for (int i = 0; i < pts; i++) {
                        double off = ((i - pts / 2.0) * spread / pts);
                        double ox = px + lx * dist + rx * off;
                        double oz = pz + lz * dist + rz * off;
                        level.m_8767_(main, ox, py + 1.2 + r * 0.04, oz,
                                3 * countMf, 0.1, 0.15, 0.1, 0.04);
                    }
                }
                // Core burst at mouth
                level.m_8767_(main, px + lx * 0.5, py + 1.5, pz + lz * 0.5,
                        15 * countMf, 0.2, 0.2, 0.2, 0.1);
                sound = SoundEvents.f_11894_; pitch = 1.2f;
            }

            // ── BEAST: three claw-slash arcs radiating outward ──
            case BEAST -> {
                ParticleOptions claw = ParticleTypes.f_123797_;
                // 3 slash bands spreading left-center-right
                for (int slash = 0; slash < 3; slash++) {
                    // The three slash directions are the look vector rotated by -0.5, 0 and 0.5
                    // radians (about 29 degrees each way) in the horizontal plane.
                    double offAngle = (slash - 1) * 0.5;    // spread angle
                    double cs = Math.cos(offAngle), ss = Math.sin(offAngle);
                    double sdx = lx * cs - lz * ss;
                    double sdz = lx * ss + lz * cs;
                    for (int r = 0; r < 7; r++) {
                        double dist = 0.5 + r * 0.4;
                        // The seven points of each slash also shift sideways from -0.45 to +0.45
                        // along the perpendicular, which makes each band a slanted streak.
                        double ox = px + sdx * dist + rx * (r - 3) * 0.15;
                        double oz = pz + sdz * dist + rz * (r - 3) * 0.15;
                        level.m_8767_(claw, ox, py + 1.0, oz,
                                4 * countMf, 0.1, 0.2, 0.1, 0.1);
                    }
                }
                // Raw beast-power aura burst
                level.m_8767_(ParticleTypes.f_123798_,
                        px + lx * 1.5, py + 1.2, pz + lz * 1.5,
                        8 * countMf, 0.4, 0.4, 0.4, 0.1);
                sound = SoundEvents.f_12363_; pitch = 1.1f;
            }

            // ── WIND: rising spiral vortex ──
            case WIND -> {
                ParticleOptions gust = ParticleTypes.f_123796_;
                // Spiral widening as it climbs
                for (int turn = 0; turn < 32; turn++) {
                    // 32 steps of 0.7 radians make about 3.6 turns. The radius grows from 0.3 to
                    // about 2.76 and the height from 0 to about 2.9.
                    double t = turn / 32.0;
                    double a = turn * 0.7;
                    double r = 0.3 + t * 2.5;
                    double y = t * 3.0;
                    // Tangential swirl velocity
                    double vx = -Math.sin(a) * 0.2;
                    double vz = Math.cos(a) * 0.2;
                    level.m_8767_(gust, px + Math.cos(a) * r, py + y, pz + Math.sin(a) * r,
                            1 * countMf, 0.0, 0.0, 0.0, 0.05);
                    // The count is zero, so this call uses vx, 0.1 and vz as a motion direction at
                    // speed 0.3, giving each spiral point a tangential swirl. Zero times countMf
                    // stays zero even when mutated.
                    level.m_8767_(gust, px + Math.cos(a) * r, py + y, pz + Math.sin(a) * r,
                            0 * countMf, vx, 0.1, vz, 0.3);
                }
                sound = SoundEvents.f_12230_; pitch = 1.5f;
            }

            // ── WATER: pressurised forward jet ──
            case WATER -> {
                ParticleOptions wave = ParticleTypes.f_123769_;
                // Forward jet column
                for (int r = 1; r <= 6; r++) {
                    double dist = r * 0.7;
                    double spread = r * 0.2;
                    for (int i = 0; i < 4 + r; i++) {
                        // The same fan layout as DRAGON, with 4 + r points per ring over six
                        // rings. A second particle type is drawn lower at each point.
                        double off = ((i - (4 + r) / 2.0) * spread / (4 + r));
                        double ox = px + lx * dist + rx * off;
                        double oz = pz + lz * dist + rz * off;
                        level.m_8767_(wave, ox, py + 0.6 + r * 0.05, oz,
                                3 * countMf, 0.1, 0.2, 0.1, 0.1);
                        level.m_8767_(ParticleTypes.f_123795_, ox, py + 0.4, oz,
                                2 * countMf, 0.1, 0.1, 0.1, 0.05);
                    }
                }
                sound = SoundEvents.f_12278_; pitch = 1.0f;
            }

            // ── THUNDER: lightning bolts striking down at scattered points ──
            case THUNDER -> {
                ParticleOptions electric = ParticleTypes.f_175830_;
                // A new, unseeded Random is created on every cast, so bolt positions differ each
                // time. The six bolts land 1.5 to 3.5 blocks from the player in random directions.
                Random rng = new Random();
                // 6 lightning bolts scattered around
                for (int b = 0; b < 6; b++) {
                    double angle = rng.nextDouble() * Math.PI * 2;
                    double dist = 1.5 + rng.nextDouble() * 2.0;
                    double bx = px + Math.cos(angle) * dist;
                    double bz = pz + Math.sin(angle) * dist;
                    // Bolt column
                    for (int h = 0; h < 8; h++) {
                        // Each bolt column has eight bursts spaced 0.4 blocks apart, reaching 2.8
                        // blocks above the feet.
                        level.m_8767_(electric, bx, py + h * 0.4, bz,
                                5 * countMf, 0.1, 0.05, 0.1, 0.05);
                    }
                    // Ground strike burst
                    level.m_8767_(electric, bx, py + 0.1, bz,
                            12 * countMf, 0.4, 0.1, 0.4, 0.15);
                }
                sound = SoundEvents.f_12090_; pitch = 1.4f;
            }

            // ── ICE: horizontal ice shards exploding outward + floor freeze ──
            case ICE -> {
                ParticleOptions snow = ParticleTypes.f_175821_;
                // 12 ice ray spokes spreading outward
                for (int ray = 0; ray < 12; ray++) {
                    // Steps of π/6 give 12 spokes 30 degrees apart, each with points from 0.6 to
                    // 3.0 blocks out.
                    double a = ray * (Math.PI / 6);
                    double adx = Math.cos(a), adz = Math.sin(a);
                    for (int r = 1; r <= 5; r++) {
                        double dist = r * 0.6;
                        double px2 = px + adx * dist;
                        double pz2 = pz + adz * dist;
                        level.m_8767_(snow, px2, py + 0.5, pz2,
                                3 * countMf, 0.05, 0.15, 0.05, 0.0);
                    }
                }
                // Ground frost spread
                level.m_8767_(ParticleTypes.f_123754_, px, py + 0.1, pz,
                        30 * countMf, 2.0, 0.1, 2.0, 0.02);
                sound = SoundEvents.f_11983_; pitch = 1.6f;
            }

            // ── FIRE: rising flame ring + outer fire ring ──
            case FIRE -> {
                ParticleOptions flame = ParticleTypes.f_123744_;
                ParticleOptions lava  = ParticleTypes.f_123756_;
                // Inner ring of rising flame around player
                for (int i = 0; i < 18; i++) {
                    // 0.349 radians is about 20 degrees, so 18 steps close the circle. The inner
                    // ring's radius is 0.9 × scale and the outer ring's 2.4 × scale: 0.9 and 2.4
                    // at tier 0.
                    double a = i * 0.349;
                    double r = 0.9 * scaleF;
                    double fx = px + Math.cos(a) * r;
                    double fz = pz + Math.sin(a) * r;
                    level.m_8767_(flame, fx, py + 0.2, fz,
                            4 * countMf, 0.05, 0.6, 0.05, 0.08);
                }
                // Outer fire ring
                int fireCount = 32;
                for (int c = 0; c < fireCount; c++) {
                    double a = c * (Math.PI * 2.0 / fireCount);
                    double r = 2.4 * scaleF;
                    double fx = px + Math.cos(a) * r;
                    double fz = pz + Math.sin(a) * r;
                    level.m_8767_(flame, fx, py + 0.6, fz,
                            2 * countMf, 0.1, 0.1, 0.1, 0.02);
                }
                // Embers burst
                level.m_8767_(lava, px, py + 1.0, pz,
                        6 * countMf, 0.5 * scaleF, 0.5, 0.5 * scaleF, 0.0);
                sound = SoundEvents.f_11705_; pitch = 0.9f;
            }

            // ── POISON: drifting toxic cloud ──
            case POISON -> {
                ParticleOptions cloud   = ParticleTypes.f_123753_;
                ParticleOptions drip    = ParticleTypes.f_123763_;
                // Dense cloud at ground
                for (int i = 0; i < 60; i++) {
                    // Angle and radius are both uniform, so the cloud is denser near the center
                    // than at its 3-block edge.
                    double a = Math.random() * Math.PI * 2;
                    double r = Math.random() * 3.0;
                    double cx = px + Math.cos(a) * r;
                    double cz = pz + Math.sin(a) * r;
                    level.m_8767_(cloud, cx, py + 0.05, cz,
                            1 * countMf, 0.1, 0.3, 0.1, 0.02);
                }
                // Toxic mist around the player
                level.m_8767_(drip, px, py + 0.3, pz,
                        25 * countMf, 1.5, 0.4, 1.5, 0.03);
                sound = SoundEvents.f_12553_; pitch = 0.7f;
            }

            // ── SHADOW: dark implosion ring closing inward ──
            case SHADOW -> {
                ParticleOptions smoke = ParticleTypes.f_123762_;
                ParticleOptions soul  = ParticleTypes.f_123755_;
                // Implosion: rings contracting
                for (int ring = 4; ring >= 1; ring--) {
                    double r = ring * 0.6;
                    for (int i = 0; i < 16; i++) {
                        double a = i * (Math.PI / 8.0);
                        // Inward velocity toward center
                        double vx = -Math.cos(a) * 0.15;
                        double vz = -Math.sin(a) * 0.15;
                        level.m_8767_(smoke, px + Math.cos(a) * r, py + 0.5, pz + Math.sin(a) * r,
                                0 * countMf, vx, 0.0, vz, 0.5);
                    }
                }
                // Wisps rising
                for (int i = 0; i < 20; i++) {
                    double a = i * (Math.PI / 10.0);
                    // Twenty wisps sit on a fixed 2.5-block circle, 18 degrees apart.
                    level.m_8767_(soul, px + Math.cos(a) * 2.5, py + 0.5, pz + Math.sin(a) * 2.5,
                            2 * countMf, 0.1, 0.3, 0.1, 0.06);
                }
                sound = SoundEvents.f_12554_; pitch = 0.6f;
            }

            // ── HEAL: burst rising from ground + halo above ──
            case HEAL -> {
                ParticleOptions cross = ParticleTypes.f_123750_;
                ParticleOptions enchant = ParticleTypes.f_123748_;
                // Halo ring above head
                for (int i = 0; i < 8; i++) {
                    double a = i * (Math.PI / 4.0);
                    // Eight halo points, 45 degrees apart, on a 1.2-block circle 1.5 blocks above
                    // the feet.
                    level.m_8767_(cross, px + Math.cos(a) * 1.2, py + 1.5, pz + Math.sin(a) * 1.2,
                            1 * countMf, 0.0, 0.0, 0.0, 0.0);
                }
                // Rising sparkles from feet
                for (int i = 0; i < 20; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = Math.random() * 1.5;
                    level.m_8767_(enchant, px + Math.cos(a) * r, py + 0.2, pz + Math.sin(a) * r,
                            1 * countMf, 0.0, 1.5, 0.0, 0.05);
                }
                sound = SoundEvents.f_11736_; pitch = 1.6f;
            }

            // ── SPIRIT: ghostly pulse ring ──
            case SPIRIT, GENERIC -> {
                // GENERIC shares this shape with SPIRIT.
                ParticleOptions soul = ParticleTypes.f_123771_;
                ParticleOptions portal = ParticleTypes.f_123746_;
                // Pulse ring at ground level
                for (int i = 0; i < 24; i++) {
                    double a = i * (Math.PI / 12.0);
                    level.m_8767_(soul, px + Math.cos(a) * 1.8, py + 0.05, pz + Math.sin(a) * 1.8,
                            1 * countMf, 0.0, 0.05, 0.0, 0.0);
                }
                // Inner wisps
                for (int i = 0; i < 12; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = 0.5 + Math.random() * 1.5;
                    level.m_8767_(portal, px + Math.cos(a) * r, py + 0.3, pz + Math.sin(a) * r,
                            1 * countMf, 0.0, 0.5, 0.0, 0.04);
                }
                sound = SoundEvents.f_11887_; pitch = 1.3f;
            }

            // ── DEFENSE: solid barrier dome around player ──
            case DEFENSE -> {
                // Dome of particles
                ParticleOptions stone = ParticleTypes.f_123810_;
                for (int phi = 1; phi <= 6; phi++) {
                    // Six latitude rings at angles from π/7 to 6π/7 form a sphere of radius 1.8,
                    // centered 1.2 blocks above the feet and open at the top and bottom. Points
                    // per ring are the radius × 12, truncated: the top ring (radius about 0.78)
                    // gets 9 and the widest (about 1.75) gets 21.
                    double phiA = (phi / 7.0) * Math.PI;
                    double y = Math.cos(phiA) * 1.8;
                    double r = Math.sin(phiA) * 1.8;
                    int pts = (int)(r * 12);
                    for (int i = 0; i < pts; i++) {
                        double a = i * (Math.PI * 2.0 / pts);
                        level.m_8767_(stone, px + Math.cos(a) * r, py + 1.2 + y, pz + Math.sin(a) * r,
                                1 * countMf, 0.0, 0.0, 0.0, 0.0);
                    }
                }
                sound = SoundEvents.f_144243_; pitch = 1.0f;
            }

            // ── PHYSICAL: shockwave ring bursting outward ──
            case PHYSICAL -> {
                ParticleOptions crit = ParticleTypes.f_123797_;
                // Ring around the player with outward velocity
                for (int arc = 0; arc < 24; arc++) {
                    // 24 points, 15 degrees apart, on a 2-block ring. Zero-count sends make each
                    // point fly outward at speed 0.5.
                    double a = arc * (Math.PI / 12.0);
                    double r = 2.0;
                    double ax = Math.cos(a) * 0.3;
                    double az = Math.sin(a) * 0.3;
                    level.m_8767_(crit, px + Math.cos(a) * r, py + 0.3, pz + Math.sin(a) * r,
                            0 * countMf, ax, 0.05, az, 0.5);
                }
                // Ground burst
                level.m_8767_(ParticleTypes.f_123759_, px, py + 0.1, pz, 20 * countMf, 1.5, 0.2, 1.5, 0.1);
                sound = SoundEvents.f_12057_; pitch = 1.1f;
            }
        }

        // Volume scales with tier and mutation for a more impactful feel
        float vol = 0.7f + (colorTier * 0.06f);
        // Volume rises 0.06 per tier from 0.7, and mutation adds 0.15 capped at 1.0. Tier 3 gives
        // 0.88, or 1.0 when mutated.
        if (mutated) vol = Math.min(1.0f, vol + 0.15f);
        player.m_5496_(sound, vol, pitch);

        // Extra celebratory sound for mutated souls
        if (mutated) {
            // Mutated casts layer a second fixed sound on top of the type sound.
            player.m_5496_(SoundEvents.f_11739_, 0.6f, 1.4f);
        }
    }

    /**
     * Spawns a special wide-radius particle burst for a registered custom fusion particle.
     * Called when the player's fusion has a customParticleId.
     * Renders a large dramatic effect centered on the player.
     */
    public static void spawnCustomFusionParticles(ServerLevel level, ServerPlayer player,
                                                   String customParticleId) {
        // A null ID returns without any particles or sound.
        if (customParticleId == null) return;

        // Particle IDs map to upper-case field names on ParticleRegistry
        String fieldName = customParticleId.toUpperCase();
        SimpleParticleType pt;
        try {
            Field field = ParticleRegistry.class.getField(fieldName);
            @SuppressWarnings("unchecked")
            RegistryObject<SimpleParticleType> ro =
                (RegistryObject<SimpleParticleType>) field.get(null);
            // Any failure lands in the catch: a missing field, a non-static field, a null value,
            // an entry that can't be resolved yet, or a value that isn't a SimpleParticleType,
            // which fails at this assignment.
            pt = ro.get();
        } catch (Exception e) {
            // Fallback: use existing particles if custom one isn't found
            level.m_8767_(ParticleTypes.f_123810_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                50, 1.0, 1.0, 1.0, 0.1);
            // The fallback returns early, so the two sounds at the end of this method do not play.
            return;
        }

        // The center is raised one block above the feet, and every offset below is measured from
        // it.
        double px = player.m_20185_(), py = player.m_20186_() + 1.0, pz = player.m_20189_();

        // Wide ring around the player
        for (int i = 0; i < 32; i++) {
            double angle = i * (Math.PI * 2.0 / 32);
            double r = 3.0;
            double ox = px + Math.cos(angle) * r;
            double oz = pz + Math.sin(angle) * r;
            level.m_8767_(pt, ox, py + 0.5, oz, 3, 0.05, 0.2, 0.05, 0.04);
        }
        // Inner ring
        for (int i = 0; i < 16; i++) {
            // The inner ring is rotated 0.2 radians against the outer one and sits 0.5 blocks
            // higher.
            double angle = i * (Math.PI * 2.0 / 16) + 0.2;
            double r = 1.5;
            double ox = px + Math.cos(angle) * r;
            double oz = pz + Math.sin(angle) * r;
            level.m_8767_(pt, ox, py + 1.0, oz, 4, 0.1, 0.3, 0.1, 0.03);
        }
        // Vertical pillar
        for (int h = 0; h < 8; h++) {
            // The pillar has eight bursts every 0.5 blocks, reaching 3.5 above the center.
            level.m_8767_(pt, px, py + h * 0.5, pz, 5, 0.15, 0.05, 0.15, 0.02);
        }
        // Central burst
        level.m_8767_(pt, px, py, pz, 30, 0.8, 1.2, 0.8, 0.06);

        // Special sound for registered particles
        player.m_5496_(SoundEvents.f_11739_, 1.0f, 1.4f);
        player.m_5496_(SoundEvents.f_11862_, 0.8f, 1.2f);
    }

    /**
     * Returns null when the player has no cultivation capability; callers receive that null as is.
     */
    private static CultivationData dataOf(ServerPlayer p) {
        return p.getCapability(CultivationCapability.CULTIVATION).orElse(null);
    }

    /**
     * Summons a visible Soul Beast apparition in front of the player and sets it
     * on a nearby target. Its particle burst is tinted with the ring color.
     */
    private static void summonApparition(ServerPlayer player, SoulRing ring, float scaledDamage) {
        // Everything runs inside a catch-all, so any failure just leaves no apparition. The
        // skill's damage and effects are applied later in apply either way.
        try {
            BeastData data = BeastRegistry.get(ring.getBeastId());
            // Only beasts present in BeastRegistry can appear; otherwise nothing is spawned.
            if (data == null) return;

            // The cast assumes the registered entity type creates a GenericSpiritBeast. Any other
            // class throws ClassCastException, which the catch below absorbs.
            GenericSpiritBeast beast =
                    (GenericSpiritBeast) EntityRegistry.SPIRIT_BEAST.get()
                            .m_20615_(player.m_284548_());
            if (beast == null) return;

            Vec3 look = player.m_20154_();
            // The spawn point is 2 blocks along the horizontal look direction, at the player's
            // foot height, and the beast takes the player's yaw.
            double bx = player.m_20185_() + look.f_82479_ * 2.0;
            double bz = player.m_20189_() + look.f_82481_ * 2.0;

            beast.setBeastData(data);
            // Rings younger than 100 years still give the apparition an age of 100.
            beast.setBeastAge(Math.max(100, ring.getBeastAge()));   // mature apparition
            beast.m_7678_(bx, player.m_20186_(), bz, player.m_146908_(), 0.0f);
            // Tag as apparition and record the ring color
            beast.m_20049_("ixvomex_apparition");
            // Two tags are added. The first lets the target search below skip other apparitions;
            // the second holds the ring color's hex value in its text.
            beast.m_20049_("appcolor_" + ring.getColor().getHexColor());
            beast.m_146915_(true);
            beast.m_21530_();

            // Attack damage scales with the skill damage
            AttributeInstance attr = beast.m_21051_(Attributes.f_22281_);
            // Base attack is 60% of the skill damage with a floor of 2: 17.2 damage gives about
            // 10.3, and 3 damage gives 2.
            if (attr != null) attr.m_22100_(Math.max(2.0, scaledDamage * 0.6));

            // The initial velocity launches the beast forward along the player's look, with a
            // small lift.
            beast.m_20334_(look.f_82479_ * 1.1, 0.1, look.f_82481_ * 1.1);

            // Target: the last mob the player hurt, else the nearest monster or
            // spirit beast in the area ahead.
            LivingEntity target = player.m_21214_();
            // The last mob the player hurt is kept only while it is alive and within 24 blocks.
            // Otherwise the nearest qualifying mob in the search box is used.
            if (target == null || !target.m_6084_() || target.m_20270_(player) > 24) {
                // The search box is the player's hitbox grown 14 blocks every way, then stretched
                // a further 10 blocks along the look direction.
                AABB box = player.m_20191_().m_82400_(14).m_82369_(
                        look.m_82490_(10));
                double bestD = Double.MAX_VALUE;
                for (Mob m : player.m_284548_().m_6443_(Mob.class, box,
                        mm -> mm.m_6084_() && !mm.m_19880_().contains("ixvomex_apparition")
                                && (mm instanceof Monster
                                    || mm instanceof SpiritBeastEntity))) {
                    // Comparing squared distances is enough to find the nearest mob, and it avoids
                    // a square root.
                    double dd = m.m_20280_(player);
                    if (dd < bestD) { bestD = dd; target = m; }
                }
            }
            // If nothing qualifies, the beast is added to the world with no target.
            if (target != null && target != beast) beast.m_6710_(target);

            // The beast is added only after its data, position, attack and target are set.
            player.m_284548_().m_7967_(beast);

            // SFX + a colored spirit burst matching the ring color.
            player.m_284548_().m_6263_(null, bx, player.m_20186_(), bz,
                    SoundEvents.f_11894_, SoundSource.PLAYERS, 0.6f, 1.4f);
            // The hex color is split into its red, green and blue bytes and divided by 255 into
            // the 0–1 range for the dust color. Sixty particles of size 1.8 are drawn at the spawn
            // point.
            int rgb = ring.getColor().getHexColor();
            player.m_284548_().m_8767_(new DustParticleOptions(
                    new Vector3f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
                            (rgb & 0xFF) / 255f), 1.8f),
                    bx, player.m_20186_() + 1.0, bz, 60, 0.8, 0.8, 0.8, 0.08);
        } catch (Exception e) {
            // An apparition must never break the skill.
        }
    }
}
