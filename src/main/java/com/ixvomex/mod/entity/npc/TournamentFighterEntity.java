/*
 * Defines a hostile tournament opponent. configure fills it from a fighter record, and it shows a
 * boss bar to nearby players and grows stronger through three phases as its HP falls. configure
 * sets the synced name and element, the stats, the display name and the boss bar, and save and
 * load persist the same fields. The per-update method m_8024_ refreshes the boss bar, runs the
 * despawn countdown, moves the phase, counts down the three cooldown fields and then calls
 * useCombatAbilities, which resets them. Chat messages go only to the challenger found by UUID. On
 * a player kill it reports to TournamentManager and clears the boss bar.
 */
package com.ixvomex.mod.entity.npc;

import com.ixvomex.mod.system.skill.SoulSkillType;
import com.ixvomex.mod.system.tournament.TournamentManager;
import com.ixvomex.mod.system.tournament.TournamentTeam;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A powerful martial soul opponent that the challenger must defeat.
 * Has a boss bar showing their name, element, and HP.
 * Uses the fighter's fixed skills based on element.
 */
public class TournamentFighterEntity extends Monster {

    /**
     * Synced keys: the name and element ordinal are set in configure or load, and PHASE rises from
     * 1 to 3 as HP drops.
     */
    private static final EntityDataAccessor<String> FIGHTER_NAME = SynchedEntityData.m_135353_(
        TournamentFighterEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> FIGHTER_ELEMENT = SynchedEntityData.m_135353_(
        TournamentFighterEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(
        TournamentFighterEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Stays null until configure or load builds it, and each boss bar step checks for null, so an
     * unconfigured fighter shows no bar.
     */
    private ServerBossEvent bossEvent;
    /**
     * Counted down by one per update in m_8024_ and reset in useCombatAbilities, where a value of
     * zero or less means the ability is ready.
     */
    private int skillCd = 0;
    private int ultimateCd = 0;
    private int dashCd = 0;
    /**
     * Keep each phase's announcement and buffs to one per entity instance. They are not saved, and
     * neither are the phase or the cooldowns.
     */
    private boolean phase2Announced = false;
    private boolean phase3Announced = false;
    private UUID challengerUUID = null;
    /**
     * Reset to 600 whenever the target is alive and counted down otherwise. It is not saved, so a
     * reloaded fighter starts a fresh countdown.
     */
    private int despawnTimer = 600; // 30 seconds without a live target -> despawn
    /**
     * Defaults used until configure or load replaces them.
     */
    private float skillDamage = 10.0f;
    private int skillCooldown = 100;
    private String skillName = "Spirit Strike";
    private SoulSkillType element = SoulSkillType.PHYSICAL;
    private String teamName = "";
    private int roundIndex = 0;
    private int fighterIndex = 0;

    public TournamentFighterEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Sets the experience reward to zero.
        this.f_21364_ = 0; // No XP reward
        m_21530_();
    }

    /**
     * Base attributes for the entity type. configure later overwrites four of them (f_22276_,
     * f_22281_, f_22284_, f_22279_), while f_22285_, f_22277_ and f_22278_ keep these values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 200.0)
            .m_22268_(Attributes.f_22281_, 12.0)
            .m_22268_(Attributes.f_22279_, 0.34)
            .m_22268_(Attributes.f_22284_, 6.0)
            .m_22268_(Attributes.f_22285_, 2.0)
            .m_22268_(Attributes.f_22277_, 40.0)
            .m_22268_(Attributes.f_22278_, 0.4);
    }

    /**
     * Registers the synced defaults. PHASE starts at 1, so the phase checks in m_8024_ can only
     * raise it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FIGHTER_NAME, "Fighter");
        this.f_19804_.m_135372_(FIGHTER_ELEMENT, 0);
        this.f_19804_.m_135372_(PHASE, 1);
    }

    /**
     * Movement and attack goals go in f_21345_ and targeting goals in f_21346_. Retaliating
     * against an attacker (priority 1) ranks above seeking the nearest player (priority 2).
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.3, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12f));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Configure this fighter from FighterData.
     */
    public void configure(TournamentTeam.FighterData data, String teamName, int roundIdx, int fighterIdx, UUID challenger) {
        // Everything here must be called once after spawning. Without it the fighter keeps the
        // defaults "Fighter", PHYSICAL, 10 damage and a 100 cooldown, and it has no boss bar.
        this.f_19804_.m_135381_(FIGHTER_NAME, data.name);
        this.f_19804_.m_135381_(FIGHTER_ELEMENT, data.element.ordinal());
        this.skillDamage = data.skillDamage;
        this.skillCooldown = data.skillCooldown;
        this.skillName = data.skillName;
        this.element = data.element;
        this.teamName = teamName;
        this.roundIndex = roundIdx;
        this.fighterIndex = fighterIdx;
        this.challengerUUID = challenger;

        // Stats
        this.m_21051_(Attributes.f_22276_).m_22100_(data.maxHp);
        // Runs after the max-HP base is set, so m_21153_ fills the fighter to the new maximum
        // instead of the 200 base.
        this.m_21153_((float) data.maxHp);
        this.m_21051_(Attributes.f_22281_).m_22100_(data.attackDamage);
        this.m_21051_(Attributes.f_22284_).m_22100_(data.armor);
        this.m_21051_(Attributes.f_22279_).m_22100_(data.speed);

        // Name display with element color
        String elementColor = getElementColorCode(data.element);
        // The name starts with the element's colour code, then shows soul power as a level, then
        // the team. A FIRE fighter of team T reads "§cName §7[Lv.N] §8— T".
        this.m_6593_(Component.m_237113_(
            elementColor + data.name + " §7[Lv." + data.soulPower + "] §8— " + teamName));
        this.m_20340_(true);

        // Boss bar
        String barColor;
        // Text colour of the boss bar title, picked by round: rounds 0 to 4 use rising colours,
        // round 4 adds bold, and any other index gets white.
        switch (roundIdx) {
            case 0 -> barColor = "§a";
            case 1 -> barColor = "§b";
            case 2 -> barColor = "§d";
            case 3 -> barColor = "§c";
            case 4 -> barColor = "§6§l";
            default -> barColor = "§f";
        }
        // Bar colour that matches the title colour for each round index, again falling back to
        // white outside 0 to 4.
        BossEvent.BossBarColor bossColor;
        switch (roundIdx) {
            case 0 -> bossColor = BossEvent.BossBarColor.GREEN;
            case 1 -> bossColor = BossEvent.BossBarColor.BLUE;
            case 2 -> bossColor = BossEvent.BossBarColor.PINK;
            case 3 -> bossColor = BossEvent.BossBarColor.RED;
            case 4 -> bossColor = BossEvent.BossBarColor.YELLOW;
            default -> bossColor = BossEvent.BossBarColor.WHITE;
        }
        // The bar starts with no players. m_8024_ adds and removes viewers by distance.
        this.bossEvent = new ServerBossEvent(
            Component.m_237113_(barColor + data.name + " §7[" + teamName + "]"),
            bossColor, BossEvent.BossBarOverlay.NOTCHED_6
        );
    }

    public int getRoundIndex() { return roundIndex; }
    public int getFighterIndex() { return fighterIndex; }
    public UUID getChallengerUUID() { return challengerUUID; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("FighterName", this.f_19804_.m_135370_(FIGHTER_NAME));
        tag.m_128359_("FighterElement", element.name());
        tag.m_128350_("SkillDamage", skillDamage);
        tag.m_128405_("SkillCooldown", skillCooldown);
        tag.m_128359_("SkillName", skillName);
        tag.m_128359_("TeamName", teamName);
        tag.m_128405_("RoundIndex", roundIndex);
        tag.m_128405_("FighterIndex", fighterIndex);
        if (challengerUUID != null) tag.m_128362_("Challenger", challengerUUID);
        // The title is saved as plain text from getString, which keeps the § codes embedded in the
        // literal.
        if (bossEvent != null) {
            tag.m_128359_("BossTitle", bossEvent.m_18861_().getString());
            tag.m_128359_("BossColor", bossEvent.m_18862_().name());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Tags without FighterElement leave every tournament field at its default and create no
        // boss bar.
        if (!tag.m_128441_("FighterElement")) return;
        // valueOf throws if the saved name matches no SoulSkillType constant.
        this.element = SoulSkillType.valueOf(tag.m_128461_("FighterElement"));
        this.f_19804_.m_135381_(FIGHTER_NAME, tag.m_128461_("FighterName"));
        this.f_19804_.m_135381_(FIGHTER_ELEMENT, element.ordinal());
        this.skillDamage = tag.m_128457_("SkillDamage");
        this.skillCooldown = tag.m_128451_("SkillCooldown");
        this.skillName = tag.m_128461_("SkillName");
        this.teamName = tag.m_128461_("TeamName");
        this.roundIndex = tag.m_128451_("RoundIndex");
        this.fighterIndex = tag.m_128451_("FighterIndex");
        // A missing Challenger tag clears the UUID, which silences announceToChallenger.
        this.challengerUUID = tag.m_128403_("Challenger") ? tag.m_128342_("Challenger") : null;
        if (tag.m_128441_("BossTitle")) {
            // The bar is rebuilt from the saved title and colour name, and valueOf throws on an
            // unknown colour name.
            this.bossEvent = new ServerBossEvent(
                Component.m_237113_(tag.m_128461_("BossTitle")),
                BossEvent.BossBarColor.valueOf(tag.m_128461_("BossColor")), BossEvent.BossBarOverlay.NOTCHED_6
            );
        }
    }

    @Override
    public void m_8024_() {
        super.m_8024_();

        // Update boss bar
        if (bossEvent != null && m_9236_() instanceof ServerLevel serverLevel) {
            // Players within 40 blocks are added to the bar and all others removed, so the viewer
            // set tracks distance on every update.
            for (ServerPlayer p : serverLevel.m_6907_()) {
                if (p.m_20270_(this) <= 40) bossEvent.m_6543_(p);
                else bossEvent.m_6539_(p);
            }
            // Progress is the HP fraction, e.g. 120 of 200 HP gives 0.6.
            bossEvent.m_142711_(m_21223_() / m_21233_());
        }

        // Despawn timer
        if (m_5448_() != null && m_5448_().m_6084_()) {
            // A live target holds the timer at 600. The existing comment puts that at 30 seconds.
            despawnTimer = 600;
        } else {
            despawnTimer--;
            if (despawnTimer <= 0) {
                // Returns right away, so nothing after this runs on the removing update.
                m_146870_(); // Despawn
                return;
            }
        }

        // Phase transitions based on HP
        float hpPct = m_21223_() / m_21233_();

        // Phase 2 at 60% HP
        if (hpPct <= 0.6f && getPhase() < 2) {
            // Example with 200 max HP: at 120 HP (0.6) phase 2 begins. Both checks run in the same
            // update, so one hit from above 60% down to 25% or below goes through phase 2 and then
            // phase 3.
            setPhase(2);
            if (!phase2Announced) {
                phase2Announced = true;
                announceToChallenger("§e" + f_19804_.m_135370_(FIGHTER_NAME) + " activates their martial soul! §7Phase 2!");
                // Duration 6000 and amplifier 1, per the existing comment Strength II.
                m_7292_(new MobEffectInstance(MobEffects.f_19600_, 6000, 1)); // Strength II
                m_7292_(new MobEffectInstance(MobEffects.f_19596_, 6000, 0)); // Speed I
            }
        }

        // Phase 3 at 25% HP
        if (hpPct <= 0.25f && getPhase() < 3) {
            // At 50 of 200 HP (0.25) phase 3 begins, and the longer, stronger buffs replace the
            // phase 2 ones.
            setPhase(3);
            if (!phase3Announced) {
                phase3Announced = true;
                announceToChallenger("§c§l" + f_19804_.m_135370_(FIGHTER_NAME) + " enters Spirit Avatar! §7Phase 3 — Full power!");
                m_7292_(new MobEffectInstance(MobEffects.f_19600_, 12000, 3)); // Strength IV
                m_7292_(new MobEffectInstance(MobEffects.f_19596_, 12000, 1)); // Speed II
                // Heals 10% of max HP, e.g. 20 of 200.
                m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12000, 1)); // Resistance II
                // Spirit power surge heal
                m_5634_(m_21233_() * 0.1f);
                // Particle burst
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123799_,
                        m_20185_(), m_20186_() + 1, m_20189_(), 30, 1.0, 1.0, 1.0, 0.1);
                }
            }
        }

