/*
 * Companion form of a spirit beast tied to an owner UUID. It sets up owner-centred goals, answers
 * the owner's right-clicks by feeding or toggling sit, and teleports back when it strays too far.
 * The sitting flag is shared state: the flee goal and the tick read it, a toggle mirrors it into
 * the owner's CultivationData companion record, and NBT stores it with the owner UUID. Feeding
 * scores the held item against the beast category, records the gain in CultivationData and heals
 * the entity. The server-side tick counts the cooldown down and teleports only while the companion
 * is not sitting and navigation is idle.
 */
package com.ixvomex.mod.entity.companion;

import com.ixvomex.mod.entity.ai.BeastWanderGoal;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A spirit beast tamed by a player as a companion.
 * Extends GenericSpiritBeast so all beast stats are inherited,
 * then overrides the goal set with companion behaviour.
 *
 * Owner interaction:
 *   - Right-click with empty hand → toggle sit
 *   - Right-click with food item → feed (see tryFeed)
 */
public class SpiritBeastCompanionEntity extends GenericSpiritBeast {

    private boolean sitting             = false;
    /**
     * Set to 60 after each teleport attempt and lowered by one per server tick. It is not written
     * to NBT, so it starts at 0 after loading.
     */
    private int     teleportCooldown    = 0; // ticks until next teleport attempt

    // ── Construction ──────────────────────────────────────────────────────────

