/*
 * Client-side particles for soul-ring orbits, skill bursts and rising cultivation energy, plus two
 * helpers that spawn batches of them. Each particle class sets its look and lifetime in its
 * constructor. On each update it copies its position fields, advances a counter and removes itself
 * once the counter reaches the lifetime; otherwise it moves, resizes and fades. A nested Provider
 * per class builds the particle from the six doubles it receives and attaches the sprite set.
 * SoulRingParticle reads the last three doubles as the orbit centre, and CultivationParticle reads
 * them as its colour. The spawn helpers call m_107370_ with the registered types and pass the
 * RingColor's components to m_107253_ on each result.
 */
package com.ixvomex.mod.particle;

import com.ixvomex.mod.registry.ParticleRegistry;
import com.ixvomex.mod.system.ring.RingColor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * Particle effects for skills and cultivation.
 */
public class IxvoMexParticles {

    /**
     * Soul Ring orbit particle.
     * Creates a swirling effect like a soul ring.
     */
    @OnlyIn(Dist.CLIENT)
    public static class SoulRingParticle extends TextureSheetParticle {
        /**
         * The orbit centre stays fixed for the particle's life, and position is recomputed from it
         * on each update rather than accumulated.
         */
        private final double centerX;
        private final double centerY;
        private final double centerZ;
        /**
         * Starts between 2.0 and 3.5 and shrinks by shrinkRate per update to a floor of 0.1; it
         * also drives the fade below.
         */
        private float orbitRadius;
        private float orbitAngle;
        private final float orbitSpeed;
        private final float shrinkRate;

        protected SoulRingParticle(ClientLevel level, double x, double y, double z,
                                    double centerX, double centerY, double centerZ,
                                    float r, float g, float b) {
            super(level, x, y, z);
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.orbitRadius = 2.0f + (float)(Math.random() * 1.5);
            this.orbitAngle = (float)(Math.random() * Math.PI * 2);
            this.orbitSpeed = 0.15f + (float)(Math.random() * 0.1f);
            this.shrinkRate = 0.02f + (float)(Math.random() * 0.01f);

            this.f_107227_ = r;
            this.f_107228_ = g;
            this.f_107229_ = b;
            this.f_107230_ = 0.9f;
            // Lifetime is the number of updates needed to shrink the radius to zero, plus 20. For
            // example, radius 3.0 with shrinkRate 0.025 gives 120 + 20 = 140, so the radius sits
            // at the 0.1 floor for roughly the last 24 updates.
            this.f_107225_ = (int)(orbitRadius / shrinkRate) + 20;
            this.f_107663_ = 0.15f;
            this.f_107219_ = false;
            this.f_107226_ = 0.0f;
        }

        @Override
        public void m_5989_() {
            // Saves the current f_107212_, f_107213_ and f_107214_ into f_107209_, f_107210_ and
            // f_107211_ before they are overwritten below, so both the old and new values exist
            // after the update.
            this.f_107209_ = this.f_107212_;
            this.f_107210_ = this.f_107213_;
            this.f_107211_ = this.f_107214_;

            // The post-increment compares the old count, so with lifetime 140 the call that sees
            // 140 removes the particle and returns before any movement.
            if (this.f_107224_++ >= this.f_107225_) {
                this.m_107274_();
                return;
            }

            // Update orbit
            orbitRadius = Math.max(0.1f, orbitRadius - shrinkRate);
            orbitAngle += orbitSpeed;

            // Places the particle on a circle of the current radius around the centre, while its
            // height bobs within 0.5 of centreY at half the orbit's angular rate.
            this.f_107212_ = centerX + orbitRadius * Mth.m_14089_(orbitAngle);
            this.f_107214_ = centerZ + orbitRadius * Mth.m_14031_(orbitAngle);
            this.f_107213_ = centerY + Mth.m_14031_(orbitAngle * 0.5f) * 0.5f;

            // Fade out
            float lifeRatio = 1.0f - (orbitRadius / 3.5f);
            this.f_107230_ = Math.max(0.0f, 0.9f - lifeRatio * 0.5f);
            this.f_107663_ = 0.15f * (1.0f - lifeRatio * 0.5f);

            float glow = 1.0f + lifeRatio * 0.5f;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }

        @OnlyIn(Dist.CLIENT)
        public static class Provider implements ParticleProvider<SimpleParticleType> {
            private final SpriteSet sprites;

            public Provider(SpriteSet sprites) {
                this.sprites = sprites;
            }

