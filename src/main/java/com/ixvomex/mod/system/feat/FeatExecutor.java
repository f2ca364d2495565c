/*
 * Runs a Feat for a player on the server: cast checks that the Feat is learned, rank, cooldown and
 * spirit power, charges the cost, starts the cooldown, computes a force value, then hands each
 * primitive of the Feat to apply and finishes with a particle and sound burst. Mastery goes up by
 * one after every successful cast, and the player is told when that crosses a stage threshold.
 * applyPrimitives reaches the same primitive handler without any of the checks or costs. Cooldowns
 * are shared across calls in a static per-player map.
 */
package com.ixvomex.mod.system.feat;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Casts a Feat for a cultivator. Checks mastery, rank, cooldown and spirit power, then
 *  applies the Feat's primitives with a force scaled by lineage, rank, mastery stage,
 *  Soul Bones and technique tiers. */
public final class FeatExecutor {
    /**
     * Only static helpers; no instances.
     */
    private FeatExecutor() {}

    /**
     * Player UUID to (feat id to the time value at which that Feat may be cast again); held in
     * memory only, so cooldowns do not survive a restart, and nothing here removes entries.
     */
    private static final Map<UUID, Map<String, Long>> COOLDOWNS = new ConcurrentHashMap<>();

    /**
     * Thresholds: mastery 0 to 9 gives stage 1, 10 to 29 stage 2, 30 and up stage 3; negative
     * values also give 1, but cast rejects them first.
     */
    public static int stageOf(int mastery) { return mastery >= 30 ? 3 : mastery >= 10 ? 2 : 1; }

    /**
     * Any stage other than 2 or 3 falls back to the base name.
     */
    public static String stageName(FeatRegistry.FeatDef def, int stage) {
        return stage == 3 ? def.stage3Name() : stage == 2 ? def.stage2Name() : def.name();
    }

