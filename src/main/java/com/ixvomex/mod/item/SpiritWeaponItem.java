/*
 * Defines a sword-based item whose stats and behaviour come from two values in its stack tag: the
 * SoulType string and the CultLevel integer. getAttributeModifiers turns them into mainhand damage
 * and speed, plus armor for shield names. The hurt handler adds element and weapon-type effects on
 * each hit. The use handler spends spirit power from the player's cultivation capability to fire
 * one ability, chosen by substring tests on the soul name. The name and tooltip methods reuse
 * similar substring tables to label the weapon; every chain is tested in order with the first
 * match winning, and the order differs between methods, so one name can be classed differently in
 * stats, abilities and labels.
 */
package com.ixvomex.mod.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Spirit Weapon - manifested from martial soul power.
 * Each soul type has unique weapon properties with cultivation scaling.
 */
public class SpiritWeaponItem extends SwordItem {

    /**
     * The 0 bonus and -2.4F here match the -2.4F speed that getAttributeModifiers falls back to
     * when the stack carries no usable soul.
     */
    public SpiritWeaponItem() {
        super(Tiers.NETHERITE, 0, -2.4F,
                new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public boolean m_8120_(ItemStack stack) { return false; }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    /**
     * Only the mainhand slot is customised; other slots keep the parent's modifiers. The result is
     * rebuilt from the tag on every call with no cached state, so changing SoulType or CultLevel
     * changes the stats at once.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(
            EquipmentSlot slot, ItemStack stack) {
        if (slot != EquipmentSlot.MAINHAND) {
            return super.getAttributeModifiers(slot, stack);
        }
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // These defaults are kept when the stack has no tag or no SoulType key. They are also kept
        // when the stored name is not a MartialSoulType constant, because valueOf throws and the
        // catch leaves them untouched.
        float damage = 5.0F;
        float speed = -2.4F;
        String soulName = "";

        if (stack.m_41782_() && stack.m_41783_().m_128441_("SoulType")) {
            soulName = stack.m_41783_().m_128461_("SoulType");
            int level = stack.m_41783_().m_128451_("CultLevel");
            // Each cultivation level adds 15% to damage, so level 0 gives 1.0 and level 10 gives
            // 2.5. Example: an attack mod of 1.2 at level 10 gives 1.2 × 2 × 2.5 = 6.0 before the
            // weapon-type factor.
            float levelScale = 1.0F + level * 0.15F;

            // Per-type damage and speed
            try {
                // valueOf needs the exact constant name; anything else throws and skips all
                // per-type work. soulName still keeps the raw string, and that string drives the
                // shield check further down.
                MartialSoulType soul = MartialSoulType.valueOf(soulName);
                float baseMod = soul.getAttackMod();
                // The if-chain that follows picks one speed and one multiplier, with the first
                // match winning. A name containing SHADOW therefore gets dagger stats even without
                // DAGGER, and a name containing both HAMMER and SWORD gets hammer stats.
                damage = baseMod * 2.0F * levelScale;

                // Weapon-type specific stats
                if (soulName.contains("DAGGER") || soulName.contains("SHADOW")) {
                    // Dagger: fast but weak
                    speed = -1.2F;
                    damage *= 0.6F;
                } else if (soulName.contains("HAMMER") || soulName.contains("CLEAR_SKY")) {
                    // Hammer: slow but heavy
                    speed = -3.2F;
                    // Continuing the example, 6.0 becomes 10.8 with speed -3.2.
                    damage *= 1.8F;
                } else if (soulName.contains("HALBERD") || soulName.contains("SCYTHE")) {
                    // Halberd: slow, high damage
                    speed = -2.8F;
                    damage *= 1.4F;
                } else if (soulName.contains("STAFF") || soulName.contains("FIRE_STAFF")) {
                    // Staff: balanced
                    speed = -2.0F;
                    damage *= 1.0F;
                } else if (soulName.contains("BOW") || soulName.contains("WOODEN_BOW")) {
                    // Bow as melee: weak
                    speed = -1.6F;
                    damage *= 0.5F;
                } else if (soulName.contains("SHIELD") || soulName.contains("HOLY_SHIELD")) {
                    // Shield: defensive, slow
                    speed = -2.6F;
                    damage *= 0.4F;
                } else if (soulName.contains("SWORD") || soulName.contains("BLADE") || soulName.contains("SEVEN_KILL")) {
                    // Sword: balanced offense
                    speed = -2.2F;
                    damage *= 1.1F;
                } else if (soulName.contains("FIST") || soulName.contains("IRON_FIST")) {
                    // Gauntlets: fast but light
                    speed = -1.0F;
                    damage *= 0.5F;
                } else {
                    // A name matching no keyword keeps its damage unscaled by type and takes its
                    // speed from the soul's speed mod instead. A speed mod of 5 gives -2.4 + 0.5 =
                    // -1.9.
                    speed = -2.4F + soul.getSpeedMod() * 0.1F;
                }
            } catch (IllegalArgumentException e) {
                // Use defaults
            }
        }

        // Both modifiers reuse the inherited UUID fields f_41374_ and f_41375_ and use ADDITION,
        // so the values are added on top of the holder's base attributes.
        builder.put(Attributes.f_22281_, new AttributeModifier(
                f_41374_, "Spirit Weapon DMG", damage,
                AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(
                f_41375_, "Spirit Weapon SPD", speed,
                AttributeModifier.Operation.ADDITION));

        // Shield types give armor bonus
        if (soulName.contains("SHIELD")) {
            // This check uses the raw soulName, so it also fires for names that valueOf rejected.
            // Armor is 12 plus 0.3 per level, so level 20 gives 18. Two fixed UUID strings keep
            // the armor and knockback modifiers separate from the damage and speed ones.
            double armorBonus = 12.0 + (stack.m_41782_() ? stack.m_41783_().m_128451_("CultLevel") * 0.3 : 0);
            builder.put(Attributes.f_22284_, new AttributeModifier(
                    UUID.fromString("d7e3f8a0-1234-4567-8901-abcdef123456"), "Spirit Shield Armor",
                    armorBonus, AttributeModifier.Operation.ADDITION));
            // Knockback resistance is a flat 0.5 with no level scaling.
            builder.put(Attributes.f_22278_, new AttributeModifier(
                    UUID.fromString("d7e3f8a0-1234-4567-8901-abcdef654321"), "Spirit Shield KB Resist",
                    0.5, AttributeModifier.Operation.ADDITION));
        }

        return builder.build();
    }

    /**
     * Effects apply only when the attacker is a Player and the stack has a tag. The element block
     * needs a ServerLevel, but the weapon-type block after it runs on whichever side calls this.
     * The method returns true in every case.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player && stack.m_41782_()) {
            String soulName = stack.m_41783_().m_128461_("SoulType");
            int level = stack.m_41783_().m_128451_("CultLevel");
            // This is null on any level that is not a ServerLevel, which disables the element
            // block and its particles.
            ServerLevel sLevel = (attacker.m_9236_() instanceof ServerLevel sLvl) ? sLvl : null;

            // --- Element-specific on-hit effects ---
            if (sLevel != null) {
                // Fire: sets target ablaze
                if (soulName.contains("FIRE") || soulName.contains("FLAME")) {
                    // Each element check is a separate if, so a name matching several keywords
                    // stacks all their effects. Burn time grows by one per 20 levels through
                    // integer division: level 45 gives 3 + 2 = 5.
                    target.m_20254_(3 + level / 20);
                    sLevel.m_8767_(ParticleTypes.f_123744_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            8, 0.3, 0.5, 0.3, 0.02);
                }
                // Ice: Slowness
                if (soulName.contains("FROST") || soulName.contains("ICE")) {
                    // The effect uses amplifier 1 and lasts 60 plus 2 per level, so level 20 gives
                    // 100.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60 + level * 2, 1));
                    sLevel.m_8767_(ParticleTypes.f_175821_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            8, 0.3, 0.5, 0.3, 0.02);
                }
                // Thunder: extra magic damage
                if (soulName.contains("THUNDER") || soulName.contains("LIGHTNING")) {
                    // f_19802_ is cleared right before this bonus hurt call, as it is before the
                    // staff bonus, the fist bonus and each combo hit below. The bonus is 0.3 per
                    // level: level 20 adds 6, and level 0 deals 0.
                    target.f_19802_ = 0;
                    target.m_6469_(player.m_269291_().m_269425_(), level * 0.3F);
                    sLevel.m_8767_(ParticleTypes.f_175830_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            12, 0.4, 0.5, 0.4, 0.10);
                }
                // Shadow: weakness
                if (soulName.contains("SHADOW") || soulName.contains("DEATH")) {
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60 + level * 2, 1));
                    sLevel.m_8767_(ParticleTypes.f_123762_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            8, 0.3, 0.5, 0.3, 0.02);
                }
                // Dragon: burn + weakness
                if (soulName.contains("DRAGON")) {
                    // Dragon effects use fixed values with no level scaling.
                    target.m_20254_(2);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0));
                    sLevel.m_8767_(ParticleTypes.f_123799_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            10, 0.4, 0.5, 0.4, 0.03);
                }
                // Poison: Poison effect
                if (soulName.contains("POISON") || soulName.contains("VENOM")) {
                    // Poison lasts 80 plus 2 per level.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80 + level * 2, 1));
                    sLevel.m_8767_(ParticleTypes.f_123753_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            8, 0.3, 0.5, 0.3, 0.02);
                }
                // Holy: marks the target with glowing
                if (soulName.contains("HOLY") || soulName.contains("SERAPH")) {
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0));
                    sLevel.m_8767_(ParticleTypes.f_123810_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            6, 0.3, 0.5, 0.3, 0.02);
                }
            }

            // --- Weapon-type specific effects ---
            // Hammer types: slowness + knockback
            if (soulName.contains("HAMMER") || soulName.contains("CLEAR_SKY")) {
                // This slow uses amplifier 3 and lasts 30 plus one per level. Knockback strength
                // is 1.5 plus 0.02 per level, so level 25 gives 2.0. The horizontal direction
                // passed runs from the target toward the attacker.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30 + level, 3));
                // Knockback
                double kb = 1.5 + level * 0.02;
                target.m_147240_(kb, attacker.m_20185_() - target.m_20185_(),
                        attacker.m_20189_() - target.m_20189_());
            }
            // Fist types: chance of extra damage
            if (soulName.contains("FIST") || soulName.contains("IRON_FIST")) {
                // Each hit draws one random float and compares it with 0.3. The bonus is 0.15 per
                // level, so level 20 adds 3.
                if (player.m_217043_().m_188501_() < 0.3f) {
                    // Crit: extra damage
                    target.f_19802_ = 0;
                    target.m_6469_(player.m_269291_().m_269075_(player), level * 0.15f);
                }
            }
            // Dagger types: poison
            if (soulName.contains("DAGGER")) {
                // This poison triggers only on names containing DAGGER itself, not on SHADOW names
                // that get dagger stats.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 40 + level, 0));
            }
            // Halberd types: sweep AoE
            if (soulName.contains("HALBERD") || soulName.contains("SCYTHE")) {
                // The search area is the target's box grown by 2.5 on every side. The attacker and
                // the main target are excluded, so the main target is not hit twice. Each
                // bystander takes 0.10 per level, which is nothing at level 0.
                List<LivingEntity> nearby = target.m_9236_().m_6443_(LivingEntity.class,
                        target.m_20191_().m_82400_(2.5), e -> e != attacker && e != target);
                for (LivingEntity e : nearby) {
                    e.m_6469_(player.m_269291_().m_269075_(player), level * 0.10f);
                }
            }
            // Staff types: energy burst
            if (soulName.contains("STAFF") || soulName.contains("SCEPTER")) {
                // STAFF or SCEPTER names add 0.2 per level. Because these checks are independent,
                // a name containing FIRE also gets the fire effect above.
                target.f_19802_ = 0;
                target.m_6469_(player.m_269291_().m_269425_(), level * 0.2f);
            }
        }
        return true;
    }

    // --- Active Ability: Weapon-type specific skills ---
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Abilities run only when the stack has a tag and level.f_46443_ is false. Otherwise the
        // sword's own use handling runs instead.
        if (stack.m_41782_() && !level.f_46443_) {
            String soulName = stack.m_41783_().m_128461_("SoulType");
            int cultLevel = stack.m_41783_().m_128451_("CultLevel");
            // Ability strength is 3 plus 0.2 per level, so level 20 gives 7.
            float power = 3.0F + cultLevel * 0.2F;

            if (player instanceof ServerPlayer sp) {
                // If the player lacks the cultivation capability the lambda never runs, so no SP
                // is spent and no ability fires.
                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                    // Cost
                    float cost = 5.0f + cultLevel * 0.3f;
                    // Cost is 5 plus 0.3 per level, so level 20 costs 11. A short balance sends a
                    // message and returns before any SP is taken.
                    if (data.getCurrentSpiritPower() < cost) {
                        sp.m_213846_(Component.m_237113_("§cNot enough SP for ability!"));
                        return;
                    }
                    // SP is taken before the branch, so a branch that finds no target, such as the
                    // combo, still spends it.
                    data.consumeSpiritPower(cost);
                    ServerLevel sl = sp.m_284548_();

                    // --- Weapon-type specific active abilities ---
                    if (soulName.contains("BOW") || soulName.contains("WOODEN_BOW")) {
                        // Bow: Charged shot
                        Arrow arrow = new Arrow(level, player);
                        // This chain checks BOW first, unlike getAttributeModifiers, so a name
                        // with BOW and another keyword fires an arrow here while keeping the other
                        // weapon's stats. Arrow speed is 2.5 plus 0.03 per level and base damage
                        // is 2 plus 0.2 per level.
                        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, (float)(2.5f + cultLevel * 0.03f), 1f);
                        arrow.m_36781_(2.0 + cultLevel * 0.2);
                        arrow.m_36762_(true);
                        // The arrow gets m_20254_(5) only for names containing FIRE, and 0
                        // otherwise.
                        arrow.m_20254_(soulName.contains("FIRE") ? 5 : 0);
                        // Disallowed pickup means these arrows cannot be collected.
                        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
                        level.m_7967_(arrow);
                        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11687_,
                                SoundSource.PLAYERS, 1.0F, 1.0F);
                        // Each branch ends with m_41524_(this, N), each with its own N: 15 here,
                        // 30 for staff, 50 for hammer, 80 for shield, 40 for dash, 25 for sweep,
                        // 20 for combo and 30 for the default.
                        player.m_36335_().m_41524_(this, 15);
                    }
                    else if (soulName.contains("STAFF") || soulName.contains("SCEPTER")) {
                        // Staff: Spirit bolt
                        SmallFireball bolt = new SmallFireball(level, player,
                                player.m_20154_().f_82479_, player.m_20154_().f_82480_, player.m_20154_().f_82481_);
                        // The bolt starts one look vector ahead of the eyes and is given 1.5 times
                        // the look vector as motion.
                        bolt.m_146884_(player.m_146892_().m_82549_(player.m_20154_()));
                        bolt.m_20256_(player.m_20154_().m_82490_(1.5));
                        level.m_7967_(bolt);
                        // Also damage everything in a cone in front
                        Vec3 look = player.m_20154_();
                        // The box grown by 8 only pre-filters the entities. Its corners reach past
                        // 8 blocks, so the distance test below trims them.
                        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(8.0), en -> en != player)) {
                            Vec3 toE = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                            // A dot product above 0.6 between the look vector and the normalized
                            // direction to the entity keeps only entities in front. Entities
                            // behind the player score negative and are skipped.
                            if (look.m_82526_(toE) > 0.6 && e.m_20270_(player) <= 8) {
                                e.m_6469_(player.m_269291_().m_269425_(), power);
                                if (soulName.contains("FIRE")) e.m_20254_(4);
                                // Element riders depend on the name: FIRE sets burning, THUNDER
                                // adds a short slow at amplifier 4, and ICE or FROST add a longer
                                // one at amplifier 2.
                                if (soulName.contains("THUNDER")) e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 4));
                                if (soulName.contains("ICE") || soulName.contains("FROST")) e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                            }
                        }
                        sl.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20188_(), player.m_20189_(),
                                20, 0.5, 0.3, 0.5, 0.10);
                        player.m_36335_().m_41524_(this, 30);
                    }
                    else if (soulName.contains("HAMMER") || soulName.contains("CLEAR_SKY")) {
                        // Hammer: Quake AoE - knockback + slowness
                        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(5.0), en -> en != player)) {
                            // The quake hits every entity in the box grown by 5, with no direction
                            // or distance test, for 1.5 times power.
                            e.m_6469_(player.m_269291_().m_269075_(player), power * 1.5f);
                            double dx = e.m_20185_() - player.m_20185_();
                            double dz = e.m_20189_() - player.m_20189_();
                            double len = Math.sqrt(dx*dx + dz*dz);
                            // Each entity is pushed 1.2 horizontally away from the player plus 0.5
                            // upward. For example, dx 3 and dz 4 give len 5 and a push of 0.72,
                            // 0.5, 0.96. The len > 0.1 guard skips entities almost directly above
                            // or below the player, so len is never a value near zero when
                            // dividing.
                            if (len > 0.1) e.m_5997_((dx/len) * 1.2, 0.5, (dz/len) * 1.2);
                            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3));
                        }
                        sl.m_8767_(ParticleTypes.f_123813_,
                                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                5, 2.0, 0.5, 2.0, 0.0);
                        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_,
                                SoundSource.PLAYERS, 1.0F, 0.5F);
                        player.m_36335_().m_41524_(this, 50);
                    }
                    else if (soulName.contains("SHIELD") || soulName.contains("HOLY_SHIELD")) {
                        // Shield: Barrier on self
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100 + cultLevel * 2, 3));
                        // The new value adds to the current one read by m_6103_ rather than
                        // replacing it, so repeated casts stack. At level 20 each cast adds 12.
                        sp.m_7911_(sp.m_6103_() + 6.0f + cultLevel * 0.3f);
                        sl.m_8767_(ParticleTypes.f_123810_,
                                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                15, 1.0, 1.0, 1.0, 0.02);
                        sp.m_213846_(Component.m_237113_("§b✦ Shield Barrier active!"));
                        player.m_36335_().m_41524_(this, 80);
                    }
                    else if (soulName.contains("DAGGER") || soulName.contains("SHADOW")) {
                        // Dagger: Shadow dash
                        Vec3 look = player.m_20154_();
                        double dist = 8.0;
                        // The destination is computed before the move, from the starting position
                        // and look direction, and stops short of the first block in the way.
                        Vec3 eye = player.m_146892_();
                        BlockHitResult hit = sl.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(dist)),
                                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                        // Without a block hit, the dash uses the full 8.
                        double reach = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_().m_82554_(eye) : dist;
                        while (reach > 0 && !sl.m_45756_(player, player.m_20191_().m_82383_(look.m_82490_(reach)))) reach -= 0.5;
                        // The loop above backs off 0.5 at a time until the player's box, shifted
                        // by look × reach, fits. For example, a wall hit at 3.2 tries 3.2, 2.7,
                        // 2.2 and so on. The loop can drop below zero, and Math.max clamps that to
                        // 0, so the player then stays in place.
                        Vec3 dest = player.m_20182_().m_82549_(look.m_82490_(Math.max(reach, 0)));
                        // Damage everything within dash range
                        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(dist), en -> en != player)) {
                            // Damage covers everything within 8 of the starting point in any
                            // direction, not only along the path. It is dealt before the teleport.
                            if (e.m_20270_(player) <= dist) {
                                e.m_6469_(player.m_269291_().m_269075_(player), power);
                                e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
                            }
                        }
                        player.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
                        sl.m_8767_(ParticleTypes.f_123762_,
                                dest.f_82479_, dest.f_82480_ + 1, dest.f_82481_,
                                20, 0.5, 0.5, 0.5, 0.05);
                        player.m_36335_().m_41524_(this, 40);
                    }
                    else if (soulName.contains("HALBERD") || soulName.contains("SCYTHE") || soulName.contains("TRIDENT")) {
                        // Frontal sweep with knockback
                        Vec3 look = player.m_20154_();
                        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(6.0), en -> en != player)) {
                            Vec3 toE = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                            // The 0.3 threshold gives a wider arc than the staff's 0.6, within 6
                            // blocks. TRIDENT names also land here, although getAttributeModifiers
                            // has no trident branch.
                            if (look.m_82526_(toE) > 0.3 && e.m_20270_(player) <= 6) {
                                e.m_6469_(player.m_269291_().m_269075_(player), power * 1.2f);
                                double dx = e.m_20185_() - player.m_20185_();
                                double dz = e.m_20189_() - player.m_20189_();
                                double len = Math.sqrt(dx*dx + dz*dz);
                                // This is the same guarded horizontal push as the quake, but
                                // weaker, at 0.6 with 0.2 of lift.
                                if (len > 0.1) e.m_5997_((dx/len)*0.6, 0.2, (dz/len)*0.6);
                            }
                        }
                        sl.m_8767_(ParticleTypes.f_123766_,
                                player.m_20185_() + look.f_82479_ * 2, player.m_20188_(), player.m_20189_() + look.f_82481_ * 2,
                                8, 1.5, 0.5, 1.5, 0.0);
                        player.m_36335_().m_41524_(this, 25);
                    }
                    else if (soulName.contains("FIST") || soulName.contains("IRON_FIST")) {
                        // Gauntlets: 4-hit combo on the first target found
                        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(4.0), en -> en != player);
                        if (!targets.isEmpty()) {
                            // The combo takes whichever entity the query lists first, which need
                            // not be the nearest. Four hits of 0.4 × power total 1.6 × power, so
                            // level 20 gives 4 × 2.8 = 11.2.
                            LivingEntity target = targets.get(0);
                            for (int i = 0; i < 4; i++) {
                                target.f_19802_ = 0;
                                target.m_6469_(player.m_269291_().m_269075_(player), power * 0.4f);
                            }
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1));
                            sp.m_213846_(Component.m_237113_("§6✦ 4-Hit Combo!"));
                        }
                        // The cooldown is set even when no target was found.
                        player.m_36335_().m_41524_(this, 20);
                    }
                    else {
                        // Default: Spirit Slash
                        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(5.0), en -> en != player)) {
                            // Every entity in the box grown by 5 takes power, with no direction or
                            // distance filter.
                            e.m_6469_(player.m_269291_().m_269425_(), power);
                        }
                        sl.m_8767_(ParticleTypes.f_123810_,
                                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                15, 2.0, 1.0, 2.0, 0.05);
                        player.m_36335_().m_41524_(this, 30);
                    }
                });
            }
            // This holder is returned whether or not the ability fired, including when SP was
            // short or the capability was missing.
            return InteractionResultHolder.m_19090_(stack);
        }
        return super.m_7203_(level, player, hand);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The plain name is used when the tag lacks SoulType or the stored name is not a
        // MartialSoulType constant.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("SoulType")) {
            String soulName = stack.m_41783_().m_128461_("SoulType");
            String weaponType = getWeaponTypeName(soulName);
            try {
                MartialSoulType soul = MartialSoulType.valueOf(soulName);
                // Formatting codes come before the soul's display name and before the weapon-type
                // label.
                return Component.m_237113_("\u00A76" + soul.getDisplayName() + " \u00A77(" + weaponType + ")");
            } catch (IllegalArgumentException e) {
                // fall through
            }
        }
        return Component.m_237113_("\u00A76Spirit Weapon");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // Lines are added only when the stack has a tag. The style text comes from a shorter table
        // than the type text, so some types show the generic style.
        if (stack.m_41782_()) {
            int cultLevel = stack.m_41783_().m_128451_("CultLevel");
            String soulName = stack.m_41783_().m_128461_("SoulType");
            String weaponType = getWeaponTypeName(soulName);
            String style = getWeaponStyleDesc(soulName);
            tooltip.add(Component.m_237113_("\u00A77Type: \u00A7f" + weaponType));
            tooltip.add(Component.m_237113_("\u00A77Style: \u00A7e" + style));
            tooltip.add(Component.m_237113_("\u00A77Cultivation: \u00A7eLv." + cultLevel));
            tooltip.add(Component.m_237113_("\u00A75Manifested by your Martial Soul"));
            tooltip.add(Component.m_237113_("\u00A78Scales with your cultivation"));
        }
    }

    /**
     * Checks run in order with the first match winning. The trident, fan, whip and axe groups have
     * labels here but no stat branch in getAttributeModifiers, and neither does SCEPTER.
     */
    private static String getWeaponTypeName(String soulName) {
        if (soulName.contains("DAGGER") || soulName.contains("SHADOW")) return "Spirit Dagger";
        if (soulName.contains("HAMMER") || soulName.contains("CLEAR_SKY")) return "Spirit Hammer";
        if (soulName.contains("HALBERD") || soulName.contains("SCYTHE")) return "Spirit Halberd";
        if (soulName.contains("STAFF") || soulName.contains("FIRE_STAFF") || soulName.contains("SCEPTER")) return "Spirit Staff";
        if (soulName.contains("BOW") || soulName.contains("WOODEN_BOW")) return "Spirit Bow";
        if (soulName.contains("SHIELD") || soulName.contains("HOLY_SHIELD")) return "Spirit Shield";
        if (soulName.contains("FIST") || soulName.contains("IRON_FIST")) return "Spirit Gauntlets";
        if (soulName.contains("SWORD") || soulName.contains("BLADE") || soulName.contains("SEVEN_KILL")) return "Spirit Sword";
        if (soulName.contains("TRIDENT") || soulName.contains("POSEIDON")) return "Spirit Trident";
        if (soulName.contains("FAN") || soulName.contains("WIND")) return "Spirit Fan";
        if (soulName.contains("WHIP") || soulName.contains("VINE")) return "Spirit Whip";
        if (soulName.contains("AXE") || soulName.contains("BERSERKER")) return "Spirit Axe";
        return "Spirit Weapon";
    }

    /**
     * Only eight groups are covered, so trident, fan, whip, axe and any other names get the
     * generic text. BOW and SHIELD here match any name that contains them.
     */
    private static String getWeaponStyleDesc(String soulName) {
        if (soulName.contains("DAGGER") || soulName.contains("SHADOW")) return "Swift strikes, low damage per hit";
        if (soulName.contains("HAMMER") || soulName.contains("CLEAR_SKY")) return "Devastating blows, slow swing";
        if (soulName.contains("HALBERD") || soulName.contains("SCYTHE")) return "Wide sweeps, high damage";
        if (soulName.contains("STAFF") || soulName.contains("SCEPTER")) return "Balanced, magic-infused strikes";
        if (soulName.contains("BOW")) return "Ranged attacks, weak melee";
        if (soulName.contains("SHIELD")) return "Defensive, grants armor bonus";
        if (soulName.contains("FIST") || soulName.contains("IRON_FIST")) return "Rapid punches, combo attacks";
        if (soulName.contains("SWORD") || soulName.contains("BLADE")) return "Balanced sword combat";
        return "Spirit-infused combat";
    }
}
