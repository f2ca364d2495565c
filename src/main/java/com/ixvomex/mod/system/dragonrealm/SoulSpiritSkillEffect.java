/*
 * Casts a bonded Soul Spirit's active skill on the server. cast looks up the spirit in the
 * player's slot, checks and deducts Bloodline Essence, then dispatches on the spirit's Role to
 * castAttack, castControl or castSupport. Each of these scales range, damage, duration and
 * amplifier from the grade. The attack and control casts gather targets through nearby, while
 * support acts only on the caster. cooldownTicks is computed separately, and cast does not read
 * it.
 */
package com.ixvomex.mod.system.dragonrealm;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Soul Spirit active skill cast: an instant, self-centered effect tied to the spirit's
 * ROLE and GRADE. Costs Bloodline Essence and has a cooldown scaled by grade.
 *
 * <p>Role behaviors:</p>
 * <ul>
 *   <li><b>ATTACK</b> — spirit rends foes in a forward cone: damage + weakness.</li>
 *   <li><b>CONTROL</b> — spirit binds all nearby foes: slowness + mining fatigue + light damage;
 *       the nearest one glows.</li>
 *   <li><b>SUPPORT</b> — spirit lends vitality: heal, regeneration, a defense/attack buff and a cleanse.</li>
 * </ul>
 */
public final class SoulSpiritSkillEffect {

    private SoulSpiritSkillEffect() {}

    /** Essence cost to channel a spirit — scales with grade. */
    public static int essenceCost(SoulSpirit s) { return 10 + s.getGrade() * 4; }

    /** Cooldown ticks — attack quickest, control mid, support longest. */
    public static int cooldownTicks(SoulSpirit s) {
        // At grade 5 the roles give 110, 180 and 250 ticks, which is 5.5, 9 and 12.5 seconds at 20
        // ticks per second.
        return switch (s.getRole()) {
            case ATTACK -> 80 + s.getGrade() * 6;     // 4s base
            case CONTROL -> 140 + s.getGrade() * 8;   // 7s base
            case SUPPORT -> 200 + s.getGrade() * 10;  // 10s base
        };
    }

    /**
     * Cast the spirit in {@code slot}: spends essence and runs the role's effect.
     * Returns false if there is no spirit or not enough essence (with a message to the player).
     */
    public static boolean cast(ServerPlayer sp, CultivationData data, int slot) {
        // The slot is zero-based and shown to the player as slot + 1. get returns null for an
        // out-of-range index as well as an empty slot.
        SoulSpirit spirit = data.getSoulSpirits().get(slot);
        if (spirit == null) {
            sp.m_213846_(Component.m_237113_("§cNo Soul Spirit in slot " + (slot + 1) + "."));
            return false;
        }
        int cost = essenceCost(spirit);
        // Nothing is deducted unless the full cost is available. A grade 5 spirit costs 10 + 5*4 =
        // 30, so a player with 29 essence is refused with no state change.
        if (data.getBloodlineEssence() < cost) {
            sp.m_213846_(Component.m_237113_("§cNeed §d" + cost + " Bloodline Essence§c to channel "
                    + spirit.getDisplayName() + "."));
            return false;
        }
        data.addBloodlineEssence(-cost);

        if (!(sp.m_9236_() instanceof ServerLevel level)) return false;
        float grade = spirit.getGrade();
        sp.m_21011_(InteractionHand.MAIN_HAND, true);

        switch (spirit.getRole()) {
            case ATTACK -> castAttack(sp, level, spirit, grade);
            case CONTROL -> castControl(sp, level, spirit, grade);
            case SUPPORT -> castSupport(sp, level, spirit, grade, data);
        }
        return true;
    }