            @Nullable
            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                            double x, double y, double z,
                                            double xSpeed, double ySpeed, double zSpeed) {
                // Speed arguments are the orbit centre. The colour starts gold; spawnRingAbsorption
                // sets the ring's own.
                SoulRingParticle particle = new SoulRingParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, 1.0f, 0.84f, 0.0f);
                particle.m_108335_(sprites);
                return particle;
            }
        }
    }

    /**
     * Skill activation burst particle.
     * Creates an explosion effect when a skill is used.
     */
    @OnlyIn(Dist.CLIENT)
    public static class SkillActivationParticle extends TextureSheetParticle {
        private final float expandSpeed;
        private final float initialSize;

        protected SkillActivationParticle(ClientLevel level, double x, double y, double z,
                                           double dx, double dy, double dz,
                                           float r, float g, float b) {
            super(level, x, y, z, dx, dy, dz);
            this.f_107227_ = r;
            this.f_107228_ = g;
            this.f_107229_ = b;
            this.f_107230_ = 1.0f;
            // This is a fixed lifetime of 15 updates; progress below runs from 1/15 to 15/15
            // because the counter is incremented before it is read.
            this.f_107225_ = 15;
            this.initialSize = 0.3f;
            this.f_107663_ = initialSize;
            this.expandSpeed = 0.5f;
            this.f_107226_ = 0.0f;
            this.f_107219_ = false;

            // Initial burst velocity
            this.f_107215_ = dx * 0.3;
            this.f_107216_ = dy * 0.1;
            this.f_107217_ = dz * 0.3;
        }

        @Override
        public void m_5989_() {
            this.f_107209_ = this.f_107212_;
            this.f_107210_ = this.f_107213_;
            this.f_107211_ = this.f_107214_;

            if (this.f_107224_++ >= this.f_107225_) {
                this.m_107274_();
                return;
            }

            // Read after the increment in the check above, so it is never 0 and reaches 1.0 on the
            // last update that runs.
            float progress = (float)this.f_107224_ / this.f_107225_;

            // Move outward
            this.f_107212_ += this.f_107215_;
            this.f_107213_ += this.f_107216_;
            this.f_107214_ += this.f_107217_;

            // Expand then shrink
            if (progress < 0.3f) {
                // Grows from 0.3 to 0.75 over the first 30% of life, since 0.3 + 0.3 × 0.5 × 3 =
                // 0.75.
                this.f_107663_ = initialSize + progress * expandSpeed * 3.0f;
            } else {
                // Falls linearly from 0.75 at progress 0.3 to 0 at progress 1.0; at progress 0.65
                // it is 0.75 × 0.5 = 0.375.
                this.f_107663_ = (initialSize + 0.3f * expandSpeed * 3.0f) * (1.0f - (progress - 0.3f) / 0.7f);
            }

            // Fade out
            this.f_107230_ = 1.0f - progress;

            // Slow down
            this.f_107215_ *= 0.95;
            this.f_107216_ *= 0.95;
            this.f_107217_ *= 0.95;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }

        @OnlyIn(Dist.CLIENT)
        public static class Provider implements ParticleProvider<SimpleParticleType> {
            private final SpriteSet sprites;

            public Provider(SpriteSet sprites) {
                this.sprites = sprites;
            }

            @Nullable
            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                            double x, double y, double z,
                                            double xSpeed, double ySpeed, double zSpeed) {
                SkillActivationParticle particle = new SkillActivationParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, 0.5f, 0.8f, 1.0f);
                particle.m_108335_(sprites);
                return particle;
            }
        }
    }

    /**
     * Cultivation energy particle.
     * Floats upward like qi/spiritual energy.
     */
    @OnlyIn(Dist.CLIENT)
    public static class CultivationParticle extends TextureSheetParticle {
        /**
         * Unlike the other two classes, it takes no velocity arguments; its Provider feeds the
         * three speed doubles in as r, g, b.
         */
        protected CultivationParticle(ClientLevel level, double x, double y, double z,
                                       float r, float g, float b) {
            super(level, x, y, z);
            this.f_107227_ = r;
            this.f_107228_ = g;
            this.f_107229_ = b;
            this.f_107230_ = 0.8f;
            this.f_107225_ = 40 + (int)(Math.random() * 20);
            this.f_107663_ = 0.08f + (float)(Math.random() * 0.06f);
            this.f_107219_ = false;
            this.f_107226_ = -0.01f;

            // Slight random horizontal movement
            this.f_107215_ = (Math.random() - 0.5) * 0.02;
            this.f_107217_ = (Math.random() - 0.5) * 0.02;
            // Vertical speed is 0.03 to 0.05 per update, against a horizontal drift within ±0.01.
            this.f_107216_ = 0.03 + Math.random() * 0.02;
        }

        @Override
        public void m_5989_() {
            this.f_107209_ = this.f_107212_;
            this.f_107210_ = this.f_107213_;
            this.f_107211_ = this.f_107214_;

            if (this.f_107224_++ >= this.f_107225_) {
                this.m_107274_();
                return;
            }

            // Move
            this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

            // Fade out
            float lifeProgress = (float)this.f_107224_ / this.f_107225_;
            // f_107230_ stays at 0.8 for the first three quarters, then falls linearly to 0. With
            // lifetime 40, update 35 gives 0.8 × 0.5 = 0.4 and update 40 gives 0.
            if (lifeProgress > 0.75f) {
                this.f_107230_ = 0.8f * (1.0f - (lifeProgress - 0.75f) / 0.25f);
            }

            // Spiral motion
            float spiralAngle = this.f_107224_ * 0.1f;
            this.f_107215_ += Mth.m_14089_(spiralAngle) * 0.001;
            this.f_107217_ += Mth.m_14031_(spiralAngle) * 0.001;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }

        @OnlyIn(Dist.CLIENT)
        public static class Provider implements ParticleProvider<SimpleParticleType> {
            private final SpriteSet sprites;

            public Provider(SpriteSet sprites) {
                this.sprites = sprites;
            }

            @Nullable
            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                            double x, double y, double z,
                                            double xSpeed, double ySpeed, double zSpeed) {
                // The speed doubles are narrowed to float and used as colour, so callers must pass
                // r, g, b in those slots.
                CultivationParticle particle = new CultivationParticle(level, x, y, z,
                    (float)xSpeed, (float)ySpeed, (float)zSpeed);
                particle.m_108335_(sprites);
                return particle;
            }
        }
    }

    // ========== Static Spawn Methods ==========

    /**
     * Spawn soul ring absorption effect
     */
    public static void spawnRingAbsorption(ClientLevel level, double x, double y, double z, 
                                            RingColor color, int particleCount) {
        float r = color.getRed();
        float g = color.getGreen();
        float b = color.getBlue();

        for (int i = 0; i < particleCount; i++) {
            // Spawn points lie on a random circle of radius 2.0 to 3.5 around x, z at heights y to
            // y + 2. The particle then draws its own radius and angle in its constructor, so its
            // first update moves it onto that orbit.
            float angle = (float)(Math.random() * Math.PI * 2);
            float radius = 2.0f + (float)(Math.random() * 1.5);
            double px = x + radius * Mth.m_14089_(angle);
            double pz = z + radius * Mth.m_14031_(angle);
            double py = y + Math.random() * 2.0;

            // The last three arguments reach the SoulRingParticle provider as the orbit centre,
            // one block above the given point; null results are skipped.
            Particle particle = Minecraft.m_91087_().f_91061_.m_107370_(ParticleRegistry.SOUL_RING_PARTICLE.get(),
                px, py, pz, x, y + 1.0, z);
            if (particle != null) particle.m_107253_(r, g, b);
        }
    }

    /**
     * Spawn skill activation burst
     */
    public static void spawnSkillBurst(ClientLevel level, double x, double y, double z,
                                        RingColor color, int particleCount) {
        for (int i = 0; i < particleCount; i++) {
            // Particles are spaced evenly around a circle; with particleCount 8 the angle steps by
            // 45 degrees. A count of 0 or less skips the loop, so this division never runs with 0.
            float angle = (float)(i * Math.PI * 2 / particleCount);
            double dx = Mth.m_14089_(angle) * 0.5;
            double dz = Mth.m_14031_(angle) * 0.5;
            double dy = (Math.random() - 0.5) * 0.2;

            // Every particle starts at the same point one block above y and spreads by the dx, dy,
            // dz passed in the speed slots.
            Particle particle = Minecraft.m_91087_().f_91061_.m_107370_(ParticleRegistry.SKILL_BURST_PARTICLE.get(),
                x, y + 1.0, z, dx, dy, dz);
            if (particle != null) particle.m_107253_(color.getRed(), color.getGreen(), color.getBlue());
        }
    }
}
