/*
 * Runs eight scripted boss fights from one hostile mob class, with the fight picked by a BossType
 * constant whose id lives in synced entity data and in the saved tag. setBossType copies a
 * constant's stats into the mob's attributes and builds its boss bar. Each server AI step then
 * updates bar membership and progress, raises the phase as health falls, counts down three
 * cooldowns shared by every type and calls useAbilities, which switches on the type. On a player
 * kill, the death hook adjusts the killer's cultivation data, drops common and type-specific loot
 * through dropGuaranteedBone and dropRing, and broadcasts the kill through announce.
 */
package com.ixvomex.mod.entity.boss;

import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneGenerator;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.SoulSkillType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * All novel bosses in Soul Land, selected by BossType.
 */
public class NovelBoss extends Monster {

    /**
     * Each constant bundles a boss's fight stats, bar look, element, beast age and bone slot. The
     * id is the value that gets stored, so ids must stay unique: fromId returns the first constant
     * whose id matches.
     */
    public enum BossType {
        /**
         * Arguments after id and name, in order: level, max health, attack, armor, speed,
         * knockback resistance, bar color, element, bar title, beast age and bone slot.
         */
        TITAN_GIANT_APE(0, "Titan Giant Ape (Er Ming)", 95, 800,
            22, 16, 0.30, 0.8, BossEvent.BossBarColor.RED, SoulSkillType.PHYSICAL,
            "§c§lTitan Giant Ape §6Er Ming §7[Lv.95]", 200000, SoulBoneSlot.LEFT_ARM),
        SKY_AZURE_BULL_PYTHON(1, "Sky Azure Bull Python (Da Ming)", 95, 750,
            18, 14, 0.28, 0.7, BossEvent.BossBarColor.BLUE, SoulSkillType.THUNDER,
            "§b§lSky Azure Bull Python §9Da Ming §7[Lv.95]", 200000, SoulBoneSlot.TORSO),
        MAN_FACED_DEMON_SPIDER(2, "Man-Faced Demon Spider", 80, 500,
            16, 10, 0.35, 0.5, BossEvent.BossBarColor.GREEN, SoulSkillType.POISON,
            "§2§lMan-Faced Demon Spider §7[Lv.80]", 100000, SoulBoneSlot.EXTERNAL),
        DEEP_SEA_DEMON_WHALE(3, "Deep Sea Demon Whale King", 100, 2000,
            30, 25, 0.22, 0.9, BossEvent.BossBarColor.PURPLE, SoulSkillType.WATER,
            "§5§lDeep Sea Demon Whale King §7[Lv.100]", 1000000, SoulBoneSlot.SKULL),
        SUPREME_PONTIFF(4, "Spirit Hall Supreme Pontiff", 99, 1200,
            20, 18, 0.33, 0.75, BossEvent.BossBarColor.PINK, SoulSkillType.SHADOW,
            "§d§lSupreme Pontiff Bibi Dong §7[Lv.99]", 0, null), // No fixed bone slot

        // ── New endgame bosses ──────────────────────────────────────────────
        DARK_GOLD_DREAD_CLAW_BEAR(5, "Dark Gold Dread Claw Bear", 75, 600,
            24, 20, 0.32, 0.6, BossEvent.BossBarColor.YELLOW, SoulSkillType.BEAST,
            "§6§lDark Gold Dread Claw Bear §7[Lv.75]", 50000, SoulBoneSlot.RIGHT_ARM),
        DRAGON_EMPEROR_DI_TIAN(6, "Dragon Emperor Di Tian", 120, 4200,
            42, 30, 0.45, 0.95, BossEvent.BossBarColor.PURPLE, SoulSkillType.DRAGON,
            "§5§lDragon Emperor §dDi Tian §7[Lv.120]", 5000000, SoulBoneSlot.SKULL),
        SILVER_DRAGON_KING(7, "Silver Dragon King", 120, 6000,
            50, 36, 0.42, 0.98, BossEvent.BossBarColor.WHITE, SoulSkillType.DRAGON,
            "§f§lSilver Dragon King §bGu Yuena §7[Lv.120]", 10000000, SoulBoneSlot.SKULL);

        /**
         * id is written to synced data and to the NovelBossType tag. name feeds chat
         * announcements, and barTitle already carries its own formatting codes for the bar.
         */
        public final int    id;
        public final String name;
        public final int    level;
        public final double maxHp;
        public final double atk;
        public final double armor;
        public final double speed;
        public final double kbResist;
        public final BossEvent.BossBarColor barColor;
        public final SoulSkillType element;
        public final String barTitle;
        public final int beastAge;
        public final SoulBoneSlot boneDrop;

        /**
         * The element parameter is named el and is stored as element; every other parameter maps
         * to the field of the same name.
         */
        BossType(int id, String name, int level, double maxHp,
                 double atk, double armor, double speed, double kbResist,
                 BossEvent.BossBarColor barColor, SoulSkillType el, String barTitle,
                 int beastAge, SoulBoneSlot boneDrop) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.maxHp = maxHp;
            this.atk = atk;
            this.armor = armor;
            this.speed = speed;
            this.kbResist = kbResist;
            this.barColor = barColor;
            this.element = el;
            this.barTitle = barTitle;
            this.beastAge = beastAge;
            this.boneDrop = boneDrop;
        }

