/*
 * Gives a player two tiered force techniques, a push and a pull, each acting on entities in a box
 * around the player and reporting the result in chat. Both entry points turn the stored tier
 * number into a Tier through fromLevel. They stop on NONE or when the level is not a ServerLevel,
 * then take range, strength and target caps from per-tier switches. getTierDisplay builds the
 * status line from the same Tier table, using the next tier's XP threshold as the progress goal.
 */
package com.ixvomex.mod.system.technique;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Controlling Crane Capturing Dragon Type - push and pull techniques.
 *
 * Progression path:
 *   Tier 1 - Crane Grasp: pushes a single target, pulls items
 *   Tier 2 - Dragon Capture: pushes, lifts and damages targets, pulls entities
 *   Tier 3 - Thousand Hands: affects many targets and removes nearby arrows
 */
public class ControllingCraneDragon {

    /**
     * Tiers are declared in rising order of xpRequired and minSoulPower, which fromXP relies on;
     * level is the number callers store and pass in.
     */
    public enum Tier {
        NONE(0, "Untrained", 0, 0, 0f),
        CRANE_GRASP(1, "Crane Grasp", 300, 15, 8f),
        DRAGON_CAPTURE(2, "Dragon Capture", 1500, 45, 20f),
        THOUSAND_HANDS(3, "Thousand Hands", 4000, 75, 40f);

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
         * Linear search by level; any unmatched number, such as 5 or -1, falls back to NONE rather
         * than failing.
         */
        public static Tier fromLevel(int level) {
            for (Tier t : Tier.values()) {
                if (t.level == level) return t;
            }
            return NONE;
        }

        /**
         * Walks every tier and keeps the last one whose XP and soul power thresholds are both met,
         * so with ascending thresholds this is the highest reachable tier; for example xp 1600
         * with soul power 40 gives CRANE_GRASP, since DRAGON_CAPTURE also needs 45 soul power.
         */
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
     * Activate the push ability.
     * Pushes living entities in front of the player away from them.
     */
    public static boolean pushActivate(ServerPlayer player, int craneTier) {
        Tier tier = Tier.fromLevel(craneTier);
        if (tier == Tier.NONE) {
            // Only the untrained case tells the player why nothing happened; the non-server-level
            // return below is silent.
            player.m_213846_(Component.m_237113_("§cControlling Crane Capturing Dragon not yet learned."));
            return false;
        }

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return false;

        Vec3 look = player.m_20154_();
        float range = switch (tier) {
            case CRANE_GRASP -> 6f;
            case DRAGON_CAPTURE -> 12f;
            case THOUSAND_HANDS -> 20f;
            default -> 0f;
        };

        float force = switch (tier) {
            case CRANE_GRASP -> 1.5f;
            case DRAGON_CAPTURE -> 2.5f;
            case THOUSAND_HANDS -> 4.0f;
            default -> 0f;
        };

        // Find entities in front
        AABB box = player.m_20191_().m_82400_(range);
        // The search box is the player's bounding box grown by range on every side, so it is a
        // cube. The filter keeps other entities that pass the m_6084_ check and whose direction
        // from the player scores above 0.3 against the look vector, which is roughly in front.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, box,
                e -> {
                    if (e == player || !e.m_6084_()) return false;
                    Vec3 toEntity = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    return look.m_82526_(toEntity) > 0.3;
                });

        int maxTargets = switch (tier) {
            case CRANE_GRASP -> 1;
            case DRAGON_CAPTURE -> 3;
            case THOUSAND_HANDS -> 8;
            default -> 0;
        };

        // Targets are taken in the order the level returns them, with no sorting by distance, so
        // the cap of 1, 3 or 8 keeps the first entries of that list.
        int hit = 0;
        for (LivingEntity e : targets) {
            if (hit >= maxTargets) break;

            // Push away from player
            Vec3 pushDir = e.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(force);
            // The upward part grows with tier: 0.6 at tier 1, 0.8 at tier 2 and 1.0 at tier 3,
            // while the horizontal part comes from the away-from-player direction scaled by force.
            e.m_5997_(pushDir.f_82479_, 0.4 + tier.level * 0.2, pushDir.f_82481_);
            e.f_19864_ = true;

            // Damage at Tier 2+
            if (tier.level >= 2) {
                e.m_5997_(0, 0.8, 0); // Lift
                e.m_6469_(player.m_269291_().m_269425_(), 4 + tier.level * 3);
            }

            serverLevel.m_8767_(ParticleTypes.f_123809_,
                    e.m_20185_(), e.m_20186_() + 1.0, e.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.1);
            hit++;
        }

        // Particle trail showing force direction
        for (float d = 1f; d <= range * 0.6f; d += 1.5f) {
            Vec3 p = player.m_146892_().m_82549_(look.m_82490_(d));
            serverLevel.m_8767_(ParticleTypes.f_123809_, p.f_82479_, p.f_82480_, p.f_82481_,
                    2, 0.1, 0.1, 0.1, 0.02);
        }

