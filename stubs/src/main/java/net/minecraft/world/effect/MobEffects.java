// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19591_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // slow falling
    public static final MobEffect f_19593_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // dolphin's grace
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // speed
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // slowness
    public static final MobEffect f_19598_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // haste
    public static final MobEffect f_19599_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // mining fatigue
    public static final MobEffect f_19600_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // strength
    public static final MobEffect f_19601_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // instant health
    public static final MobEffect f_19603_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // jump boost
    public static final MobEffect f_19604_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // nausea
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // regeneration
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // resistance
    public static final MobEffect f_19607_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // fire resistance
    public static final MobEffect f_19608_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // water breathing
    public static final MobEffect f_19609_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // invisibility
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // blindness
    public static final MobEffect f_19611_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // night vision
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // hunger
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // weakness
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // poison
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // wither
    public static final MobEffect f_19616_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // health boost
    public static final MobEffect f_19617_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // absorption
    public static final MobEffect f_19618_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // saturation
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 0); // glowing
    public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // levitation
    public static final MobEffect f_19621_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0); // luck
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 0); // darkness
}