        /**
         * Linear search over all constants. Any id with no match, such as 8 or -1, falls back to
         * TITAN_GIANT_APE, so getBossType never yields null.
         */
        public static BossType fromId(int id) {
            for (BossType t : values()) {
                if (t.id == id) return t;
            }
            return TITAN_GIANT_APE;
        }
    }

    /**
     * Both keys are registered on this class and carry integers. Keeping the type id and phase in
     * synced data rather than in plain fields lets clients read the same values.
     */
    private static final EntityDataAccessor<Integer> BOSS_TYPE_ID =
        SynchedEntityData.m_135353_(NovelBoss.class, EntityDataSerializers.f_135028_);
    /**
     * Runs from 1 to 3. In the shown code it only rises, because m_8024_ writes a new phase only
     * when the current one is lower.
     */
    private static final EntityDataAccessor<Integer> PHASE =
        SynchedEntityData.m_135353_(NovelBoss.class, EntityDataSerializers.f_135028_);

    /**
     * Built by setBossType, or lazily in the first AI step if still null. The tracking hooks check
     * it for null, because they can run before either of those has happened.
     */
    private ServerBossEvent bossEvent;
    /**
     * One set of three counters serves whichever type is active: skillCd1 to skillCd3 gate skills
     * one to three of each case in useAbilities. Each counter drops by one per AI step, and a
     * skill may fire once its counter is at 0 or below.
     */
    private int skillCd1 = 0;
    private int skillCd2 = 0;
    private int skillCd3 = 0;
    private int enrageTimer = 0;
    /**
     * These flags make each phase's announcement and buffs happen once per entity instance. They
     * are not written to the saved tag.
     */
    private boolean phase2Announced = false;
    private boolean phase3Announced = false;

    /**
     * Calls two inherited members on construction with no further setup; the type is still the
     * synced default until setBossType or the load hook runs.
     */
    public NovelBoss(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 500;
        this.m_21530_();
    }

    /**
     * Call this after creating the entity to choose the boss. It writes the id to synced data,
     * overwrites five attribute base values from the constant, sets current health to the type's
     * full maxHp and replaces the bar. The load hook also calls it and then puts the saved health
     * back.
     */
    public void setBossType(BossType type) {
        this.f_19804_.m_135381_(BOSS_TYPE_ID, type.id);
        this.m_21051_(Attributes.f_22276_).m_22100_(type.maxHp);
        this.m_21153_((float) type.maxHp);
        this.m_21051_(Attributes.f_22281_).m_22100_(type.atk);
        this.m_21051_(Attributes.f_22284_).m_22100_(type.armor);
        this.m_21051_(Attributes.f_22279_).m_22100_(type.speed);
        this.m_21051_(Attributes.f_22278_).m_22100_(type.kbResist);
        // A fresh bar with the type's title and color and a ten-notch overlay. The next AI step
        // adds players within 64 blocks to this new object.
        this.bossEvent = new ServerBossEvent(Component.m_237113_(type.barTitle),
            type.barColor, BossEvent.BossBarOverlay.NOTCHED_10);
    }

    /**
     * Reads the synced id on every call, so it works wherever the data has been synced; thanks to
     * fromId's fallback it always returns a constant.
     */
    public BossType getBossType() {
        return BossType.fromId(this.f_19804_.m_135370_(BOSS_TYPE_ID));
    }

    /**
     * Registered defaults that apply until setBossType runs. Max health 800, speed 0.3, armor 16
     * and knockback 0.8 equal TITAN_GIANT_APE's values, but attack is 20 against its 22. The two
     * attributes set to 8.0 and 64.0 are never touched by setBossType, so every type shares them.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 800.0D)
            .m_22268_(Attributes.f_22281_, 20.0D)
            .m_22268_(Attributes.f_22279_, 0.3D)
            .m_22268_(Attributes.f_22284_, 16.0D)
            .m_22268_(Attributes.f_22285_, 8.0D)
            .m_22268_(Attributes.f_22277_, 64.0D)
            .m_22268_(Attributes.f_22278_, 0.8D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults: id 0, which fromId maps to TITAN_GIANT_APE, and phase 1. A boss whose type is
        // never set therefore fights as that type's bar with the registered attributes.
        this.f_19804_.m_135372_(BOSS_TYPE_ID, 0);
        this.f_19804_.m_135372_(PHASE, 1);
    }

    @Override
    protected void m_8099_() {
        // Lower priority numbers win when goals compete. The boss floats first, chases and melees
        // at a 1.3 speed factor, strolls at 0.8 when idle, and looks around last.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.3D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // Target selection prefers whoever hurt the boss, then the nearest player; the true flag
        // on the player goal is passed through as given.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true));
    }

    private int getPhase() {
        return this.f_19804_.m_135370_(PHASE);
    }
    private void setPhase(int p) {
        this.f_19804_.m_135381_(PHASE, p);
    }

    /**
     * Order matters: bar, then phase changes, then cooldowns, then abilities. A skill fired in the
     * same step therefore already uses the new phase's numbers and the cooldowns just decremented.
     */
    @Override
    public void m_8024_() {
        super.m_8024_();

        // Covers a boss whose type was never set. The bar is built from the synced id instead,
        // which defaults to TITAN_GIANT_APE's title and red color.
        if (this.bossEvent == null) {
            BossType type = getBossType();
            this.bossEvent = new ServerBossEvent(Component.m_237113_(type.barTitle),
                type.barColor, BossEvent.BossBarOverlay.NOTCHED_10);
        }
        // Every player in this level is re-checked on every step. Players within 64 blocks get
        // m_6543_ and players farther away get m_6539_, so bar membership follows movement; other
        // levels are not scanned.
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_20270_(this) <= 64f) this.bossEvent.m_6543_(p);
                else this.bossEvent.m_6539_(p);
            }
        }

        // The bar progress and hpPct share the same fraction, current over max. For example,
        // 480/800 = 0.6 already counts as phase 2, because the test is <=.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        float hpPct = this.m_21223_() / this.m_21233_();

        // Phase 2 at 60% HP — ability escalation
        if (hpPct <= 0.60f && getPhase() < 2) {
            // Both phase checks run in order within one step. A single hit taking health from
            // above 60% to 25% or below sets phase 2, applies its buffs, then falls straight
            // through into phase 3.
            setPhase(2);
            if (!phase2Announced) {
                phase2Announced = true;
                announce("§c§l" + getBossType().name + " enters Phase 2! §7Abilities enhanced!");
                // The two phase-2 effects last 6000 ticks, with amplifiers 1 and 0.
                this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 6000, 1));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 6000, 0));
            }
        }

        // Phase 3 at 25% HP — enrage
        if (hpPct <= 0.25f && getPhase() < 3) {
            setPhase(3);
            if (!phase3Announced) {
                phase3Announced = true;
                announce("§4§l⚠ " + getBossType().name + " is ENRAGED! ⚠");
                // The phase-3 effects last 12000 ticks, twice the phase-2 length, and two of them
                // use higher amplifiers, so they replace the phase-2 versions.
                this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 12000, 3));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 12000, 1));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12000, 1));
                // The boss heals 5% of its type's max health. For TITAN_GIANT_APE that is 800 *
                // 0.05 = 40, lifting 200 to 240 (30%); SILVER_DRAGON_KING gains 300. The phase
                // stays 3 because nothing ever lowers it.
                this.m_21153_(this.m_21223_() + (float)(getBossType().maxHp * 0.05));
            }
        }

        // Decrement skill cooldowns
        if (skillCd1 > 0) skillCd1--;
        // The counters stop at 0 instead of going negative, so an idle skill is ready the moment
        // its conditions hold.
        if (skillCd2 > 0) skillCd2--;
        if (skillCd3 > 0) skillCd3--;

        // Skills run only while a live target exists; useAbilities still re-checks for null
        // itself.
        if (this.m_5448_() != null && this.m_5448_().m_6084_()) {
            useAbilities();
        }
    }

    // ── Active abilities ──────────────────────────────────────────────────────

    private void useAbilities() {
        // Each case holds up to three independent ifs. Several skills can fire in the same call,
        // each gated by its own counter and usually by a distance to the target or a minimum
        // phase.
        BossType type = getBossType();
        LivingEntity target = this.m_5448_();
        if (target == null) return;
        // Entity queries and particles need the server level, so the method returns without effect
        // anywhere else.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // Distance in blocks between the boss and its target, compared with each skill's range
        // threshold.
        float dist = this.m_20270_(target);
        int phase = getPhase();

        switch (type) {
            case TITAN_GIANT_APE -> {
                // Earthquake Slam — AOE stomp (cd 120 - phase*20 ticks)
                if (skillCd1 <= 0 && dist < 8) {
                    // Cooldown 100, 80 or 60 for phases 1 to 3; slam damage 18, 24 or 30.
                    skillCd1 = 120 - phase * 20;
                    float power = 12 + phase * 6;
                    // The search box grows by 6 blocks on every side of the boss's own box. Every
                    // living entity inside except the boss is hit, other mobs included.
                    AABB box = this.m_20191_().m_82400_(6);
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class, box, en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), power);
                        e.m_5997_(0, -0.5, 0); // pull down
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3));
                    }
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 40, 4, 1, 4, 0.05);
                    this.m_5496_(SoundEvents.f_11668_, 2.0f, 0.5f);
                }
                // Beast Blow — close-range damage burst with knockback (cd 200 - phase*30)
                if (skillCd2 <= 0 && dist < 5) {
                    // Cooldown 170, 140 or 110; damage 28, 36 or 44.
                    skillCd2 = 200 - phase * 30;
                    target.m_6469_(this.m_269291_().m_269333_(this), 20 + phase * 8);
                    // Knockback points from the boss to the target, normalized and scaled to 2
                    // blocks horizontally, with a fixed upward push of 0.6.
                    Vec3 kb = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(2.0);
                    target.m_5997_(kb.f_82479_, 0.6, kb.f_82481_);
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123813_,
                        target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 5, 1, 1, 1, 0);
                }
                // Titan Roar AoE stun in phase 3
                if (skillCd3 <= 0 && phase >= 3) {
                    // The cooldown is a fixed 300 in every phase. The only gate besides the
                    // counter is phase 3; there is no distance check.
                    skillCd3 = 300;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(12), en -> en != this)) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 5));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2));
                        // Each entity is pushed directly away from the boss with strength 3 and a
                        // lift of 0.8.
                        Vec3 away = e.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(3.0);
                        e.m_5997_(away.f_82479_, 0.8, away.f_82481_);
                    }
                    this.m_5496_(SoundEvents.f_11894_, 3.0f, 0.6f);
                }
            }

            case SKY_AZURE_BULL_PYTHON -> {
                // Lightning Coil — wrap and stun (cd 80)
                if (skillCd1 <= 0 && dist < 16) {
                    // Cooldown 65, 50 or 35; damage 15, 20 or 25. Its 16-block range makes it this
                    // type's long-range skill.
                    skillCd1 = 80 - phase * 15;
                    target.m_6469_(this.m_269291_().m_269333_(this), 10 + phase * 5);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 4));
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_,
                        target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 20, 1, 1, 1, 0.1);
                }
                // Constrict — close-range slow, weaken and damage (cd 160)
                if (skillCd2 <= 0 && dist < 4) {
                    // Cooldown 140, 120 or 100; damage 20, 25 or 30, applied after the two
                    // effects.
                    skillCd2 = 160 - phase * 20;
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 6));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 2));
                    target.m_6469_(this.m_269291_().m_269333_(this), 15 + phase * 5);
                }
                // Bull Charge AoE sweep in phase 3
                if (skillCd3 <= 0 && phase >= 3) {
                    // Every entity within 10 blocks of the boss's box takes a flat 18 damage plus
                    // an effect, and particles are spawned above each one.
                    skillCd3 = 250;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(10), en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), 18);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3));
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_,
                            e.m_20185_(), e.m_20186_() + 2, e.m_20189_(), 15, 0.5, 1, 0.5, 0.05);
                    }
                }
            }

            case MAN_FACED_DEMON_SPIDER -> {
                // Poison Bite (cd 60)
                if (skillCd1 <= 0 && dist < 12) {
                    // Cooldown 50, 40 or 30; damage 12, 16 or 20; the first effect lasts 160, 200
                    // or 240 ticks.
                    skillCd1 = 60 - phase * 10;
                    target.m_6469_(this.m_269291_().m_269333_(this), 8 + phase * 4);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120 + phase * 40, 2));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123753_,
                        target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 10, 0.5, 0.5, 0.5, 0.02);
                }
                // Spider Web Trap (cd 140)
                if (skillCd2 <= 0 && dist < 8) {
                    // Cooldown 120, 100 or 80. The second effect's length grows with phase: 100,
                    // 120 or 140 ticks.
                    skillCd2 = 140 - phase * 20;
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 6));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80 + phase * 20, 1));
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                        target.m_20185_(), target.m_20186_(), target.m_20189_(), 20, 1, 0.5, 1, 0.01);
                }
                // Venom Flurry — eight hits on the target plus strong poison, phase 3 (cd 200)
                if (skillCd3 <= 0 && phase >= 3 && dist < 6) {
                    skillCd3 = 200;
                    // Each pass zeroes target.f_19802_ and then deals 5, so the loop makes eight
                    // separate 5-point damage calls, 40 before any reduction.
                    for (int hit = 0; hit < 8; hit++) {
                        target.f_19802_ = 0;
                        target.m_6469_(this.m_269291_().m_269333_(this), 5f);
                    }
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 3));
                }
            }

            case DEEP_SEA_DEMON_WHALE -> {
                // Tidal Wave — massive knockback AoE (cd 100)
                if (skillCd1 <= 0 && dist < 15) {
                    // Cooldown 85, 70 or 55. The trigger range is 15, but only entities within 12
                    // of the boss's box take 22, 29 or 36 damage and are pushed out by 3.
                    skillCd1 = 100 - phase * 15;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(12), en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), 15 + phase * 7);
                        Vec3 away = e.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(3.0);
                        e.m_5997_(away.f_82479_, 0.5, away.f_82481_);
                    }
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123769_,
                        this.m_20185_(), this.m_20186_() + 1, this.m_20189_(), 100, 8, 2, 8, 0.1);
                }
                // Whale Song — damage + slowness + blindness (cd 180)
                if (skillCd2 <= 0) {
                    // This skill has no distance gate; it fires whenever its cooldown ends while a
                    // target is alive. Cooldown 155, 130 or 105; damage 15, 20 or 25 to everything
                    // within 15.
                    skillCd2 = 180 - phase * 25;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(15), en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), 10 + phase * 5);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
                    }
                }
                // Demon Form — huge AoE blast and self-regeneration (cd 400 phase 3)
                if (skillCd3 <= 0 && phase >= 3) {
                    // A 400-step cooldown in phase 3 only. It deals a flat 40 damage to everything
                    // within 20 blocks, then buffs the boss and announces to players within 80.
                    skillCd3 = 400;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(20), en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), 40f);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 5));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 3));
                    }
                    this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 3));
                    announce("§4§lThe ocean itself bows to the Demon Whale King!");
                }
            }

            case SUPREME_PONTIFF -> {
                // Dong Soul Dance — 3 + phase hits on the target (cd 70)
                if (skillCd1 <= 0 && dist < 6) {
                    // Cooldown 60, 50 or 40. The hit count is 3 + phase at 6 + phase * 2 each: 4×8
                    // = 32, 5×10 = 50 or 6×12 = 72 in total.
                    skillCd1 = 70 - phase * 10;
                    for (int i = 0; i < 3 + phase; i++) {
                        // Each pass zeroes target.f_19802_ before its damage call, the same
                        // pattern as the spider's flurry.
                        target.f_19802_ = 0;
                        target.m_6469_(this.m_269291_().m_269333_(this), 6 + phase * 2);
                    }
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 1));
                }
                // Shadow Requiem AoE (cd 120)
                if (skillCd2 <= 0 && dist < 10) {
                    // Cooldown 105, 90 or 75; damage 11, 14 or 17 to everything within 8 blocks,
                    // after the two effects.
                    skillCd2 = 120 - phase * 15;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(8), en -> en != this)) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 2));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
                        e.m_6469_(this.m_269291_().m_269333_(this), 8 + phase * 3);
                    }
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123771_,
                        this.m_20185_(), this.m_20186_() + 1, this.m_20189_(), 30, 5, 1, 5, 0.05);
                }
                // Double Martial Fusion — all buffs, phase 3 (cd 300)
                if (skillCd3 <= 0 && phase >= 3) {
                    // Self-buffs only, each lasting 200 ticks. The announcement repeats every time
                    // the skill fires.
                    skillCd3 = 300;
                    m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 4));
                    m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 3));
                    m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 2));
                    m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 2));
                    announce("§d§lBibi Dong unleashes her twin martial souls!");
                }
            }

            case DARK_GOLD_DREAD_CLAW_BEAR -> {
                // Dread Claw — powerful single swipe (cd 80)
                if (skillCd1 <= 0 && dist < 5) {
                    // Cooldown 70, 60 or 50; damage 26, 34 or 42.
                    skillCd1 = 80 - phase * 10;
                    target.m_6469_(this.m_269291_().m_269333_(this), 18 + phase * 8);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1));
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_,
                        target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                        15, 1, 1, 1, 0.1);
                }
                // Bear Roar — self resistance + absorption (cd 200)
                if (skillCd2 <= 0 && phase >= 2) {
                    // Needs phase 2 or higher and has no distance check. The cooldown is 160 in
                    // phase 2 and 140 in phase 3.
                    skillCd2 = 200 - phase * 20;
                    m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 4));
                    m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 4));
                    m_5496_(SoundEvents.f_12346_, 2.0f, 0.7f);
                }
                // Soul Frenzy phase 3 — massive damage burst
                if (skillCd3 <= 0 && phase >= 3 && dist < 8) {
                    // Fixed 250 cooldown. A flat 30 damage within 6 blocks, with an outward push
                    // of 2 and a lift of 1.0.
                    skillCd3 = 250;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(6), en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), 30f);
                        Vec3 away = e.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(2.0);
                        e.m_5997_(away.f_82479_, 1.0, away.f_82481_);
                    }
                    m_5496_(SoundEvents.f_12363_, 2.0f, 0.8f);
                }
            }

            case DRAGON_EMPEROR_DI_TIAN -> {
                // Primal Might — cone blast toward the target (cd 70)
                if (skillCd1 <= 0 && dist < 14) {
                    // Cooldown 60, 50 or 40. Damage per hit entity is 28, 36 or 44.
                    skillCd1 = 70 - phase * 10;
                    // Unit vector from boss to target; it aims both the cone test and the particle
                    // trail.
                    Vec3 dir = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(14), en -> en != this)) {
                        Vec3 to = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                        // Skips entities whose unit direction has a dot product below 0.6 with the
                        // aim line, so only those within about 53 degrees of it (cos 53° ≈ 0.6)
                        // are hit. An entity directly to the side has dot 0 and is spared. Full 3D
                        // positions are used, so height differences count.
                        if (dir.m_82526_(to) < 0.6) continue;
                        e.m_6469_(this.m_269291_().m_269333_(this), 20 + phase * 8);
                        e.m_20254_(4);
                    }
                    // Particles sit at 1 to 14 blocks along the aim line in x and z only, at a
                    // fixed height of 1.2 above the boss.
                    for (int i = 1; i <= 14; i++) {
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123799_,
                            this.m_20185_() + dir.f_82479_ * i, this.m_20186_() + 1.2,
                            this.m_20189_() + dir.f_82481_ * i, 8, 0.4, 0.4, 0.4, 0.01);
                    }
                    m_5496_(SoundEvents.f_11894_, 2.0f, 0.9f);
                }
                // Flame Sovereign — massive AoE aura (cd 200)
                if (skillCd2 <= 0 && phase >= 2) {
                    // Needs phase 2 or higher; cooldown 160 in phase 2 and 140 in phase 3. Effects
                    // reach everything within 12 blocks, and the announcement repeats every time
                    // the skill fires.
                    skillCd2 = 200 - phase * 20;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(12), en -> en != this)) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                    }
                    this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 1));
                    announce("§5§lDi Tian's dominion presses down on all who oppose him!");
                }
                // Ancestor's Will phase 3 — six strikes scattered around the target (cd 260)
                if (skillCd3 <= 0 && phase >= 3) {
                    // Fixed 260 cooldown. It drops six strikes, each at a fresh random spot around
                    // the target's current position.
                    skillCd3 = 260;
                    for (int k = 0; k < 6; k++) {
                        // Each offset is (draw - 0.5) * 10. A draw of 0.9 gives +4 blocks and a
                        // draw of 0.1 gives -4.
                        double ox = (sl.f_46441_.m_188500_() - 0.5) * 10;
                        double oz = (sl.f_46441_.m_188500_() - 0.5) * 10;
                        double px = target.m_20185_() + ox;
                        double pz = target.m_20189_() + oz;
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123813_,
                            px, target.m_20186_() + 0.5, pz, 3, 0, 0, 0, 0);
                        // Each strike hits a 4×4 footprint from 2 below to 3 above the target's y.
                        // An entity inside several overlapping footprints is hit once per strike,
                        // up to 6 × 24 = 144.
                        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                                new AABB(px-2, target.m_20186_()-2, pz-2, px+2, target.m_20186_()+3, pz+2),
                                en -> en != this)) {
                            e.m_6469_(this.m_269291_().m_269333_(this), 24f);
                        }
                    }
                    m_5496_(SoundEvents.f_11894_, 2.0f, 0.6f);
                }
            }

            case SILVER_DRAGON_KING -> {
                // Dragon Breath — AoE around the boss (cd 60)
                if (skillCd1 <= 0 && dist < 16) {
                    // Cooldown 52, 44 or 36; damage 31, 40 or 49 to everything within 16 blocks.
                    skillCd1 = 60 - phase * 8;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(16), en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), 22 + phase * 9);
                        // Different effects per roll
                        int roll = sl.f_46441_.m_188503_(4);
                        switch (roll) {
                            case 0 -> e.m_20254_(5);
                            case 1 -> e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3));
                            case 2 -> e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2));
                            default -> e.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 30, 1));
                        }
                    }
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                        this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                        60, 2, 1.5, 2, 0.05);
                    m_5496_(SoundEvents.f_11894_, 2.0f, 1.2f);
                }
                // Dragon Scale Barrier — damage reduction (cd 220)
                if (skillCd2 <= 0 && phase >= 2) {
                    // A fixed 220 cooldown that needs phase 2 or higher. The announcement repeats
                    // whenever it fires.
                    skillCd2 = 220;
                    m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 3));
                    m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 6));
                    m_5496_(SoundEvents.f_12346_, 2.0f, 0.5f);
                    announce("§f§lThe Silver Dragon King's scales turn aside your blows!");
                }
                // Celestial Fury phase 3 — wings AoE blast (cd 300)
                if (skillCd3 <= 0 && phase >= 3) {
                    // Fixed 300 cooldown. A flat 36 damage within 20 blocks, an outward push of
                    // 2.5 with a lift of 1.2, then a self-buff and a particle burst.
                    skillCd3 = 300;
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(20), en -> en != this)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), 36f);
                        Vec3 away = e.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(2.5);
                        e.m_5997_(away.f_82479_, 1.2, away.f_82481_);
                    }
                    m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 2));
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123747_,
                        this.m_20185_(), this.m_20186_() + 2, this.m_20189_(),
                        2, 0, 0, 0, 0);
                    announce("§b§l⚡ The Silver Dragon King unleashes her sovereign might! ⚡");
                }
            }
        }
    }

    // ── Death drops ───────────────────────────────────────────────────────────

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        // The parent's drops come first. Everything after this line needs hitByPlayer, so a boss
        // killed by other causes drops only what the parent drops.
        super.m_7472_(source, looting, hitByPlayer);
        if (!hitByPlayer) return;

        BossType type = getBossType();

        // Reputation, essence and the advancement need the damage source's entity to be a server
        // player. The advancement receives type.ordinal(), which equals id only while constants
        // stay in id order. The item drops further down run either way.
        if (source.m_7639_() instanceof ServerPlayer killer) {
            // Advancement
            AdvancementHelper.onBossDefeated(killer, type.ordinal());

            // Spirit Hall reputation for killing bosses
            killer.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
                // Supreme Pontiff kill = negative rep, other bosses = positive rep
                int repChange = switch (type) {
                    // The switch expression must cover every constant, so adding a BossType forces
                    // a new arm here. Only SUPREME_PONTIFF lowers reputation.
                    case SUPREME_PONTIFF             -> -60;
                    case TITAN_GIANT_APE             ->  20;
                    case SKY_AZURE_BULL_PYTHON       ->  20;
                    case MAN_FACED_DEMON_SPIDER      ->  10;
                    case DEEP_SEA_DEMON_WHALE        ->  35;
                    case DARK_GOLD_DREAD_CLAW_BEAR   ->  15;
                    case DRAGON_EMPEROR_DI_TIAN      ->  50;
                    case SILVER_DRAGON_KING          ->  80;
                };
                d.getFactionData().modifyReputation(repChange);
                // Negative numbers print their own minus sign, so only positive changes need the
                // "+": messages read "+20" or "-60".
                String sign = repChange > 0 ? "+" : "";
                String color = repChange > 0 ? "§a" : "§c";
                killer.m_213846_(Component.m_237113_(color + "Spirit Hall reputation: "
                    + sign + repChange + " §7(now " + d.getFactionData().getReputation()
                    + " — " + d.getFactionData().getStanding().displayName + ")"));

                // Dragon kills also grant Bloodline Essence and can temper the body
                if (type == BossType.DRAGON_EMPEROR_DI_TIAN
                        || type == BossType.SILVER_DRAGON_KING) {
                    // 25,000 essence for the Silver Dragon King, 12,000 for Di Tian.
                    int essence = type == BossType.SILVER_DRAGON_KING ? 25_000 : 12_000;
                    d.addBloodlineEssence(essence);
                    killer.m_213846_(Component.m_237113_(
                        "§d❆ §f+" + essence + " Bloodline Essence §7from the dragon's blood!"));
                    // Silver Dragon King always, Di Tian by chance, pushes body reformation +1
                    boolean temper = type == BossType.SILVER_DRAGON_KING
                        || killer.m_217043_().m_188501_() < 0.34f;
                    // The stage is capped at 9. At stage 9 nothing changes and no message is sent.
                    // Di Tian tempers only when the draw is below 0.34, roughly one kill in three.
                    if (temper && d.getBodyReformationStage() < 9) {
                        d.setBodyReformationStage(d.getBodyReformationStage() + 1);
                        killer.m_213846_(Component.m_237113_(
                            "§b§l✦ The dragon's essence tempers your body — "
                            + "Body Reformation " + d.getBodyReformationStage() + "/9!"));
                    }
                }
                // Called once, after every change made in this callback.
                d.markDirty();
            });
        }

        // Common drops: Soul Crystals + Breakthrough Pill + Recipe Scrolls
        m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SOUL_CRYSTAL.get(),
            12 + this.f_19796_.m_188503_(12)));
        // Counts are a base plus a bounded random extra: soul crystals 12 to 23, breakthrough
        // pills 2 to 4. The scroll's generator is seeded from the boss's own random.
        m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.BREAKTHROUGH_PILL.get(),
            2 + this.f_19796_.m_188503_(3)));
        // Drop a random recipe scroll
        m_19983_(com.ixvomex.mod.item.RecipeScrollItem.createRandomScroll(
            com.ixvomex.mod.registry.ItemRegistry.RECIPE_SCROLL.get(),
            new java.util.Random(this.f_19796_.m_188505_()), 3));

        // Type-specific drops
        switch (type) {
            // A fixed LEFT_ARM bone at age 200,000, plus a ring aged 100,000 + a value under
            // 100,000.
            case TITAN_GIANT_APE -> {
                // BIG bone drop — guaranteed left arm bone
                dropGuaranteedBone("Titan Giant Ape", 200_000, SoulSkillType.PHYSICAL, SoulBoneSlot.LEFT_ARM);
                // Red Soul Ring — age 100,000 to 199,999 years
                dropRing(com.ixvomex.mod.registry.ItemRegistry.RED_SOUL_RING.get(),
                    "titan_giant_ape", 100_000 + this.f_19796_.m_188503_(100_000));
                // Immortal Herb + Spirit Bone
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.IMMORTAL_HERB.get(), 2));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_BONE.get()));
            }
            case SKY_AZURE_BULL_PYTHON -> {
                // Same pattern as the ape: a fixed TORSO bone at 200,000 and a ring aged 100,000
                // to 199,999.
                dropGuaranteedBone("Sky Azure Bull Python", 200_000, SoulSkillType.THUNDER, SoulBoneSlot.TORSO);
                // Red Soul Ring from the Sky Bull Python (Da Ming)
                dropRing(com.ixvomex.mod.registry.ItemRegistry.RED_SOUL_RING.get(),
                    "sky_azure_bull_python", 100_000 + this.f_19796_.m_188503_(100_000));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.IMMORTAL_HERB.get(), 2));
            }
            case MAN_FACED_DEMON_SPIDER -> {
                // The ring age here is a fixed 100,000 with no random part.
                dropGuaranteedBone("Man-Faced Demon Spider", 100_000, SoulSkillType.POISON, SoulBoneSlot.EXTERNAL);
                dropRing(com.ixvomex.mod.registry.ItemRegistry.RED_SOUL_RING.get(),
                    "man_faced_demon_spider", 100_000);
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 2));
            }
            case DEEP_SEA_DEMON_WHALE -> {
                // A SKULL bone at 1,000,000 years, which puts it in the top age multiplier of
                // dropGuaranteedBone.
                dropGuaranteedBone("Deep Sea Demon Whale King", 1_000_000, SoulSkillType.WATER, SoulBoneSlot.SKULL);
                // Gold Soul Ring (500,000 to 999,999 years)
                dropRing(com.ixvomex.mod.registry.ItemRegistry.GOLD_SOUL_RING.get(),
                    "deep_sea_demon_whale", 500_000 + this.f_19796_.m_188503_(500_000));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 3));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.IMMORTAL_HERB.get(), 3));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.CELESTIAL_FABRIC_ITEM.get(), 2));
            }
            // Both rings carry ids of other beasts, "death_spider" and "jade_phosphor_serpent",
            // aged 80,000 to 99,999 and 50,000 to 79,999.
            case SUPREME_PONTIFF -> {
                // Unique drops — a Red and a Black Soul Ring
                dropRing(com.ixvomex.mod.registry.ItemRegistry.RED_SOUL_RING.get(),
                    "death_spider", 80_000 + this.f_19796_.m_188503_(20_000));
                dropRing(com.ixvomex.mod.registry.ItemRegistry.BLACK_SOUL_RING.get(),
                    "jade_phosphor_serpent", 50_000 + this.f_19796_.m_188503_(30_000));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 3));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.DIVINE_DAO_ESSENCE.get()));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SOUL_FORGED_INGOT.get(), 4));
                // Bibi Dong's own bone drop (rare — 30%)
                if (this.f_19796_.m_188501_() < 0.30f) {
                    // The null slot sends dropGuaranteedBone down its generator-only branch, so
                    // the slot and skills come from SoulBoneGenerator.
                    dropGuaranteedBone("Supreme Pontiff", 100_000, SoulSkillType.SHADOW, null);
                }
            }
            case DARK_GOLD_DREAD_CLAW_BEAR -> {
                // Half of all kills drop the RIGHT_ARM bone; the ring and ingots always drop.
                if (this.f_19796_.m_188501_() < 0.50f) {
                    dropGuaranteedBone("Dark Gold Dread Claw Bear", 50_000,
                        SoulSkillType.BEAST, SoulBoneSlot.RIGHT_ARM);
                }
                dropRing(com.ixvomex.mod.registry.ItemRegistry.BLACK_SOUL_RING.get(),
                    "dark_gold_dread_claw_bear", 30_000 + this.f_19796_.m_188503_(20_000));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SOUL_FORGED_INGOT.get(), 2));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_STEEL_INGOT.get(), 4));
            }
            case DRAGON_EMPEROR_DI_TIAN -> {
                // Guaranteed Skull bone — 5,000,000 years
                dropGuaranteedBone("Dragon Emperor Di Tian", 5_000_000, SoulSkillType.DRAGON, SoulBoneSlot.SKULL);
                // Ring age 1,000,000 to 1,999,999; the refined metal count is 4 to 7.
                dropRing(com.ixvomex.mod.registry.ItemRegistry.GOLD_SOUL_RING.get(),
                    "dragon_emperor_di_tian", 1_000_000 + this.f_19796_.m_188503_(1_000_000));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.HEAVENLY_REFINED_METAL.get(), 4 + this.f_19796_.m_188503_(4)));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 4));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.DIVINE_DAO_ESSENCE.get(), 1));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.CELESTIAL_FABRIC_ITEM.get(), 2));
            }
            case SILVER_DRAGON_KING -> {
                // Guaranteed Skull bone — 10,000,000 years
                dropGuaranteedBone("Silver Dragon King", 10_000_000, SoulSkillType.DRAGON, SoulBoneSlot.SKULL);
                // Ring age 2,000,000 to 3,999,999, well inside int range; the refined metal count
                // is 8 to 13.
                dropRing(com.ixvomex.mod.registry.ItemRegistry.GOLD_SOUL_RING.get(),
                    "silver_dragon_king", 2_000_000 + this.f_19796_.m_188503_(2_000_000));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.HEAVENLY_REFINED_METAL.get(), 8 + this.f_19796_.m_188503_(6)));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 6));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.DIVINE_DAO_ESSENCE.get(), 2));
                m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.CELESTIAL_FABRIC_ITEM.get(), 4));
            }
        }

        // Sent after all drops, to players within 80 blocks.
        announce("§6§l✦ " + type.name + " has been slain! ✦");
    }

    /** Always drops a bone for the given beast. */
    private void dropGuaranteedBone(String beastName, int age, SoulSkillType element, SoulBoneSlot forceSlot) {
        // With a forced slot, the generated bone only supplies its id; it is replaced by a new
        // bone named beast plus slot display name plus "Bone". The generator's beast id is the
        // lowercased name with spaces turned into underscores, so "Man-Faced Demon Spider" becomes
        // "man-faced_demon_spider", hyphens kept.
        SoulBone bone;
        if (forceSlot != null) {
            bone = SoulBoneGenerator.generate(beastName, beastName.toLowerCase().replace(" ", "_"), age, element);
            // Override slot to the boss-specific slot
            bone = new SoulBone(bone.getBoneId(), beastName + " " + forceSlot.getDisplayName() + " Bone",
                forceSlot, beastName, age, element);
            // Apply power based on age and slot
            float ageMult = age >= 500_000 ? 5.0f : age >= 100_000 ? 3.5f : age >= 50_000 ? 2.5f : 1.8f;
            // base = age multiplier × slot multiplier. The age multiplier is 5.0 at 500,000 and
            // above, 3.5 at 100,000, 2.5 at 50,000 and 1.8 below that. The ape's 200,000 gives 3.5
            // × the LEFT_ARM multiplier.
            float slotMult = forceSlot.getPowerMultiplier();
            float base = ageMult * slotMult;
            // All six passives scale linearly with base; with base 10 they would be 35, 25, 0.25,
            // 250, 0.6 and 60.
            bone.setPassives(base*3.5f, base*2.5f, base*0.025f, base*25f, base*0.06f, base*6f);
            // Give distinctive skill based on slot
            String mechName = switch (forceSlot) {
                case SKULL -> "Spirit Shock";
                case TORSO -> "Body Fortification";
                case LEFT_ARM -> "Gravity Crush";
                case RIGHT_ARM -> "Dread Claw Strike";
                case LEFT_LEG -> "Spirit Flight";
                case RIGHT_LEG -> "Flash Step";
                case EXTERNAL -> "Eight Spider Lances";
            };
            // The name, description and mechanic switches must stay in step per slot. Each is a
            // switch expression with no default, so all three cover every SoulBoneSlot constant
            // and a new slot must be added to all three.
            String mechDesc = switch (forceSlot) {
                case SKULL -> "Release a devastating mental shockwave";
                case TORSO -> "Massively boost defense and regenerate health";
                case LEFT_ARM -> "Control gravity, crushing all enemies in range";
                case RIGHT_ARM -> "Devastating claw strike that shreds armor";
                case LEFT_LEG -> "Soar through the sky using spirit power";
                case RIGHT_LEG -> "Instantly teleport a short distance";
                case EXTERNAL -> "Unleash eight spectral spider lances for devastating multi-hit attacks";
            };
            SoulBone.SkillMechanic mech = switch (forceSlot) {
                case SKULL -> SoulBone.SkillMechanic.SPIRIT_SHOCK;
                case TORSO -> SoulBone.SkillMechanic.BODY_ENHANCEMENT;
                case LEFT_ARM -> SoulBone.SkillMechanic.GRAVITY_CONTROL;
                case RIGHT_ARM -> SoulBone.SkillMechanic.BERSERKER_RAGE;
                case LEFT_LEG -> SoulBone.SkillMechanic.FLIGHT;
                case RIGHT_LEG -> SoulBone.SkillMechanic.BLINK;
                case EXTERNAL -> SoulBone.SkillMechanic.DOMAIN_AURA;
            };
            // Skill power is base * 3. Cooldown is max(100, 400 - age/1000) with integer division,
            // and the last value is 20 + age * 0.00005. At 200,000 that gives 200 and 30; at
            // 5,000,000 the cooldown floors to 100 and the last value is 270; at 10,000,000 it is
            // 100 and 520.
            bone.setSkill(beastName + " " + mechName, mechDesc, mech,
                base * 3f, Math.max(100, 400 - age / 1000), 20f + age * 0.00005f);
            // Bones aged 100,000 or more gain a second skill at base * 2.5; the bear's 50,000 bone
            // gets none.
            if (age >= 100_000) {
                bone.setSecondSkill(beastName + " Inner Power", "Channel the beast's ancient power for a devastating secondary attack",
                    SoulBone.SkillMechanic.BEAST_PROJECTION, base * 2.5f);
            }
            // Only these two slots set the extra flags. Among the calls in this class, only the
            // spider's EXTERNAL bone sets one of them, the domain flag.
            if (forceSlot == SoulBoneSlot.LEFT_LEG) bone.setFlight(true);
            if (forceSlot == SoulBoneSlot.EXTERNAL) bone.setDomain(true);
        } else {
            // Slot chosen by the generator
            bone = SoulBoneGenerator.generate(beastName, beastName.toLowerCase().replace(" ", "_"), age, element);
        }
        // The finished bone is turned into a stack and dropped at the boss, on either branch.
        ItemStack boneStack = com.ixvomex.mod.item.SoulBoneItem.createStack(bone);
        m_19983_(boneStack);
    }

    /**
     * The ring's tag carries the beast id, a readable name and the age, which define what the ring
     * represents.
     */
    private void dropRing(net.minecraft.world.item.Item ringItem, String beastId, int age) {
        ItemStack ring = new ItemStack(ringItem);
        CompoundTag tag = ring.m_41784_();
        tag.m_128359_("BeastId",   beastId);
        // The readable name is just the id with spaces, e.g. "deep_sea_demon_whale" becomes "deep
        // sea demon whale". It stays lowercase, unlike BossType.name.
        tag.m_128359_("BeastName", beastId.replace("_", " "));
        tag.m_128405_("BeastAge",  age);
        m_19983_(ring);
    }

    /**
     * Does nothing outside the server level. It reaches players within 80 blocks, a wider radius
     * than the 64 used for the bar.
     */
    private void announce(String msg) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (ServerPlayer p : sl.m_6907_()) {
            if (p.m_20270_(this) <= 80f) {
                p.m_213846_(Component.m_237113_(msg));
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the type id is added to the tag. Phase, cooldowns and announce flags start fresh on
        // load, and the phase is recomputed from health on the next AI step.
        tag.m_128405_("NovelBossType", getBossType().id);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("NovelBossType")) {
            // Without the key, the boss keeps id 0 from the data defaults, which fromId maps to
            // TITAN_GIANT_APE. setBossType builds a new bar and runs after the superclass has read
            // the tag, so the health read from the tag is put back afterwards.
            float savedHp = this.m_21223_();
            setBossType(BossType.fromId(tag.m_128451_("NovelBossType")));
            // Health is restored only when the tag had a Health entry; otherwise the full health
            // set by setBossType stands.
            if (tag.m_128441_("Health")) this.m_21153_(savedHp);
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        // Applies the same bar call that the AI step uses for players beyond 64 blocks. The null
        // check covers a player event arriving before any bar exists.
        super.m_6452_(player);
        if (this.bossEvent != null) this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        // Applies the same bar call that the AI step uses for players within 64 blocks, guarded
        // against a missing bar in the same way.
        super.m_6457_(player);
        if (this.bossEvent != null) this.bossEvent.m_6543_(player);
    }

    @Override
    protected boolean m_8028_() { return false; }

    /**
     * Answers false for every distance, so distance never changes this override's answer.
     */
    @Override
    public boolean m_6785_(double distance) { return false; }
}
