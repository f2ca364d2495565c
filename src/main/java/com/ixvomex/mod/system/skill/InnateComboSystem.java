/*
 * Tracks each player's chain of innate skill casts in memory, keyed by the player's UUID, and
 * turns a long enough chain into an area burst. Every cast goes through onInnateCast. It drops a
 * chain older than COMBO_WINDOW, returns the multiplier earned by earlier links, records the cast,
 * and detonates the finisher once the chain reaches two plus the number of innate skills. tick
 * should run periodically so idle chains break and report fading even without another cast. The
 * finisher reads soul power and infused feats from the cultivation capability, then resets the
 * chain.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Innate combination chains.
 *
 * <p>Cast an innate soul skill, and within a short reactive window cast the
 * next to <b>chain</b> them. Every link grows a damage multiplier; repeating
 * the same skill contributes less potency to the chain than switching skills.
 * Once the chain reaches its cap the wielder <b>detonates a Finisher</b> — an
 * AoE burst scaled by chain length, elemental variety in the chain, and Soul
 * Power.</p>
 *
 * <p>Chain state is kept in memory only; the finisher additionally grants a
 * small mastery bonus to all infused feats, which is saved data.</p>
 */
public final class InnateComboSystem {
    private InnateComboSystem() {}

    /**
     * Mutable chain state for one player. Only reset clears it, and the entry stays in COMBOS
     * afterwards.
     */
    private static final class Combo {
        int count = 0;                 // chain length
        long lastCastTick = 0L;        // anchor for the reactive window
        float summedPotency = 0f;      // for finisher scaling
        final Set<SoulSkillType> elements = new HashSet<>();
        String lastSkillId = "";
    }

    private static final Map<UUID, Combo> COMBOS = new ConcurrentHashMap<>();

    /**
     * Measured in game ticks. A gap strictly greater than this breaks the chain, checked both here
     * on cast and in tick.
     */
    private static final long COMBO_WINDOW = 60L;   // 3s to react and chain
    private static final float REPEAT_PENALTY = 0.5f;
    private static final float PER_LINK_BONUS = 0.15f;

    /**
     * Called for each innate cast. Returns the chain damage multiplier
     * (>= 1.0) for this cast.
     */
    public static float onInnateCast(ServerPlayer player, InnateSoulSkill skill) {
        Combo c = COMBOS.computeIfAbsent(player.m_20148_(), k -> new Combo());
        long now = player.m_9236_().m_46467_();

        // An expired chain is cleared before the multiplier is computed, so a late cast starts
        // fresh at 1.0.
        if (c.count > 0 && now - c.lastCastTick > COMBO_WINDOW) {
            reset(player, c, false);
        }

        // Uses the count before this cast is recorded: first cast 1.0, second 1.15, third 1.30.
        float mult = 1.0f + c.count * PER_LINK_BONUS;
        // Only the immediately preceding skill counts as a repeat, so casting A, B, A carries no
        // penalty.
        boolean repeat = skill.getSkillId().equals(c.lastSkillId);

        c.count++;
        c.lastCastTick = now;
        c.lastSkillId = skill.getSkillId();
        c.elements.add(skill.getElement());
        // A repeated skill with potency 1.4 adds only 0.7 to the finisher's scaling.
        c.summedPotency += skill.getTotalPotency() * (repeat ? REPEAT_PENALTY : 1.0f);

        if (c.count >= 2) {
            String tier = comboTier(c.count);
            player.m_213846_(Component
                    .m_237113_("§6⚡ §lCOMBO x" + c.count + "§r " + tier
                            + " §7(dmg §e+" + Math.round((mult - 1f) * 100) + "%§7)"));
            // Pitch rises 0.12 per link: 2 links give 1.04, and 10 links reach the 2.0 cap.
            float pitch = Math.min(2.0f, 0.8f + c.count * 0.12f);
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12211_.get(), SoundSource.PLAYERS, 0.5f, pitch);
        }

