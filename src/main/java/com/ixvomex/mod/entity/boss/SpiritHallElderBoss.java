/*
 * A hostile boss mob whose phase, held in a synced integer, rises from 1 to 3 as its health
 * fraction falls to 60% and then to 30%, each step announcing itself and granting timed effects.
 * Each m_8024_ call updates the boss bar's players and fill, advances the phase, counts down three
 * ring cooldowns and fires whichever ring abilities the phase and target distance allow, then
 * draws rotating ambient particle rings. On a player-credited death, m_7472_ updates a
 * server-player killer's advancement and faction and drops randomized loot including a tagged soul
 * ring. The phase is saved and restored under the BossPhase key.
 */
package com.ixvomex.mod.entity.boss;

import com.ixvomex.mod.item.RecipeScrollItem;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.faction.FactionData;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.entity.Entity;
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

import org.joml.Vector3f;

public class SpiritHallElderBoss extends Monster {

    /**
     * Synced phase value, 1 to 3 when set by m_8024_. It is defined with a default of 1 in
     * m_8097_, and a value read from a saved tag is applied unchanged.
     */
    private static final EntityDataAccessor<Integer> PHASE =
        SynchedEntityData.m_135353_(SpiritHallElderBoss.class, EntityDataSerializers.f_135028_);

    /**
     * Its fill is set from the health fraction in m_8024_, and m_142687_ calls m_7706_ on it after
     * every removal.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
        Component.m_237113_("§5§lSpirit Hall Elder §7[Lv.70]"),
        BossEvent.BossBarColor.PURPLE,
        BossEvent.BossBarOverlay.NOTCHED_6
    );

    private int skillCooldown = 0;
    /**
     * The three ring cooldowns drop by one per m_8024_ call. Each is reset to 200, 160 or 240 in
     * the same step that fires its ring, so a ring fires at most once per that many calls.
     */
    private int ringAbilityCooldown1 = 0;
    private int ringAbilityCooldown2 = 0;
    private int ringAbilityCooldown3 = 0;
    /**
     * Counts m_8024_ calls that have a living target. It is not reset when the target is lost, so
     * separate engagements add up toward the enrage.
     */
    private int enrageTimer = 0;
    /**
     * These flags are not saved. The saved phase already keeps a reloaded boss from re-entering a
     * phase block it has passed.
     */
    private boolean hasAnnouncedPhase2 = false;
    private boolean hasAnnouncedPhase3 = false;

