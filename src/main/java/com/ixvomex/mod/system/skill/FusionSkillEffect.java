/*
 * Runs one fusion cast for a server player. A chain of guard checks comes first. It then picks the
 * soul ring with the highest beast age and maps that ring's skill type, together with the martial
 * soul, to a FusionSkillRegistry entry, or to a built-in fallback when none exists. It spends
 * spirit power and starts a per-player cooldown, then damages and debuffs nearby living non-player
 * mobs, buffs the caster and plays particles and sounds. Cooldown end ticks live in one static map
 * that every cast shares, keyed by player UUID.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * Fusion skill engine. Any player with rank ≥ 71 and at least one soul ring
 * can "fuse": channel their essence into a signature combined move determined
 * by their martial soul + oldest ring.
 */
public final class FusionSkillEffect {

    private FusionSkillEffect() {}

    /**
     * Compared against getSoulPower(), not against a separate rank value, so a soul power of 70 or
     * less is rejected.
     */
    private static final int MIN_RANK = 71;      // Spirit Sage
    private static final float SP_COST = 60f;
    /**
     * 30 seconds at 20 ticks per second, i.e. 600 ticks.
     */
    private static final long COOLDOWN_TICKS = 20L * 30L;

    /**
     * Holds the game tick at which each player's cooldown ends. It is a concurrent map because it
     * is static and shared by every cast. Each successful cast overwrites the player's entry, and
     * nothing here removes entries.
     */
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();

    public static void cast(ServerPlayer player, CultivationData data) {
        if (data == null) return;
        MartialSoulType soul = data.getMartialSoul();
        if (soul == null || soul == MartialSoulType.NONE) {
            player.m_213846_(Component.m_237113_("§cYou have no martial soul to fuse."));
            return;
        }
        if (data.getSoulRings().isEmpty()) {
            player.m_213846_(Component.m_237113_("§cA fusion skill needs at least one soul ring."));
            return;
        }
        if (data.getSoulPower() < MIN_RANK) {
            player.m_213846_(Component.m_237113_(
                "§cFusion skills require rank §e" + MIN_RANK + "§c (Spirit Sage) to channel safely."));
            return;
        }
        // Cooldowns are measured in level game time, so the stored end tick is compared directly
        // with the current tick.
        long now = player.m_9236_().m_46467_();
        Long cdEnd = COOLDOWNS.get(player.m_20148_());
        if (cdEnd != null && now < cdEnd) {
            // Remaining seconds use integer division, so 250 ticks left shows as 12s.
            player.m_213846_(Component.m_237113_(
                "§cFusion recovering — §e" + ((cdEnd - now) / 20) + "s§c remain."));
            return;
        }
        if (data.getCurrentSpiritPower() < SP_COST) {
            player.m_213846_(Component.m_237113_(
                "§cNot enough Spirit Power to fuse (need §e" + (int) SP_COST + "§c)."));
            return;
        }
        // Find the oldest soul ring to anchor the fusion
        SoulRing best = null;
        for (SoulRing r : data.getSoulRings()) {
            // The strict greater-than keeps the first ring found when beast ages tie.
            if (best == null || r.getBeastAge() > best.getBeastAge()) best = r;
        }
        // A ring whose beast has no registered skill is looked up as GENERIC.
        SoulSkillType ringType = SoulSkillType.GENERIC;
        SoulSkillData ringSkill = SoulSkillRegistry.getSkill(best.getBeastId());
        if (ringSkill != null) ringType = ringSkill.type();

        FusionSkillRegistry.FusionEntry fusion = FusionSkillRegistry.lookup(soul, ringType);
        if (fusion == null) {
            player.m_213846_(Component.m_237113_(
                "§7Your martial soul and ring resonate, but form no named fusion."));
            // The fallback still lets the cast go ahead, and its two particle indices are the ring
            // type's ordinal and SPIRIT's ordinal.
            fusion = new FusionSkillRegistry.FusionEntry(
                "Resonant Burst",
                "Raw resonance of soul and ring",
                new String[0], 1.2f, 1.2f, 1.0f,
                ringType.ordinal(), SoulSkillType.SPIRIT.ordinal()
            );
        }
        // Cost and cooldown are applied only after every check above has passed, but before the
        // level check below, so they are already spent if the cast returns there.
        data.consumeSpiritPower(SP_COST);
        COOLDOWNS.put(player.m_20148_(), now + COOLDOWN_TICKS);

        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        double scale = SkillBuffSystem.powerScale(data);
        float baseDamage = 12f;
        // Example: with scale 1.5 and a damage multiplier of 1.2, damage is 12 × 1.5 × 1.2 = 21.6.
        // A range multiplier of 1.2 gives a 7.2-block radius, and a duration multiplier of 1.0
        // gives 100 ticks.
        float damage = (float) (baseDamage * scale * fusion.damageMult());
        double radius = 6.0 * fusion.rangeMult();
        int effectDur = (int) (100f * fusion.durationMult());

        // AoE burst around the player
        AABB box = player.m_20191_().m_82400_(radius);
        int struck = 0;
        // The filter excludes the caster, wild cultivators and every Player, so a fusion burst
        // never hits other players.
        for (LivingEntity t : level.m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_()
                    && !(e instanceof WildCultivatorEntity)
                    && !(e instanceof Player))) {
            // The query box is a cube, so this squared-distance test trims its corners and only
            // targets within the radius are struck.
            if (t.m_20280_(player) > radius * radius) continue;
            t.m_6469_(player.m_269291_().m_269075_(player), damage);
            applyFusionEffects(t, fusion, effectDur);
            struck++;
        }