        // Combat skills
        if (skillCd > 0) skillCd--;
        // Cooldowns only tick down here, after the despawn check, so a despawning update does not
        // count them down.
        if (ultimateCd > 0) ultimateCd--;
        if (dashCd > 0) dashCd--;

        // Abilities need a live target, the same condition that keeps the despawn timer full.
        if (m_5448_() != null && m_5448_().m_6084_()) {
            useCombatAbilities();
        }
    }

    private int getPhase() {
        return this.f_19804_.m_135370_(PHASE);
    }

    private void setPhase(int phase) {
        // Written through synced data, so the phase value is shared with clients.
        this.f_19804_.m_135381_(PHASE, phase);
    }

    private void useCombatAbilities() {
        LivingEntity target = m_5448_();
        // Returns early off the server, since every ability needs ServerLevel for particles and
        // enemy lookup.
        if (target == null || !(m_9236_() instanceof ServerLevel serverLevel)) return;

        float dist = m_20270_(target);
        int phase = getPhase();

        // Close gap
        if (dist > 8 && dashCd <= 0) {
            // The dash cooldown shrinks with phase: 50, 40 and then 30.
            dashCd = 60 - phase * 10;
            // Horizontal push toward the target at speed 1.5 along the normalized offset, with a
            // fixed vertical 0.3.
            Vec3 dir = target.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(1.5);
            this.m_5997_(dir.f_82479_, 0.3, dir.f_82481_);
            this.f_19864_ = true;
            serverLevel.m_8767_(getElementParticle(), m_20185_(), m_20186_() + 1, m_20189_(), 10, 0.5, 0.5, 0.5, 0.05);
        }

        // Element-specific skill
        if (skillCd <= 0 && dist < 12) {
            // The skill cooldown also shrinks with phase: from 100 it goes to 80, 60 and 40. A
            // skillCooldown at or below phase*20 leaves it at zero or less, so the skill is ready
            // again on the next update.
            skillCd = skillCooldown - phase * 20;
            // Damage scales by 1.4, 1.8 or 2.2 by phase, e.g. 10 base gives 14, 18 and 22.
            float dmg = skillDamage * (1.0f + phase * 0.4f);

            switch (element) {
                case FIRE -> {
                    // Hits every live player in the bounding box grown by 6 and sets them burning
                    // for 3 + phase.
                    for (LivingEntity e : getNearbyEnemies(serverLevel, 6)) {
                        e.m_6469_(m_269291_().m_269333_(this), dmg);
                        e.m_20254_(3 + phase);
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        m_20185_(), m_20186_() + 1, m_20189_(), 20, 3, 1, 3, 0.05);
                }
                case ICE, WATER -> {
                    // A wider range of 8 and 80% damage. The effect lasts 80 + 20*phase with
                    // amplifier 2 + phase, e.g. 120 and amplifier 4 in phase 2.
                    for (LivingEntity e : getNearbyEnemies(serverLevel, 8)) {
                        e.m_6469_(m_269291_().m_269333_(this), dmg * 0.8f);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80 + phase * 20, 2 + phase));
                    }
                    serverLevel.m_8767_(ParticleTypes.f_175821_,
                        m_20185_(), m_20186_() + 1, m_20189_(), 25, 4, 1, 4, 0.02);
                }
                case THUNDER -> {
                    // Single target at 120% damage with a short amplifier-4 effect lasting 30, 40
                    // or 50.
                    target.m_6469_(m_269291_().m_269333_(this), dmg * 1.2f);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 + phase * 10, 4));
                    serverLevel.m_8767_(ParticleTypes.f_175830_,
                        target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 15, 0.5, 1, 0.5, 0.1);
                }
                case WIND -> {
                    // Multi-hit
                    m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 3));
                    // Splits dmg evenly over 2 + phase hits, e.g. in phase 1 three hits of 14/3.
                    // f_19802_ is zeroed before each hit.
                    for (int i = 0; i < 2 + phase; i++) {
                        target.f_19802_ = 0;
                        target.m_6469_(m_269291_().m_269333_(this), dmg / (2 + phase));
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123796_,
                        m_20185_(), m_20186_() + 1, m_20189_(), 10, 2, 1, 2, 0.05);
                }
                case POISON, SHADOW -> {
                    // 70% damage plus two effects whose duration and amplifier grow with phase. A
                    // third effect is added from phase 2 on.
                    target.m_6469_(m_269291_().m_269333_(this), dmg * 0.7f);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80 + phase * 30, 1 + phase));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60 + phase * 20, phase));
                    if (phase >= 2) {
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123771_,
                        m_20185_(), m_20186_() + 1, m_20189_(), 15, 3, 1, 3, 0.03);
                }
                case BEAST -> {
                    target.m_6469_(m_269291_().m_269333_(this), dmg * 1.4f);
                    // Knockback length 1.5 + 0.5*phase (2.0, 2.5, 3.0) with a fixed vertical 0.4.
                    Vec3 kb = target.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(1.5 + phase * 0.5);
                    target.m_5997_(kb.f_82479_, 0.4, kb.f_82481_);
                    serverLevel.m_8767_(ParticleTypes.f_123797_,
                        target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 12, 0.5, 0.5, 0.5, 0.1);
                }
                case SPIRIT, HEAL -> {
                    // Heals half of dmg before dealing 60% of it, and buffs itself with amplifier
                    // equal to the phase.
                    m_5634_(dmg * 0.5f);
                    m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, phase));
                    m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, phase));
                    target.m_6469_(m_269291_().m_269333_(this), dmg * 0.6f);
                    serverLevel.m_8767_(ParticleTypes.f_123748_,
                        m_20185_(), m_20186_() + 1, m_20189_(), 10, 1, 1, 1, 0.02);
                }
                // Covers every other element, such as PHYSICAL and DRAGON, with plain full damage.
                default -> {
                    target.m_6469_(m_269291_().m_269333_(this), dmg);
                    serverLevel.m_8767_(ParticleTypes.f_123797_,
                        target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 8, 0.3, 0.5, 0.3, 0.1);
                }
            }
            // The pitch rises with phase: 1.0, 1.2 and 1.4.
            this.m_5496_(SoundEvents.f_12317_, 1.5f, 0.8f + phase * 0.2f);
            announceToChallenger("§e" + f_19804_.m_135370_(FIGHTER_NAME) + " uses " +
                getElementColorCode(element) + skillName + "§e!");
        }

        // Phase 3 ultimate
        if (phase >= 3 && ultimateCd <= 0 && dist < 15) {
            // The ultimate is used only in phase 3, within 15 blocks, at most once per 400
            // updates. Its damage is skillDamage times 3 with no phase scaling, e.g. 10 gives 30.
            ultimateCd = 400;
            float ultDmg = skillDamage * 3.0f;
            for (LivingEntity e : getNearbyEnemies(serverLevel, 10)) {
                e.m_6469_(m_269291_().m_269333_(this), ultDmg);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 4));
                // Pushes each hit player straight away from the fighter at length 2.0.
                Vec3 kb = e.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(2.0);
                e.m_5997_(kb.f_82479_, 0.6, kb.f_82481_);
            }
            serverLevel.m_8767_(ParticleTypes.f_123812_, m_20185_(), m_20186_() + 1, m_20189_(), 3, 2, 1, 2, 0);
            serverLevel.m_8767_(getElementParticle(), m_20185_(), m_20186_() + 1, m_20189_(), 50, 6, 2, 6, 0.1);
            this.m_5496_(SoundEvents.f_11894_, 2.0f, 1.0f);
            announceToChallenger("§c§l" + f_19804_.m_135370_(FIGHTER_NAME) + " unleashes their ULTIMATE: " +
                getElementColorCode(element) + skillName + " — MAX POWER!");
        }
    }

    /**
     * Called when this fighter dies; notifies the tournament if a player killed it.
     */
    @Override
    public void m_6667_(DamageSource source) {
        // Reports only on the server, and only when the damage source's entity is a ServerPlayer.
        // Other deaths do not advance the tournament.
        if (!m_9236_().m_5776_() && source.m_7639_() instanceof ServerPlayer killer) {
            TournamentManager.onFighterDefeated(killer, this);
        }
        // The boss bar is cleared before the superclass death handling runs.
        if (bossEvent != null) bossEvent.m_7706_();
        super.m_6667_(source);
    }

    private List<LivingEntity> getNearbyEnemies(ServerLevel level, float range) {
        // The area is an axis-aligned box grown by range on each side, not a sphere, so corner
        // players up to about range times the square root of 3 away still count.
        AABB box = this.m_20191_().m_82400_(range);
        // Only live players other than the fighter itself count, so other mobs are never hit.
        return level.m_6443_(LivingEntity.class, box, e -> e != this && e.m_6084_() && e instanceof Player);
    }

    private ParticleOptions getElementParticle() {
        // Mirrors the skill particles, except SPIRIT and DRAGON get their own and BEAST falls to
        // the default.
        return switch (element) {
            case FIRE -> ParticleTypes.f_123744_;
            case ICE, WATER -> ParticleTypes.f_175821_;
            case THUNDER -> ParticleTypes.f_175830_;
            case WIND -> ParticleTypes.f_123796_;
            case POISON, SHADOW -> ParticleTypes.f_123771_;
            case SPIRIT -> ParticleTypes.f_123810_;
            case DRAGON -> ParticleTypes.f_123799_;
            default -> ParticleTypes.f_123797_;
        };
    }

    private static String getElementColorCode(SoulSkillType type) {
        // Legacy § colour codes for chat and names. WIND and HEAL share one code, as do BEAST and
        // DRAGON.
        return switch (type) {
            case FIRE -> "§c"; case ICE -> "§b"; case WATER -> "§9";
            case THUNDER -> "§e"; case WIND -> "§a"; case POISON -> "§2";
            case SHADOW -> "§8"; case BEAST -> "§6"; case SPIRIT -> "§d";
            case HEAL -> "§a"; case DRAGON -> "§6"; default -> "§f";
        };
    }

    private void announceToChallenger(String msg) {
        if (challengerUUID != null && m_9236_() instanceof ServerLevel serverLevel) {
            // Looks the challenger up in the server's player list by UUID. A challenger who is
            // offline gets nothing.
            ServerPlayer challenger = serverLevel.m_7654_().m_6846_().m_11259_(challengerUUID);
            if (challenger != null) {
                challenger.m_213846_(Component.m_237113_(msg));
            }
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) { super.m_6452_(player); if (bossEvent != null) bossEvent.m_6539_(player); }
    @Override
    public void m_6457_(ServerPlayer player) { super.m_6457_(player); if (bossEvent != null) bossEvent.m_6543_(player); }
    /**
     * Both overrides return false no matter the input.
     */
    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6785_(double dist) { return false; }
}
