/*
 * Builds one Forge config spec in a static initializer. Each setting is defined on a shared
 * builder inside nested sections: an outer "general" section holding spawning, cultivation, rings,
 * combat, hud and cinematic subsections. The value handles it returns are kept in public static
 * final fields. The push and pop calls must stay balanced, and every define must run before
 * build(), because the spec is fixed from whatever the builder holds at that moment. Values read
 * through the handles reflect the loaded file, and range-checked entries fall back to their
 * defaults when out of range.
 */
package com.ixvomex.mod.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 斗罗大陆 - 配置
 */
public class IxvoMexConfig {

    /**
     * Shared builder that collects every definition in the static block. The section pushes make
     * each key's path general.<section>.<key>, so moving a define between push and pop changes
     * where it lives in the file.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only at the end of the static block, after every handle above has been defined, so
     * the spec covers all of them.
     */
    public static final ForgeConfigSpec SPEC;

    // Beast Spawning
    public static final ForgeConfigSpec.IntValue BEAST_SPAWN_WEIGHT;
    /**
     * Unlike the normal beast weight, this one may be set to 0.
     */
    public static final ForgeConfigSpec.IntValue BOSS_SPAWN_WEIGHT;
    /**
     * Range 1 to 20, default 4.
     */
    public static final ForgeConfigSpec.IntValue MAX_BEASTS_PER_CHUNK;

    // Cultivation
    public static final ForgeConfigSpec.DoubleValue CULTIVATION_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MEDITATION_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue KEEP_CULTIVATION_ON_DEATH;
    public static final ForgeConfigSpec.IntValue MAX_INNATE_TALENT;

    // Ring Absorption
    public static final ForgeConfigSpec.IntValue RING_ABSORB_TIME_TICKS;
    public static final ForgeConfigSpec.BooleanValue STRICT_RING_AGE_REQUIREMENTS;

    // Combat
    public static final ForgeConfigSpec.DoubleValue SKILL_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SPIRIT_POWER_REGEN_RATE;

    // HUD
    public static final ForgeConfigSpec.BooleanValue SHOW_HUD;
    public static final ForgeConfigSpec.IntValue HUD_X_OFFSET;
    public static final ForgeConfigSpec.IntValue HUD_Y_OFFSET;

    // ===== Skill Cast Cinematic =====
    /** 总阶数：0=OFF, 1=SUBTLE(仅虚影), 2=NORMAL(默认,虚影+元素层+阶位加层), 3=EXTREME(全部+屏震+大虚影) */
    public static final ForgeConfigSpec.IntValue CINEMATIC_INTENSITY;
    /** 是否在自己释放时显示 */
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_SHOW_SELF;
    /** 是否让其他玩家的技能也有虚影（默认开） */
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_SHOW_OTHERS;
    /** 第一人称遮挡过滤：自己在F1视角时不显示自己的展开特效 */
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_HIDE_IN_FIRST_PERSON;
    /** 血量紧急缓冲：玩家HP低于阈值时关闭自己的展开特效（让伤害反馈更清楚） */
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_HIDE_AT_LOW_HEALTH;
    public static final ForgeConfigSpec.DoubleValue CINEMATIC_LOW_HEALTH_THRESHOLD;
    /** 持续时长倍率：1.0 对应 1.5 秒 */
    public static final ForgeConfigSpec.DoubleValue CINEMATIC_DURATION_SCALE;
    /** 尺寸倍率：总体放大/缩小虚影 */
    public static final ForgeConfigSpec.DoubleValue CINEMATIC_SIZE_SCALE;
    /** 屏震开关：Gold/变异环触发屏震（仅视角抖动） */
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_CAMERA_SHAKE;
    /** 距离剔除：多远以外的别人的特效不显示 */
    public static final ForgeConfigSpec.DoubleValue CINEMATIC_MAX_DISTANCE;
    /** 同屏最大并发展开数（超过则丢弃最早的） */
    public static final ForgeConfigSpec.IntValue CINEMATIC_QUEUE_MAX;
    /** 禁用某类展开特效 */
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_MUTE_PREDATOR;   // 虎狼狮
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_MUTE_AVIAN;       // 鸟类
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_MUTE_SERPENT;     // 龙蛇
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_MUTE_AQUATIC;     // 水系
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_MUTE_TOOL;        // 器武魂
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_MUTE_BODY;        // 躯体武魂
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_MUTE_DIVINE;      // 神级
    /** 服务端/管理员强制关闭：管理员可关掉所有人的展开特效 */
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_SERVER_DISABLE;

