/*
 * Declares every mob effect of the mod through one Forge DeferredRegister, each entry giving a
 * lambda that builds its effect only when Forge runs registration. Entries use four classes:
 * SoulEffect only carries a category and color; DotEffect and HealTickEffect override m_6742_ and
 * m_6584_ to pass an amplifier-scaled amount whenever the duration is a multiple of 10;
 * CultivationScalingEffect takes a Kind defined in another package. Chained m_19472_ calls on the
 * new instances attach an attribute, a UUID string, an amount and an Operation. No mutable state
 * is kept; the numbers live in final fields set by constructors.
 */
package com.ixvomex.mod.registry;

import com.ixvomex.mod.system.effect.CultivationScalingEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds every mob effect under the "ixvomex" namespace. The RegistryObject fields resolve only
 * after EFFECTS has been registered with the mod event bus and registration has run. Calling get()
 * earlier fails.
 */
public class EffectRegistry {
    /**
     * Built on the Forge MOB_EFFECTS registry with the "ixvomex" namespace, so each name given to
     * register below becomes ixvomex:<name>. Names must stay unique within this register, because
     * DeferredRegister rejects a second registration under the same name.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "ixvomex");

    /**
     * Plain SoulEffect entries with no chained calls, like this one, differ from one another only
     * in name, category and the packed 0xRRGGBB color handed to MobEffect.
     */
    public static final RegistryObject<MobEffect> MEDITATION = EFFECTS.register("meditation",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x00CCFF));

    public static final RegistryObject<MobEffect> SPIRIT_EXHAUSTION = EFFECTS.register("spirit_exhaustion",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0x666666));

    public static final RegistryObject<MobEffect> RING_ABSORPTION = EFFECTS.register("ring_absorption",
        () -> new SoulEffect(MobEffectCategory.NEUTRAL, 0xFFD700));

    public static final RegistryObject<MobEffect> SPIRIT_BOOST = EFFECTS.register("spirit_boost",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x00FF88));

    public static final RegistryObject<MobEffect> BOSS_DOMAIN = EFFECTS.register("boss_domain",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0xFF0000));

    /**
     * Chained m_19472_ calls sit inside the supplier, so they run each time Forge builds the
     * effect, not when this class loads. Each call passes an Attributes field, a UUID string, an
     * amount and an Operation; no string is reused anywhere in this class, so a new entry should
     * take a fresh one.
     */
    public static final RegistryObject<MobEffect> CRYSTAL_ARMOR = EFFECTS.register("crystal_armor",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xAADDFF)
            .m_19472_(Attributes.f_22284_, "c1000001-0001-4000-8000-000000000001", 12.0, AttributeModifier.Operation.ADDITION));

    /**
     * Under Operation.MULTIPLY_TOTAL the game multiplies an attribute's final total by 1 + amount,
     * so the 1.0 here doubles Attributes.f_22284_, while the ADDITION call adds a flat 1.0 to
     * Attributes.f_22278_.
     */
    public static final RegistryObject<MobEffect> IRON_HIDE = EFFECTS.register("iron_hide",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x888888)
            .m_19472_(Attributes.f_22284_, "c1000002-0001-4000-8000-000000000001", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22278_, "c1000002-0002-4000-8000-000000000001", 1.0, AttributeModifier.Operation.ADDITION));

    /**
     * Mixes both operations: 20.0 and 1.0 are added to f_22284_ and f_22278_, and -0.8 under
     * MULTIPLY_TOTAL leaves 1 - 0.8 = 0.2 of f_22279_'s total.
     */
    public static final RegistryObject<MobEffect> TORTOISE_SHELL = EFFECTS.register("tortoise_shell",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x336633)
            .m_19472_(Attributes.f_22284_, "c1000003-0001-4000-8000-000000000001", 20.0, AttributeModifier.Operation.ADDITION)
            .m_19472_(Attributes.f_22278_, "c1000003-0002-4000-8000-000000000001", 1.0, AttributeModifier.Operation.ADDITION)
            .m_19472_(Attributes.f_22279_, "c1000003-0003-4000-8000-000000000001", -0.8, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * All three amounts use ADDITION, so they shift their attributes by fixed values regardless of
     * the entity's base values.
     */
    public static final RegistryObject<MobEffect> OX_ENDURANCE = EFFECTS.register("ox_endurance",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xBB8844)
            .m_19472_(Attributes.f_22284_, "c1000004-0001-4000-8000-000000000001", 8.0, AttributeModifier.Operation.ADDITION)
            .m_19472_(Attributes.f_22276_, "c1000004-0002-4000-8000-000000000001", 20.0, AttributeModifier.Operation.ADDITION)
            .m_19472_(Attributes.f_22278_, "c1000004-0003-4000-8000-000000000001", 0.5, AttributeModifier.Operation.ADDITION));

    /**
     * Both amounts are MULTIPLY_TOTAL: f_22281_ ends at 1.60 times its total and f_22283_ at 1.30
     * times.
     */
    public static final RegistryObject<MobEffect> TIGER_FURY = EFFECTS.register("tiger_fury",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xFF8800)
            .m_19472_(Attributes.f_22281_, "c2000001-0001-4000-8000-000000000001", 0.60, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22283_, "c2000001-0002-4000-8000-000000000001", 0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));

    public static final RegistryObject<MobEffect> DRAGON_RAGE = EFFECTS.register("dragon_rage",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xFF4400)
            .m_19472_(Attributes.f_22281_, "c2000002-0001-4000-8000-000000000001", 0.80, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * MULTIPLY_TOTAL factors from different effects multiply together; with TIGER_FURY also
     * active, f_22281_ becomes 1.60 * 1.25 = 2.0 times its total.
     */
    public static final RegistryObject<MobEffect> BLOOD_FRENZY = EFFECTS.register("blood_frenzy",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xCC0000)
            .m_19472_(Attributes.f_22283_, "c2000003-0001-4000-8000-000000000001", 0.40, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22281_, "c2000003-0002-4000-8000-000000000001", 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * The 1.0 MULTIPLY_TOTAL doubles f_22281_, and the two ADDITION amounts add 4.0 and 10.0 to
     * f_22284_ and f_22276_.
     */
    public static final RegistryObject<MobEffect> TITAN_STRENGTH = EFFECTS.register("titan_strength",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x996633)
            .m_19472_(Attributes.f_22281_, "c2000004-0001-4000-8000-000000000001", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22284_, "c2000004-0002-4000-8000-000000000001", 4.0, AttributeModifier.Operation.ADDITION)
            .m_19472_(Attributes.f_22276_, "c2000004-0003-4000-8000-000000000001", 10.0, AttributeModifier.Operation.ADDITION));

    /**
     * 0.60 under MULTIPLY_TOTAL raises f_22279_ to 1.6 times its total; the flat 0.5 goes onto
     * f_22278_.
     */
    public static final RegistryObject<MobEffect> WIND_STEP = EFFECTS.register("wind_step",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x88FFBB)
            .m_19472_(Attributes.f_22279_, "c3000001-0001-4000-8000-000000000001", 0.60, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22278_, "c3000001-0002-4000-8000-000000000001", 0.5, AttributeModifier.Operation.ADDITION));

    /**
     * Two MULTIPLY_TOTAL amounts: f_22279_ rises to 1.4 times its total and f_22281_ doubles.
     */
    public static final RegistryObject<MobEffect> SHADOW_CLOAK = EFFECTS.register("shadow_cloak",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x333355)
            .m_19472_(Attributes.f_22279_, "c3000002-0001-4000-8000-000000000001", 0.40, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22281_, "c3000002-0002-4000-8000-000000000001", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * HealTickEffect extends MobEffect, so it accepts the same chained m_19472_ call; this entry
     * both runs its periodic 2.0 base amount and adds 10.0 to f_22276_.
     */
    public static final RegistryObject<MobEffect> PHOENIX_REBIRTH = EFFECTS.register("phoenix_rebirth",
        () -> new HealTickEffect(MobEffectCategory.BENEFICIAL, 0xFF6622, 2.0f)
            .m_19472_(Attributes.f_22276_, "c3000003-0001-4000-8000-000000000001", 10.0, AttributeModifier.Operation.ADDITION));

    /**
     * No chained call: the only effect comes from HealTickEffect's periodic amount, 3.0 * (1 + 0.5
     * * amplifier) / 2 on each qualifying call.
     */
    public static final RegistryObject<MobEffect> NATURE_VITALITY = EFFECTS.register("nature_vitality",
        () -> new HealTickEffect(MobEffectCategory.BENEFICIAL, 0x44FF44, 3.0f));

    /**
     * A single flat 2.0 added to f_22284_ through ADDITION.
     */
    public static final RegistryObject<MobEffect> SPIRIT_PERCEPTION = EFFECTS.register("spirit_perception",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xDD88FF)
            .m_19472_(Attributes.f_22284_, "c3000005-0001-4000-8000-000000000001", 2.0, AttributeModifier.Operation.ADDITION));

    /**
     * -1.0 under MULTIPLY_TOTAL gives a factor of 1 + (-1.0) = 0, so f_22279_'s total ends at zero
     * whatever ADDITION modifiers contribute; -0.90 and -0.70 leave 10% and 30% of their
     * attributes.
     */
    public static final RegistryObject<MobEffect> SOUL_FREEZE = EFFECTS.register("soul_freeze",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0x88DDFF)
            .m_19472_(Attributes.f_22279_, "b3c4d5e6-1111-4000-8000-000000000001", -1.0,  AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22283_, "b3c4d5e6-1111-4000-8000-000000000002", -0.90, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22281_, "b3c4d5e6-1111-4000-8000-000000000003", -0.70, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * -0.95 leaves 5% of f_22279_'s total and -0.50 halves f_22281_.
     */
    public static final RegistryObject<MobEffect> SPIRIT_BIND = EFFECTS.register("spirit_bind",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0x9944FF)
            .m_19472_(Attributes.f_22279_, "b3c4d5e6-2222-4000-8000-000000000001", -0.95, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22281_, "b3c4d5e6-2222-4000-8000-000000000002", -0.50, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * -0.80 leaves 20% of f_22281_ and -0.50 halves f_22283_.
     */
    public static final RegistryObject<MobEffect> SPIRIT_SUPPRESS = EFFECTS.register("spirit_suppress",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0xFF4488)
            .m_19472_(Attributes.f_22281_, "b3c4d5e6-3333-4000-8000-000000000001", -0.80, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22283_, "b3c4d5e6-3333-4000-8000-000000000002", -0.50, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * DotEffect entries take a per-second base amount as the third argument; here 1.5 at amplifier
     * 0 yields 1.5 / 2 = 0.75 per qualifying call, while -0.5 under MULTIPLY_TOTAL halves
     * f_22284_.
     */
    public static final RegistryObject<MobEffect> VENOM_CORRODE = EFFECTS.register("venom_corrode",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0x44CC00, 1.5f)
            .m_19472_(Attributes.f_22284_, "c4000001-0001-4000-8000-000000000001", -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * Three MULTIPLY_TOTAL reductions leave 50%, 30% and 40% of f_22279_, f_22281_ and f_22283_.
     */
    public static final RegistryObject<MobEffect> FEAR_AURA = EFFECTS.register("fear_aura",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0x440044)
            .m_19472_(Attributes.f_22279_, "c4000002-0001-4000-8000-000000000001", -0.50, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22281_, "c4000002-0002-4000-8000-000000000001", -0.70, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22283_, "c4000002-0003-4000-8000-000000000001", -0.60, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * Like SOUL_FREEZE, the -1.0 factor drives f_22279_'s total to zero; f_22283_ keeps 60%.
     */
    public static final RegistryObject<MobEffect> ENTANGLE = EFFECTS.register("entangle",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0x228822)
            .m_19472_(Attributes.f_22279_, "c4000003-0001-4000-8000-000000000001", -1.0,  AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22283_, "c4000003-0002-4000-8000-000000000001", -0.40, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * Zeroes f_22279_ through the -1.0 factor and halves f_22284_.
     */
    public static final RegistryObject<MobEffect> THUNDER_STUN = EFFECTS.register("thunder_stun",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0xFFFF44)
            .m_19472_(Attributes.f_22279_, "c4000004-0001-4000-8000-000000000001", -1.0,  AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22284_, "c4000004-0002-4000-8000-000000000001", -0.5,  AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * With base 1.0 at amplifier 2, DotEffect computes scale 1 + 2 * 0.8 = 2.6 and passes 1.0 *
     * 2.6 / 2 = 1.3 per qualifying call.
     */
    public static final RegistryObject<MobEffect> WATER_PRESSURE = EFFECTS.register("water_pressure",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0x2244AA, 1.0f)
            .m_19472_(Attributes.f_22279_, "c4000005-0001-4000-8000-000000000001", -0.6, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * Stacks multiplicatively with FEAR_AURA on f_22281_: 0.3 * 0.3 leaves only 9% of its total
     * when both are active.
     */
    public static final RegistryObject<MobEffect> DRAGON_FEAR = EFFECTS.register("dragon_fear",
        () -> new SoulEffect(MobEffectCategory.HARMFUL, 0xCC4400)
            .m_19472_(Attributes.f_22281_, "c4000006-0001-4000-8000-000000000001", -0.7, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22279_, "c4000006-0002-4000-8000-000000000001", -0.4, AttributeModifier.Operation.MULTIPLY_TOTAL));

    // Soul power DoT (ember burn)
    public static final RegistryObject<MobEffect> SOUL_BURN = EFFECTS.register("soul_burn",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0xFF6600, 2.0f));

    // Wither venom DoT, also lowers attack damage
    public static final RegistryObject<MobEffect> WITHER_VENOM = EFFECTS.register("wither_venom",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0x333300, 3.0f)
            .m_19472_(Attributes.f_22281_, "c4000008-0001-4000-8000-000000000001", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));

    // Bluesilver domain: DoT + movement speed reduction
    public static final RegistryObject<MobEffect> BLUESILVER_DOMAIN = EFFECTS.register("bluesilver_domain",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0x6FBF4F, 1.0f)
            .m_19472_(Attributes.f_22279_, "c4000009-0001-4000-8000-000000000001", -0.35, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** 神天赐 — 攻击力+20% */
    public static final RegistryObject<MobEffect> MYSTERIOUS_HEAVEN = EFFECTS.register("mysterious_heaven",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x66CCFF)
            .m_19472_(Attributes.f_22281_, "c400000A-0001-4000-8000-000000000001", 0.20, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** 紫色魔眼 — 无属性修正 */
    public static final RegistryObject<MobEffect> PURPLE_DEMON_EYE = EFFECTS.register("purple_demon_eye",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xA040E0));

    /** 每秒恢复2点生命 */
    public static final RegistryObject<MobEffect> SERAPH_BLESSING = EFFECTS.register("seraph_blessing",
        () -> new HealTickEffect(MobEffectCategory.BENEFICIAL, 0xFFE8A0, 2.0f));

    /** 罗刹诅咒 — 持续伤害，护甲-6 */
    public static final RegistryObject<MobEffect> RAKSHASA_CURSE = EFFECTS.register("rakshasa_curse",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0x6E2FA0, 2.5f)
            .m_19472_(Attributes.f_22284_, "c400000B-0001-4000-8000-000000000001", -6.0, AttributeModifier.Operation.ADDITION));

    /** 攻击力+35%，攻速+20% */
    public static final RegistryObject<MobEffect> KILLING_GOD_DOMAIN = EFFECTS.register("killing_god_domain",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0x990000)
            .m_19472_(Attributes.f_22281_, "c400000C-0001-4000-8000-000000000001", 0.35, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22283_, "c400000C-0002-4000-8000-000000000001", 0.20, AttributeModifier.Operation.MULTIPLY_TOTAL));

    // Hooked bleeding DoT with a slight slow
    public static final RegistryObject<MobEffect> WIND_HOOK_BLEED = EFFECTS.register("wind_hook_bleed",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0xCC4444, 2.0f)
            .m_19472_(Attributes.f_22279_, "c400000D-0001-4000-8000-000000000001", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** 精金之躯 — 护甲+10，韧性+6，抗击退50% */
    public static final RegistryObject<MobEffect> ADAMANTINE_BODY = EFFECTS.register("adamantine_body",
        () -> new SoulEffect(MobEffectCategory.BENEFICIAL, 0xC8A030)
            .m_19472_(Attributes.f_22284_, "c400000E-0001-4000-8000-000000000001", 10.0, AttributeModifier.Operation.ADDITION)
            .m_19472_(Attributes.f_22285_, "c400000E-0002-4000-8000-000000000001", 6.0,  AttributeModifier.Operation.ADDITION)
            .m_19472_(Attributes.f_22278_, "c400000E-0003-4000-8000-000000000001", 0.5,  AttributeModifier.Operation.ADDITION));

    /** 光之鳞片 — 移速+12%，每秒恢复1.5点生命 */
    public static final RegistryObject<MobEffect> GOLDEN_RADIANCE = EFFECTS.register("golden_radiance",
        () -> new HealTickEffect(MobEffectCategory.BENEFICIAL, 0xFFD24A, 1.5f)
            .m_19472_(Attributes.f_22279_, "c400000F-0001-4000-8000-000000000001", 0.12, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** 绝对零度 — 移速-55%，攻速-30%，持续伤害 */
    public static final RegistryObject<MobEffect> ABSOLUTE_ZERO = EFFECTS.register("absolute_zero",
        () -> new DotEffect(MobEffectCategory.HARMFUL, 0xAEE4FF, 1.5f)
            .m_19472_(Attributes.f_22279_, "c4000010-0001-4000-8000-000000000001", -0.55, AttributeModifier.Operation.MULTIPLY_TOTAL)
            .m_19472_(Attributes.f_22283_, "c4000010-0002-4000-8000-000000000001", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));

    // ── 随修炼境界缩放的被动效果 · 见 CultivationScalingEffect.Kind ────
    public static final RegistryObject<MobEffect> MYSTERIOUS_HEAVEN_VIGOR = EFFECTS.register("mysterious_heaven_vigor",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.VIGOR,       MobEffectCategory.BENEFICIAL, 0xF2D06B));
    /**
     * CultivationScalingEffect takes the Kind first, then category and color; what each Kind
     * changes is decided in that class, not here.
     */
    public static final RegistryObject<MobEffect> KILLING_INTENT_ASCENDANT = EFFECTS.register("killing_intent_ascendant",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.KILLING_INTENT, MobEffectCategory.BENEFICIAL, 0xC22B33));
    public static final RegistryObject<MobEffect> VAST_SEA_BLESSING = EFFECTS.register("vast_sea_blessing",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.VAST_SEA,    MobEffectCategory.BENEFICIAL, 0x5FB8E8));
    public static final RegistryObject<MobEffect> BLUE_SILVER_DOMINION = EFFECTS.register("blue_silver_dominion",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.DOMINION,    MobEffectCategory.BENEFICIAL, 0x8FCBEF));
    public static final RegistryObject<MobEffect> SOUL_SAGE_INSIGHT = EFFECTS.register("soul_sage_insight",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.INSIGHT,     MobEffectCategory.BENEFICIAL, 0xB88FE0));
    public static final RegistryObject<MobEffect> ASURA_EDGE = EFFECTS.register("asura_edge",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.ASURA_EDGE,  MobEffectCategory.BENEFICIAL, 0x3A2A50));
    /**
     * The only CultivationScalingEffect entry with a chained m_19472_ call, so that class accepts
     * the same chaining as the local subclasses; the flat 1.0 on f_22278_ applies alongside
     * whatever the INDOMITABLE kind does.
     */
    public static final RegistryObject<MobEffect> INDOMITABLE_PHYSIQUE = EFFECTS.register("indomitable_physique",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.INDOMITABLE, MobEffectCategory.BENEFICIAL, 0x9AA0A8)
            .m_19472_(Attributes.f_22278_, "d5000001-0001-4000-8000-000000000001", 1.0, AttributeModifier.Operation.ADDITION));
    public static final RegistryObject<MobEffect> SUPPRESSION_DOMAIN = EFFECTS.register("suppression_domain",
        () -> new CultivationScalingEffect(CultivationScalingEffect.Kind.SUPPRESSION, MobEffectCategory.BENEFICIAL, 0x4A3A6A));

    /**
     * Gives the register lambdas a concrete MobEffect subclass to instantiate with just a category
     * and color; being package-private, it is usable only from this package.
     */
    static class SoulEffect extends MobEffect {
        protected SoulEffect(MobEffectCategory category, int color) { super(category, color); }
    }

    /**
     * Passes a fixed amount to m_6469_ on each duration that m_6584_ accepts, growing linearly
     * with the amplifier.
     */
    static class DotEffect extends MobEffect {
        /**
         * Per-second figure from the constructor, kept unscaled so the amplifier is applied afresh
         * on every call.
         */
        private final float baseDmg;
        protected DotEffect(MobEffectCategory category, int color, float dmgPerSec) {
            super(category, color);
            this.baseDmg = dmgPerSec;
        }
        /**
         * Scales by 1 + 0.8 per amplifier level and halves the result before handing it to m_6469_
         * with the source from m_269291_().m_269425_(). Example: WITHER_VENOM has baseDmg 3.0; at
         * amplifier 1, scale is 1.8 and the amount is 3.0 * 1.8 / 2 = 2.7.
         */
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            float scale = 1.0f + amplifier * 0.8f;
            entity.m_6469_(entity.m_269291_().m_269425_(), baseDmg * scale / 2.0f);
        }
        /**
         * True only when duration is a multiple of 10, including 0. Any 20 consecutive duration
         * values contain exactly two such multiples, which is why m_6742_ halves the per-second
         * figure: two halves add back up to baseDmg * scale.
         */
        @Override public boolean m_6584_(int duration, int amplifier) {
            return duration % 10 == 0;
        }
    }

    /**
     * Mirrors DotEffect but passes its amount to m_5634_ and grows more slowly with the amplifier,
     * 0.5 per level instead of 0.8.
     */
    static class HealTickEffect extends MobEffect {
        /**
         * Per-second figure from the constructor, stored unscaled like DotEffect's baseDmg.
         */
        private final float baseHeal;
        protected HealTickEffect(MobEffectCategory category, int color, float healPerSec) {
            super(category, color);
            this.baseHeal = healPerSec;
        }
        /**
         * Example: GOLDEN_RADIANCE has baseHeal 1.5; at amplifier 2, scale is 1 + 2 * 0.5 = 2.0
         * and the amount is 1.5 * 2.0 / 2 = 1.5 per qualifying call.
         */
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            float scale = 1.0f + amplifier * 0.5f;
            entity.m_5634_(baseHeal * scale / 2.0f);
        }
        /**
         * Same gate as DotEffect, so the halving in m_6742_ again rests on two passing duration
         * values in every 20; changing one of the two requires changing the other.
         */
        @Override public boolean m_6584_(int duration, int amplifier) {
            return duration % 10 == 0;
        }
    }
}
