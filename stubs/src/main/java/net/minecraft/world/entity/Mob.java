// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Each AI step here runs both goal selectors and then a straight-line navigation that moves the
 * mob itself; Minecraft's Mob routes movement through move and jump controls, which this stub
 * lacks.
 */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean persistenceRequired;
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }
    public static AttributeSupplier.Builder m_21552_() { return m_21183_().m_22268_(Attributes.f_22277_, 16.0); }
    protected void m_8099_() {}
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData, CompoundTag tag) { return groupData; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    // Home restriction only steers path finding, which the stand-in does not do.
    public void m_21446_(BlockPos center, int radius) {}
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return m_6071_(player, hand); }
    public InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    public void m_6043_() {}
    protected boolean m_8028_() { return false; }
    protected SoundEvent m_7515_() { return null; }
    /**
     * Only the attack damage attribute is dealt; Minecraft's Mob also adds enchantment bonus
     * damage and knockback.
     */
    public boolean m_7327_(Entity target) {
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }
    public void m_8119_() {
        if (!m_9236_().f_46443_) m_6043_();
        if (!m_213877_()) super.m_8119_();
    }
    // Goals are re-chosen every other tick; goals that ask for it tick every tick.
    protected void m_6140_() {
        boolean full = f_19797_ <= 1 || (f_19797_ + m_19879_()) % 2 == 0;
        f_21346_.tick(full);
        f_21345_.tick(full);
        navigation.tick();
        m_8024_();
    }
    protected void m_8024_() {}
}
