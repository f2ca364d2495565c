package com.ixvomex.mod.system.cultivation;

import com.ixvomex.mod.registry.EffectRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Heavenly Tribulation run when ascending to certain levels.
 *
 * After a short lead-in, escalating waves of lightning strike the player while
 * titles announce each wave and the weather turns to a thunderstorm. Surviving all
 * waves grants rewards; dropping to 1.5 health or below fails the tribulation.
 *
 * Tribulation tiers:
 *   -> 96  Hyper Douluo    (5 waves)
 *   -> 98  Ultimate Douluo (6 waves)
 *   -> 100 Demigod         (8 waves)
 *   -> 111 God             (10 waves)
 */
public final class HeavenlyTribulationManager {

    // ---- in-flight tribulation ------------------------------------------------
    /** playerUUID -> tribulation context. */
    private static final Map<java.util.UUID, Tribulation> ACTIVE = new ConcurrentHashMap<>();

    /** Wind-up ticks before the first lightning wave starts falling. */
    private static final int LEAD_IN_TICKS = 40;
    /** Ticks between successive lightning waves. */
    private static final int WAVE_INTERVAL = 25;

    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private HeavenlyTribulationManager() {}

    /** Returns true if this level-up should trigger a heavenly tribulation. */
    public static boolean isTribulationLevel(int targetLevel) {
        // Keep this set in step with the cases in begin and completeTribulation; any other level
        // would fall through to their defaults.
        return targetLevel == 96 || targetLevel == 98 || targetLevel == 100 || targetLevel == 111;
    }

    public static boolean isActive(ServerPlayer player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    /** Begin a new tribulation for {@code player} targeting {@code targetLevel}. */
    public static void begin(ServerPlayer player, int targetLevel) {
        int waves;
        float dmg;
        switch (targetLevel) {
            case 96 -> { waves = 5; dmg = 5f; }
            case 98 -> { waves = 6; dmg = 6f; }
            case 100 -> { waves = 8; dmg = 7f; }
            case 111 -> { waves = 10; dmg = 8f; }
            // An unlisted level gets the same waves and damage as the 96 tier.
            default -> { waves = 5; dmg = 5f; }
        }
        // A second call for the same player replaces the running tribulation and restarts its tick
        // and wave counters.
        ACTIVE.put(player.m_20148_(), new Tribulation(targetLevel, waves, dmg));

        if (player.m_9236_() instanceof ServerLevel sl) {
            // Darken the sky with storm
            sl.m_8606_(0, 600, true, true);
        }
        sendTitle(player, "\u00A75\u00A7lHEAVENLY TRIBULATION",
                "\u00A7dThe heavens descend to test your ascension \u2014 endure!");
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12090_, SoundSource.WEATHER, 4f, 0.5f);
        player.m_213846_(Component.m_237113_("\u00A75\u00A7l\u26A1 The sky darkens. "
                + waves + " waves of divine lightning gather above you. Survive them all."));
    }

    /** Called every server tick for each in-tribulation player. */
    public static void tick(ServerPlayer player) {
        Tribulation t = ACTIVE.get(player.m_20148_());
        if (t == null) return;
        // Outside a ServerLevel the entry stays in ACTIVE and its clock does not advance.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // The counter rises before any check, so the first tick seen is 1 and the lead-in covers
        // ticks 1 to 39.
        t.ticks++;

        // Lead-in: gathering clouds
        if (t.ticks < LEAD_IN_TICKS) {
            // Particles appear at ticks 5, 10 ... 35, and their height falls from y+6.5 to y+3.5
            // as the clouds gather.
            if (t.ticks % 5 == 0) {
                level.m_8767_(ParticleTypes.f_175830_,
                        player.m_20185_(), player.m_20186_() + 3 + (LEAD_IN_TICKS - t.ticks) * 0.1,
                        player.m_20189_(), 12, 1.5, 0.5, 1.5, 0.1);
            }
            return;
        }

        // Survival threshold -- if player drops to 1.5 HP or below, tribulation fails
        if (player.m_21223_() <= 1.5f && !t.failed) {
            failTribulation(player, t, level);
            return;
        }

        // Strike waves
        int sinceLeadIn = t.ticks - LEAD_IN_TICKS;
        // Wave k falls at sinceLeadIn = (k-1)*25, so five waves land at 0, 25, 50, 75 and 100.
        if (sinceLeadIn % WAVE_INTERVAL == 0 && t.wavesDone < t.totalWaves) {
            strikeWave(player, t, level);
            t.wavesDone++;
            if (t.wavesDone >= t.totalWaves) {
                // tribulation complete -- let final flash settle before granting
            }
        }
        // With 5 waves this fires at sinceLeadIn 145, 45 ticks after the last wave and at tick 185
        // overall; the failure check still runs until then.
        if (t.wavesDone >= t.totalWaves && sinceLeadIn >= t.totalWaves * WAVE_INTERVAL + 20) {
            completeTribulation(player, t, level);
        }
    }

