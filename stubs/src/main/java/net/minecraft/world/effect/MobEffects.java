// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    /**
     * Each effect in this stub is a bare MobEffect with no attribute modifiers and no tick action,
     * so effects such as speed, strength and health boost change nothing, unlike in the game.
     * Several of the game's effects, such as instant damage, bad luck and bad omen, are missing
     * here.
     */
    public static final MobEffect f_19591_ = vanilla("slow_falling", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19593_ = vanilla("dolphins_grace", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19596_ = vanilla("speed", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19597_ = vanilla("slowness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19598_ = vanilla("haste", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19599_ = vanilla("mining_fatigue", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19600_ = vanilla("strength", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19601_ = vanilla("instant_health", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19603_ = vanilla("jump_boost", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19604_ = vanilla("nausea", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19605_ = vanilla("regeneration", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19606_ = vanilla("resistance", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19607_ = vanilla("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19608_ = vanilla("water_breathing", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19609_ = vanilla("invisibility", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19610_ = vanilla("blindness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19611_ = vanilla("night_vision", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19612_ = vanilla("hunger", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19613_ = vanilla("weakness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19614_ = vanilla("poison", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19615_ = vanilla("wither", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19616_ = vanilla("health_boost", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19617_ = vanilla("absorption", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19618_ = vanilla("saturation", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19619_ = vanilla("glowing", MobEffectCategory.NEUTRAL);
    public static final MobEffect f_19620_ = vanilla("levitation", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19621_ = vanilla("luck", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_216964_ = vanilla("darkness", MobEffectCategory.HARMFUL);
    // Vanilla effects sit in the effect registry under their ids, as in the game
    private static MobEffect vanilla(String name, MobEffectCategory category) {
        MobEffect effect = new MobEffect(category, 0);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