    static {
        // Outermost section; it is closed by the last pop before build().
        BUILDER.comment("Soul Land Mod Configuration").push("general");

        // Beast Spawning
        BUILDER.comment("Beast Spawning Settings").push("spawning");
        // defineInRange takes key, default, minimum and maximum: here default 8 within 1 to 100.
        BEAST_SPAWN_WEIGHT = BUILDER
            .comment("Spawn weight for normal spirit beasts (higher = more common)")
            .defineInRange("beast_spawn_weight", 8, 1, 100);

        BOSS_SPAWN_WEIGHT = BUILDER
            .comment("Spawn weight for boss spirit beasts")
            .defineInRange("boss_spawn_weight", 1, 0, 50);

        MAX_BEASTS_PER_CHUNK = BUILDER
            .comment("Maximum spirit beasts per chunk")
            .defineInRange("max_beasts_per_chunk", 4, 1, 20);
        // Each section pop returns the builder to "general", so the next push creates a sibling
        // section rather than a nested one.
        BUILDER.pop();

        // Cultivation
        BUILDER.comment("Cultivation Settings").push("cultivation");
        CULTIVATION_SPEED_MULTIPLIER = BUILDER
            .comment("Multiplier for cultivation speed (1.0 = normal)")
            .defineInRange("cultivation_speed", 1.0, 0.1, 10.0);

        // Default 2.0, so with the 1.0 cultivation default, meditation starts at twice the base
        // rate.
        MEDITATION_SPEED_MULTIPLIER = BUILDER
            .comment("Multiplier for meditation cultivation speed")
            .defineInRange("meditation_speed", 2.0, 0.5, 20.0);

        KEEP_CULTIVATION_ON_DEATH = BUILDER
            .comment("Keep cultivation progress on death")
            .define("keep_on_death", true);

        MAX_INNATE_TALENT = BUILDER
            .comment("Maximum innate soul power talent (1-20)")
            .defineInRange("max_innate_talent", 20, 1, 100);
        BUILDER.pop();

        // Ring Absorption
        BUILDER.comment("Ring Absorption Settings").push("rings");
        // Default 200 ticks is 10 seconds at 20 ticks per second; the allowed range spans 1 second
        // (20) to 300 seconds (6000).
        RING_ABSORB_TIME_TICKS = BUILDER
            .comment("Time in ticks to absorb a soul ring (20 ticks = 1 second)")
            .defineInRange("absorb_time", 200, 20, 6000);

        STRICT_RING_AGE_REQUIREMENTS = BUILDER
            .comment("Enforce strict age requirements for ring slots")
            .define("strict_age_requirements", true);
        BUILDER.pop();

        // Combat
        BUILDER.comment("Combat Settings").push("combat");
        SKILL_DAMAGE_MULTIPLIER = BUILDER
            .comment("Multiplier for skill damage")
            .defineInRange("skill_damage_multiplier", 1.0, 0.1, 10.0);

        // Per tick, so the 0.5 default gives 10 per second at 20 ticks per second; 0.0 turns
        // regeneration off.
        SPIRIT_POWER_REGEN_RATE = BUILDER
            .comment("Spirit power regeneration rate per tick")
            .defineInRange("spirit_regen_rate", 0.5, 0.0, 10.0);
        BUILDER.pop();

        // HUD
        BUILDER.comment("HUD Settings").push("hud");
        SHOW_HUD = BUILDER
            .comment("Show cultivation HUD overlay")
            .define("show_hud", true);

        // Both HUD offsets are measured in the same units from the top-left corner, each limited
        // to 0 to 1000 with default 5.
        HUD_X_OFFSET = BUILDER
            .comment("HUD X position offset from top-left")
            .defineInRange("hud_x", 5, 0, 1000);

        HUD_Y_OFFSET = BUILDER
            .comment("HUD Y position offset from top-left")
            .defineInRange("hud_y", 5, 0, 1000);
        BUILDER.pop();

        // ========== Skill Cast Cinematic ==========
        BUILDER.comment("Skill Cast Cinematic Settings (v62)").push("cinematic");
        // An integer preset limited to 0 to 3, not an enum, so the levels are held only by the
        // numeric meanings in the comment.
        CINEMATIC_INTENSITY = BUILDER
            .comment(
                "Overall cinematic intensity preset.",
                "  0 = OFF (no beast phantom, no bonus layers)",
                "  1 = SUBTLE (phantom only, no tier bonuses or signature beasts)",
                "  2 = NORMAL (default — phantom + element trails + tier bonuses)",
                "  3 = EXTREME (all layers + camera shake + larger phantoms)")
            .defineInRange("intensity", 2, 0, 3);

        CINEMATIC_SHOW_SELF = BUILDER
            .comment(
                "Show cinematic when you cast a skill (yourself).",
                "Set false if cinematics ever block your view during combat.")
            .define("show_own_cinematic", true);

        CINEMATIC_SHOW_OTHERS = BUILDER
            .comment(
                "Show cinematic when other players cast skills.",
                "Set false to reduce clutter in busy PvP areas.")
            .define("show_others_cinematic", true);

        CINEMATIC_HIDE_IN_FIRST_PERSON = BUILDER
            .comment(
                "Hide your own cinematic while in F1 first-person view.",
                "Recommended ON since the phantom can appear in front of camera.")
            .define("hide_in_first_person", true);

        // Works together with low_health_threshold below; the threshold has no effect while this
        // is false.
        CINEMATIC_HIDE_AT_LOW_HEALTH = BUILDER
            .comment(
                "Auto-disable cinematic when below low_health_threshold HP.",
                "Lets damage feedback come through cleanly in emergencies.")
            .define("hide_at_low_health", true);

        // A fraction of maximum health in 0.0 to 1.0: at 0.3, a player with 20 max health would be
        // below it under 6.
        CINEMATIC_LOW_HEALTH_THRESHOLD = BUILDER
            .comment("Health fraction below which cinematic auto-disables (e.g. 0.3 = 30%).")
            .defineInRange("low_health_threshold", 0.3, 0.0, 1.0);

        // Taking 1.0 as 1.5 seconds, the allowed 0.25 to 3.0 range gives roughly 0.375 to 4.5
        // seconds.
        CINEMATIC_DURATION_SCALE = BUILDER
            .comment(
                "Multiplier on cinematic duration. Default 1.0 = 1.5 seconds.",
                "Drop to 0.5 for snappier cinematics.")
            .defineInRange("duration_scale", 1.0, 0.25, 3.0);

        // Range 0.3 to 2.0 times the base phantom size.
        CINEMATIC_SIZE_SCALE = BUILDER
            .comment(
                "Multiplier on phantom size. Default 1.0.",
                "Drop to 0.6 if phantoms feel too large or block your view.")
            .defineInRange("size_scale", 1.0, 0.3, 2.0);

        CINEMATIC_CAMERA_SHAKE = BUILDER
            .comment("Camera shake on Gold/mutated ring casts. Cosmetic only.")
            .define("camera_shake", true);

        // Measured in blocks, from 0 to 256, default 32; it applies only to other players'
        // cinematics.
        CINEMATIC_MAX_DISTANCE = BUILDER
            .comment(
                "Maximum distance (blocks) to render OTHER players' cinematics.",
                "Beyond this distance, cinematics are culled for performance.")
            .defineInRange("max_distance", 32.0, 0.0, 256.0);

        // At least 1 and at most 64 concurrent cinematics, default 8.
        CINEMATIC_QUEUE_MAX = BUILDER
            .comment(
                "Maximum simultaneous cinematics across all tracked players.",
                "If exceeded, the oldest active cast is dropped to limit GPU load.")
            .defineInRange("queue_max", 8, 1, 64);

        // The seven archetype mute flags all default to false, so every archetype shows until one
        // is switched on.
        CINEMATIC_MUTE_PREDATOR = BUILDER
            .comment("Mute predator-archetype cinematics (tiger, wolf, lion lunges).")
            .define("mute_predator", false);

        CINEMATIC_MUTE_AVIAN = BUILDER
            .comment("Mute avian-archetype cinematics (phoenix, eagle wing-beats).")
            .define("mute_avian", false);

        CINEMATIC_MUTE_SERPENT = BUILDER
            .comment("Mute serpent-archetype cinematics (dragon, python coils). Useful if coil motion feels dizzying.")
            .define("mute_serpent", false);

        CINEMATIC_MUTE_AQUATIC = BUILDER
            .comment("Mute aquatic-archetype cinematics (kraken, whale emerges).")
            .define("mute_aquatic", false);

        CINEMATIC_MUTE_TOOL = BUILDER
            .comment("Mute tool-spirit cinematics (hammer/sword/scythe swings).")
            .define("mute_tool", false);

        CINEMATIC_MUTE_BODY = BUILDER
            .comment("Mute body-spirit cinematics (divine body aura, steel body).")
            .define("mute_body", false);

        CINEMATIC_MUTE_DIVINE = BUILDER
            .comment("Mute divine/special cinematics (seraph wings, dragon-god halos).")
            .define("mute_divine", false);

        // Defaults to false; unlike the per-player flags above, it is described as applying to
        // everyone.
        CINEMATIC_SERVER_DISABLE = BUILDER
            .comment("ADMIN/SERVER ONLY: when true, ops can force-disable cinematics for everyone (for performance, events, recordings). Toggled via /ixvomex cinematic server <on|off>.")
            .define("server_disable", false);
        BUILDER.pop();

        BUILDER.pop();

        // Runs after the final pop, so the builder is back at the root when the spec is frozen.
        SPEC = BUILDER.build();
    }
}
