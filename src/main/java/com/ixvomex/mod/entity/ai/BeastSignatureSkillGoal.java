/*
 * Runs a periodic area skill for a SpiritBeastEntity in three stages: a cooldown counted down
 * inside m_8036_, a 25-tick windup started by m_8056_ and advanced by m_8037_, and one burst in
 * unleash whose damage, effects and particles depend on the species category from BeastRegistry.
 * The windup field is the shared state: -1 means idle, and 0 or more means a windup is running,
 * which m_8045_ checks to keep the goal going and m_8041_ resets along with the locked entity. The
 * cooldown is reset only after a burst fires, so a windup cut short by m_8041_ leaves it at zero
 * and the goal can start again on the next check.
 */
package com.ixvomex.mod.entity.ai;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.registry.BeastRegistry;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class BeastSignatureSkillGoal extends Goal {

    private final SpiritBeastEntity beast;
    /**
     * Stored after the constructor clamps it, so it is at least 60.
     */
    private final int cooldownTicks;
    private final double range;
    private int cooldown;
    /**
     * -1 is the idle marker; m_8037_ and m_8045_ both test for it.
     */
    private int windup = -1;
    private LivingEntity locked;

    public BeastSignatureSkillGoal(SpiritBeastEntity beast, int cooldownTicks, double range) {
        this.beast = beast;
        // A request of 40 becomes 60, while 200 stays 200.
        this.cooldownTicks = Math.max(60, cooldownTicks);
        this.range = range;
        // The first cooldown is 80 plus a random offset, so separately spawned beasts do not all
        // become ready at the same moment.
        this.cooldown = 80 + beast.m_217043_().m_188503_(120);
        // Only the LOOK flag is claimed.
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The cooldown drops only here, by one per call, and the call that brings it to zero still
        // returns false, so the target checks run from the next call onward.
        if (cooldown > 0) { cooldown--; return false; }
        LivingEntity t = beast.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        // The value is compared with range squared; a range of 8 gives a limit of 64.
        if (beast.m_20280_(t) > range * range) return false;
        // Kept so the windup and the burst aim at this entity even if the result of m_5448_
        // changes later.
        locked = t;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Once unleash finishes, windup is -1 again, so this returns false and the goal ends.
        return windup >= 0 && locked != null && locked.m_6084_();
    }

    @Override
    public void m_8056_() {
        windup = 0;
        // Any Throwable from the animation call is swallowed, so the windup still starts even if
        // the animation trigger fails.
        try { beast.triggerAnim("attack_controller", "special"); } catch (Throwable ignored) {}
        if (beast.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, beast.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE,
                    1.0f, 0.7f + beast.m_217043_().m_188501_() * 0.3f);
            sl.m_8767_(ParticleTypes.f_123809_, beast.m_20185_(),
                    beast.m_20186_() + beast.m_20206_() * 0.8, beast.m_20189_(),
                    40, 0.8, 0.6, 0.8, 0.5);
        }
        // The warning is sent only when the registry knows the species and the locked entity is a
        // Player; other targets get the sound and particles but no message.
        BeastData d = BeastRegistry.get(beast.getSpeciesId());
        if (d != null && locked instanceof Player p) {
            // The § pairs are Minecraft chat formatting codes that colour and bold parts of the
            // warning.
            p.m_213846_(Component.m_237113_("§c⚠ §l" + d.displayName() + "§r§c is preparing §e" + d.skillName() + "§c!"));
        }
    }

    @Override
    public void m_8037_() {
        if (windup < 0) return;
        // The counter is raised before the test, so the burst happens on the 25th call after
        // m_8056_ set it to 0.
        windup++;
        beast.m_21563_().m_24960_(locked, 30.0f, 30.0f);
        if (windup == 25) {
            unleash();
            // Setting -1 before the cooldown makes m_8045_ return false, so the goal stops after
            // this burst and must wait the full cooldownTicks before m_8036_ can pass again.
            windup = -1;
            cooldown = cooldownTicks;
        }
    }

    @Override
    public void m_8041_() {
        windup = -1;
        locked = null;
    }

    private void unleash() {
        if (!(beast.m_9236_() instanceof ServerLevel sl)) return;
        BeastData d = BeastRegistry.get(beast.getSpeciesId());
        // A missing registry entry or a null category falls back to PREDATOR, which matches no
        // named case below and so takes the default branch.
        String cat = d == null || d.category() == null
                ? SpiritBeastEntity.BeastCategory.PREDATOR.name() : d.category().name();
        float atk = (float) beast.m_21133_(Attributes.f_22281_);
        // Each year of beast age adds 0.25, and negative ages count as 0: age 0 gives 1.0 and age
        // 4 gives 2.0.
        float agePower = 1.0f + Math.max(0, beast.getBeastAge()) * 0.25f;
        // With an attribute value of 10 and age 4 this gives 10 × 0.9 × 2.0 = 18; weak beasts
        // never go below 2.
        float power = Math.max(2.0f, atk * 0.9f * agePower);
        // The radius grows with agePower: age 0 gives 5.0 and age 4 gives 6.0.
        double aoe = 4.0 + agePower;
        DamageSource src = beast.m_269291_().m_269333_(beast);
        // The filter leaves out the caster, dead entities and every SpiritBeastEntity, so a burst
        // never harms other beasts.
        List<LivingEntity> foes = sl.m_6443_(LivingEntity.class,
                beast.m_20191_().m_82400_(aoe),
                e -> e != beast && e.m_6084_() && !(e instanceof SpiritBeastEntity));

        // The switch compares the category name as a string, so a category with no case here,
        // PREDATOR included, uses the default branch.
        switch (cat) {
            case "INSECT" -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 0.7f);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, 1));
                }
                sl.m_8767_(ParticleTypes.f_123763_, beast.m_20185_(),
                        beast.m_20186_() + 0.6, beast.m_20189_(), 90, aoe / 2, 0.8, aoe / 2, 0.1);
            }
            case "REPTILE" -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 0.8f);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 3));
                }
                sl.m_8767_(ParticleTypes.f_123797_, beast.m_20185_(),
                        beast.m_20186_() + 0.8, beast.m_20189_(), 70, aoe / 2, 0.7, aoe / 2, 0.2);
            }
            case "FLYING" -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 0.6f);
                    // The offset from beast to target is scaled to length 1.5, pushing the target
                    // away horizontally while the vertical speed is set to a fixed 0.55.
                    Vec3 push = t.m_20182_().m_82546_(beast.m_20182_()).m_82541_().m_82490_(1.5);
                    t.m_20334_(push.f_82479_, 0.55, push.f_82481_);
                    t.f_19864_ = true;
                }
                sl.m_8767_(ParticleTypes.f_123796_, beast.m_20185_(),
                        beast.m_20186_() + 1.2, beast.m_20189_(), 80, aoe / 2, 0.6, aoe / 2, 0.25);
            }
            case "AQUATIC" -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 0.75f);
                    // The subtraction is reversed compared with the FLYING branch, so targets are
                    // drawn toward the beast instead of pushed away.
                    Vec3 pull = beast.m_20182_().m_82546_(t.m_20182_()).m_82541_().m_82490_(0.9);
                    t.m_20334_(pull.f_82479_, 0.10, pull.f_82481_);
                    t.f_19864_ = true;
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                }
                sl.m_8767_(ParticleTypes.f_123774_, beast.m_20185_(),
                        beast.m_20186_() + 0.4, beast.m_20189_(), 90, aoe / 2, 0.5, aoe / 2, 0.2);
            }
            case "UNDEAD" -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 0.8f);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0));
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 0));
                }
                sl.m_8767_(ParticleTypes.f_123746_, beast.m_20185_(),
                        beast.m_20186_() + 0.8, beast.m_20189_(), 70, aoe / 2, 0.7, aoe / 2, 0.15);
            }
            // These three categories share the largest multiplier, 1.25, and are the only branch
            // that plays a second sound.
            case "MYTHICAL", "DIVINE", "ELEMENTAL" -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 1.25f);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));
                }
                sl.m_8767_(ParticleTypes.f_123810_, beast.m_20185_(),
                        beast.m_20186_() + 1.0, beast.m_20189_(), 110, aoe / 2, 1.0, aoe / 2, 0.3);
                sl.m_5594_(null, beast.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.9f, 1.2f);
            }
            case "HERBIVORE" -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 0.9f);
                    Vec3 push = t.m_20182_().m_82546_(beast.m_20182_()).m_82541_().m_82490_(1.9);
                    t.m_20334_(push.f_82479_, 0.4, push.f_82481_);
                    t.f_19864_ = true;
                }
                sl.m_8767_(ParticleTypes.f_123759_, beast.m_20185_(),
                        beast.m_20186_(), beast.m_20189_(), 60, aoe / 2, 0.3, aoe / 2, 0.1);
            }
            // The default branch, PREDATOR included, uses multiplier 1.1 and applies two effects.
            default -> {
                for (LivingEntity t : foes) {
                    t.m_6469_(src, power * 1.1f);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, 1));
                }
                sl.m_8767_(ParticleTypes.f_123798_, beast.m_20185_(),
                        beast.m_20186_() + 0.9, beast.m_20189_(), 50, aoe / 2, 0.6, aoe / 2, 0.2);
            }
        }
    }
}
