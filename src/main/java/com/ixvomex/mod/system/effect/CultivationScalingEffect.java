package com.ixvomex.mod.system.effect;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Effects whose numbers scale off the host's soul power. They read the
 * cultivation capability via {@link #rankScale(LivingEntity)} so a stronger
 * player gains noticeably more from the same draught.
 */
public class CultivationScalingEffect extends MobEffect {

    /**
     * Only VIGOR, INSIGHT and DOMINION act per tick here; the other kinds reach the empty default
     * branch of m_6742_.
     */
    public enum Kind {
        VIGOR,        // regen scaled by rank
        KILLING_INTENT,
        VAST_SEA,
        DOMINION,     // AoE slowness scaled by rank
        INSIGHT,      // spirit power and cultivation XP scaled by rank
        ASURA_EDGE,
        PHOENIX_REBIRTH,
        INDOMITABLE,
        SUPPRESSION
    }

    private final Kind kind;

    public CultivationScalingEffect(Kind kind, MobEffectCategory cat, int color) {
        super(cat, color);
        this.kind = kind;
    }

    public Kind kind() { return kind; }

    /** Soul power turned into a 1.0+ multiplier; non-players get 1.0. */
    public static float rankScale(LivingEntity e) {
        // Falls back to 1.0 when the host is not a server player or has no capability, so callers
        // never need a null check.
        if (e instanceof ServerPlayer sp) {
            CultivationData d = sp.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
            if (d != null) return 1.0f + d.getSoulPower() / 35.0f; // soul power 35 -> 2x
        }
        return 1.0f;
    }

    /**
     * The test uses remaining duration, so DOMINION pulses when it is a multiple of 40 ticks and
     * every other kind when it is a multiple of 20.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // DOMINION ticks slowly; everything else once a second
        return kind == Kind.DOMINION ? (duration % 40 == 0) : (duration % 20 == 0);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Each amplifier level adds 25% on top of rank: soul power 35 with amplifier 2 gives 2.0 ×
        // 1.5 = 3.0.
        float rs = rankScale(entity) * (1.0f + amplifier * 0.25f);
        switch (kind) {
            case VIGOR -> {
                // heal a % of max HP per second, scaled by rank
                entity.m_5634_(entity.m_21233_() * 0.005f * rs);
            }
            case INSIGHT -> {
                if (entity instanceof ServerPlayer sp) {
                    sp.getCapability(CultivationCapability.CULTIVATION).resolve().ifPresent(d -> {
                        d.restoreSpiritPower(0.8f * rs);
                        d.addCultivationXP(0.15f * rs);
                    });
                }
            }
            case DOMINION -> {
                // slow foes in a radius, scaled by rank
                double r = 4.0 + Math.min(14.0, rankScale(entity) * 2.0);
                List<LivingEntity> foes = entity.m_9236_().m_6443_(LivingEntity.class,
                    entity.m_20191_().m_82400_(r),
                    t -> t != entity && t.m_6084_() && !t.m_7307_(entity));
                for (LivingEntity f : foes) {
                    // Duration 45 outlasts the 40-tick pulse, so the effect does not lapse between
                    // pulses. Level is 1 + floor(rs / 1.5), capped at 4; rs 3.0 gives 3.
                    f.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 45, Math.min(4, 1 + (int)(rs / 1.5f))));
                }
            }
            default -> {}
        }
    }
}
