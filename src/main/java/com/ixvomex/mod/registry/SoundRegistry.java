/*
 * Registers this mod's sound events under the ixvomex namespace through one deferred register, and
 * every field is created by the helper registerSound from a bare name. Field initializers run in
 * declaration order while the class loads, and each call only queues a supplier. The SoundEvent
 * objects are built when Forge fires the sound registry event.
 */
package com.ixvomex.mod.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound event registration.
 */
public class SoundRegistry {

    /**
     * Must stay above the fields, because they call registerSound during static initialisation and
     * a register declared later would still be null at that point.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister
            .create(ForgeRegistries.SOUND_EVENTS, "ixvomex");

    // ---- Beast Sounds ----
    public static final RegistryObject<SoundEvent> BEAST_ROAR = registerSound("beast_roar");
    /**
     * Each helper call returns a RegistryObject whose get() works only after the sound registry
     * event has run.
     */
    public static final RegistryObject<SoundEvent> BEAST_DEATH = registerSound("beast_death");
    public static final RegistryObject<SoundEvent> BEAST_HURT = registerSound("beast_hurt");
    public static final RegistryObject<SoundEvent> BEAST_IDLE = registerSound("beast_idle");

    // ---- Boss Sounds ----
    public static final RegistryObject<SoundEvent> BOSS_MUSIC = registerSound("boss_music");

    // ---- Ring Sounds ----
    public static final RegistryObject<SoundEvent> RING_ABSORB = registerSound("ring_absorb");
    public static final RegistryObject<SoundEvent> RING_ABSORB_COMPLETE = registerSound("ring_absorb_complete");

    // ---- Skill Sounds ----
    public static final RegistryObject<SoundEvent> SKILL_ACTIVATE = registerSound("skill_activate");
    public static final RegistryObject<SoundEvent> LEVEL_UP = registerSound("level_up");
    public static final RegistryObject<SoundEvent> RANK_UP = registerSound("rank_up");

    // ---- Cultivation Sounds ----
    public static final RegistryObject<SoundEvent> MEDITATION_LOOP = registerSound("meditation_loop");
    public static final RegistryObject<SoundEvent> TRUE_MARTIAL_SOUL = registerSound("true_martial_soul");

    // ---- Martial Soul Sounds ----
    public static final RegistryObject<SoundEvent> MARTIAL_SOUL_AWAKEN = registerSound("martial_soul_awaken");

    // ---- Music Sounds ----
    public static final RegistryObject<SoundEvent> MUSIC_SPIRIT_FOREST = registerSound("music_spirit_forest");
    public static final RegistryObject<SoundEvent> MUSIC_SUNSET_FOREST = registerSound("music_sunset_forest");
    public static final RegistryObject<SoundEvent> MUSIC_EXTREME_NORTH = registerSound("music_extreme_north");
    public static final RegistryObject<SoundEvent> MUSIC_EVIL_DEMON = registerSound("music_evil_demon");
    public static final RegistryObject<SoundEvent> MUSIC_DIVINE_TRIAL = registerSound("music_divine_trial");
    /**
     * Has a separate id from BOSS_MUSIC, so each needs its own sounds.json entry, and playing one
     * never plays the other.
     */
    public static final RegistryObject<SoundEvent> MUSIC_BOSS_ENCOUNTER = registerSound("music_boss_encounter");
    public static final RegistryObject<SoundEvent> MUSIC_CITY = registerSound("music_city");

    /**
     * The event id and the registry name share one path, so beast_roar gives ixvomex:beast_roar
     * for both. That id is also the key looked up in the ixvomex sounds.json, and a name missing
     * there plays nothing.
     */
    private static RegistryObject<SoundEvent> registerSound(String name) {
        // Built once outside the supplier, so the lambda captures a finished id instead of
        // rebuilding it.
        ResourceLocation id = new ResourceLocation("ixvomex", name);
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(id));
    }
}