        // With three innate skills the chain detonates on the fifth cast; with none, on the
        // second. The detonating cast still returns its own multiplier.
        int maxChain = 2 + Math.max(0, getInnateSlots(player));
        if (c.count >= maxChain) {
            detonateFinisher(player, c);
        }
        return mult;
    }

    private static void detonateFinisher(ServerPlayer player, Combo c) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            reset(player, c, false);
            return;
        }
        int links = c.count;
        int variety = c.elements.size();
        // Example: 3 links, 2 elements, summed potency 3.0, soul power 40 gives 17 × 1.25 × 1.6 ×
        // 2.0 = 68 damage in a radius of 6.
        float base = 8.0f + c.summedPotency * 3.0f;
        float varietyMul = 1.0f + (variety - 1) * 0.25f;
        float chainMul = 1.0f + links * 0.2f;
        Optional<CultivationData> capOpt = player.getCapability(CultivationCapability.CULTIVATION).resolve();
        // Without the capability, soul power defaults to 1.
        int sp = capOpt.map(CultivationData::getSoulPower).orElse(1);
        float rankScale = 1.0f + sp / 40.0f;
        float finisherDamage = base * varietyMul * chainMul * rankScale;
        double radius = 4.0 + variety;
        // HashSet order is unspecified, so this is whichever element the set yields first, not the
        // most-cast one.
        SoulSkillType dom = c.elements.stream().findFirst().orElse(SoulSkillType.GENERIC);

        // --- spectacle ---
        level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123767_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                60, radius / 2.0, 1.5, radius / 2.0, 0.3);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1f, 0.8f);

        // --- AoE payload ---
        AABB box = player.m_20191_().m_82400_(radius);
        // Hits every living entity in the inflated box except the caster, filtered by the two
        // entity predicates.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_() && !e.m_7307_(player));
        DamageSource src = player.m_269291_().m_269075_(player);
        for (LivingEntity t : targets) {
            t.m_6469_(src, finisherDamage);
            applyElementalRider(t, dom, links);
        }
        player.m_213846_(Component.m_237113_("§c\u2748 §l§6COMBO FINISHER!§r §7" + links + "-hit, "
                + variety + " element" + (variety > 1 ? "s" : "") + " — §c" + Math.round(finisherDamage)
                + " burst dmg§7 to " + targets.size() + " foe" + (targets.size() == 1 ? "" : "s") + "!"));

        // --- celebratory payoff ---
        int resoLvl = Math.min(2, (links - 2) / 2);
        int resoDur = 60 + links * 20;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, resoDur, resoLvl));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, resoDur, Math.min(1, resoLvl)));
        if (variety >= 3) {
            capOpt.ifPresent(d -> d.restoreSpiritPower(10.0f + links * 2.0f));
            player.m_213846_(Component.m_237113_("§b✳ §7Elemental resonance restores spirit power."));
        }

        // --- finisher tempers every infused feat's mastery (once per detonation) ---
        capOpt.ifPresent(d -> {
            int tempered = 0;
            // Collects the values into a set so a feat infused into several skills is tempered
            // only once.
            for (String featId : new java.util.HashSet<>(d.innateInfusions().values())) {
                // Only feats whose mastery reads zero or more gain a point.
                if (d.getFeatMastery(featId) >= 0) { d.addFeatMastery(featId, 1); tempered++; }
            }
            if (tempered > 0) {
                player.m_213846_(Component.m_237113_("§3↳ §oThe chain tempers " + tempered
                        + " infused feat" + (tempered == 1 ? "" : "s") + "."));
                // Data is marked dirty only when at least one feat changed.
                d.markDirty();
            }
        });

        // Reset comes after all payoffs, so the values used above reflect the full chain.
        reset(player, c, true);
    }

    /**
     * Element-flavored rider applied to each finisher target, using vanilla
     * mob effects only.
     */
    private static void applyElementalRider(LivingEntity t, SoulSkillType element, int links) {
        // Duration grows 10 ticks per link, so 5 links give 90 ticks. Fire and dragon pass 3 +
        // links to m_20254_ instead of adding an effect.
        int dur = 40 + links * 10;
        switch (element) {
            case FIRE, DRAGON -> t.m_20254_(3 + links);
            case ICE, WATER  -> t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 2));
            case THUNDER     -> t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 1));
            case POISON      -> t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, dur, 1));
            case SHADOW      -> t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur, 0));
            case WIND        -> t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 1));
            default          -> t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 0));
        }
    }

    /**
     * Clears the chain contents but keeps lastCastTick. Both expiry checks treat a count of 0 as
     * no chain.
     */
    private static void reset(ServerPlayer player, Combo c, boolean finished) {
        c.count = 0;
        c.summedPotency = 0f;
        c.elements.clear();
        c.lastSkillId = "";
    }

    /** Periodic decay — break idle chains. */
    public static void tick(ServerPlayer player) {
        Combo c = COMBOS.get(player.m_20148_());
        if (c == null || c.count == 0) return;
        if (player.m_9236_().m_46467_() - c.lastCastTick > COMBO_WINDOW) {
            // A single-cast chain fades without a message.
            if (c.count >= 2) {
                player.m_213846_(Component.m_237113_("§8§oCombo chain faded."));
            }
            reset(player, c, false);
        }
    }

    /**
     * The slot count is the size of the innate skill list, or 0 without the capability.
     */
    private static int getInnateSlots(ServerPlayer player) {
        return player.getCapability(CultivationCapability.CULTIVATION).resolve()
                .map(d -> d.getInnateSkills().size()).orElse(0);
    }

    /**
     * Count 2 is LINKED, 3 FLOWING, 4 MASTERFUL, and 5 or more TRANSCENDENT.
     */
    private static String comboTier(int count) {
        if (count >= 5) return "§5§lTRANSCENDENT";
        if (count >= 4) return "§d§lMASTERFUL";
        if (count >= 3) return "§b§lFLOWING";
        return "§a§lLINKED";
    }
}
