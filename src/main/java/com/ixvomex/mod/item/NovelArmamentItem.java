/*
 * Groups six item types that act independently: four run a server-only right-click action, and two
 * netherite-tier swords add effects when they land a hit. The right-click items follow one
 * pattern. They read the held stack, apply their effect, play a sound and start a per-item
 * cooldown. Three of them then take one point of durability; the Vast Sea Cover takes none. Each
 * returns a result that depends on the client flag. Every class fills its tooltip through the
 * shared tip helper, and no state is kept between calls.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.registry.EffectRegistry;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Novel weaponry: a crossbow, hidden weapons, two melee arms and the Vast Sea Cover.
 */
public final class NovelArmamentItem {
    /**
     * Private constructor: the outer class only holds the nested item types and the tip helper, so
     * it is never instantiated.
     */
    private NovelArmamentItem() {}

    /** Mechanical crossbow firing a three-bolt volley. */
    public static class ZhugeCrossbow extends Item {
        public ZhugeCrossbow(Properties p) { super(p); }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // The volley is built only on the server-side ServerLevel; the client falls straight
            // through to the sided result below.
            if (!level.f_46443_ && level instanceof ServerLevel) {
                // Three arrows with yaw offsets of (i - 1) * 4 degrees: i = 0, 1, 2 gives -4, 0
                // and +4 degrees around the player's facing, at speed 2.6 and inaccuracy 2.0.
                for (int i = 0; i < 3; i++) {
                    Arrow arrow = new Arrow(level, player);
                    arrow.m_37251_(player, player.m_146909_(),
                            player.m_146908_() + (i - 1) * 4.0F, 0.0F, 2.6F, 2.0F);
                    // Base damage is raised to 7.0; the hit itself still scales with the arrow's
                    // speed on impact.
                    arrow.m_36781_(7.0);
                    // Only creative-mode players can collect these arrows, so survival players
                    // gain no ammunition from the volley.
                    arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                    level.m_7967_(arrow);
                }
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0F, 1.1F);
                // Cooldown of 50 ticks, 2.5 seconds at 20 ticks per second, covering every stack
                // of this item the player holds.
                player.m_36335_().m_41524_(this, 50);
                // Costs one durability; the callback signals the break for the hand that held the
                // stack if it runs out.
                stack.m_41622_(1, player, pl -> pl.m_21190_(hand));
            }
            // Success on the client and consume on the server, so both sides report a completed
            // use.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tip(tooltip, "§7The Tang Sect's mechanical marvel.", "§3Right-click: triple bolt volley.");
        }
    }

    /** Needle box that poisons and damages every foe nearby. */
    public static class RainstormNeedleBox extends Item {
        public RainstormNeedleBox(Properties p) { super(p); }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (!level.f_46443_ && level instanceof ServerLevel sl) {
                // Candidates are living entities in the player's bounding box grown by 7 blocks on
                // every side, excluding the user, dead entities and anything allied with the
                // player.
                List<LivingEntity> foes = sl.m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(7.0),
                        e -> e != player && e.m_6084_() && !e.m_7307_(player));
                // One player-attack damage source is built once and reused, so each hit is
                // credited to the user.
                DamageSource src = player.m_269291_().m_269075_(player);
                for (LivingEntity t : foes) {
                    // Each foe takes 9.0 damage and gets poison at amplifier 1, level II, for 100
                    // ticks, five seconds.
                    t.m_6469_(src, 9.0F);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
                }
                // 120 particles spread 3.2 by 1.2 by 3.2 around a point 1.2 blocks above the
                // user's feet.
                sl.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 1.2,
                        player.m_20189_(), 120, 3.2, 1.2, 3.2, 0.35);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 1.6F);
                // 240 ticks, twelve seconds, the longest cooldown among the weapons here.
                player.m_36335_().m_41524_(this, 240);
                stack.m_41622_(1, player, pl -> pl.m_21190_(hand));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tip(tooltip, "§7The pinnacle of hidden weapons.", "§3Right-click: envenomed needle storm.");
        }
    }

    /** Fan of feathered blades that strikes foes in front of the user. */
    public static class PeacockPlume extends Item {
        public PeacockPlume(Properties p) { super(p); }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (!level.f_46443_ && level instanceof ServerLevel sl) {
                // Eye position and look vector give the cone's apex and axis, computed once for
                // all targets.
                Vec3 eye = player.m_146892_();
                Vec3 dir = player.m_20154_();
                DamageSource src = player.m_269291_().m_269075_(player);
                // Same exclusions as the needle box but an 8-block box; the cone test below
                // narrows this set.
                for (LivingEntity t : sl.m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(8.0),
                        e -> e != player && e.m_6084_() && !e.m_7307_(player))) {
                    // Vector from the eye to the target's mid-height point (feet position plus
                    // half its height), so the test aims at the body's centre.
                    Vec3 to = t.m_20182_().m_82520_(0, t.m_20206_() / 2.0F, 0).m_82546_(eye);
                    // Only targets within the forward cone are hit
                    if (to.m_82541_().m_82526_(dir) > 0.6) {
                        t.m_6469_(src, 7.0F);
                        // Slowness at amplifier 1 for 60 ticks, the same slowing effect the hammer
                        // applies.
                        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                    }
                }
                // Eight particles centred two blocks ahead along the look's x and z only, so pitch
                // does not move them up or down.
                sl.m_8767_(ParticleTypes.f_123766_, player.m_20185_() + dir.f_82479_ * 2.0,
                        player.m_20186_() + 1.2, player.m_20189_() + dir.f_82481_ * 2.0,
                        8, 1.6, 0.4, 1.6, 0.0);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 0.8F, 1.9F);
                player.m_36335_().m_41524_(this, 100);
                stack.m_41622_(1, player, pl -> pl.m_21190_(hand));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tip(tooltip, "§7A fan of feathered blades.", "§3Right-click: forward needle fan.");
        }
    }

    /** Sword whose strikes inflict wither. */
    public static class SevenKillSword extends SwordItem {
        /**
         * Netherite's tier bonus adds to the 4, so the sword shows 9 attack damage and an attack
         * speed of 4 - 2.2 = 1.8.
         */
        public SevenKillSword(Properties p) { super(Tiers.NETHERITE, 4, -2.2F, p); }

        @Override
        public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
            // Wither at amplifier 1 for 80 ticks on every landed hit; the superclass then handles
            // durability and its result is returned.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 1));
            return super.m_7579_(stack, target, attacker);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tip(tooltip, "§7Seven kills notched in black steel.", "§4Strikes wither the living.");
        }
    }

    /** Clear Sky School hammer-blade that knocks the target back and slows it. */
    public static class ClearSkyHammerArm extends SwordItem {
        /**
         * Same formula gives 12 attack damage and 0.8 attack speed: heavier but slower than the
         * Seven Kill Sword.
         */
        public ClearSkyHammerArm(Properties p) { super(Tiers.NETHERITE, 7, -3.2F, p); }

        @Override
        public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
            // Direction runs from attacker to target, normalised and scaled to 1.6. If both stand
            // at the same point it normalises to zero and only the upward push remains.
            Vec3 push = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_().m_82490_(1.6);
            // Replaces the target's motion outright: horizontal from the push, vertical fixed at
            // 0.5.
            target.m_20334_(push.f_82479_, 0.5, push.f_82481_);
            // Flags the velocity as changed so the new motion is sent to clients.
            target.f_19864_ = true;
            // Slowness at amplifier 2, level III, for 60 ticks.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
            return super.m_7579_(stack, target, attacker);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tip(tooltip, "§7A mortal echo of the Clear Sky School's soul.", "§6Blows hurl the struck.");
        }
    }

    /** The supreme Vast Sea treasure; grants an instant protective sanctuary. */
    public static class VastSeaCover extends Item {
        public VastSeaCover(Properties p) { super(p); }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (!level.f_46443_ && level instanceof ServerLevel sl) {
                // Four effects on the user: the mod's blessing for 600 ticks, then three vanilla
                // effects for 600, 300 and 200 ticks at amplifiers 3, 1 and 0.
                player.m_7292_(new MobEffectInstance(EffectRegistry.VAST_SEA_BLESSING.get(), 600, 0));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 3));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 1));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
                sl.m_8767_(ParticleTypes.f_123772_, player.m_20185_(), player.m_20186_() + 1.0,
                        player.m_20189_(), 90, 1.6, 1.6, 1.6, 0.08);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11767_, SoundSource.PLAYERS, 1.0F, 0.8F);
                // 1200 ticks is the 60-second cooldown the tooltip states; no durability is taken,
                // so the cover is never used up.
                player.m_36335_().m_41524_(this, 1200);
                // Only server players get the chat line; the effects apply to any player.
                if (player instanceof ServerPlayer sp2) {
                    sp2.m_213846_(Component.m_237113_("§b❈ §oThe Vast Sea answers — an azure sanctuary enfolds you."));
                }
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        /**
         * Always drawn with the enchantment glint.
         */
        @Override public boolean m_5812_(ItemStack stack) { return true; }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tip(tooltip, "§7The supreme treasure of the Vast Sea.", "§3Right-click: azure sanctuary (60s cooldown).");
        }
    }

    /**
     * Adds each string as one literal line in order; the § codes inside the strings set colour and
     * style.
     */
    private static void tip(List<Component> tooltip, String... lines) {
        for (String line : lines) tooltip.add(Component.m_237113_(line));
    }
}
