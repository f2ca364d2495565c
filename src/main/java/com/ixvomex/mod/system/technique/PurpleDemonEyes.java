/*
 * Provides a four-tier eye technique with a passive routine and an active one, both driven by a
 * Tier resolved from a stored level number. applyPassives grants night vision from tier 1 and,
 * from tier 2, briefly marks invisible living entities within 20 blocks with a glow. activate
 * branches on the tier to reveal, debuff, beam-damage or area-damage other living entities, with
 * beam and area damage growing with the soulPower argument. isDawn tests the day clock and
 * getTierDisplay builds progress text from the same Tier table.
 */
package com.ixvomex.mod.system.technique;

import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Demon Eyes Type - Purple Demon Eyes
 *
 * Perception-enhancing eye techniques:
 * - Passive night vision
 * - Reveals invisible entities nearby
 * - Enhanced time perception (slows and weakens nearby entities)
 * - Purple god light: damaging beam in the look direction
 * - Boundless: wide-area damage and debuffs with distance falloff
 */
public class PurpleDemonEyes {

    /**
     * Thresholds rise with each tier, so fromXP's keep-the-last loop yields the highest tier that
     * both xp and soulPower reach; for example xp 2500 with soul power 50 gives DETAILED, because
     * MUSTARD_SEED needs 60.
     */
    public enum Tier {
        NONE(0, "Untrained", 0, 0, 0f),
        SURVEY(1, "Survey", 100, 10, 5f),
        DETAILED(2, "Detailed", 500, 30, 15f),
        MUSTARD_SEED(3, "Mustard Seed", 2000, 60, 30f),
        BOUNDLESS(4, "Boundless", 5000, 90, 60f);

        public final int level;
        public final String name;
        public final int xpRequired;
        public final int minSoulPower;
        public final float spCost;

        Tier(int level, String name, int xpRequired, int minSoulPower, float spCost) {
            this.level = level;
            this.name = name;
            this.xpRequired = xpRequired;
            this.minSoulPower = minSoulPower;
            this.spCost = spCost;
        }

        /**
         * Unknown levels, including anything above 4, resolve to NONE.
         */
        public static Tier fromLevel(int level) {
            for (Tier t : values()) {
                if (t.level == level) return t;
            }
            return NONE;
        }

        public static Tier fromXP(int xp, int soulPower) {
            Tier best = NONE;
            for (Tier t : values()) {
                if (xp >= t.xpRequired && soulPower >= t.minSoulPower) {
                    best = t;
                }
            }
            return best;
        }
    }

