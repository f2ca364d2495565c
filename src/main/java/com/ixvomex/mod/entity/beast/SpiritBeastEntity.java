/*
 * Base class for the mod's hostile spirit beasts. Each instance carries a synced age that selects
 * a life Phase, and updateAttributesForPhase uses both to rescale health, attack, speed and armor,
 * also weighing the soul power of the nearest player. The age is rolled in m_6518_ at spawn,
 * written through setBeastAge, shown every second in the nameplate and saved to NBT; m_7378_
 * restores it without rescaling. The tick method runs tagged apparitions and a life timer for
 * non-persistent beasts. For species that BeastRegistry marks as bosses, it also runs a boss bar
 * and one-way HP phases that add attribute modifiers. On death the beast drops a colour-graded
 * soul ring with pre-rolled stats, with age-gated chances for a soul bone and a recipe scroll.
 */
package com.ixvomex.mod.entity.beast;

import com.ixvomex.mod.entity.ai.ApparitionChargeGoal;
import com.ixvomex.mod.entity.ai.BeastAttackGoal;
import com.ixvomex.mod.entity.ai.BeastCircleStrafeGoal;
import com.ixvomex.mod.entity.ai.BeastSignatureSkillGoal;
import com.ixvomex.mod.entity.ai.BeastWanderGoal;
import com.ixvomex.mod.item.RecipeScrollItem;
import com.ixvomex.mod.item.SoulBoneItem;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneGenerator;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.skill.InnateSoulSkillGenerator;
import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class SpiritBeastEntity extends Monster implements GeoEntity {

    // ── Synced Data Accessors ─────────────────────────────────
    private static final EntityDataAccessor<String>  DATA_SPECIES_ID = SynchedEntityData.m_135353_(SpiritBeastEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Age in years, read back by getBeastAge; setBeastAge and m_7378_ both clamp it to at least 10
     * before writing.
     */
    private static final EntityDataAccessor<Integer> DATA_BEAST_AGE  = SynchedEntityData.m_135353_(SpiritBeastEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds a Phase id from 1 to 3, not the boss phase; getPhase maps it back through
     * Phase.fromId.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(SpiritBeastEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The client tick reads this flag and DATA_ENRAGED to decide whether to call the particle
     * hooks.
     */
    private static final EntityDataAccessor<Boolean> DATA_ABSORBING = SynchedEntityData.m_135353_(SpiritBeastEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Set true by enterBossPhase; no code in this class sets it back to false.
     */
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED = SynchedEntityData.m_135353_(SpiritBeastEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Returned by getAnimatableInstanceCache so GeckoLib keeps per-entity animation state here.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // ── Tamed / owned beast support ──────────────────────────────
    @Nullable private UUID ownerUUID = null;

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID()          { return ownerUUID; }
    /**
     * A null owner means no player counts as owner; the targeting predicate in m_8099_ relies on
     * this to spare the owner.
     */
    public boolean isOwnedBy(Player player) {
        return ownerUUID != null && ownerUUID.equals(player.m_20148_());
    }

    // ── Animation States ──────────────────────────────────────
    protected static final RawAnimation ANIM_IDLE    = RawAnimation.begin().thenLoop("animation.beast.idle");
    protected static final RawAnimation ANIM_WALK    = RawAnimation.begin().thenLoop("animation.beast.walk");
    /**
     * thenPlay runs once, so the attack controller sets this again on each swing.
     */
    protected static final RawAnimation ANIM_ATTACK  = RawAnimation.begin().thenPlay("animation.beast.attack");
    /**
     * Held on its final pose instead of looping.
     */
    protected static final RawAnimation ANIM_DEATH   = RawAnimation.begin().thenPlayAndHold("animation.beast.death");
    /**
     * Roar and special are registered by name as triggerable animations on the attack controller.
     */
    protected static final RawAnimation ANIM_ROAR    = RawAnimation.begin().thenPlay("animation.beast.roar");
    protected static final RawAnimation ANIM_SPECIAL = RawAnimation.begin().thenPlay("animation.beast.special");

    // ── Beast Stats ───────────────────────────────────────────
    private String beastSpeciesId;
    private int    attackCooldown  = 0;
    private boolean isAbsorbing    = false;
    private int    bossPhase       = 0;   // 0 = normal, 1 = fury (HP <= 50%), 2 = cornered (HP <= 20%)
    /**
     * Created lazily by bossBar() and cleared through m_7706_ in both m_142687_ and m_6667_.
     */
    private ServerBossEvent bossBar;
    private int    ticksAlive      = 0; // ticks since this beast spawned
    /**
     * Compared with >, so the beast is removed on the 12001st counted tick.
     */
    private static final int MAX_ALIVE_TICKS = 12000; // 10 minutes (600s)

    // ── Life span enums ──────────────────────────────────────
    public enum Phase {
        /**
         * Columns are id, scaleMultiplier, healthMultiplier and damageMultiplier; an ANCIENT beast
         * is drawn at 1.5× size and gets 4× health and 2.5× damage factors on top of the age
         * curves.
         */
        YOUNG(1, 0.8f, 1.0f, 1.0f),
        MATURE(2, 1.0f, 2.0f, 1.5f),
        ANCIENT(3, 1.5f, 4.0f, 2.5f);

        public final int id;
        public final float scaleMultiplier;
        public final float healthMultiplier;
        public final float damageMultiplier;

        Phase(int id, float scale, float health, float damage) {
            this.id = id;
            this.scaleMultiplier = scale;
            this.healthMultiplier = health;
            this.damageMultiplier = damage;
        }

        /**
         * Thresholds are inclusive: 999 gives YOUNG, 1000 gives MATURE and 10000 gives ANCIENT;
         * every larger age stays ANCIENT.
         */
        public static Phase fromAge(int age) {
            if (age >= 10000) return ANCIENT;
            if (age >= 1000) return MATURE;
            return YOUNG;
        }

        /**
         * Any unknown id, including 0 or a corrupt value, falls back to YOUNG.
         */
        public static Phase fromId(int id) {
            return switch(id) {
                case 3 -> ANCIENT;
                case 2 -> MATURE;
                default -> YOUNG;
            };
        }
    }

    /**
     * Returned by getBeastCategory; this class does not branch on it.
     */
    public enum BeastCategory {
        PREDATOR, HERBIVORE, FLYING, AQUATIC, INSECT, REPTILE, MYTHICAL, UNDEAD, ELEMENTAL, DIVINE
    }

    public SpiritBeastEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 50;
    }

    // ── Abstract: each beast implements its own data ──────────
    public abstract String getSpeciesId();
    public abstract String getSpeciesName();
    public abstract SoulRing createSoulRing(int age);
    public abstract double getBaseHealth();
    public abstract double getBaseAttack();
    public abstract double getBaseMoveSpeed();
    public abstract BeastCategory getBeastCategory();
    @Nullable
    public abstract SoundEvent getRoarSound();

    // ── Entity Data ───────────────────────────────────────────
    @Override
    protected void m_8097_() {
        // super runs first so the base synced entries exist. These defaults (species unknown, age
        // 100, phase 1 = YOUNG) hold until m_6518_ or m_7378_ overwrites age and phase.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SPECIES_ID, "unknown");
        this.f_19804_.m_135372_(DATA_BEAST_AGE, 100);
        this.f_19804_.m_135372_(DATA_PHASE, 1);
        this.f_19804_.m_135372_(DATA_ABSORBING, false);
        this.f_19804_.m_135372_(DATA_ENRAGED, false);
    }

    // ── Spawn logic — age spawn distribution ─────────────────
    @Override
    @Nullable
    public SpawnGroupData m_6518_(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType spawnType,
            @Nullable SpawnGroupData groupData,
            @Nullable CompoundTag compound) {

        // Delegates first so vanilla spawn setup runs, then rolls an age. setBeastAge also
        // rescales attributes and refills health, so this is where a fresh beast gets its final
        // stats.
        groupData = super.m_6518_(level, difficulty, spawnType, groupData, compound);
        int age = generateRandomAge(difficulty);
        setBeastAge(age);
        return groupData;
    }

    /**
     * Draws one roll in [0, 1) and compares it against two bands, each widened by the difficulty
     * multiplier, so harder settings give more old beasts.
     */
    private int generateRandomAge(DifficultyInstance difficulty) {
        // Rarely 10K-99K, sometimes 1K-9K, otherwise 10-999; the odds scale with difficulty
        double roll = this.f_19796_.m_188500_();
        float diffMod = difficulty.m_19057_();
        // With a multiplier of 1.0: a roll of 0.005 gives 10000–99999, a roll of 0.08 gives
        // 1000–9999, and a roll of 0.5 gives 10–999. With a multiplier of 0, every roll falls
        // through to the low band.
        if (roll < 0.01 * diffMod) return 10000 + this.f_19796_.m_188503_(90000);
        if (roll < 0.15 * diffMod) return 1000 + this.f_19796_.m_188503_(9000);
        return 10 + this.f_19796_.m_188503_(990);
    }

    // ── Boss-phase handling ──────────────────────────────────
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Clears the bar before vanilla removal, which also covers despawns and discards that
        // never reach m_6667_.
        if (bossBar != null) bossBar.m_7706_();
        super.m_142687_(reason);
    }

    /** Creates the boss bar on first use. Only bosses use it. */
    private ServerBossEvent bossBar() {
        // The bar starts red with the m_7003_ flag off; updateBossBar recolours it and turns that
        // flag on once bossPhase reaches 2.
        if (bossBar == null) {
            bossBar = new ServerBossEvent(m_5446_(),
                    BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
            bossBar.m_7003_(false);
        }
        return bossBar;
    }

    private void updateBossBar() {
        ServerBossEvent bar = bossBar();
        // Progress is health over max health, clamped to 0–1, and the Math.max(1f, ...) divisor
        // avoids dividing by zero. For example, 30 of 120 gives 0.25.
        bar.m_142711_(Math.max(0f, Math.min(1f, m_21223_() / Math.max(1f, m_21233_()))));
        String suffix = bossPhase == 2 ? " §4[Cornered]" : bossPhase == 1 ? " §c[Fury]" : "";
        bar.m_6456_(Component.m_237113_(m_5446_().getString() + suffix));
        // Yellow in phase 0, red in phase 1 and purple in phase 2, matching the name suffix chosen
        // above.
        bar.m_6451_(bossPhase == 2 ? BossEvent.BossBarColor.PURPLE
                : bossPhase == 1 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.YELLOW);
        bar.m_7003_(bossPhase >= 2);
        // Keep the bar tracked only by nearby, living players.
        List<ServerPlayer> here = m_9236_().m_45976_(ServerPlayer.class, m_20191_().m_82400_(48));
        for (ServerPlayer pl : here) bar.m_6543_(pl);
        // Iterates a copy because m_6539_ removes from the same player collection. A player is
        // dropped when they leave the box or when m_6084_ returns false for them.
        for (ServerPlayer pl : new ArrayList<>(bar.m_8324_()))
            if (!here.contains(pl) || !pl.m_6084_()) bar.m_6539_(pl);
    }

    public int getBossPhase() { return bossPhase; }

    /**
     * Runs every server tick from m_8119_; a missing registry entry or any exception counts as not
     * a boss.
     */
    private boolean isBossBeast() {
        try {
            var d = BeastRegistry.get(getSpeciesId());
            return d != null && d.isBoss();
        } catch (Exception ignored) { return false; }
    }

    /**
     * Called once for each phase the beast enters. It marks the beast enraged, adds that phase's
     * speed and attack modifiers, heals a little, and plays effects and chat on the server.
     */
    private void enterBossPhase(int phase) {
        setEnraged(true);
        // Phase 1 adds 22% speed and 30% attack; phase 2 adds 40% and 65%. MULTIPLY_TOTAL
        // modifiers multiply, so a beast that passes through both phases ends at 1.22 × 1.40 ≈
        // 1.71× speed. A beast that jumps from 0 straight to 2 gets only the phase 2 pair.
        double spdBonus = phase == 1 ? 0.22 : 0.40;
        double atkBonus = phase == 1 ? 0.30 : 0.65;
        // Appending the phase digit gives each phase its own fixed modifier ids, so the phase 1
        // and phase 2 modifiers can coexist.
        UUID sid = UUID.fromString("b0550001-0000-4000-8000-00000000000" + phase);
        UUID aid = UUID.fromString("b0550002-0000-4000-8000-00000000000" + phase);
        AttributeInstance spd = this.m_21051_(Attributes.f_22279_);
        AttributeInstance atk = this.m_21051_(Attributes.f_22281_);
        try {
            // Looking up the id first keeps a repeated call from adding a second modifier with the
            // same UUID. Any failure is swallowed, so the heal and effects still run.
            if (spd != null && spd.m_22111_(sid) == null)
                spd.m_22118_(new AttributeModifier(sid, "boss_phase_spd", spdBonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (atk != null && atk.m_22111_(aid) == null)
                atk.m_22118_(new AttributeModifier(aid, "boss_phase_atk", atkBonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
        } catch (Exception ignored) {}
        // small heal on entering the phase
        this.m_5634_(this.m_21233_() * (phase == 1 ? 0.06f : 0.03f));
        // Particles, sound and chat run only on a server level; the message reaches players within
        // 40 blocks.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123812_, m_20185_(), m_20186_() + m_20206_() * 0.6, m_20189_(), 1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 0.4, m_20189_(), 70, 1.4, 0.6, 1.4, 0.06);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0f, phase == 1 ? 1.0f : 0.75f);
            String nm = m_5446_().getString();
            String line = phase == 1
                    ? "§c⚠ §l" + nm + "§r§c enters a fury — it moves faster and strikes harder!"
                    : "§4☠ §l" + nm + "§r§4 is cornered — it fights with everything left!";
            for (Player pl : sl.m_45976_(Player.class, m_20191_().m_82400_(40)))
                pl.m_213846_(Component.m_237113_(line));
        }
    }

    /** Special-skill cooldown in ticks, taken from the species data; bosses get shorter cooldowns. */
    private int skillCooldownTicks() {
        // Species data supplies the base cooldown, and a missing entry or any exception gives 200
        // ticks.
        try {
            var d = BeastRegistry.get(getSpeciesId());
            if (d == null) return 200;
            int cd = Math.max(60, d.baseCooldownTicks());
            // Example: a base of 300 gives 300 for a normal beast, and 210, 180 or 135 for a boss
            // in phase 0, 1 or 2. A base below 60 is raised to 60 first.
            if (d.isBoss()) cd = (int) (cd * (bossPhase >= 2 ? 0.45 : bossPhase == 1 ? 0.60 : 0.70));
            return cd;
        } catch (Exception e) { return 200; }
    }

    // ── AI Goals ──────────────────────────────────────────────
    @Override
    protected void m_8099_() {
        // When goals compete, the lower number wins. FloatGoal and ApparitionChargeGoal share
        // priority 0, and the attack and signature skill goals share priority 1.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new ApparitionChargeGoal(this, 1.4));
        this.f_21345_.m_25352_(1, new BeastAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(2, new BeastCircleStrafeGoal(this, 1.15D));
        // skillCooldownTicks() is evaluated once, here at goal registration, and handed to the
        // goal as a plain number.
        this.f_21345_.m_25352_(1, new BeastSignatureSkillGoal(this, skillCooldownTicks(), 12.0));
        this.f_21345_.m_25352_(3, new BeastWanderGoal(this, 0.8D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        // HurtByTargetGoal at priority 1 lets retaliation outrank the player search at priority 2.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Target the nearest player who is NOT the beast's owner.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> !(target instanceof Player p) || !isOwnedBy(p)));
    }

    /**
     * Shared defaults for the attribute supplier. updateAttributesForPhase later overwrites the
     * base values of f_22276_, f_22281_, f_22279_ and f_22284_ for each beast, so only the other
     * three entries keep these numbers.
     */
    public static AttributeSupplier.Builder createBaseAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22283_, 1.0D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22268_(Attributes.f_22278_, 0.2D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    // ── Tick ─────────────────────────────────────────────────
    @Override
    public void m_8119_() {
        super.m_8119_();

        // Summoned apparition: trails dust and dissolves after 100 ticks.
        if (!this.m_9236_().f_46443_ && this.m_19880_().contains("ixvomex_apparition")) {
            // Every second tick, three dust particles are spread in proportion to the hitbox size,
            // using the colour from apparitionDust.
            if (this.f_19797_ % 2 == 0 && this.m_9236_() instanceof ServerLevel slv) {
                slv.m_8767_(apparitionDust(), m_20185_(), m_20186_() + m_20206_() * 0.6, m_20189_(),
                        3, m_20205_() * 0.4, m_20206_() * 0.3, m_20205_() * 0.4, 0.01);
            }
            // The early return skips the life timer, nameplate and boss logic on the tick the
            // apparition is discarded.
            if (this.f_19797_ >= 100) {
                dissolveApparition();
                this.m_146870_();
                return;
            }
        }

        if (attackCooldown > 0) attackCooldown--;

        // Track life timer only for beasts not marked persistent
        if (!this.m_9236_().f_46443_ && !this.m_21532_()) {
            // Counts only on the server and only for non-persistent beasts; m_6043_ handles
            // distance-based despawns separately.
            ticksAlive++;
            if (ticksAlive > MAX_ALIVE_TICKS) {
                this.m_146870_(); // Despawn
                return;
            }
        }

        // Update nameplate every second with age and color code
        if (this.f_19797_ % 20 == 0) {
            String name = getSpeciesName();
            int age = getBeastAge();
            // Integer division truncates: 999 gives "999", 1999 gives "1K", 25000 gives "25K" and
            // 1500000 gives "1M".
            String ageStr = age >= 1000000 ? (age/1000000) + "M" : age >= 1000 ? (age/1000) + "K" : String.valueOf(age);
            // The switch has no default, so it must name every RingColor constant;
            // getSoulRingItemStack uses the same exhaustive form.
            net.minecraft.ChatFormatting color = switch (RingColor.fromAge(age)) {
                case WHITE -> net.minecraft.ChatFormatting.WHITE;
                case YELLOW -> net.minecraft.ChatFormatting.YELLOW;
                case PURPLE -> net.minecraft.ChatFormatting.DARK_PURPLE;
                case BLACK -> net.minecraft.ChatFormatting.DARK_GRAY;
                case RED -> net.minecraft.ChatFormatting.DARK_RED;
                case GOLD -> net.minecraft.ChatFormatting.GOLD;
            };
            // Rebuilt every 20 ticks from the synced age, so the name follows any later
            // setBeastAge call. The colour tokens come from the ChatFormatting text form.
            this.m_6593_(Component.m_237113_(
                    color + name + " §7[" + color + ageStr + " yr§7]"));
            this.m_20340_(true);
        }

        // Boss-bar upkeep + HP phase transitions (server side, bosses only).
        if (!this.m_9236_().f_46443_ && isBossBeast()) {
            if (this.f_19797_ % 10 == 0) updateBossBar();
            // Example: 90 of 400 health gives 0.225, so want is 1; 80 gives 0.2, so want is 2.
            // Only a higher want triggers enterBossPhase, so each phase fires at most once.
            float frac = this.m_21223_() / Math.max(1.0f, this.m_21233_());
            int want = frac <= 0.2f ? 2 : (frac <= 0.5f ? 1 : 0);
            if (want > bossPhase) { bossPhase = want; enterBossPhase(want); }
        }

        // The particle hooks run on the client only, driven by the synced absorbing and enraged
        // flags.
        if (this.m_9236_().f_46443_) {
            if (isAbsorbing()) spawnAbsorptionParticles();
            if (isEnraged()) spawnEnrageParticles();
        }
    }

    // ── Always show the nameplate ─────────────────────────────
    @Override public boolean m_6052_() { return true; }

    // ── Drop Soul Ring on Death ───────────────────────────────
    @Override
    public void m_6667_(DamageSource source) {
        // The bar is cleared first on every death path, apparitions included.
        if (bossBar != null) bossBar.m_7706_();

        // Drops and messages happen only on the server, so they are produced once.
        if (!this.m_9236_().f_46443_) {
            // Summon-bound apparitions just dissolve — no ring, no message.
            if (this.m_19880_().contains("ixvomex_apparition")) {
                dissolveApparition();
                // The apparition path still calls super so vanilla death handling runs, but it
                // skips rings, bones, scrolls, messages and the advancement.
                super.m_6667_(source);
                return;
            }

            // Always drop a Soul Ring item
            dropSoulRingItem();

            // Roll for Spirit Bone drop (only age >= 100K)
            int age = getBeastAge();
            // Both the age gate and SoulBoneGenerator.rollDrop must pass. The entity from m_7639_
            // gets an extra chat line when it is a player.
            if (age >= 100000 && SoulBoneGenerator.rollDrop(age)) {
                dropSoulBoneItem();
                if (source.m_7639_() instanceof Player bonePlayer) {
                    bonePlayer.m_213846_(Component.m_237113_(
                        "\u00A76\u00A7l\u2726 SPIRIT BONE DROPPED! \u2726 \u00A77A soul bone fell from the " + getSpeciesName() + "! Pick it up and right-click to absorb!"
                    ));
                }
            }

            // Notify killer + small chance for Recipe Scroll
            if (source.m_7639_() instanceof Player player) {
                player.m_213846_(Component.m_237113_(
                        "\u00A76" + getSpeciesName() + " \u00A77(Age: " + getBeastAge() + ") dropped a \u00A7f" +
                        RingColor.fromAge(getBeastAge()).getDisplayName() + " Soul Ring\u00A77! Right-click to absorb."
                ));
                // Scroll drop chance: age 1K+ = 3%, 10K+ = 8%, 100K+ = 15%
                float scrollChance = age >= 100000 ? 0.15f : age >= 10000 ? 0.08f : age >= 1000 ? 0.03f : 0f;
                // Example: age 25000 gives an 8% chance and tier 2, while age 500 gives 0, so no
                // roll is made. The scroll's Random is seeded from this entity's random source.
                if (scrollChance > 0 && this.f_19796_.m_188501_() < scrollChance) {
                    int tier = age >= 100000 ? 3 : age >= 10000 ? 2 : 1;
                    ItemStack scroll = RecipeScrollItem.createRandomScroll(
                        ItemRegistry.RECIPE_SCROLL.get(),
                        new Random(this.f_19796_.m_188505_()), tier);
                    ItemEntity scrollEntity =
                        new ItemEntity(
                            this.m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), scroll);
                    scrollEntity.m_32060_();
                    scrollEntity.m_146915_(true);
                    this.m_9236_().m_7967_(scrollEntity);
                    player.m_213846_(Component.m_237113_("§e✦ Alchemy Recipe Scroll dropped!"));
                }
                // Advancement tracking for beast kills
                if (player instanceof ServerPlayer sp) {
                    AdvancementHelper.onBeastKill(sp);
                }
            }
        }
        super.m_6667_(source);
    }

    /**
     * Generates a SoulBone from this beast's data and drops it as an ItemEntity.
     */
    private void dropSoulBoneItem() {
        // A null species id becomes an empty string before element detection and bone generation.
        String id = getSpeciesId() != null ? getSpeciesId() : "";
        SoulSkillType element = InnateSoulSkillGenerator.detectElement(id);
        SoulBone bone = SoulBoneGenerator.generate(
                getSpeciesName(), id, getBeastAge(), element);
        ItemStack boneStack = SoulBoneItem.createStack(bone);
        ItemEntity itemEntity =
                new ItemEntity(
                        this.m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), boneStack);
        itemEntity.m_32060_();
        itemEntity.m_146915_(true);
        this.m_9236_().m_7967_(itemEntity);
        // Announced to every player within 16 blocks, so a nearby killer sees this line as well as
        // the one sent from m_6667_.
        for (Player player : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(16.0)))
            player.m_213846_(Component.m_237113_(
                "\u00A76\u00A7l\u2726 SOUL BONE DROPPED! \u2726 \u00A7f" + bone.getDisplayName()
                + " \u00A77[" + bone.getSlot().getDisplayName() + "]"));
    }

    private void dropSoulRingItem() {
        // Called on every non-apparition death, whoever or whatever did the killing.
        ItemStack ringStack = getSoulRingItemStack();
        if (ringStack != null && !ringStack.m_41619_()) {
            ItemEntity itemEntity = new ItemEntity(this.m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), ringStack);
            itemEntity.m_32060_();
            this.m_9236_().m_7967_(itemEntity);
        }
    }

    /**
     * Returns the appropriate color-based soul ring ItemStack for this beast based on its age.
     */
    private ItemStack getSoulRingItemStack() {
        // The ring tier follows RingColor.fromAge, the same mapping that colours the nameplate.
        RingColor color = RingColor.fromAge(getBeastAge());
        Item item = switch (color) {
            case WHITE  -> ItemRegistry.WHITE_SOUL_RING.get();
            case YELLOW -> ItemRegistry.YELLOW_SOUL_RING.get();
            case PURPLE -> ItemRegistry.PURPLE_SOUL_RING.get();
            case BLACK  -> ItemRegistry.BLACK_SOUL_RING.get();
            case RED    -> ItemRegistry.RED_SOUL_RING.get();
            case GOLD   -> ItemRegistry.GOLD_SOUL_RING.get();
        };
        ItemStack stack = new ItemStack(item);
        // Write beast data + rolled stats immediately so player can see them before absorbing
        BeastData beastData = BeastRegistry.get(getSpeciesId());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("BeastId",   getSpeciesId());
        tag.m_128359_("BeastName", getSpeciesName());
        tag.m_128405_("BeastAge",  getBeastAge());
        // Pre-roll stats now so they're visible before absorption
        if (beastData != null) {
            SoulRing rolledRing = beastData.createRing(getBeastAge());
            tag.m_128350_("RolledPower",    rolledRing.getPowerBonus());
            tag.m_128350_("RolledAttack",   rolledRing.getAttackBonus());
            tag.m_128350_("RolledDefense",  rolledRing.getDefenseBonus());
            tag.m_128350_("RolledSpeed",    rolledRing.getSpeedBonus());
            tag.m_128350_("RolledSpirit",   rolledRing.getSpiritBonus());
            tag.m_128350_("RolledCost",     rolledRing.getSkillCost());
            tag.m_128405_("RolledCooldown", rolledRing.getCooldownTicks());
            tag.m_128359_("RolledSkillId",   rolledRing.getSkillId());
            tag.m_128359_("RolledSkillName", rolledRing.getSkillName());
            tag.m_128359_("RolledSkillDesc", rolledRing.getSkillDescription());
            // StatsRolled marks that the Rolled* keys above are present on the stack.
            tag.m_128379_("StatsRolled", true);
        }
        return stack;
    }

    // ── Absorption / enrage particles (client-side hooks for subclasses) ──
    protected void spawnAbsorptionParticles() { /* default: no-op */ }
    protected void spawnEnrageParticles()     { /* default: no-op */ }

    // ── GeckoLib Animation ────────────────────────────────────
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The main controller blends over 5 ticks between idle, walk and death. The attack
        // controller uses 0 so swings start at once.
        controllers.add(new AnimationController<>(this, "main_controller", 5, this::mainAnimation));
        // Other code can start these two one-shots by name through the triggerable-animation API.
        controllers.add(new AnimationController<>(this, "attack_controller", 0, this::attackAnimation)
                .triggerableAnim("special", ANIM_SPECIAL)
                .triggerableAnim("roar", ANIM_ROAR));
    }

    private <T extends GeoAnimatable> PlayState mainAnimation(AnimationState<T> state) {
        // Death takes priority over movement, and every branch returns CONTINUE so the controller
        // keeps running.
        if (this.m_21224_()) { state.getController().setAnimation(ANIM_DEATH); return PlayState.CONTINUE; }
        if (state.isMoving()) state.getController().setAnimation(ANIM_WALK);
        else                  state.getController().setAnimation(ANIM_IDLE);
        return PlayState.CONTINUE;
    }

    private <T extends GeoAnimatable> PlayState attackAnimation(AnimationState<T> state) {
        // Check if the entity swung the arm — means an attack animation should play
        if (this.f_20911_) {
            state.getController().forceAnimationReset();
            state.getController().setAnimation(ANIM_ATTACK);
            this.f_20911_ = false;
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    public int getBeastAge() { return this.f_19804_.m_135370_(DATA_BEAST_AGE); }

    /**
     * Stores the age clamped to 10 or more, then picks the phase from the raw argument. Any value
     * below 1000 maps to YOUNG, so the clamp cannot change the phase. Every call rescales
     * attributes and refills health.
     */
    public void setBeastAge(int age) {
        this.f_19804_.m_135381_(DATA_BEAST_AGE, Math.max(10, age));
        Phase phase = Phase.fromAge(age);
        this.f_19804_.m_135381_(DATA_PHASE, phase.id);
        updateAttributesForPhase(phase);
    }

    /**
     * This is separate from getSpeciesId, and the setter stores a null id as "unknown".
     */
    public String getSyncedSpeciesId() { return this.f_19804_.m_135370_(DATA_SPECIES_ID); }
    public void setSyncedSpeciesId(String id) { this.f_19804_.m_135381_(DATA_SPECIES_ID, id != null ? id : "unknown"); }
    public Phase getPhase() { return Phase.fromId(this.f_19804_.m_135370_(DATA_PHASE)); }
    public boolean isAbsorbing() { return this.f_19804_.m_135370_(DATA_ABSORBING); }
    public void setAbsorbing(boolean absorbing) { this.f_19804_.m_135381_(DATA_ABSORBING, absorbing); }
    public boolean isEnraged() { return this.f_19804_.m_135370_(DATA_ENRAGED); }
    public void setEnraged(boolean enraged) { this.f_19804_.m_135381_(DATA_ENRAGED, enraged); }

    /**
     * Rewrites the base values of four attributes from species base stats, the phase multipliers,
     * log10 of the age and the nearest player's soul power.
     */
    private void updateAttributesForPhase(Phase phase) {
        AttributeInstance health = this.m_21051_(Attributes.f_22276_);
        AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
        AttributeInstance speed  = this.m_21051_(Attributes.f_22279_);
        AttributeInstance armor  = this.m_21051_(Attributes.f_22284_);

        // Clamping to 10 keeps ageLog at 1 or more, so the power curves below never receive a
        // value under 1.
        int age = Math.max(10, getBeastAge());
        float ageLog = (float) Math.log10(age);

        double playerHpScale = 1.0;
        double playerDmgScale = 1.0;

        if (this.m_9236_() instanceof ServerLevel sLevel) {
            // Stats scale to the nearest player within 256 blocks at the moment of the call. With
            // no such player, or on a non-server level, both scales stay 1.0.
            Player nearestPlayer = sLevel.m_45930_(this, 256.0);
            if (nearestPlayer != null) {
                // Scale with the nearest player's soul power (within 256 blocks)
                final int[] lvl = {1};
                nearestPlayer.getCapability(CultivationCapability.CULTIVATION).ifPresent(cultivation -> {
                    lvl[0] = cultivation.getSoulPower();
                });
                int playerLevel = lvl[0];

                // No bonus up to level 20, then exponential growth per 20 levels.
                double levelFactor = playerLevel / 20.0;
                playerHpScale = Math.pow(1.8, Math.max(0, levelFactor - 1));
                playerDmgScale = Math.pow(1.4, Math.max(0, levelFactor - 1));
            }
        }

        if (health != null) {
            // Higher age tiers get steeper HP curves
            double hpScale;
            // Example: age 5000 (ageLog ≈ 3.70, MATURE), base health 40 and no player bonus give
            // hpScale ≈ 3.70² × 2.5 ≈ 34.2, so max health ≈ 40 × 2.0 × 34.2 / 4 ≈ 684. At age
            // 100000, hpScale is 5⁴ × 1.5 = 937.5.
            if (age >= 1000000) hpScale = Math.pow(ageLog, 4.5) * 2.5;
            else if (age >= 100000) hpScale = Math.pow(ageLog, 4.0) * 1.5;
            else if (age >= 10000) hpScale = Math.pow(ageLog, 3.0) * 2.0;
            else hpScale = Math.pow(ageLog, 2.0) * 2.5;

            health.m_22100_(getBaseHealth() * phase.healthMultiplier * hpScale * playerHpScale / 4.0);
        }

        if (attack != null) {
            // Example: age 5000 gives √3.70 ≈ 1.92. Age 1000000 gives √6 ≈ 2.45 × 1.3 × 1.5 ≈
            // 4.78, because both bonuses apply at that age.
            double dmgScale = Math.sqrt(ageLog);
            if (age >= 100000) dmgScale *= 1.3;
            if (age >= 1000000) dmgScale *= 1.5;
            attack.m_22100_(getBaseAttack() * phase.damageMultiplier * dmgScale * playerDmgScale);
        }

        if (speed != null) {
            // Speed cap: max 0.38
            double baseSpd = getBaseMoveSpeed();
            // Example: a base of 0.3 at age 5000 gives 0.3 × 1.111 ≈ 0.333, so the cap matters
            // only for fast species or very old beasts.
            double scaledSpd = baseSpd * (1.0 + (ageLog * 0.03));
            speed.m_22100_(Math.min(scaledSpd, 0.38));
        }

        if (armor != null) {
            double armorScale;
            // Example: age 5000 gives 7.4; age 100000 gives 5 × 3.5 + 1² × 1.5 = 19; age 1000000
            // gives 21 + 6 = 27. Higher ages reach the 30 cap.
            if (age >= 100000) armorScale = ageLog * 3.5 + Math.pow(ageLog - 4.0f, 2) * 1.5;
            else armorScale = ageLog * 2.0;
            armor.m_22100_(Math.min(armorScale, 30.0));
        }

        // Every call refills health to the new maximum.
        this.m_21153_(this.m_21233_());
    }

    /**
     * Render scale follows the synced phase: 0.8, 1.0 or 1.5.
     */
    @Override
    public float m_6134_() { return getPhase().scaleMultiplier; }

    // ── NBT ───────────────────────────────────────────────────
    @Override
    public void m_7380_(CompoundTag tag) {
        // m_7378_ does not read the Phase key back; it recomputes the phase from BeastAge.
        super.m_7380_(tag);
        tag.m_128405_("BeastAge", getBeastAge());
        tag.m_128405_("Phase", getPhase().id);
        // Written only when set, so an unowned beast saves no Owner key.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without a BeastAge key, the m_8097_ defaults of age 100 and YOUNG remain.
        if (tag.m_128441_("BeastAge")) {
            // The saved attributes and health were read back by super, so only the age and phase
            // are restored; setBeastAge would rescale them to whoever is nearest now.
            int age = tag.m_128451_("BeastAge");
            this.f_19804_.m_135381_(DATA_BEAST_AGE, Math.max(10, age));
            this.f_19804_.m_135381_(DATA_PHASE, Phase.fromAge(age).id);
        }
        // If the Owner key is absent, ownerUUID stays null.
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }

    // ── Right-click: dialogue with an intelligent (100K+ yr) beast ──
    @Override
    public net.minecraft.world.InteractionResult m_6071_(Player player, net.minecraft.world.InteractionHand hand) {
        // Server players are offered dialogue first; when handleDialogue reports it took the
        // interaction, vanilla handling is skipped.
        if (player instanceof ServerPlayer sp && com.ixvomex.mod.system.beast.BeastContractData.handleDialogue(sp, this))
            return net.minecraft.world.InteractionResult.SUCCESS;
        return super.m_6071_(player, hand);
    }

    // ── Persistence: Single Individual Despawning ─────────────
    @Override
    public boolean m_6785_(double distanceToPlayer) {
        // Always allowed to despawn when far from players.
        return true;
    }

    // Checking for player proximity if the chunk is still loaded
    @Override
    public void m_6043_() {
        // Returns early on the client so only the server removes beasts.
        if (this.m_9236_().m_5776_()) return; // Do not despawn on client

        // Persistent beasts never despawn.
        if (this.m_21532_()) return;

        // A distance of -1 puts no limit on the search, so a null result means no player is in the
        // level at all.
        Player nearest = this.m_9236_().m_45930_(this, -1);

        if (nearest == null) {
            this.m_146870_();
            return;
        }

        // Squared distance avoids a square root; 96² = 9216 and 48² = 2304.
        double distSq = nearest.m_20280_(this);
        // Beyond 96 blocks: despawn at once
        // Beyond 48 blocks: despawn at random
        if (distSq > 96 * 96) {
            this.m_146870_(); // Remove instantly
        } else if (distSq > 48 * 48) {
            // Between 48 and 96 blocks, each call has a 1 in 600 chance to remove the beast;
            // within 48 blocks nothing happens.
            if (this.m_217043_().m_188503_(600) == 0) { // slow drain
                this.m_146870_();
            }
        }
    }

    // ── Summoned Apparition ──────────────────────────────────
    /** Apparition dust color lives in a tag: "appcolor_<decimal RGB>". */
    private DustParticleOptions apparitionDust() {
        // A pale blue-white default is used when no usable colour tag exists.
        float r = 0.9f, g = 0.9f, b = 1.0f;
        for (String t : this.m_19880_()) {
            // Example: the tag appcolor_16711680 parses to rgb 0xFF0000, giving (1, 0, 0);
            // substring(9) skips the 9-character prefix. A tag that fails to parse is ignored, and
            // when several tags match, the last one read wins.
            if (t.startsWith("appcolor_")) {
                try {
                    int rgb = Integer.parseInt(t.substring(9));
                    r = ((rgb >> 16) & 0xFF) / 255f;
                    g = ((rgb >> 8) & 0xFF) / 255f;
                    b = (rgb & 0xFF) / 255f;
                } catch (NumberFormatException ignored) {}
            }
        }
        // Dust size 1.4 is used for both the trail and the final burst.
        return new DustParticleOptions(new Vector3f(r, g, b), 1.4f);
    }

    /** Fade out in a burst of the apparition's own color. */
    private void dissolveApparition() {
        // Bursts 40 particles across the hitbox; on a client level it does nothing.
        if (this.m_9236_() instanceof ServerLevel slv) {
            slv.m_8767_(apparitionDust(), m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_(),
                    40, m_20205_() * 0.6, m_20206_() * 0.5, m_20205_() * 0.6, 0.05);
        }
    }
}