        // Attack buff for the caster's own follow-up strikes
        SkillBuffSystem.attackUp(player, 0.30, effectDur);

        // VFX: dual-color particle ring
        SoulSkillType primary = SoulSkillType.values()[Math.min(fusion.primaryParticle(), SoulSkillType.values().length - 1)];
        SoulSkillType secondary = SoulSkillType.values()[Math.min(fusion.secondaryParticle(), SoulSkillType.values().length - 1)];
        spawnFusionParticles(level, player, radius, primary, secondary);

        // SFX cues
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_11894_, SoundSource.PLAYERS, 1.0f, 0.7f);
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_12090_, SoundSource.PLAYERS, 0.5f, 1.4f);

        // The struck count is how many targets passed both the query filter and the distance test.
        player.m_213846_(Component.m_237113_(
            "§d§l❂ FUSION — " + fusion.fusionName() + "! §7(" + struck + " struck)"));
        player.m_213846_(Component.m_237113_(
            "§8§o" + fusion.flavorDesc()));
    }

    /**
     * Aliases share a case, so each tag yields at most one effect. Tags with no case here, such as
     * knockup or aoe_pulse, do nothing.
     */
    private static void applyFusionEffects(LivingEntity t, FusionSkillRegistry.FusionEntry fusion, int dur) {
        for (String tag : fusion.addedEffects()) {
            switch (tag) {
                // Burn time is dur / 20 + 2, so 100 ticks gives 7.
                case "fire_dot", "burn" -> t.m_20254_(dur / 20 + 2);
                case "ice_slow", "freeze", "plant_root" ->
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 3));
                // Same effect as the slow/freeze case, but at amplifier 6 instead of 3.
                case "thunder_stun", "stun" ->
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 6));
                case "armor_shred", "soul_burn" ->
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 2));
                case "poison_dot", "venom" ->
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, dur, 1));
                case "blind", "dark" ->
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur, 0));
                default -> {}
            }
        }
    }

    /**
     * Draws 64 dust points on a horizontal circle of the blast radius, 0.4 above the player's y.
     * Colors alternate between primary and secondary, 32 points each. Two burst effects follow at
     * 1 block above the player.
     */
    private static void spawnFusionParticles(ServerLevel level, ServerPlayer player,
                                             double radius, SoulSkillType primary, SoulSkillType secondary) {
        int rgbA = primary.getColor();
        int rgbB = secondary.getColor();
        for (int i = 0; i < 64; i++) {
            double ang = 2 * Math.PI * i / 64.0;
            int rgb = (i % 2 == 0) ? rgbA : rgbB;
            // Unpacks a 0xRRGGBB int into 0–1 floats; for example, 0xFF8000 becomes (1.0, 0.502,
            // 0.0).
            level.m_8767_(
                new DustParticleOptions(new Vector3f(
                    ((rgb >> 16) & 0xFF) / 255f,
                    ((rgb >> 8) & 0xFF) / 255f,
                    (rgb & 0xFF) / 255f), 1.8f),
                player.m_20185_() + Math.cos(ang) * radius,
                player.m_20186_() + 0.4,
                player.m_20189_() + Math.sin(ang) * radius,
                2, 0.1, 0.5, 0.1, 0.02);
        }
        level.m_8767_(ParticleTypes.f_123747_,
            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0, 0, 0, 0);
        // 70 particles spread by 0.5, 2.0 and 0.5 around one point, giving a tall, narrow column.
        level.m_8767_(ParticleTypes.f_123745_,
            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 70,
            0.5, 2.0, 0.5, 0.06);
    }
}
