// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    public float f_20883_, f_20884_;
    public boolean f_20911_;
    public int f_20916_;
    private int swingTime;
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health, absorption;
    private boolean dead;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = attributeSupplier().createInstances();
        health = m_21233_();
    }
    // Attributes come from EntityAttributeCreationEvent for the type, else the living defaults.
    protected AttributeSupplier attributeSupplier() {
        AttributeSupplier s = DefaultAttributes.SUPPLIERS.get(m_6095_());
        return s != null ? s : m_21183_().m_22265_();
    }
    // Forge adds its step height attribute to every living entity.
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(ForgeMod.STEP_HEIGHT_ADDITION.get()).m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }
    // As in the game, the health and each attribute's base value are saved and read back.
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Health", health);
        CompoundTag bases = new CompoundTag();
        attributes.forEach((a, i) -> bases.m_128347_(a.toString(), i.m_22115_()));
        tag.m_128365_("Attributes", bases);
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag bases = tag.m_128469_("Attributes");
        attributes.forEach((a, i) -> { if (bases.m_128441_(a.toString())) i.m_22100_(bases.m_128459_(a.toString())); });
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.get(attribute).m_22135_(); }
    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    /**
     * Unlike the game, this stub posts no Forge LivingHealEvent, so handlers can't change or
     * cancel the amount healed.
     */
    public void m_5634_(float amount) { if (health > 0.0F) m_21153_(health + amount); }
    public float m_6103_() { return absorption; }
    public void m_7911_(float amount) { absorption = Math.max(0.0F, amount); }
    public boolean m_21224_() { return health <= 0.0F; }
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    public float m_6134_() { return 1.0F; }
    public MobType m_6336_() { return MobType.f_21640_; }
    public boolean m_21222_() { return m_6336_() == MobType.f_21641_; }
    public boolean m_20145_() { return m_21023_(MobEffects.f_19609_); }
    public boolean m_5803_() { return false; }
    public RandomSource m_217043_() { return f_19796_; }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    // hurt: LivingHurtEvent, then LivingDamageEvent, absorption first, then health; death at zero
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_20147_() || m_213877_() || m_21224_()) return false;
        // The game posts LivingAttackEvent before this event and lowers the amount for armor,
        // enchantments and the resistance effect; this stub does none of that.
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        amount = damage.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
        }
        f_20916_ = 10;
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        m_21153_(health - (amount - absorbed));
        if (m_21224_()) m_6667_(source);
        return true;
    }
    // die: LivingDeathEvent (cancelled: stays as it is), death loot, then removal (a player stays)
    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        // Looting is always 0 here, whereas the game takes it from the attacker's weapon and
        // Forge's looting event.
        m_7472_(source, 0, source.m_7639_() instanceof Player);
        // The game leaves a dead mob in place for its death animation and removes it about a
        // second later; this stub removes it at once.
        if (!(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {}
    public void m_147240_(double strength, double dx, double dz) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len == 0) return;
        // This stub posts no LivingKnockBackEvent and adds the upward push even in mid-air, where
        // the game keeps the old vertical speed.
        m_20334_(m_20184_().f_82479_ / 2 - dx / len * strength, Math.min(0.4, m_20184_().f_82480_ / 2 + strength), m_20184_().f_82481_ / 2 - dz / len * strength);
    }
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        // The game merges a weaker effect into the current one, where it may be kept as a hidden
        // effect, and posts Forge's effect events; this stub does neither.
        if (old != null && (old.m_19564_() > effect.m_19564_() || old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_())) return false;
        if (old != null) old.m_19544_().m_6386_(this);
        effects.put(effect.m_19544_(), effect);
        effect.m_19544_().m_6385_(this, effect.m_19564_());
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = effects.remove(effect);
        if (removed != null) effect.m_6386_(this);
        return removed != null;
    }
    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        for (MobEffect e : new ArrayList<>(effects.keySet())) m_21195_(e);
        return any;
    }
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    /**
     * The hand argument is ignored, so this getter and the setter below always use the main hand,
     * where the game uses the offhand slot for the off hand.
     */
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(EquipmentSlot.MAINHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(EquipmentSlot.MAINHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        f_20911_ = true;
        swingTime = 0;
    }
    public void m_21190_(InteractionHand hand) {}
    public void m_6053_(float yaw) { f_20916_ = 10; }
    public void m_6672_(InteractionHand hand) {}
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        if (f_20911_ && ++swingTime >= 6) f_20911_ = false;
        if (f_20916_ > 0) f_20916_--;
        if (!m_9236_().f_46443_) {
            updateEquipmentModifiers();
            for (MobEffectInstance e : new ArrayList<>(effects.values()))
                if (!e.tick(this) && effects.get(e.m_19544_()) == e) m_21195_(e.m_19544_());
        }
        m_8107_();
    }
    // Held and worn items lend their attribute modifiers while in their slot.
    private void updateEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot), before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            // Slots are compared by object identity, so a stack changed in place isn't noticed;
            // the game compares stack contents and posts Forge's LivingEquipmentChangeEvent.
            if (now == before) continue;
            if (!before.m_41619_()) before.m_41720_().getAttributeModifiers(slot, before).forEach((a, m) -> {
                AttributeInstance inst = m_21051_(a);
                if (inst != null) inst.m_22120_(m.m_22209_());
            });
            if (!now.m_41619_()) now.m_41720_().getAttributeModifiers(slot, now).forEach((a, m) -> {
                AttributeInstance inst = m_21051_(a);
                if (inst != null && inst.m_22111_(m.m_22209_()) == null) inst.m_22125_(m);
            });
            lastEquipment.put(slot, now);
        }
    }
    public void m_8107_() { if (!m_9236_().f_46443_) m_6140_(); }
    protected void m_6140_() {}
}