    public static void cast(ServerPlayer player, String featId) {
        FeatRegistry.FeatDef def = FeatRegistry.get(featId);
        if (def == null) return;
        // Players without the cultivation capability silently do nothing.
        CultivationData data = player.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
        if (data == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        int mastery = data.getFeatMastery(featId);
        // A negative mastery marks an unlearned Feat.
        if (mastery < 0) {
            player.m_213846_(Component.m_237113_("§8§oYou have not learned that feat."));
            return;
        }
        // The rank requirement is compared against soul power.
        if (data.getSoulPower() < def.minRank()) {
            player.m_213846_(Component.m_237113_("§c§oYour cultivation cannot yet bear " + def.name()
                    + " (rank " + def.minRank() + ")."));
            return;
        }

        // Cooldowns are kept in the level's time units, and the wait message divides by 20 to show
        // seconds, e.g. 90 remaining gives 4s.
        long now = level.m_46467_();
        // Creates the player's inner map on first cast.
        Map<String, Long> cds = COOLDOWNS.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>());
        Long ready = cds.get(featId);
        // No entry means the Feat was never cast, so it is ready.
        if (ready != null && now < ready) {
            player.m_213846_(Component.m_237113_("§8§o" + def.name() + " needs " + ((ready - now) / 20) + "s more."));
            return;
        }

        int stage = stageOf(mastery);
        // Each stage above 1 cuts the cost by 10%: a 50-point Feat costs 50 at stage 1, 45 at
        // stage 2 and 40 at stage 3.
        float spCost = def.spCost() * (1f - 0.10f * (stage - 1));
        if (data.getCurrentSpiritPower() < spCost) {
            player.m_213846_(Component.m_237113_("§c§oNot enough spirit power."));
            return;
        }
        // Cost and cooldown are committed here, before any effect runs, so anything that fails
        // later still leaves both spent.
        data.consumeSpiritPower(spCost);
        cds.put(featId, now + def.cooldownTicks());

        // potency: full on the native lineage, a "proof of principle" echo otherwise.
        boolean lineage = data.getMartialSoul() == def.lineage()
                || data.isTrialMastered(featId)
                || ("dragon".equals(def.element()) && data.getBodyReformationStage() >= 2);
        // Native lineage, a mastered trial of this Feat, or a dragon Feat with body reformation
        // stage 2 or more gives full force; anything else casts at 60%.
        float potency = lineage ? 1f : 0.6f;
        // Soul power 35 doubles the force; 0 leaves it unchanged.
        float rankScale = 1f + data.getSoulPower() / 35f;
        // Stage 1 gives 1.0, stage 2 1.25, stage 3 1.5.
        float stageScale = 1f + 0.25f * (stage - 1);
        // Each Soul Bone adds a flat 4% to the Feat's force.
        float trialScale = 1f + 0.04f * Math.max(0, data.getSoulBoneCount());
        // Technique-owned sustained states, such as Crane Dragon, also enrich every Feat.
        int techniqueTier = data.getGhostShadowTier() + data.getPurpleDemonEyesTier()
                + data.getCraneDragonTier();
        // Negative counts and tiers are clamped to zero so they never shrink the force.
        float techniqueScale = 1f + 0.02f * Math.max(0, techniqueTier);
        // Example: base 2, echo 0.6, soul power 35 (2.0), stage 2 (1.25), 3 bones (1.12),
        // technique tier 5 (1.10) gives 2 × 0.6 × 2 × 1.25 × 1.12 × 1.10 ≈ 3.70.
        float magnitude = def.magnitude() * potency * rankScale * stageScale * trialScale * techniqueScale;

        // The name reflects the stage before this cast's mastery gain.
        String castName = stageName(def, stage);
        player.m_213846_(Component.m_237113_("§d❂ §l" + castName + "§r "
                + (lineage ? "" : "§8(echo) ") + "§7[" + def.bearer() + "'s legacy, stage " + stage + "]"));

        // Primitives run in the Feat's listed order, so a movement primitive before a damage one
        // changes who is in range.
        for (FeatRegistry.Primitive prim : def.primitives()) {
            apply(player, level, def, prim, magnitude, stage);
        }
        // The burst follows the primitives and grows with the same force.
        elementBurst(level, player, def.element(), magnitude);

        // The mastery gain is checked against the old stage, so crossing 10 or 30 on this cast
        // announces the new stage name once.
        int newMastery = data.addFeatMastery(featId, 1);
        int newStage = stageOf(newMastery);
        if (newStage > stage) {
            player.m_213846_(Component.m_237113_("§6❈ §lFEAT EVOLVED: §e" + stageName(def, newStage)));
            player.m_5496_(SoundEvents.f_12496_, 1f, 1.2f);
        }
        // Flags the changed data for saving after cost and mastery updates.
        data.markDirty();
    }

    /** Resolve a Feat's primitive list with a given force and stage, centered on the given player. */
    public static void applyPrimitives(ServerPlayer player, ServerLevel level,
                                       FeatRegistry.FeatDef def, float magnitude, int stage) {
        // Unlike cast, this does no learning, rank, cooldown or cost check, gives no mastery and
        // plays no burst; the caller supplies force and stage.
        for (FeatRegistry.Primitive prim : def.primitives()) {
            apply(player, level, def, prim, magnitude, stage);
        }
    }

    /**
     * Area primitives share one target list and damage source; self-only primitives ignore them.
     */
    private static void apply(ServerPlayer player, ServerLevel level, FeatRegistry.FeatDef def,
                              FeatRegistry.Primitive prim, float magnitude, int stage) {
        // Stage 1 reaches 6 blocks around the caster's box, stage 3 reaches 8.
        double radius = 5.0 + stage;

        // Excludes the caster and any entity that fails the two predicate checks on the caster.
        List<LivingEntity> foes = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
                e -> e != player && e.m_6084_() && !e.m_7307_(player));
        DamageSource src = player.m_269291_().m_269075_(player);

