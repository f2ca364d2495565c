package com.ixvomex.mod.system.technique;

import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Ghost Shadow Perplexing Track Type - Phantom Movement
 *
 * Dashes the user forward and makes them hard to hit.
 *
 * Progression path:
 *   Tier 1 - Phantom Step: dash with a speed boost
 *   Tier 2 - Shadow Clone Dash: dash with brief invisibility and afterimages
 *   Tier 3 - Ghost Shadow Perplexing Track: longer invisibility, disorients nearby entities
 */
public class GhostShadowTrack {

    /**
     * Tiers must stay in ascending order for fromXP. speedBonus is read only through
     * getPassiveSpeedBonus, and its values differ from the amounts passed to speedUp on
     * activation.
     */
    public enum Tier {
        NONE(0, "Untrained", 0, 0, 0f, 0f, 0f),
        PHANTOM_STEP(1, "Phantom Step", 200, 10, 10f, 8f, 0.15f),
        SHADOW_CLONE(2, "Shadow Clone", 1000, 40, 25f, 14f, 0.25f),
        PERPLEXING_TRACK(3, "Perplexing Track", 3000, 70, 45f, 20f, 0.40f);

        public final int level;
        public final String name;
        public final int xpRequired;
        public final int minSoulPower;
        public final float spCost;
        public final float dashDistance;
        public final float speedBonus; // Passive speed bonus

        Tier(int level, String name, int xpRequired, int minSoulPower, float spCost,
             float dashDistance, float speedBonus) {
            this.level = level;
            this.name = name;
            this.xpRequired = xpRequired;
            this.minSoulPower = minSoulPower;
            this.spCost = spCost;
            this.dashDistance = dashDistance;
            this.speedBonus = speedBonus;
        }

        public static Tier fromLevel(int level) {
            for (Tier t : Tier.values()) {
                if (t.level == level) return t;
            }
            return NONE;
        }

        public static Tier fromXP(int xp, int soulPower) {
            Tier best = NONE;
            for (Tier t : Tier.values()) {
                if (xp >= t.xpRequired && soulPower >= t.minSoulPower) {
                    best = t;
                }
            }
            return best;
        }
    }

    /**
     * Activate Ghost Shadow Perplexing Track - dash movement burst.
     */
    public static boolean activate(ServerPlayer player, int ghostTier, int soulPower) {
        Tier tier = Tier.fromLevel(ghostTier);
        if (tier == Tier.NONE) {
            player.m_213846_(Component.m_237113_("§cGhost Shadow Perplexing Track not yet learned."));
            return false;
        }

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return false;

        Vec3 look = player.m_20154_();
        // The origin is captured before the move, so the start particles and the afterimage trails
        // begin where the dash started.
        Vec3 origin = player.m_20182_();

        // Phantom particle effect
        serverLevel.m_8767_(ParticleTypes.f_123755_,
                origin.f_82479_, origin.f_82480_ + 1.0, origin.f_82481_,
                15 + tier.level * 10, 0.5, 1.0, 0.5, 0.02);

        // Teleport-like dash
        Vec3 dashVec = look.m_82490_(tier.dashDistance);
        Vec3 eye = player.m_146892_();
        BlockHitResult hit = serverLevel.m_45547_(new ClipContext(eye, eye.m_82549_(dashVec),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        float dist = tier.dashDistance;
        if (hit.m_6662_() != HitResult.Type.MISS) {
            dist = (float) hit.m_82450_().m_82554_(eye);
        }
        while (dist > 0f && !serverLevel.m_45756_(player,
                player.m_20191_().m_82383_(look.m_82490_(dist).m_82520_(0, 0.5, 0)))) {
            dist -= 0.5f;
        }
        dashVec = look.m_82490_(Math.max(dist, 0f));
        // The destination is the origin plus the look vector scaled by the clear distance (at most
        // dashDistance), raised by 0.5. Looking up or down therefore moves the player vertically as
        // well. Tier 1 covers up to 8 blocks and tier 3 up to 20.
        if (dist > 0f) {
            player.m_6021_(origin.f_82479_ + dashVec.f_82479_, origin.f_82480_ + dashVec.f_82480_ + 0.5,
                    origin.f_82481_ + dashVec.f_82481_);
        }

        // Ending particle
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                10, 0.3, 0.5, 0.3, 0.02);

        // Tier-specific effects
        switch (tier) {
            // NONE needs no case because it has already returned above.
            case PHANTOM_STEP -> {
                // Basic speed boost
                SkillBuffSystem.speedUp(player, 0.24, 40);
                player.m_213846_(Component.m_237113_("§a✦ Phantom Step! ✦"));
            }
            case SHADOW_CLONE -> {
                // Speed boost + invisibility flash
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0));
                SkillBuffSystem.speedUp(player, 0.32, 60);

                // Afterimage trail
                for (float d = 0; d < tier.dashDistance; d += 2f) {
                    // Points sit every 2 blocks below dashDistance. For 14 that is 0, 2, ... 12,
                    // giving seven afterimages.
                    Vec3 p = origin.m_82549_(look.m_82490_(d));
                    serverLevel.m_8767_(ParticleTypes.f_123762_,
                            p.f_82479_, p.f_82480_ + 1.0, p.f_82481_,
                            3, 0.2, 0.3, 0.2, 0.01);
                }
                player.m_213846_(Component.m_237113_("§a§l✦ Shadow Clone Dash! ✦"));
            }
            case PERPLEXING_TRACK -> {
                // Full speed + invisibility + debuff nearby entities
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0));
                SkillBuffSystem.speedUp(player, 0.40, 80);