        // The message is sent even when nothing was hit; only the return value tells the caller
        // whether the push connected.
        player.m_213846_(Component.m_237113_(
                "§b✦ " + tier.name + " — Push! §7(" + hit + " hit)"));
        return hit > 0;
    }

    /**
     * Activate the pull ability.
     * Pulls items and entities toward the player.
     */
    public static boolean pullActivate(ServerPlayer player, int craneTier) {
        // Unlike pushActivate, an untrained player gets no message here, only a false result.
        Tier tier = Tier.fromLevel(craneTier);
        if (tier == Tier.NONE) return false;

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return false;

        float range = switch (tier) {
            case CRANE_GRASP -> 8f;
            case DRAGON_CAPTURE -> 14f;
            case THOUSAND_HANDS -> 22f;
            default -> 0f;
        };

        // Pull items
        AABB box = player.m_20191_().m_82400_(range);
        // Every item in the box is pulled regardless of tier or facing, with no cap, and each one
        // counts toward itemsPulled.
        List<ItemEntity> items = serverLevel.m_45976_(ItemEntity.class, box);
        int itemsPulled = 0;
        for (ItemEntity item : items) {
            // Direction runs from the item toward the player, at a fixed strength of 1.5 and a
            // fixed upward 0.3.
            Vec3 pullDir = player.m_20182_().m_82546_(item.m_20182_()).m_82541_().m_82490_(1.5);
            item.m_5997_(pullDir.f_82479_, 0.3, pullDir.f_82481_);
            itemsPulled++;
        }

        // Pull entities at Tier 2+
        int entitiesPulled = 0;
        if (tier.level >= 2) {
            Vec3 look = player.m_20154_();
            // This filter excludes only the player, with no m_6084_ check as in pushActivate, and
            // its 0.2 threshold accepts a slightly wider cone in front.
            List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, box,
                    e -> {
                        if (e == player) return false;
                        Vec3 toEntity = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                        return look.m_82526_(toEntity) > 0.2;
                    });

            // Tier 2 pulls at most 2 entities and tier 3 at most 6, again in list order.
            int maxPull = tier.level >= 3 ? 6 : 2;
            for (LivingEntity e : targets) {
                if (entitiesPulled >= maxPull) break;

                // Pull strength is 2.0 + 0.5 × level, giving 3.0 at tier 2 and 3.5 at tier 3.
                Vec3 pullDir = player.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(2.0 + tier.level * 0.5);
                e.m_5997_(pullDir.f_82479_, 0.3, pullDir.f_82481_);
                e.f_19864_ = true;
                entitiesPulled++;

                serverLevel.m_8767_(ParticleTypes.f_123809_,
                        e.m_20185_(), e.m_20186_() + 1.0, e.m_20189_(),
                        5, 0.3, 0.5, 0.3, 0.05);
            }
        }

        // Tier 3: Also removes nearby arrows
        if (tier.level >= 3) {
            // Arrows are searched in the pull box grown by 5 more blocks, with no facing filter;
            // removed arrows are counted in neither the message nor the return value.
            List<Entity> projectiles = serverLevel.m_6249_(player,
                    box.m_82400_(5), e -> e instanceof AbstractArrow);
            for (Entity proj : projectiles) {
                proj.m_146870_();
                serverLevel.m_8767_(ParticleTypes.f_123809_,
                        proj.m_20185_(), proj.m_20186_(), proj.m_20189_(),
                        5, 0.2, 0.2, 0.2, 0.05);
            }
        }

        // Pull-in particle ring
        for (int i = 0; i < 12; i++) {
            // Twelve points 30 degrees apart form a full circle at 40% of range: radius 3.2, 5.6
            // or 8.8 for tiers 1 to 3.
            double angle = Math.toRadians(i * 30);
            double r = range * 0.4;
            serverLevel.m_8767_(ParticleTypes.f_123809_,
                    player.m_20185_() + Math.cos(angle) * r, player.m_20186_() + 1.0,
                    player.m_20189_() + Math.sin(angle) * r, 3, 0.1, 0.3, 0.1, 0.05);
        }

        // Count suffixes are appended only when non-zero, so a pull that moves nothing still sends
        // the bare message and returns false.
        String msg = "§b✦ " + tier.name + " — Pull!";
        if (itemsPulled > 0) msg += " §7(" + itemsPulled + " items)";
        if (entitiesPulled > 0) msg += " §7(" + entitiesPulled + " entities)";
        player.m_213846_(Component.m_237113_(msg));
        return (itemsPulled > 0 || entitiesPulled > 0);
    }

    /**
     * For tiers 0 to 2 the goal shown is the next tier's xpRequired, such as 450/1500 XP at tier
     * 1; tier 3 shows MAX, and so does any value above 3, which resolves to NONE.
     */
    public static String getTierDisplay(int tier, int xp) {
        Tier t = Tier.fromLevel(tier);
        Tier next = tier < 3 ? Tier.fromLevel(tier + 1) : null;
        String progress = next != null ? " §8(" + xp + "/" + next.xpRequired + " XP)" : " §6MAX";
        return "§b" + t.name + progress;
    }
}