        switch (prim) {
            case BIND -> { // greatsword geometry: a silent field of broken will, frozen in place
                for (LivingEntity t : foes) {
                    // Stage 1 holds 95 ticks, stage 3 holds 145.
                    int ticks = 70 + 25 * stage;
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 4));
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, 1));
                    t.m_20256_(Vec3.f_82478_);
                }
            }
            case BURST -> { // nine nested pillars struck at once, instantly
                for (LivingEntity t : foes) {
                    // With force 3.70 each target takes about 5 + 11.84 = 16.84.
                    t.m_6469_(src, 5.0f + magnitude * 3.2f);
                }
            }
            case DASH -> { // leap forward, riding a wind the world cannot see
                // The look vector is stretched by 3.0 at stage 1 up to 4.6 at stage 3.
                Vec3 look = player.m_20154_().m_82490_(2.2 + 0.8 * stage);
                // Vertical speed is 40% of the scaled look but never below 0.35, so a level or
                // downward look still lifts the caster.
                player.m_20334_(look.f_82479_, Math.max(0.35, look.f_82480_ * 0.4), look.f_82481_);
                player.f_19864_ = true;
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1));
            }
            case WARD -> { // a hidden sheath of dao over the body
                // min(3, stage) equals the stage, since stages run 1 to 3.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 300 + 100 * stage, Math.min(3, stage)));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160 + 60 * stage, stage >= 3 ? 1 : 0));
            }
            case DRAIN -> { // tilian blood memory: the defeated return as strength
                // Healing accrues per target hit and is applied only when at least one target was
                // in range.
                float healed = 0;
                for (LivingEntity t : foes) { t.m_6469_(src, 3.0f + magnitude * 1.6f); healed += 1.5f + magnitude * 0.5f; }
                // Capped at 12 + 4 × stage; e.g. five targets at force 2 earn 2.5 each, 12.5
                // total, under the stage 1 cap of 16.
                if (healed > 0) player.m_5634_(Math.min(healed, 12.0f + 4.0f * stage));
            }
            case PIERCE -> { // the form with no vitals: strike what the eye calls empty
                // Uses its own 14-block search instead of the shared area list, and keeps the
                // nearest target along the aim.
                LivingEntity best = null; double bestDist = 999;
                Vec3 eye = player.m_146892_(); Vec3 dir = player.m_20154_();
                for (LivingEntity t : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(14.0),
                        e -> e != player && e.m_6084_() && !e.m_7307_(player))) {
                    // Vector from the eye to the target raised by half of m_20206_.
                    Vec3 to = t.m_20182_().m_82520_(0, t.m_20206_() / 2.0F, 0).m_82546_(eye);
                    double along = to.m_82526_(dir);
                    // Distance along the look direction; targets behind or within 1 block are
                    // skipped.
                    if (along < 1.0) continue;
                    // Perpendicular distance from the aim line; it must be under 1.6 to count.
                    double off = to.m_82546_(dir.m_82490_(along)).m_82553_();
                    if (off < 1.6 && along < bestDist) { bestDist = along; best = t; }
                }
                // Single-target hit with a different damage source than the shared one; force 3.70
                // gives about 21.8.
                if (best != null) best.m_6469_(player.m_269291_().m_269425_(), 7.0f + magnitude * 4.0f);
            }
            case ECHO -> // a brief, strong guard for the caster
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60 + 30 * stage, 2));
            case TRANSFORM -> { // egg of dragon essence
                int ticks = 200 + 120 * stage;
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ticks, Math.min(2, stage)));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ticks, 0));
                // Amplifier stage − 1 gives 0 at stage 1.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19616_, ticks, stage - 1));
            }
            case NOURISH -> { // the phoenix's light gives in every way: satiate, heal, and the
                // surrounding earth answers by growing crops near the caster.
                player.m_36324_().m_38707_(4 + 2 * stage, 0.7f);
                // Second effect's amplifier rises to 1 only at stage 3.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120 + 60 * stage, stage >= 3 ? 1 : 0));
                try {
                    RandomSource rnd = player.m_217043_();
                    BlockPos base = player.m_20183_();
                    int grown = 0;
                    // Scans a square of 3 + stage in each direction (stage 2: 11 by 11) at three
                    // heights, stopping once 8 + 4 × stage blocks have grown; the cap is checked
                    // per column.
                    for (int dx = -3 - stage; dx <= 3 + stage && grown < 8 + stage * 4; dx++) {
                        for (int dz = -3 - stage; dz <= 3 + stage && grown < 8 + stage * 4; dz++) {
                            for (int dy = -1; dy <= 1; dy++) {
                                BlockPos bp = base.m_7918_(dx, dy, dz);
                                BlockState st = level.m_8055_(bp);
                                if (st.m_60734_() instanceof BonemealableBlock bb
                                        && bb.m_7370_(level, bp, st, false)) {
                                    bb.m_214148_(level, rnd, bp, st);
                                    grown++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // a Feat must never fail noisily over a crop; silent best-effort.
                }
            }
            case VEIL -> { // the other side of light: light that does not escape the self
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 160 + 80 * stage, 0));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400 + 200 * stage, 0));
            }
            case SOAR -> { // the sky belongs to bright flame
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 300 + 150 * stage, 0));
                // Amplifier 1 + stage / 2 uses integer division: 1 at stage 1, 2 at stages 2 and
                // 3.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 300 + 150 * stage, 1 + stage / 2));
                Vec3 up = player.m_20184_();
                // Keeps horizontal motion and raises vertical speed to at least 0.8 + 0.25 ×
                // stage, never lowering a faster climb.
                player.m_20334_(up.f_82479_, Math.max(up.f_82480_, 0.8 + 0.25 * stage), up.f_82481_);
                player.f_19864_ = true;
            }
            case SWIFT -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 400 + 200 * stage, Math.min(2, stage)));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400 + 200 * stage, 0));
            }
            case MEND -> { // the soothing current restores even the implements
                ItemStack held = player.m_21205_();
                // Repairs only items passing both checks; the heal below runs either way.
                if (held.m_41763_() && held.m_41773_() > 0) {
                    // Force 2 at stage 2 removes 20 + 24 + 40 = 84 points, clamped at zero.
                    int repair = 20 + (int)(magnitude * 12.0f) + 20 * stage;
                    held.m_41721_(Math.max(0, held.m_41773_() - repair));
                }
                player.m_5634_(2.0f + 1.5f * stage);
            }
            case DOMAIN -> { // frost domain: slow, chill, and break what will is there
                for (LivingEntity t : foes) {
                    // Every target in range takes damage and two effects whose durations grow by
                    // 40 ticks per stage.
                    t.m_6469_(src, 2.0f + magnitude * 1.2f);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120 + 40 * stage, 2));
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120 + 40 * stage, stage >= 2 ? 1 : 0));
                }
            }
            // Primitives without a case have no effect.
            default -> {
            }
        }
    }

    private static void elementBurst(ServerLevel level, ServerPlayer player, String element, float magnitude) {
        // Unlisted elements fall to the default particle.
        SimpleParticleType particle = switch (element) {
            case "plant" -> ParticleTypes.f_123748_;
            case "fire" -> ParticleTypes.f_123744_;
            case "poison", "dark" -> ParticleTypes.f_123746_;
            case "light" -> ParticleTypes.f_123810_;
            default -> ParticleTypes.f_123809_;
        };
        // Count is 40 + 8 × force, capped at 160 from force 15; force 3.70 gives 69.
        level.m_8767_(particle, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                (int) Math.min(160, 40 + magnitude * 8), 2.2, 1.4, 2.2, 0.12);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 1f, 0.9f);
    }
}