    private static void castAttack(ServerPlayer sp, ServerLevel level, SoulSpirit s, float grade) {
        float range = 6.0f + grade * 0.4f;
        // At grade 5 the range is 8.0 and the base damage is 21.0. An atkMult of 1.45 raises that
        // to 30.45, which the message reports as 30.
        float damage = 6.0f + grade * 3.0f;
        // Bloodline attack multiplier
        CultivationData cd = sp.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
        // cd is null when the capability is absent. If no bloodline is resolved, the damage keeps
        // its base value.
        DragonBloodline bl = DragonRealmManager.getBloodline(cd);
        if (bl != null) damage *= bl.atkMult;
        Vec3 look = sp.m_20154_();
        int hits = 0;
        for (LivingEntity t : nearby(sp, range)) {
            // forward cone only
            Vec3 to = t.m_20182_().m_82546_(sp.m_20182_()).m_82541_();
            // Targets whose normalized direction scores below 0.25 against the look vector are
            // skipped. Foes beside or behind the caster are therefore spared, even inside the
            // search box.
            if (look.m_82526_(to) < 0.25) continue;
            t.m_6469_(sp.m_269291_().m_269075_(sp), damage);
            // Here (int) grade is divided as an integer, so the amplifier is 1 for grades 1-3, 2
            // for grades 4-7 and 3 for grades 8-9.
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1 + (int) grade / 4));
            hits++;
        }
        level.m_8767_(ParticleTypes.f_123797_,
                sp.m_20185_() + look.f_82479_ * 2, sp.m_20186_() + 1, sp.m_20189_() + look.f_82481_ * 2, 40, 1.0, 0.6, 1.0, 0.3);
        level.m_8767_(ParticleTypes.f_123799_,
                sp.m_20185_() + look.f_82479_ * 2, sp.m_20186_() + 1, sp.m_20189_() + look.f_82481_ * 2, 24, 0.8, 0.5, 0.8, 0.02);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12363_, SoundSource.PLAYERS, 0.8f, 1.2f);
        sp.m_213846_(Component.m_237113_("§c❆ " + s.getDisplayName() + " — Spirit Rend §7("
                + hits + " struck, " + (int) damage + " dmg)"));
    }

    /**
     * At grade 6 the range is 10.0, the amplifier is 1 + 6/3 = 3, the duration is 140 ticks and
     * each target takes 6.8 damage. There is no cone check.
     */
    private static void castControl(ServerPlayer sp, ServerLevel level, SoulSpirit s, float grade) {
        float range = 7.0f + grade * 0.5f;
        int slowAmp = 1 + (int) grade / 3;
        int dur = 80 + (int) grade * 10;
        float dmg = 2.0f + grade * 0.8f;
        LivingEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity t : nearby(sp, range)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, slowAmp));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19599_, dur, slowAmp));
            t.m_6469_(sp.m_269291_().m_269075_(sp), dmg);
            double d = t.m_20280_(sp);
            // Strict less-than keeps the first entity found when distances tie.
            if (d < best) { best = d; nearest = t; }
        }
        // Only the nearest target gets the 12-tick effect. With no targets, particles and sound
        // still play.
        if (nearest != null) {
            nearest.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 12, 0));
        }
        level.m_8767_(ParticleTypes.f_123746_,
                sp.m_20185_(), sp.m_20186_() + 0.5, sp.m_20189_(), 60, range * 0.4, 0.4, range * 0.4, 0.01);
        level.m_8767_(ParticleTypes.f_235898_,
                sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 30, range * 0.3, 0.6, range * 0.3, 0.0);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6f, 0.7f);
        sp.m_213846_(Component.m_237113_("§5❆ " + s.getDisplayName() + " — Spirit Bind §7(area lockdown)"));
    }

    private static void castSupport(ServerPlayer sp, ServerLevel level, SoulSpirit s, float grade,
                                    CultivationData data) {
        int dur = 120 + (int) grade * 30;
        int amp = (int) grade / 3;
        float heal = 4.0f + grade * 2.0f;
        sp.m_5634_(heal);
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, amp));
        // grade is a float here, so grade / 4 is not truncated and grade 6 gives 2.0 * 2.5 = 5.0.
        // The attack buff instead uses the truncated amp: 0.15 * 3 = 0.45.
        SkillBuffSystem.defenseUp(sp, 2.0 * (grade / 4 + 1), dur);
        SkillBuffSystem.attackUp(sp, 0.15 * (amp + 1), dur);
        // Cleanses poison, weakness and slowness
        sp.m_21195_(MobEffects.f_19614_);
        sp.m_21195_(MobEffects.f_19613_);
        sp.m_21195_(MobEffects.f_19597_);
        level.m_8767_(ParticleTypes.f_123748_,
                sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 40, 0.6, 1.0, 0.6, 0.1);
        level.m_8767_(ParticleTypes.f_123810_,
                sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 30, 0.4, 1.0, 0.4, 0.05);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.7f, 1.4f);
        sp.m_213846_(Component.m_237113_("§a❆ " + s.getDisplayName() + " — Spirit Boon §7(+"
                + (int) heal + " HP, battle blessing)"));
    }

    private static List<LivingEntity> nearby(ServerPlayer sp, float range) {
        // The search area is a box grown by range around the caster's bounds, so targets near its
        // corners can be farther away than range.
        AABB box = sp.m_20191_().m_82400_(range);
        // Excludes the caster, every ServerPlayer and entities failing the m_6084_ check.
        return sp.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != sp && e.m_6084_() && !(e instanceof ServerPlayer));
    }
}