                // Disorienting pulse on nearby entities
                AABB box = player.m_20191_().m_82400_(10);
                // The box is built after the teleport, so the pulse is centred on the destination,
                // not the start.
                List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, box,
                        e -> e != player);
                for (LivingEntity e : nearby) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2));
                }

                // Phantom afterimages along the dash path
                for (int i = 0; i < 5; i++) {
                    // The five points are at 0, 4, 8, 12 and 16, so the last one stops one step
                    // short of the full dash distance.
                    Vec3 p = origin.m_82549_(look.m_82490_(i * tier.dashDistance / 5f));
                    serverLevel.m_8767_(ParticleTypes.f_123755_,
                            p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 8, 0.4, 1.0, 0.4, 0.01);
                    serverLevel.m_8767_(ParticleTypes.f_123810_,
                            p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 3, 0.2, 0.5, 0.2, 0.02);
                }

                player.m_213846_(Component.m_237113_("§a§l✦✦ Ghost Shadow Perplexing Track — FULL! ✦✦"));
            }
        }

        // Returns true for any learned tier on a server level. No cost or cooldown is checked
        // here.
        return true;
    }

    /**
     * Get the passive speed bonus for the current tier.
     */
    public static float getPassiveSpeedBonus(int ghostTier) {
        Tier tier = Tier.fromLevel(ghostTier);
        return tier.speedBonus;
    }

    /**
     * Roll for dodging an incoming attack (Tier 2+).
     * Returns true if the attack should be dodged.
     */
    public static boolean rollDodge(int ghostTier, Random random) {
        // Takes the raw tier number. Tier 1, 0 and unknown values get no dodge.
        float baseChance = switch (ghostTier) {
            case 2 -> 0.20f; // 20% dodge
            case 3 -> 0.35f; // 35% dodge
            default -> 0f;
        };

        // The short-circuit means no random number is drawn when the chance is zero. At tier 2,
        // nextFloat falls below 0.20 one time in five.
        return baseChance > 0f && random.nextFloat() < baseChance;
    }

    public static String getTierDisplay(int tier, int xp) {
        Tier t = Tier.fromLevel(tier);
        // Level 3 and above shows MAX.
        Tier next = tier < 3 ? Tier.fromLevel(tier + 1) : null;
        String progress = next != null ? " §8(" + xp + "/" + next.xpRequired + " XP)" : " §6MAX";
        return "§a" + t.name + progress;
    }
}
