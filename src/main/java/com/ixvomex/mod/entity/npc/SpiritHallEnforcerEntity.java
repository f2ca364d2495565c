/*
 * Defines a hostile humanoid whose strength, gear, buffs and loot depend on a hall rank and a
 * numeric combat level, both held in synced entity data. initializeRank must be called after
 * spawning to roll these from the player's level; until then, the defaults registered in m_8097_
 * apply. The targeting predicate and the right-click dialogue both read the player's faction data
 * from the cultivation capability. The rank name is stored as a string and turned back into the
 * HallRank enum wherever behaviour branches. Both values survive saving through the HallLevel and
 * HallRank tag keys.
 */
package com.ixvomex.mod.entity.npc;

import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.faction.FactionData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * 魂灵殿执法人/教士
 *
 * 按等级分5个品阶，从执法人（弱）到教皇（强）
 * 主动攻击非盟友玩家
 * 掉落灵魂水晶和丹药
 */
public class SpiritHallEnforcerEntity extends Monster {

    /**
     * Numeric combat level. It drives the scaled attributes, the level-gated pill drops and the
     * name tag.
     */
    private static final EntityDataAccessor<Integer> DATA_RANK =
        SynchedEntityData.m_135353_(SpiritHallEnforcerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Stores the HallRank as its enum name, so getHallRank can parse it back with valueOf.
     */
    private static final EntityDataAccessor<String> DATA_HALL_RANK =
        SynchedEntityData.m_135353_(SpiritHallEnforcerEntity.class, EntityDataSerializers.f_135030_);

    public SpiritHallEnforcerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 60.0)
            .m_22268_(Attributes.f_22281_, 8.0)
            .m_22268_(Attributes.f_22279_, 0.35)
            .m_22268_(Attributes.f_22284_, 6.0)  // default, overridden by initializeRank
            .m_22268_(Attributes.f_22277_, 40.0)
            .m_22268_(Attributes.f_22278_, 0.3);
    }

    /**
     * Defaults of 30 and ENFORCER stay in effect for any enforcer that never goes through
     * initializeRank or loads a saved tag.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_RANK, 30);
        this.f_19804_.m_135372_(DATA_HALL_RANK, "ENFORCER");
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // 非盟友玩家会被攻击
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, SpiritHallEnforcerEntity.class).m_26044_());
        // Only players fail or pass the predicate. A player with no cultivation capability counts
        // as a non-ally and is targeted.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
            living -> {
                if (!(living instanceof Player player)) return false;
                return !isSpiritHallAlly(player);
            }));
    }

    /** 判断玩家是否是魂灵殿盟友（免疫攻击） */
    private static boolean isSpiritHallAlly(Player player) {
        // Falls back to false when the capability is absent, so players without faction data are
        // always treated as enemies.
        return player.getCapability(CultivationCapability.CULTIVATION)
            .map(data -> data.getFactionData().isFriendly())
            .orElse(false);
    }

    /** 右键交互：显示魂灵殿教士对话 */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the main hand is handled, so one click does not produce the dialogue twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client side returns at once. Messages and targeting happen only on the server.
        if (m_9236_().m_5776_()) return InteractionResult.SUCCESS;

        if (player instanceof ServerPlayer sp) {
            FactionData fd = sp.getCapability(CultivationCapability.CULTIVATION)
                .map(data -> data.getFactionData()).orElse(null);
            // Without faction data, nothing is said, but the click still counts as handled.
            if (fd == null) return InteractionResult.SUCCESS;

            // 选取对应品阶称谓
            String hr = this.f_19804_.m_135370_(DATA_HALL_RANK);
            // Turns the stored enum name into a title word, for example "CAPTAIN" is lower-cased
            // to "captain" and then capitalised to "Captain".
            String honorific = (hr == null || hr.isEmpty()) ? "Enforcer" : capitalize(hr.toLowerCase());

            // Tiers are checked from most to least favourable, so the first matching tier picks
            // the message.
            if (fd.isExalted()) {
                sp.m_213846_(Component.m_237113_(
                    "§6[Spirit Hall " + honorific + "] §fThe Pavilion honors you. Walk freely, favored of the Hall."));
            } else if (fd.isFriendly()) {
                sp.m_213846_(Component.m_237113_(
                    "§e[Spirit Hall " + honorific + "] §fAn ally of the Hall. We have no quarrel with you."));
            } else if (fd.isHostile()) {
                sp.m_213846_(Component.m_237113_(
                    "§c[Spirit Hall " + honorific + "] §fYou dare show your face? Spirit Hall does not forget."));
                // 攻击！
                this.m_6710_(sp);
            } else {
                sp.m_213846_(Component.m_237113_(
                    "§7[Spirit Hall " + honorific + "] §fMove along, soul master. Spirit Hall watches all."));
            }

            // 显示声望
            sp.m_213846_(Component.m_237113_(
                "§8  Standing: " + fd.getStanding().displayName + " §8(" + fd.getReputation() + ")"));
            // The standing line is sent after every one of the four tier messages.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * An empty string is returned unchanged, because charAt(0) would throw.
     */
    private static String capitalize(String s) {
        if (s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** 初始化等级 + 品阶 + 属性 + 装备（基于玩家等级） */
    public void initializeRank(int playerLevel) {
        // Ranges by player level: 80 and up gives Cardinal 30% or Elder, with level 65 to 94. 60
        // to 79 gives Elder 30% or Captain, with level 45 to 74. 40 to 59 gives Captain 40% or
        // Enforcer, with level 30 to 54. Below 40, the floor of 20 applies, so a player at level
        // 10 gets 20, and a player at level 30 gets 25 to 39. POPE is never chosen here.
        HallRank hallRank;
        int combatLevel;

        if (playerLevel >= 80) {
            hallRank = this.f_19796_.m_188501_() < 0.3f ? HallRank.CARDINAL : HallRank.ELDER;
            combatLevel = 65 + this.f_19796_.m_188503_(30);
        } else if (playerLevel >= 60) {
            hallRank = this.f_19796_.m_188501_() < 0.3f ? HallRank.ELDER : HallRank.CAPTAIN;
            combatLevel = 45 + this.f_19796_.m_188503_(30);
        } else if (playerLevel >= 40) {
            hallRank = this.f_19796_.m_188501_() < 0.4f ? HallRank.CAPTAIN : HallRank.ENFORCER;
            combatLevel = 30 + this.f_19796_.m_188503_(25);
        } else {
            hallRank = HallRank.ENFORCER;
            combatLevel = Math.max(20, playerLevel - 5 + this.f_19796_.m_188503_(15));
        }

        this.f_19804_.m_135381_(DATA_RANK, combatLevel);
        this.f_19804_.m_135381_(DATA_HALL_RANK, hallRank.name());

        // 缩放属性
        float mult = 1.0f + combatLevel * 0.05f;
        // The base values are replaced, not stacked. At combat level 40 the four values become
        // 160, 16, 10 and 0.4.
        this.m_21051_(Attributes.f_22276_).m_22100_(60.0 + combatLevel * 2.5);
        this.m_21051_(Attributes.f_22281_).m_22100_(6.0 + combatLevel * 0.25);
        this.m_21051_(Attributes.f_22284_).m_22100_(4.0 + combatLevel * 0.15);
        this.m_21051_(Attributes.f_22278_).m_22100_(0.2 + combatLevel * 0.005);
        // Sets current health to the new maximum. Without this, the enforcer would keep the health
        // it had from the default attributes.
        this.m_21153_(this.m_21233_());

        // 装备：队长及以上品阶才有装备
        if (hallRank.ordinal() >= HallRank.CAPTAIN.ordinal()) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
            this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        }
        if (hallRank.ordinal() >= HallRank.ELDER.ordinal()) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
            this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
            this.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42470_));
        }

        // 显示名称
        this.m_6593_(Component.m_237113_("§c" + hallRank.title + " §7[Lv." + combatLevel + "]"));
        // Keeps the name tag visible, so the rank title and level are shown.
        this.m_20340_(true);
    }

    public int getCultivationRank() {
        return this.f_19804_.m_135370_(DATA_RANK);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs only on the server, when the counter is a multiple of 200. Each effect lasts 200
        // ticks, so the buffs are renewed just as they expire. Higher ranks receive every lower
        // rank's effect as well.
        if (!m_9236_().f_46443_ && this.f_19797_ % 200 == 0) {
            HallRank rank = getHallRank();
            // 高阶教士给自己挂正面BUFF
            if (rank.ordinal() >= HallRank.CAPTAIN.ordinal()) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0));
            }
            if (rank.ordinal() >= HallRank.ELDER.ordinal()) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));
            }
            if (rank.ordinal() >= HallRank.CARDINAL.ordinal()) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
            }
        }

        // 目标为玩家时偶尔播放音效
        if (!m_9236_().f_46443_ && this.f_19797_ % 600 == 0 && this.m_5448_() instanceof Player) {
            this.m_5496_(SoundEvents.f_11867_, 1.0f, 0.8f);
        }
    }

    /**
     * An unknown or null stored name, such as a bad string loaded from a tag, makes valueOf throw,
     * so the method falls back to ENFORCER instead of failing.
     */
    public HallRank getHallRank() {
        try {
            return HallRank.valueOf(this.f_19804_.m_135370_(DATA_HALL_RANK));
        } catch (Exception ignored) {
            return HallRank.ENFORCER;
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        // Extra loot drops only for player kills. Drops from the superclass happen in every case.
        if (!hitByPlayer) return;

        int rank = getCultivationRank();
        HallRank hallRank = getHallRank();

        // 灵魂水晶 2-5 个
        this.m_19983_(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 2 + this.f_19796_.m_188503_(4)));

        // 恢复丹 40%
        if (this.f_19796_.m_188501_() < 0.4f) {
            this.m_19983_(new ItemStack(ItemRegistry.SPIRIT_RECOVERY_PILL.get(), 1 + this.f_19796_.m_188503_(2)));
        }

        // 高阶掉洗脉丹
        if (rank >= 40 && this.f_19796_.m_188501_() < 0.3f) {
            this.m_19983_(new ItemStack(ItemRegistry.MERIDIAN_CLEANSING_PILL.get()));
        }

        // 高阶掉渡劫丹
        if (rank >= 60 && this.f_19796_.m_188501_() < 0.2f) {
            this.m_19983_(new ItemStack(ItemRegistry.BREAKTHROUGH_PILL.get()));
        }

        // 教士及以上掉升华丹
        if (hallRank.ordinal() >= HallRank.ELDER.ordinal() && this.f_19796_.m_188501_() < 0.15f) {
            this.m_19983_(new ItemStack(ItemRegistry.SPIRIT_ASCENSION_PILL.get()));
        }

        // 队长及以上掉点宝石
        if (hallRank.ordinal() >= HallRank.CAPTAIN.ordinal()) {
            this.m_19983_(new ItemStack(Items.f_42587_, 1 + this.f_19796_.m_188503_(3)));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The keys written here must match those read in m_7378_.
        tag.m_128405_("HallLevel", getCultivationRank());
        tag.m_128359_("HallRank", this.f_19804_.m_135370_(DATA_HALL_RANK));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys leave the current values in place, which are the defaults for an older or
        // partial tag.
        if (tag.m_128441_("HallLevel")) {
            this.f_19804_.m_135381_(DATA_RANK, tag.m_128451_("HallLevel"));
        }
        if (tag.m_128441_("HallRank")) {
            this.f_19804_.m_135381_(DATA_HALL_RANK, tag.m_128461_("HallRank"));
        }
    }

    /**
     * Returning true for every distance lets the custom despawn check below decide removal.
     */
    @Override
    public boolean m_6785_(double distanceToPlayer) {
        return true;
    }

    @Override
    public void m_6043_() {
        if (this.m_9236_().m_5776_()) return;
        // A range of -1 means the nearest player at any distance is looked up. If there is none,
        // the enforcer is removed.
        Player nearest = this.m_9236_().m_45930_(this, -1.0);
        if (nearest == null) { this.m_146870_(); return; }
        double distSq = nearest.m_20280_(this);
        // Beyond 80 blocks, the enforcer is removed at once. Between 40 and 80 blocks, each check
        // has a 1 in 400 chance of removal. Within 40 blocks, it is never removed here.
        if (distSq > 80.0 * 80.0) {
            this.m_146870_();
        } else if (distSq > 40.0 * 40.0 && this.m_217043_().m_188503_(400) == 0) {
            this.m_146870_();
        }
    }

    /**
     * Declaration order matters: every gear, buff and drop check compares ordinals, so reordering
     * the constants changes which ranks qualify.
     */
    public enum HallRank {
        ENFORCER("Spirit Hall Enforcer", 30, 0xAAAAAA),
        CAPTAIN("Spirit Hall Captain", 50, 0xFFAA00),
        ELDER("Spirit Hall Elder", 70, 0xAA00FF),
        CARDINAL("Spirit Hall Cardinal", 85, 0xFF2222),
        POPE("Spirit Hall Pope", 99, 0xFFD700);

        public final String title;
        public final int minLevel;
        public final int color;

        HallRank(String title, int minLevel, int color) {
            this.title = title;
            this.minLevel = minLevel;
            this.color = color;
        }
    }
}