    /**
     * Apply passive Purple Demon Eyes effects based on tier.
     * - Tier 1+: Night vision
     * - Tier 2+: Reveal invisible entities within 20 blocks
     */
    public static void applyPassives(ServerPlayer player, int eyesTier) {
        Tier tier = Tier.fromLevel(eyesTier);
        // NONE returns before any effect is applied. The night vision below lasts 260 ticks (13
        // seconds) with its two false flags, so it stays continuous only if this routine is called
        // again before it runs out.
        if (tier == Tier.NONE) return;

        // All tiers: night vision
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19611_, 260, 0, false, false));

        // Tier 2+: reveal invisible entities nearby
        if (tier.level >= 2 && player.m_9236_() instanceof ServerLevel serverLevel) {
            // Runs only on a ServerLevel. Only entities that are invisible at the moment of the
            // call get the glow, and it lasts just 40 ticks, so revealing them again takes another
            // call.
            AABB box = player.m_20191_().m_82400_(20.0);
            var entities = serverLevel.m_6443_(LivingEntity.class, box,
                    e -> e != player);
            for (LivingEntity e : entities) {
                if (e.m_20145_()) {
                    // Reveal invisible entities with glowing
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19619_,
                            40, 0, false, false));
                }
            }
        }
    }

    /**
     * Activate a Purple Demon Eyes technique.
     * Tier 1: Survey - reveal all entities in 30 block radius
     * Tier 2: Detailed - enhanced time perception
     * Tier 3: Mustard Seed - purple god light beam (AoE damage line)
     * Tier 4: Boundless - wide-area damage and debuffs
     */
    public static boolean activate(ServerPlayer player, int eyesTier, int soulPower) {
        // Returns false with a message for NONE, false silently off a ServerLevel, and true after
        // any tier branch runs, even if no entity was affected.
        Tier tier = Tier.fromLevel(eyesTier);
        if (tier == Tier.NONE) {
            player.m_213846_(Component.m_237113_(
                    "§cPurple Demon Eyes not yet cultivated. Meditate at dawn to begin."));
            return false;
        }

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return false;

        switch (tier) {
            case SURVEY -> {
                // Reveal all entities within 30 blocks
                int range = 30;
                // The 30-block inflation makes a cube, so entities near its corners, over 40
                // blocks away horizontally, are revealed too; each gets a 200-tick (10 second)
                // glow.
                AABB box = player.m_20191_().m_82400_(range);
                List<LivingEntity> entities = serverLevel.m_6443_(LivingEntity.class, box,
                        e -> e != player);
                int revealed = 0;
                for (LivingEntity e : entities) {
                    // Glowing highlight for all entities
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
                    revealed++;
                }
                player.m_213846_(Component.m_237113_(
                        "§d✦ Purple Demon Eyes: Survey ✦ §7Revealed " + revealed + " entities"));
                serverLevel.m_8767_(ParticleTypes.f_123771_,
                        player.m_20185_(), player.m_20186_() + 2, player.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.02);
            }
            case DETAILED -> {
                // Enhanced time perception - nearby entities are slowed and weakened
                AABB box = player.m_20191_().m_82400_(12);
                for (LivingEntity entity : serverLevel.m_6443_(LivingEntity.class, box,
                        e -> e != player)) {
                    // Amplifiers are zero-based, so these are level IV and level II effects, each
                    // for 100 ticks, applied to every other living entity in a 12-block cube.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                }
                // Player gains speed from heightened perception
                SkillBuffSystem.speedUp(player, 0.24, 100);
                // Clear negative effects while in observation mode
                player.m_21195_(MobEffects.f_19610_);
                player.m_21195_(MobEffects.f_19604_);
                player.m_213846_(Component.m_237113_(
                        "§d✦ Purple Demon Eyes: Detailed ✦ §7Time perception enhanced!"));
                serverLevel.m_8767_(ParticleTypes.f_123771_,
                        player.m_20185_(), player.m_20186_() + 2, player.m_20189_(),
                        20, 1.0, 0.5, 1.0, 0.05);
            }
            case MUSTARD_SEED -> {
                // Purple god light: penetrating damage beam in look direction
                Vec3 look = player.m_20154_();
                float range = 20f;
                // Damage grows with soul power: at this tier's minimum of 60 it is 15 + 24 = 39.
                float damage = 15f + (soulPower * 0.4f);

                // Samples at 1, 2.5 … 19.5 blocks give 13 points. Each 3-block cube overlaps the
                // next, so one entity can be passed to the damage call for several points, and no
                // block check stops the beam at walls.
                for (float d = 1f; d <= range; d += 1.5f) {
                    Vec3 point = player.m_146892_().m_82549_(look.m_82490_(d));
                    AABB hitBox = new AABB(point.f_82479_ - 1.5, point.f_82480_ - 1.5, point.f_82481_ - 1.5,
                            point.f_82479_ + 1.5, point.f_82480_ + 1.5, point.f_82481_ + 1.5);
                    for (LivingEntity hit : serverLevel.m_6443_(LivingEntity.class, hitBox,
                            e -> e != player)) {
                        hit.m_6469_(player.m_269291_().m_269425_(), damage);
                        hit.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                        hit.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 4));
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123771_,
                            point.f_82479_, point.f_82480_, point.f_82481_, 3, 0.1, 0.1, 0.1, 0.01);
                }
                // Clear negative effects on the player
                player.m_21195_(MobEffects.f_19610_);
                player.m_21195_(MobEffects.f_19604_);
                // This tier clears three effects from the player, one more than DETAILED.
                player.m_21195_(MobEffects.f_19615_);
                player.m_213846_(Component.m_237113_(
                        "§d§l✦ Purple God Light! ✦ §7Damage: " + String.format("%.0f", damage)));
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(),
                        15, 0.2, 0.2, 0.2, 0.1);
            }
            case BOUNDLESS -> {
                // Domain of perception: affect everything in a large radius
                int domainRange = 30;
                // At this tier's minimum soul power of 90 the base is 30 + 54 = 84.
                float damage = 30f + (soulPower * 0.6f);
                AABB box = player.m_20191_().m_82400_(domainRange);

                for (LivingEntity entity : serverLevel.m_6443_(LivingEntity.class, box,
                        e -> e != player)) {
                    float dist = entity.m_20270_(player);
                    // Falloff drops linearly over 36 blocks and is floored at 0.3: 1.0 at distance
                    // 0, 0.5 at 18 blocks and 0.3 from 25.2 blocks outward, which covers the far
                    // part of the cube.
                    float falloff = Math.max(0.3f, 1.0f - (dist / (domainRange * 1.2f)));

                    // Damage and the three debuff durations all scale by falloff. At 0.5 an 84
                    // base deals 42, and the int casts truncate the debuffs to 40, 60 and 50
                    // ticks; at the 0.3 floor they last 24, 36 and 30.
                    entity.m_6469_(player.m_269291_().m_269425_(), damage * falloff);
                    // Heavy debuffs based on proximity
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_,
                            (int) (80 * falloff), 0));
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                            (int) (120 * falloff), 5));
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_,
                            (int) (100 * falloff), 3));
                    // Long glow keeps every entity in range visible
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400, 0));
                }

                // Massive particle explosion
                serverLevel.m_8767_(ParticleTypes.f_123799_,
                        player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(),
                        80, domainRange * 0.3, 1.0, domainRange * 0.3, 0.1);
                // Both bursts spread in proportion to domainRange, 9 blocks horizontally for the
                // first and 6 for this one.
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(),
                        40, domainRange * 0.2, 0.5, domainRange * 0.2, 0.05);

                player.m_213846_(Component.m_237113_(
                        "§5§l✦✦ PURPLE DEMON EYES: BOUNDLESS ✦✦ §7Mental domain expanded!"));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if it is "dawn".
     * Dawn = in-game time 23000-500.
     */
    public static boolean isDawn(ServerLevel level) {
        // Taking the time modulo 24000 folds any day count into one day, so 47200 becomes 23200
        // (dawn) and 24600 becomes 600 (not dawn).
        long time = level.m_46468_() % 24000;
        // The window wraps past the end of the cycle: 23000 to 23999 and 0 to 500 both count, 1501
        // tick values in all.
        return time >= 23000 || time <= 500;
    }

    public static String getTierDisplay(int tier, int xp) {
        Tier t = Tier.fromLevel(tier);
        // Tiers 0 to 3 show progress toward the next threshold, such as 2600/5000 XP at tier 3;
        // tier 4 shows MAX.
        Tier next = tier < 4 ? Tier.fromLevel(tier + 1) : null;
        String progress = next != null ? " §8(" + xp + "/" + next.xpRequired + " XP)" : " §6MAX";
        return "§d" + t.name + progress;
    }
}
