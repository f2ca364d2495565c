/*
 * Declares this mod's particle types, each carrying no extra parameters, and hands them to a
 * deferred register that creates them when Forge registers particle types. Every field follows the
 * same pattern and differs only by name, so the fusion entries behave exactly like the basic ones.
 * This class only creates the types; showing one on the client also needs a particle provider
 * bound to it.
 */
package com.ixvomex.mod.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Particle type registration.
 */
public class ParticleRegistry {

    /**
     * Declared before the particle fields so it already exists when their initializers call
     * register. Each name becomes the id ixvomex:<name>. That name is also the base name of the
     * particle's definition file under assets/ixvomex/particles, so changing a name's string
     * means renaming that file too.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister
            .create(ForgeRegistries.PARTICLE_TYPES, "ixvomex");

    /**
     * The supplier runs at registration time, not when this class loads, so calling get() on any
     * of these fields before then fails.
     */
    public static final RegistryObject<SimpleParticleType> SOUL_RING_PARTICLE = PARTICLES.register(
            "soul_ring_particle", () -> new SimpleParticleType(false));

    /**
     * SimpleParticleType is itself the particle options, so get() can be passed straight to a
     * level's addParticle with no further data.
     */
    public static final RegistryObject<SimpleParticleType> SKILL_BURST_PARTICLE = PARTICLES.register(
            "skill_burst_particle", () -> new SimpleParticleType(false));

    /**
     * The false argument leaves the client's particle limiting in force. Reduced particle settings
     * or distance may drop some of these particles unless the spawn call forces them.
     */
    public static final RegistryObject<SimpleParticleType> CULTIVATION_PARTICLE = PARTICLES.register(
            "cultivation_particle", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SPIRIT_AURA_PARTICLE = PARTICLES.register(
            "spirit_aura_particle", () -> new SimpleParticleType(false));

    /**
     * Registering a name already used in PARTICLES fails at startup, so each string here and below
     * must be unique.
     */
    public static final RegistryObject<SimpleParticleType> BOSS_DOMAIN_PARTICLE = PARTICLES.register(
            "boss_domain_particle", () -> new SimpleParticleType(false));

    // ---- Fusion Skill Particle Effects ----
    public static final RegistryObject<SimpleParticleType> FUSION_DRAGON_PHOENIX_CONVERGENCE = PARTICLES.register(
            "fusion_dragon_phoenix_convergence", () -> new SimpleParticleType(false));

    /**
     * The fusion types carry no skill data of their own. Colour, size and motion come from the
     * particle's definition and provider, not from the type.
     */
    public static final RegistryObject<SimpleParticleType> FUSION_DIVINE_PHOENIX_FLAME = PARTICLES.register(
            "fusion_divine_phoenix_flame", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_PHOENIX_STORM = PARTICLES.register(
            "fusion_phoenix_storm", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_YIN_YANG_RECKONING = PARTICLES.register(
            "fusion_yin_yang_reckoning", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_ECLIPSE_SOVEREIGN = PARTICLES.register(
            "fusion_eclipse_sovereign", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_THUNDER_TYRANT_ROAR = PARTICLES.register(
            "fusion_thunder_tyrant_roar", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_PERMAFROST_DRAGON = PARTICLES.register(
            "fusion_permafrost_dragon", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_GLACIER_BREATH = PARTICLES.register(
            "fusion_glacier_breath", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_WORLDTREE_DRAGON_COIL = PARTICLES.register(
            "fusion_worldtree_dragon_coil", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_DATURA_GARDEN = PARTICLES.register(
            "fusion_datura_garden", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_STORMSEA_SURGE = PARTICLES.register(
            "fusion_stormsea_surge", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_JUDGEMENT_BOLT = PARTICLES.register(
            "fusion_judgement_bolt", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_ABYSSAL_INFERNO = PARTICLES.register(
            "fusion_abyssal_inferno", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_VOID_STORM = PARTICLES.register(
            "fusion_void_storm", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_SERAPHIC_BLESSING = PARTICLES.register(
            "fusion_seraphic_blessing", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_HELLFIRE_CLAWS = PARTICLES.register(
            "fusion_hellfire_claws", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_HURRICANE_BOLT = PARTICLES.register(
            "fusion_hurricane_bolt", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_THUNDERBEAST_CHARGE = PARTICLES.register(
            "fusion_thunderbeast_charge", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_HAILSTORM_LANCE = PARTICLES.register(
            "fusion_hailstorm_lance", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FUSION_GOLDEN_DRAGON_ROAR = PARTICLES.register(
            "fusion_golden_dragon_roar", () -> new SimpleParticleType(false));
}
