/*
 * Tells clients to play a skill activation effect at a world position, carrying the position plus
 * two int ordinals. encode writes three doubles and then two ints, 24 + 8 = 32 bytes, and decode
 * reads them back in the same order. handle queues a client-only call that passes the five values
 * to ClientPacketHandler.handleSkillEffect.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SkillActivationEffectPacket {

    /**
     * The world coordinates of the effect. The two ordinals travel as plain ints, so they mean the
     * same constant on both sides only if both use the same enum constant order.
     */
    private final double x, y, z;
    private final int ringColorOrdinal;
    private final int skillTypeOrdinal;

    public SkillActivationEffectPacket(double x, double y, double z, int ringColorOrdinal, int skillTypeOrdinal) {
        this.x = x; this.y = y; this.z = z;
        this.ringColorOrdinal = ringColorOrdinal;
        this.skillTypeOrdinal = skillTypeOrdinal;
    }

    /**
     * The field order here is the wire format; decode must read in exactly this order, or every
     * later value is misread.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x); buf.writeDouble(y); buf.writeDouble(z);
        buf.writeInt(ringColorOrdinal); buf.writeInt(skillTypeOrdinal);
    }

    /**
     * Arguments are evaluated left to right, so the three reads fill x, y and z in order and the
     * two int reads fill the ordinals.
     */
    public static SkillActivationEffectPacket decode(FriendlyByteBuf buf) {
        return new SkillActivationEffectPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readInt());
    }

    /**
     * This is an instance method, so the SkillActivationEffectPacket::handle reference in the
     * registry acts as a two-argument consumer, with the decoded message as the receiver.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The nested supplier means ClientPacketHandler is referenced only inside code that
            // runs when the dist is CLIENT, which keeps that client-side class from being loaded
            // on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientPacketHandler.handleSkillEffect(x, y, z, ringColorOrdinal, skillTypeOrdinal));
        });
        // This runs as soon as the task is queued, not after the effect has played.
        ctx.get().setPacketHandled(true);
    }

    private static ParticleOptions getParticleForType(SoulSkillType type) {
        return switch (type) {
            case FIRE -> ParticleTypes.f_123744_;
            case ICE -> ParticleTypes.f_175821_;
            case THUNDER -> ParticleTypes.f_175830_;
            case POISON -> ParticleTypes.f_123753_;
            case SHADOW -> ParticleTypes.f_123762_;
            case BEAST -> ParticleTypes.f_123797_;
            case DEFENSE -> ParticleTypes.f_123810_;
            case WIND -> ParticleTypes.f_123796_;
            case HEAL -> ParticleTypes.f_123748_;
            case WATER -> ParticleTypes.f_123795_;
            case DRAGON -> ParticleTypes.f_123799_;
            case SPIRIT -> ParticleTypes.f_123809_;
            case PHYSICAL -> ParticleTypes.f_123797_;
            case GENERIC -> ParticleTypes.f_123771_;
        };
    }

    private void spawnElementEffect(Level level, double x, double y, double z,
                                     ParticleOptions particle,
                                     SoulSkillType type) {
        // 圆环粒子
        for (int i = 0; i < 24; i++) {
            double angle = (Math.PI * 2 / 24) * i;
            double radius = 2.0;
            double px = x + Math.cos(angle) * radius;
            double pz = z + Math.sin(angle) * radius;
            level.m_7106_(particle, px, y + 1.0, pz, 0, 0.1, 0);
        }

        // 中心粒子
        for (int i = 0; i < 15; i++) {
            level.m_7106_(particle,
                x + (Math.random() - 0.5) * 0.8,
                y + Math.random() * 2.5,
                z + (Math.random() - 0.5) * 0.8,
                0, 0.05, 0);
        }

        // 额外元素效果
        switch (type) {
            case FIRE, DRAGON -> {
                for (int i = 0; i < 20; i++) {
                    double angle = Math.random() * Math.PI * 2;
                    double speed = 0.1 + Math.random() * 0.15;
                    level.m_7106_(ParticleTypes.f_123744_,
                        x, y + 0.5, z, Math.cos(angle) * speed, 0.05, Math.sin(angle) * speed);
                }
            }
            case ICE -> {
                for (int i = 0; i < 30; i++) {
                    level.m_7106_(ParticleTypes.f_175821_,
                        x + (Math.random() - 0.5) * 4, y + 2 + Math.random() * 2, z + (Math.random() - 0.5) * 4,
                        0, -0.05, 0);
                }
            }
            case THUNDER -> {
                for (int i = 0; i < 25; i++) {
                    level.m_7106_(ParticleTypes.f_175830_,
                        x + (Math.random() - 0.5) * 2, y + Math.random() * 3, z + (Math.random() - 0.5) * 2,
                        (Math.random() - 0.5) * 0.3, 0.2, (Math.random() - 0.5) * 0.3);
                }
            }
            case SHADOW -> {
                for (int i = 0; i < 25; i++) {
                    level.m_7106_(ParticleTypes.f_123755_,
                        x + (Math.random() - 0.5) * 3, y + Math.random() * 1.5, z + (Math.random() - 0.5) * 3,
                        0, 0.02, 0);
                }
            }
            case HEAL -> {
                for (int i = 0; i < 20; i++) {
                    double angle = Math.random() * Math.PI * 2;
                    double r = Math.random() * 2;
                    level.m_7106_(ParticleTypes.f_123748_,
                        x + Math.cos(angle) * r, y + 0.2, z + Math.sin(angle) * r,
                        0, 0.08, 0);
                }
            }
            default -> {}
        }
    }
}
