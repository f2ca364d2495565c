/*
 * Runs a player's domain: toggleDomain turns the domain flag in the player's CultivationData on or
 * off after rank, domain and Spirit Power checks, and tickDomain applies the domain's recurring
 * effects while that flag is set. Both look up the domain definition in DomainRegistry by the
 * player's martial soul, and both size the area with getScaledRadius from soul power. On each
 * call, tickDomain drains Spirit Power first, then buffs the player, then affects non-player
 * living entities in range, then draws the boundary particles. The flag in CultivationData is the
 * only state the two share, so tickDomain does nothing until toggleDomain has set it.
 */
package com.ixvomex.mod.system.domain;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * ドメインの発動・持続効果による実行クラス
 */
public class DomainEffect {

    // ドメイン発動に必要な魂力
    public static final int MIN_DOMAIN_LEVEL = 91;

    /**
     * ドメイン発動 / 解除
     */
    public static boolean toggleDomain(ServerPlayer player) {
        // The checks run in a fixed order: rank first, then whether the soul has a domain, then
        // deactivation, which needs no Spirit Power. The Spirit Power minimum applies only when
        // activating.
        CultivationData data = CultivationCapability.resolve(player);
        if (data.getSoulPower() < MIN_DOMAIN_LEVEL) {
            player.m_213846_(Component.m_237113_(
                "§cDomain requires Titled Douluo rank (Soul Power 91+)! Current: " + data.getSoulPower()));
            // Returning false means nothing changed; true is returned for both a successful
            // activation and a deactivation.
            return false;
        }

        MartialSoulType soul = data.getMartialSoul();
        if (!DomainRegistry.hasDomain(soul)) {
            player.m_213846_(Component.m_237113_("§cYour martial soul has no domain."));
            return false;
        }

        // hasDomain has just passed, so domain is used below without a null check.
        DomainRegistry.DomainDef domain = DomainRegistry.getDomain(soul);

        // 解除かどうか
        if (data.isDomainActive()) {
            // markDirty follows every flag change here so the new state is recorded. The removed
            // f_19605_ matches the effect tickDomain grants when selfRegenMult is high enough.
            data.setDomainActive(false);
            data.markDirty();
            player.m_213846_(Component.m_237113_("§7✦ " + domain.name + " §7deactivated."));
            player.m_21195_(MobEffects.f_19605_);
            return true;
        }

        // 最低SPチェック
        if (data.getCurrentSpiritPower() < domain.spDrainPerSec * 5) {
            // Reached when current SP is below five seconds of drain. For example, a drain of 4.0
            // per second needs 20 SP, and that product is shown rounded to no decimals.
            player.m_213846_(Component.m_237113_(
                "§cNot enough Spirit Power! Need at least " + String.format("%.0f", domain.spDrainPerSec * 5) + " SP."));
            return false;
        }

        // 発動！
        data.setDomainActive(true);
        data.markDirty();

        // Only used in the message; tickDomain recomputes the radius on every call, so soul power
        // changes take effect without a toggle.
        int radius = domain.getScaledRadius(data.getSoulPower());
        int color = domain.element.color;
        String colorCode = "§" + getColorChar(domain.element);

        // The blank lines before and after frame the activation banner in chat.
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_(colorCode + "§l✦✦✦ DOMAIN ACTIVATED ✦✦✦"));
        player.m_213846_(Component.m_237113_(colorCode + "§l" + domain.name));
        player.m_213846_(Component.m_237113_("§7" + domain.description));
        player.m_213846_(Component.m_237113_(
            "§7Radius: §f" + radius + " blocks §7| SP Drain: §f" + String.format("%.1f", domain.spDrainPerSec) + "/sec"));
        player.m_213846_(Component.m_237113_("§5§o\"" + domain.loreText + "\""));
        player.m_213846_(Component.m_237113_(""));