    public SpiritHallElderBoss(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 200;
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 350)
            .m_22268_(Attributes.f_22281_, 14)
            .m_22268_(Attributes.f_22279_, 0.34)
            .m_22268_(Attributes.f_22284_, 12)
            .m_22268_(Attributes.f_22285_, 4)
            .m_22268_(Attributes.f_22277_, 48)
            .m_22268_(Attributes.f_22278_, 0.6);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A fresh boss starts in phase 1, and m_7378_ only overrides this when BossPhase is
        // present.
        this.f_19804_.m_135372_(PHASE, 1);
    }

    @Override
    protected void m_8099_() {
        // f_21345_ gets the float, melee, stroll and looking goals. f_21346_ below gets the two
        // target-selection goals: retaliation first, then the nearest player.
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8024_() {
        super.m_8024_();

        // Boss bar: only visible to players within 48 blocks
        if (m_9236_() instanceof ServerLevel sl) {
            // The loop runs over a copy, so removing players inside it does not change the
            // collection being iterated.
            for (ServerPlayer p : new ArrayList<>(bossEvent.m_8324_())) {
                // Players who moved to another level are handled first, because the loop below
                // only visits players of this level.
                if (p.m_9236_() != sl) bossEvent.m_6539_(p);
            }
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_20270_(this) <= 48) {
                    bossEvent.m_6543_(p);
                } else {
                    bossEvent.m_6539_(p);
                }
            }
        }

        // The same fraction drives both the bar fill and the phase thresholds.
        float healthPct = this.m_21223_() / this.m_21233_();
        bossEvent.m_142711_(healthPct);

        // phase is read once, before the threshold checks. If the fraction drops from 0.7 to 0.25
        // in one call, phase 1 passes both checks, so phase becomes 2 and then 3 with both
        // announcements and both buff sets. The phase 2 and 3 rings still see phase 1 until the
        // next call.
        int phase = this.getPhase();

        // Phase 2 at 60% health
        if (healthPct <= 0.60f && phase < 2) {
            setPhase(2);
            if (!hasAnnouncedPhase2) {
                announcePhase("§c§l[Spirit Hall Elder] §eYou dare challenge the Spirit Hall?! Second Ring — Release!");
                this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 0));
                hasAnnouncedPhase2 = true;
            }
        }

        // Phase 3 at 30% health
        if (healthPct <= 0.30f && phase < 3) {
            setPhase(3);
            if (!hasAnnouncedPhase3) {
                announcePhase("§4§l[Spirit Hall Elder] §eThird Ring — Vajra Transformation!");
                // Phase 3 grants f_19600_ and f_19596_ at higher amplifiers and twice the phase 2
                // duration, plus f_19606_.
                this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1200, 2));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1200, 1));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1200, 1));
                hasAnnouncedPhase3 = true;
            }
        }

        // Decrement cooldowns
        if (skillCooldown > 0) skillCooldown--;
        if (ringAbilityCooldown1 > 0) ringAbilityCooldown1--;
        if (ringAbilityCooldown2 > 0) ringAbilityCooldown2--;
        if (ringAbilityCooldown3 > 0) ringAbilityCooldown3--;

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            // Distance to the target chooses the rings: the first needs 5 < dist < 16, the second
            // dist < 8, and the third dist < 4. At dist 3 in phase 3, the second and third both
            // fire if ready, but the first does not.
            double dist = this.m_20270_(target);

            enrageTimer++;

            // First ring: mid-range self buff
            if (ringAbilityCooldown1 <= 0 && dist < 16 && dist > 5) {
                ringAbilityCooldown1 = 200;
                this.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 2));
                spawnRingParticles(0x9B30FF, 1.0f); // purple ring
                this.m_5496_(SoundEvents.f_11852_, 1.0f, 0.8f);
            }

            // Second ring (phase 2+): damages, ignites and weakens nearby players
            if (phase >= 2 && ringAbilityCooldown2 <= 0 && dist < 8) {
                ringAbilityCooldown2 = 160;
                if (m_9236_() instanceof ServerLevel sl2) {
                    // Every player within 6 of the boss is hit, not only the target. A target
                    // between 6 and 8 away triggers the ring without being hit.
                    for (Player p : sl2.m_6907_()) {
                        if (p.m_20270_(this) <= 6) {
                            p.m_6469_(this.m_269291_().m_269333_(this), 8.0f);
                            p.m_20254_(4);
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
                        }
                    }
                    spawnRingParticles(0x1A1A1A, 1.5f);
                }
                this.m_5496_(SoundEvents.f_11705_, 1.2f, 0.6f);
            }

            // Third ring (phase 3+): close-range self buff
            if (phase >= 3 && ringAbilityCooldown3 <= 0 && dist < 4) {
                ringAbilityCooldown3 = 240;
                this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 4));
                spawnRingParticles(0x1A1A1A, 2.0f);
                this.m_5496_(SoundEvents.f_215771_, 0.8f, 1.2f);

                // Counter the player briefly
                if (m_9236_() instanceof ServerLevel sl2) {
                    // The radius matches the trigger distance, so a player target is always
                    // affected when this ring fires.
                    for (Player p : sl2.m_6907_()) {
                        if (p.m_20270_(this) <= 4) {
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3));
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20, 0));
                        }
                    }
                }
            }

            // Enrage after a long fight
            if (enrageTimer > 2400) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 3));
                enrageTimer = 0;
            }
        }

        // Ambient soul ring particles
        if (this.f_19797_ % 10 == 0 && m_9236_() instanceof ServerLevel sl2) {
            spawnAmbientRing(sl2, 0.4f, 0x9B30FF, 0.6f); // purple ring
            if (phase >= 2) spawnAmbientRing(sl2, 0.7f, 0x1A1A1A, 0.8f); // dark ring
            if (phase >= 3) spawnAmbientRing(sl2, 1.0f, 0x1A1A1A, 1.0f); // dark ring
        }
    }

    /**
     * Draws a burst of 24 points spaced 15 degrees apart, one block above the boss. The caller
     * chooses a radius of 1.0, 1.5 or 2.0.
     */
    private void spawnRingParticles(int color, float radius) {
        if (!(m_9236_() instanceof ServerLevel sl2)) return;
        // Unpacks 0xRRGGBB into 0..1 floats; for example, 0x9B30FF gives about 0.61, 0.19 and 1.0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        // Near-black colors are swapped for a dim purple. 0x1A1A1A unpacks to about 0.10 per
        // channel, below 0.15 on all three, so every dark ring here renders as (0.2, 0.15, 0.3).
        if (r < 0.15f && g < 0.15f && b < 0.15f) { r = 0.2f; g = 0.15f; b = 0.3f; }
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(r, g, b), 1.5f);
        for (int i = 0; i < 24; i++) {
            double a = Math.PI * 2 * i / 24;
            sl2.m_8767_(dust, m_20185_() + Math.cos(a) * radius, m_20186_() + 1.0, m_20189_() + Math.sin(a) * radius, 2, 0, 0.1, 0, 0);
        }
    }

    /**
     * Uses the same color handling as spawnRingParticles, but with 8 points, scale 0.8 instead of
     * 1.5, and a height chosen by the caller.
     */
    private void spawnAmbientRing(ServerLevel sl, float height, int color, float radius) {
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        if (r < 0.15f && g < 0.15f && b < 0.15f) { r = 0.2f; g = 0.15f; b = 0.3f; }
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(r, g, b), 0.8f);
        // The start angle grows by 0.05 radians per unit of f_19797_, so the ring turns over time.
        // At 20 it is 1.0 radian, with each point 45 degrees from the next.
        float baseAngle = (this.f_19797_ * 0.05f);
        for (int i = 0; i < 8; i++) {
            double a = baseAngle + Math.PI * 2 * i / 8;
            sl.m_8767_(dust, m_20185_() + Math.cos(a) * radius, m_20186_() + height, m_20189_() + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Only players in this level within 50 blocks of the boss receive the message.
     */
    private void announcePhase(String msg) {
        if (m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_20270_(this) <= 50) {
                    p.m_213846_(Component.m_237113_(msg));
                }
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        // Without player credit nothing drops at all, not just the advancement.
        if (!(hitByPlayer)) {
            return;
        }
        // The advancement and faction update need a ServerPlayer as the source entity. On a
        // player-credited death with some other source, the drops below still happen.
        if (source.m_7639_() instanceof ServerPlayer killer) {
            // Award advancement
            AdvancementHelper.onSpiritHallElderDefeated(killer);

            // Faction consequence
            killer.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                FactionData.onElderBossKilled(killer, data.getFactionData());
                data.markDirty();
            });
        }
        
        // Enhanced drops
        this.m_19983_(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 8 + this.f_19796_.m_188503_(8)));
        this.m_19983_(new ItemStack(ItemRegistry.BREAKTHROUGH_PILL.get(), 1 + this.f_19796_.m_188503_(2)));
        this.m_19983_(new ItemStack(ItemRegistry.SPIRIT_RECOVERY_PILL.get(), 2 + this.f_19796_.m_188503_(3)));
        // Drop a recipe scroll
        this.m_19983_(RecipeScrollItem.createRandomScroll(ItemRegistry.RECIPE_SCROLL.get(), new Random(this.f_19796_.m_188505_()), 2));
        // Each bonus drop draws its own m_188501_ value, so the four chances are independent.
        if (this.f_19796_.m_188501_() < 0.6f) {
            this.m_19983_(new ItemStack(ItemRegistry.SPIRIT_ASCENSION_PILL.get()));
        }
        if (this.f_19796_.m_188501_() < 0.5f) {
            this.m_19983_(new ItemStack(ItemRegistry.MERIDIAN_CLEANSING_PILL.get(), 1 + this.f_19796_.m_188503_(2)));
        }
        if (this.f_19796_.m_188501_() < 0.4f) {
            this.m_19983_(new ItemStack(ItemRegistry.SPIRIT_CONDENSING_PILL.get(), 2));
        }
        if (this.f_19796_.m_188501_() < 0.25f) {
            this.m_19983_(new ItemStack(ItemRegistry.IMMORTAL_HERB.get()));
        }

        // ── Spirit Ring Drops ──
        // Always drop a Purple Soul Ring from the Spirit Hall Elder
        ItemStack ring = new ItemStack(ItemRegistry.PURPLE_SOUL_RING.get());
        net.minecraft.nbt.CompoundTag tag = ring.m_41784_();
        String[] bossBeasts = {"shadow_panther", "flame_lion", "hell_white_tiger", "nine_tailed_fox", "venom_jaguar"};
        // The black ring below reuses this beast, so both rings name the same one.
        String beast = bossBeasts[this.f_19796_.m_188503_(bossBeasts.length)];
        tag.m_128359_("BeastId", beast);
        tag.m_128359_("BeastName", formatBeastName(beast));
        // Purple rings start from base age 3000, while the black ring below starts from 10000.
        tag.m_128405_("BeastAge", 3000 + this.f_19796_.m_188503_(7000));
        this.m_19983_(ring);

        // 15% chance: Black Soul Ring of the same beast
        if (this.f_19796_.m_188501_() < 0.15f) {
            ItemStack blackRing = new ItemStack(ItemRegistry.BLACK_SOUL_RING.get());
            net.minecraft.nbt.CompoundTag bt = blackRing.m_41784_();
            bt.m_128359_("BeastId", beast);
            bt.m_128359_("BeastName", formatBeastName(beast));
            bt.m_128405_("BeastAge", 10000 + this.f_19796_.m_188503_(20000));
            this.m_19983_(blackRing);
        }

        // Defeat announcement
        if (m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_20270_(this) <= 80) {
                    p.m_213846_(Component.m_237113_("§6§l✦ Spirit Hall Elder has been defeated! ✦"));
                    p.m_213846_(Component.m_237113_("§7The Spirit Hall's grip on this territory weakens..."));
                }
            }
        }
    }

    /**
     * Title-cases an underscore id, so "hell_white_tiger" becomes "Hell White Tiger". trim removes
     * the space appended after the last word.
     */
    private String formatBeastName(String id) {
        String[] parts = id.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
        }
        return sb.toString().trim();
    }

    public int getPhase() { return this.f_19804_.m_135370_(PHASE); }
    /**
     * setPhase does no range check, so m_7378_ passes saved values through as stored.
     */
    public void setPhase(int p) { this.f_19804_.m_135381_(PHASE, p); }

    /**
     * Returns false for every distance.
     */
    @Override public boolean m_6785_(double dist) { return false; }

    @Override public void m_6043_() {
        // Never despawns
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        bossEvent.m_7706_();
    }

    /**
     * Only the phase is persisted. Cooldowns, the enrage counter and the announcement flags start
     * over at their initial values after a reload.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BossPhase", getPhase());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // If the key is missing, the phase keeps its default of 1 from m_8097_.
        if (tag.m_128441_("BossPhase")) {
            setPhase(tag.m_128451_("BossPhase"));
        }
    }
}