    public SpiritBeastCompanionEntity(EntityType<? extends Monster> type,
                                       Level level) {
        super(type, level);
        // Companions never despawn
        this.m_21530_();
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // 0. Always stay afloat
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        // 1. Flee to owner when injured
        this.f_21345_.m_25352_(1, new CompanionFleeToOwnerGoal(this));

        // 2. Melee the current target
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1D, true));

        // 4. Random neutral wandering
        this.f_21345_.m_25352_(4, new BeastWanderGoal(this, 0.7D));

        // 5. Look at nearby players
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 10));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Target: retaliate against attackers
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                // The base checks run first. The owner is then excluded by UUID; if getOwnerUUID
                // is null, equals returns false, so any attacking player stays a valid target.
                if (!super.m_8036_()) return false;
                LivingEntity attacker = SpiritBeastCompanionEntity.this.m_21188_();
                // Don't attack the owner
                return !(attacker instanceof Player p && p.m_20148_().equals(getOwnerUUID()));
            }
        });

        // Runs after the retaliation goal and picks up mobs that hit the owner or that the owner
        // hit.
        this.f_21346_.m_25352_(2, new CompanionAttackGoal(this));
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The client answers SUCCESS without changing anything; all feeding and sit state changes
        // happen on the server.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        // A non-owner gets PASS, so the click has no effect on this companion.
        if (!isOwnedBy(player)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);

        if (!held.m_41619_()) {
            // Try to feed
            if (tryFeed(sp, held)) {
                // One item is used only when tryFeed succeeded and m_7500_ is false; a refused
                // item is kept and PASS is returned.
                if (!player.m_7500_()) held.m_41774_(1);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        // Empty hand: toggle sit
        sitting = !sitting;
        // Becoming seated stops navigation and drops the target; standing up clears nothing and
        // leaves the goals to resume.
        if (sitting) {
            this.m_21573_().m_26573_();
            this.m_6710_(null);
        }
        // Persist sitting state to CultivationData companion
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(d ->
                d.getCompanion().setSitting(sitting));

        // The message text and prefix depend on the new sitting state.
        sp.m_213846_(Component.m_237113_(
                (sitting ? "\u00a7e" : "\u00a7a") + getSpeciesName()
                        + (sitting ? " settles down to rest." : " rises, ready to follow.")));

        return InteractionResult.SUCCESS;
    }

    // ── Feeding ───────────────────────────────────────────────────────────────

    private boolean tryFeed(ServerPlayer owner, ItemStack stack) {
        // If the capability is absent, resolve gives an empty Optional and feeding is refused.
        Optional<CultivationData> cap = owner.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (cap.isEmpty()) return false;
        CultivationData data = cap.get();

        SpiritBeastEntity.BeastCategory cat = getBeastCategory();
        Item item = stack.m_41720_();
        int gain = 0;

        // Meat general
        boolean isMeat = item.m_41473_() != null &&
                (item == Items.f_42579_ || item == Items.f_42485_ ||
                 item == Items.f_42581_ || item == Items.f_42658_ ||
                 item == Items.f_42697_ || item == Items.f_42580_ ||
                 item == Items.f_42486_ || item == Items.f_42582_ ||
                 item == Items.f_42659_ || item == Items.f_42698_ ||
                 item == Items.f_42583_);

        // Fish
        boolean isFish = item == Items.f_42526_ || item == Items.f_42527_ ||
                         item == Items.f_42530_ || item == Items.f_42531_ ||
                         item == Items.f_42528_ || item == Items.f_42529_;

        // Plant / herb
        boolean isPlant = item == Items.f_42405_ || item == Items.f_42410_ || item == Items.f_42619_ ||
                          item == Items.f_42732_ || item == Items.f_42780_ || item == Items.f_42436_ ||
                          item == Items.f_42129_ || item == Items.f_151079_;

        // The first matching else-if branch sets the gain. For example, a PREDATOR given an item
        // in the meat list gets 15, and an AQUATIC given fish gets 20; unmatched items leave the
        // gain at 0.
        switch (cat) {
            case PREDATOR  -> { if (isMeat) gain = 15; else if (isFish) gain = 10; else if (isPlant) gain = 2; }
            case HERBIVORE -> { if (isPlant) gain = 15; else if (isMeat) gain = 1; }
            case FLYING    -> { if (isPlant) gain = 10; else if (isMeat) gain = 5; }
            case AQUATIC   -> { if (isFish) gain = 20; else if (isMeat) gain = 5; }
            case INSECT    -> { if (isPlant) gain = 8;  else if (isMeat) gain = 8; }
            case MYTHICAL  -> { if (item.m_41473_() != null) gain = 3; }
            case DIVINE    -> { if (item.m_41473_() != null) gain = 3; }
            case REPTILE   -> { if (isMeat) gain = 12; else if (isFish) gain = 8; }
            // Elementals score 0 here, so only the name bonus below can make an item acceptable to
            // them.
            case ELEMENTAL -> gain = 0; // elementals only take herbs
            default        -> { if (item.m_41473_() != null) gain = 5; }
        }

        // Herb items bonus
        if (stack.m_41720_().toString().contains("herb") || stack.m_41720_().toString().contains("grass")
                || stack.m_41720_().toString().contains("ginseng")) {
            // Any item whose toString contains one of the three substrings is raised to at least
            // 12. An ELEMENTAL goes from 0 to 12, while a PREDATOR's 15 for meat stays 15.
            gain = Math.max(gain, 12);
        }

        // A zero gain returns false, which leaves the item unused and makes the interaction PASS.
        if (gain <= 0) return false;

        // The gain is recorded with the level's m_46467_ value before healing, which uses gain ×
        // 0.4 (15 heals 6).
        data.getCompanion().applyFeeding(gain, m_9236_().m_46467_());

        // Heal in proportion to the feeding gain
        this.m_5634_(gain * 0.4f);

        // Visual feedback
        ((ServerLevel) m_9236_()).m_8767_(
                ParticleTypes.f_123750_,
                m_20185_(), m_20186_() + m_20206_() * 0.8, m_20189_(),
                4, 0.3, 0.3, 0.3, 0.02);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11912_,
                SoundSource.NEUTRAL, 0.8f, 1.0f + f_19796_.m_188501_() * 0.2f);
        return true;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything after this line runs only on the server.
        if (m_9236_().f_46443_) return;

        if (teleportCooldown > 0) teleportCooldown--;

        // If sitting, ensure navigation is stopped
        if (sitting) this.m_21573_().m_26573_();

        // Teleport if too far from owner (not sitting)
        ServerPlayer owner = getOwnerAsServerPlayer();
        // With no online owner the companion stays put, but the cooldown has already been lowered.
        if (owner == null) return;
        double dSq = m_20280_(owner);
        // The result of m_20280_ must exceed 256, the companion must not be sitting and the
        // cooldown must be spent.
        if (!sitting && dSq > 256 && teleportCooldown <= 0) {
            // Only when navigation is idle
            if (this.m_21573_().m_26571_()) {
                teleportToOwner(owner);
                // The cooldown is set even if teleportToOwner found no spot, so the next attempt
                // comes after 60 ticks.
                teleportCooldown = 60;
            }
        }
    }

    private void teleportToOwner(ServerPlayer owner) {
        // Up to 10 random tries within x and z offsets of −2 to 2 and a y offset of −1 to 1 around
        // the owner. The (int) casts truncate toward zero, so an owner at x = −3.7 gives a base of
        // −3. If no try passes, nothing moves.
        for (int i = 0; i < 10; i++) {
            int x = (int) owner.m_20185_() + f_19796_.m_188503_(5) - 2;
            int y = (int) owner.m_20186_() + f_19796_.m_188503_(3) - 1;
            int z = (int) owner.m_20189_() + f_19796_.m_188503_(5) - 2;
            // Check solid ground and 2 non-solid blocks above
            if (m_9236_().m_8055_(new BlockPos(x, y - 1, z)).m_280555_() &&
                !m_9236_().m_8055_(new BlockPos(x, y, z)).m_280555_() &&
                !m_9236_().m_8055_(new BlockPos(x, y + 1, z)).m_280555_()) {
                // The +0.5 centres the companion in the chosen block; navigation is stopped so an
                // old path does not pull it away.
                this.m_7678_(x + 0.5, y, z + 0.5, m_146908_(), m_146909_());
                this.m_21573_().m_26573_();
                ((ServerLevel) m_9236_()).m_8767_(
                        ParticleTypes.f_123760_,
                        x + 0.5, y + 0.5, z + 0.5, 8, 0.5, 0.5, 0.5, 0.1);
                return;
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    @Nullable
    public ServerPlayer getOwnerAsServerPlayer() {
        UUID uuid = getOwnerUUID();
        // Returns null when there is no owner UUID, on the client, or when the server's player
        // lookup finds no match.
        if (uuid == null || !(m_9236_() instanceof ServerLevel sl)) return null;
        return sl.m_7654_().m_6846_().m_11259_(uuid);
    }

    public boolean isSitting() { return sitting; }
    public void setSittingState(boolean s) { this.sitting = s; }
    /**
     * For example, 3 of 20 gives 0.15, which counts as injured and lets the flee goal start.
     */
    public boolean isInjured() { return this.m_21223_() / this.m_21233_() < 0.20f; }

    /**
     * Returns a point 2 blocks from the owner horizontally at a random angle, using the owner's
     * own y.
     */
    public static Vec3 spawnOffsetFrom(Player owner) {
        // Place companion at a random point 2 blocks from owner
        double angle = Math.random() * Math.PI * 2;
        return new Vec3(
            owner.m_20185_() + Math.cos(angle) * 2,
            owner.m_20186_(),
            owner.m_20189_() + Math.sin(angle) * 2
        );
    }

    // ── NBT extras ────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is written only when set, so an ownerless companion saves no "Owner" key.
        if (getOwnerUUID() != null) tag.m_128362_("Owner", getOwnerUUID());
        tag.m_128379_("Sitting", sitting);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without an "Owner" key the UUID keeps whatever the superclass load left; a missing
        // "Sitting" key reads as false.
        if (tag.m_128403_("Owner")) setOwnerUUID(tag.m_128342_("Owner"));
        sitting = tag.m_128471_("Sitting");
    }
}