        // 音
        player.m_9236_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5f, 1.5f);

        return true;
    }

    /**
     * ドメイン持続処理
     */
    public static void tickDomain(ServerPlayer player) {
        // Returns at once while the flag is off, so calling this on every player is cheap.
        CultivationData data = CultivationCapability.resolve(player);
        if (!data.isDomainActive()) return;

        MartialSoulType soul = data.getMartialSoul();
        DomainRegistry.DomainDef domain = DomainRegistry.getDomain(soul);
        // The soul may have lost its domain since activation, so the flag is cleared here instead
        // of letting the lookups below fail.
        if (domain == null) {
            data.setDomainActive(false);
            return;
        }

        // SPを消費
        data.consumeSpiritPower(domain.spDrainPerSec);

        // SPがゼロになったら強制解除
        if (data.getCurrentSpiritPower() <= 0) {
            data.setDomainActive(false);
            data.markDirty();
            player.m_213846_(Component.m_237113_("§c✦ Domain collapsed — Spirit Power depleted!"));
            return;
        }

        // powerScale is 1.0 at soul power 91 and grows 0.035 per point. For example, 100 gives 1 +
        // 9 × 0.035 = 1.315.
        int radius = domain.getScaledRadius(data.getSoulPower());
        float powerScale = 1f + (data.getSoulPower() - 91) * 0.035f;
        int effectDuration = 40; // 2秒

        // === プレイヤー自身への強化 ===
        int selfAtkAmp = (int)((domain.selfAtkMult - 1f) * 8);
        // Each multiplier's excess over 1 is scaled and truncated into an amplifier, so a
        // multiplier of 1 or less gives no buff. For example, a selfAtkMult of 1.3 gives 2, and a
        // selfSpdMult of 1.2 gives 1.
        int selfDefAmp = (int)((domain.selfDefMult - 1f) * 8);
        int selfSpdAmp = (int)((domain.selfSpdMult - 1f) * 6);
        int selfRegenAmp = (int)((domain.selfRegenMult - 1f) * 3);

        // Buff strength is the step times amplifier plus one. An attack amplifier of 2 gives 0.15
        // × 3 = 0.45. The 40-tick duration is renewed on each call.
        if (selfAtkAmp > 0) SkillBuffSystem.attackUp(player, 0.15 * (selfAtkAmp + 1), effectDuration);
        if (selfDefAmp > 0) SkillBuffSystem.defenseUp(player, 2.0 * (selfDefAmp + 1), effectDuration);
        if (selfSpdAmp > 0) SkillBuffSystem.speedUp(player, 0.08 * (selfSpdAmp + 1), effectDuration);
        // The amplifier of f_19605_ is capped at 2, however large selfRegenMult is.
        if (selfRegenAmp > 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, effectDuration, Math.min(2, selfRegenAmp), false, false));

        // 特殊効果（プレイヤー自身）
        switch (domain.specialEffect) {
            // Strings with no matching case get no self effect.
            case "phoenix_rebirth" -> player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, effectDuration, 0, false, false));
            case "shadow_cloak", "phase_shift" -> player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, effectDuration, 0, false, false));
            case "cc_immunity" -> {
                player.m_21195_(MobEffects.f_19597_);
                player.m_21195_(MobEffects.f_19610_);
                player.m_21195_(MobEffects.f_19613_);
            }
            case "divine_regen" -> SkillBuffSystem.healthUp(player, 3.0, effectDuration);
        }

        // === 範囲内エンティティへの効果 ===
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            // The query box is the player's box grown by the radius; the predicate also drops the
            // player and checks e.m_20270_(player) against the radius.
            AABB area = player.m_20191_().m_82400_(radius);
            List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != player && e.m_6084_() && e.m_20270_(player) <= radius);

            for (LivingEntity target : nearby) {
                // Other players are skipped, so damage, debuffs and the per-target cases below
                // affect only non-player entities.
                if (target instanceof ServerPlayer) continue; // プレイヤーへのデバフしない

                // ─ デバフ: 弱体化
                if (domain.enemyDmgMult > 0) {
                    // ドメインダメージ
                    float domainDmg = (float)(data.getTotalAttackBonus() * domain.enemyDmgMult * powerScale);
                    // Damage is attack bonus × enemyDmgMult × powerScale. For example, 20 × 0.1 ×
                    // 1.315 ≈ 2.63 on each call.
                    target.m_6469_(player.m_269291_().m_269425_(), domainDmg);
                }
                if (domain.enemySlowMult > 0.05f) {
                    // Values of 0.05 or less are ignored. An enemySlowMult of 0.5 gives amplifier
                    // 3, and the cap is 4.
                    int amp = Math.min(4, (int)(domain.enemySlowMult * 6));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, effectDuration, amp, false, false));
                }
                if (domain.enemyWeakMult > 0.05f) {
                    // An enemyWeakMult of 0.4 gives amplifier 2, and the cap is 3.
                    int amp = Math.min(3, (int)(domain.enemyWeakMult * 5));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, effectDuration, amp, false, false));
                }

                // 特殊効果（範囲内敵）
                switch (domain.specialEffect) {
                    // This runs once per target, so the heal adds up with the number of targets in
                    // range.
                    case "life_drain" -> {
                        // 吸血 → プレイヤーHP回復
                        float healAmt = (float)(data.getTotalAttackBonus() * 0.05f * powerScale);
                        // The heal is 5% of the attack bonus times powerScale. For example, 20 ×
                        // 0.05 × 1.315 ≈ 1.3 per target.
                        player.m_5634_(healAmt);
                    }
                    case "venom_mist", "poison_mist" ->
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 1, false, false));
                    case "mental_paralyze", "charm_confuse" -> {
                        // Only Mob instances are cleared this way; other living entities are
                        // unaffected.
                        if (target instanceof Mob mob) mob.m_6710_(null);
                    }
                    case "absolute_freeze", "frost_ground", "freeze_shatter" ->
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, effectDuration, 2, false, false));
                    case "death_reap" ->
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, effectDuration, 1, false, false));
                    case "blood_rage" -> {
                        // HPが低いほどプレイヤーの攻撃力が上がる
                        float hpRatio = player.m_21223_() / player.m_21233_();
                        // Rage applies only below half health. At a ratio of 0.25, rageAmp is 3,
                        // and with selfAtkAmp 2 the buff becomes 0.15 × 6 = 0.9.
                        if (hpRatio < 0.5f) {
                            int rageAmp = (int)((1f - hpRatio) * 4);
                            SkillBuffSystem.attackUp(player, 0.15 * (selfAtkAmp + rageAmp + 1), effectDuration);
                        }
                    }
                    case "hammer_shockwave", "armor_break", "armor_melt" ->
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, effectDuration, 2, false, false));
                    // The first effect lasts 60 ticks, longer than the shared 40-tick duration.
                    case "madness_aura" -> {
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, effectDuration, 0, false, false));
                    }
                    case "fear_aura" ->
                        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, effectDuration, 0, false, false));
                }
            }

            // パーティクル表示
            spawnDomainParticles(serverLevel, player, domain, radius);
        }
    }

    /**
     * ドメイン境界パーティクル
     */
    private static void spawnDomainParticles(ServerLevel level, ServerPlayer player,
                                              DomainRegistry.DomainDef domain, int radius) {
        // Elements without a case, such as BEAST, fall to the default particle.
        SimpleParticleType particleType = switch (domain.element) {
            case FIRE, DRAGON  -> ParticleTypes.f_123744_;
            case ICE           -> ParticleTypes.f_175821_;
            case THUNDER       -> ParticleTypes.f_175830_;
            case WIND          -> ParticleTypes.f_123796_;
            case EARTH         -> ParticleTypes.f_123783_;
            case WATER         -> ParticleTypes.f_123803_;
            case SHADOW, DEATH -> ParticleTypes.f_123762_;
            case POISON        -> ParticleTypes.f_123753_;
            case NATURE        -> ParticleTypes.f_123748_;
            case BLOOD         -> ParticleTypes.f_123798_;
            case HOLY, LIGHT   -> ParticleTypes.f_123810_;
            default            -> ParticleTypes.f_123809_;
        };

        // 外周リング
        int count = 24;
        // 24 points are spaced 15 degrees apart on the full radius. The offset from
        // level.m_46467_() times 0.03 shifts the ring's phase as that value grows.
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count + (level.m_46467_() * 0.03);
            double px = player.m_20185_() + radius * Math.cos(angle);
            double pz = player.m_20189_() + radius * Math.sin(angle);
            level.m_8767_(particleType, px, player.m_20186_() + 0.5, pz, 1, 0, 0.3, 0, 0.02);
        }

        // 内側の同心円
        for (int i = 0; i < 8; i++) {
            // The inner ring has 8 points at half the radius, sits one block higher and uses a
            // larger 0.08 factor, so its phase shifts faster than the outer ring's.
            double angle = 2 * Math.PI * i / 8.0 + (level.m_46467_() * 0.08);
            double r = radius * 0.5;
            double px = player.m_20185_() + r * Math.cos(angle);
            double pz = player.m_20189_() + r * Math.sin(angle);
            level.m_8767_(particleType, px, player.m_20186_() + 1.5, pz, 1, 0, 0.2, 0, 0.01);
        }
    }

    /**
     * Returns the character placed after § to form the chat color code in the activation messages.
     * WIND and NATURE share 'a', and any element without a case gets '7'.
     */
    private static char getColorChar(DomainRegistry.DomainElement element) {
        return switch (element) {
            case FIRE, DRAGON -> 'c';
            case ICE          -> 'b';
            case THUNDER      -> 'e';
            case WIND         -> 'a';
            case EARTH        -> '6';
            case WATER        -> '9';
            case SHADOW       -> '5';
            case DEATH        -> '8';
            case POISON       -> '2';
            case NATURE       -> 'a';
            case BLOOD        -> '4';
            case HOLY, LIGHT  -> 'e';
            case BEAST        -> '6';
            default           -> '7';
        };
    }
}