    private static void strikeWave(ServerPlayer player, Tribulation t, ServerLevel level) {
        int waveNum = t.wavesDone + 1;
        // Ring bolts by wave: wave 1 gives 2, waves 2-3 give 3, wave 10 gives 7; the centre bolt
        // is added on top.
        int bolts = 2 + waveNum / 2;
        // Damage grows 12% per wave: the 96 tier's wave 5 deals 5 * 1.6 = 8.0, and the 111 tier's
        // wave 10 deals 8 * 2.2 = 17.6.
        float dmg = t.perStrikeDamage * (1f + waveNum * 0.12f);
        Vec3 center = player.m_20182_();

        for (int i = 0; i < bolts; i++) {
            // Bolts are evenly spaced around the circle, then turned by a shared random offset.
            double ang = 2 * Math.PI * i / bolts + level.f_46441_.m_188500_();
            double dist = 1.5 + level.f_46441_.m_188500_() * 4.0;
            double sx = center.f_82479_ + Math.cos(ang) * dist;
            double sz = center.f_82481_ + Math.sin(ang) * dist;
            spawnVisualBolt(level, sx, center.f_82480_, sz);
        }
        // Center strike plus direct lightning damage
        spawnVisualBolt(level, center.f_82479_, center.f_82480_, center.f_82481_);
        // This direct hit is the only damage a wave deals, since the bolts only show the strike.
        player.m_6469_(player.m_269291_().m_269548_(), dmg);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 15, 1));

        sendTitle(player, "\u00A75\u00A7l\u26A1 WAVE " + waveNum + " / " + t.totalWaves,
                "\u00A7dEndure the heaven's wrath!");
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12089_, SoundSource.WEATHER, 3f, 1.0f);
    }

    /** Summons a visual-only lightning entity (cannot hurt by itself). */
    private static void spawnVisualBolt(ServerLevel level, double x, double y, double z) {
        var bolt = EntityType.f_20465_.m_20615_(level);
        // If the entity cannot be created, that bolt is skipped and the wave goes on.
        if (bolt == null) return;
        bolt.m_6027_(x, y, z);
        bolt.m_20874_(true);
        level.m_7967_(bolt);
    }

    private static void completeTribulation(ServerPlayer player, Tribulation t, ServerLevel level) {
        // The entry is removed first, so later tick calls stop at the null check.
        ACTIVE.remove(player.m_20148_());

        // Restore health and grant rewards
        player.m_21153_(player.m_21233_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1200, 1));
        player.m_7292_(new MobEffectInstance(EffectRegistry.MYSTERIOUS_HEAVEN_VIGOR.get(), 6000, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 2));

        // Clear storm
        level.m_8606_(600, 0, false, false);

        // Celebratory sky effect
        level.m_8767_(ParticleTypes.f_123767_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                120, 1.5, 2.5, 1.5, 0.2);
        level.m_8767_(ParticleTypes.f_123810_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                100, 2.0, 3.0, 2.0, 0.25);
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12496_, SoundSource.PLAYERS, 1f, 1f);

        // The default matches begin's fallback for unlisted levels.
        String tierName = switch (t.targetLevel) {
            case 96 -> "Hyper Douluo";
            case 98 -> "Ultimate Douluo";
            case 100 -> "Demigod";
            case 111 -> "God";
            default -> "Transcendent";
        };
        sendTitle(player, "\u00A76\u00A7l\u2742 TRIBULATION ENDURED \u2742",
                "\u00A7eThe heavens accept your ascension to " + tierName + "!");
        player.m_213846_(Component.m_237113_("\u00A76\u00A7l\u2742 You have endured the Heavenly Tribulation and ascended to \u00A7e"
                + tierName + "\u00A76\u00A7l! \u00A77Divine power suffuses your being."));
    }

    /** Failing the tribulation has real consequences -- reset to prior level. */
    private static void failTribulation(ServerPlayer player, Tribulation t, ServerLevel level) {
        // Removing the entry stops ticking, so setting health to 1.0 below cannot trigger the
        // failure again.
        t.failed = true;
        ACTIVE.remove(player.m_20148_());

        player.m_21153_(1.0f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 400, 2));

        // Storm clears (cloud parts) but the damage to foundation remains
        level.m_8606_(600, 0, false, false);

        // Player drops back to previous level
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            int cur = data.getSoulPower();
            // The player drops exactly one level, and only while still at the target level; level
            // 1 is never lowered.
            if (cur == t.targetLevel && cur > 1) {
                data.setSoulPower(cur - 1);
                data.recalculateStats();
            }
        });

        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 1f, 0.5f);
        sendTitle(player, "\u00A74\u00A7lTRIBULATION FAILED",
                "\u00A7cThe heavens reject your ascension \u2014 you are cast down.");
        player.m_213846_(Component.m_237113_(
                "\u00A74\u00A7l\u2620 You could not endure the tribulation. Recover your foundation and try again."));
    }

    /** Sends a title and subtitle to the player. */
    private static void sendTitle(ServerPlayer player, String title, String subtitle) {
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(title)));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(subtitle)));
    }

    // ---- inner state ----------------------------------------------------------
    private static final class Tribulation {
        final int targetLevel;
        final int totalWaves;
        final float perStrikeDamage;
        int ticks = 0;
        int wavesDone = 0;
        boolean failed = false;

        Tribulation(int targetLevel, int waves, float dmg) {
            this.targetLevel = targetLevel;
            this.totalWaves = waves;
            this.perStrikeDamage = dmg;
        }
    }
}
