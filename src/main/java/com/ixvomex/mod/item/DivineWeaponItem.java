/*
 * Defines a relic item tied to one of four paths; its m_7203_ handler, on the server only, checks
 * that the player's cultivation capability holds an inheritance string equal to the path's enum
 * name, then applies that path's effects, particles and chat line, and starts a 600-tick item
 * cooldown. The tooltip method shows path text and the stored damage, and the item name is
 * baseName in gold. Path, damage and name are fixed at construction, so each instance serves
 * exactly one path.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * DivineWeaponItem — 天神武器
 *
 * 天神传承神器，仅限对应传承者使用，冷却30秒：
 *  - 海神：三叉戟
 *  - 生命之母：长袍
 *  - 阿修罗神：刀
 *  - 天使之神：光环
 */
public class DivineWeaponItem extends Item {

    /**
     * displayName carries § colour codes and is only used in chat and tooltip text; the
     * inheritance check compares the constant's name() instead, so renaming a constant breaks the
     * match with whatever string the capability holds.
     */
    public enum DivinePath {
        SEA_GOD("§bSea God"),
        LIFE_GODDESS("§dLife Goddess"),
        ASURA_GOD("§4Asura God"),
        ANGEL_GOD("§eAngel God");

        public final String displayName;

        DivinePath(String n) {
            displayName = n;
        }
    }

    private final String baseName;
    private final DivinePath path;
    /**
     * Read by the tooltip and by the ANGEL_GOD area strike, which deals this value times 1.5.
     */
    private final float damage;

    public DivineWeaponItem(Properties props, String baseName, DivinePath path, float damage) {
        super(props);
        this.baseName = baseName;
        this.path = path;
        this.damage = damage;
    }

    public DivinePath getPath() { return path; }

    public float getDamage() { return damage; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When level.m_5776_() is true, the stack goes back at once with the same result kind as
        // the final return, so effects, messages and the cooldown are never reached there.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        // A non-ServerPlayer gets a different result kind (m_19100_) and nothing else happens.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19100_(stack);

        // Without the capability the lambda never runs: no message, no cooldown, yet the method
        // still returns m_19090_.
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            // A missing inheritance and a different one give the same refusal, and the early
            // return skips the cooldown at the end, so a refused use does not lock the item.
            if (!data.hasDivineInheritance() || !data.getDivineInheritance().equals(path.name())) {
                sp.m_213846_(Component.m_237113_("§cYou have not inherited the " + path.displayName + "§c's power."));
                return;
            }
            switch (path) {
                case SEA_GOD -> {
                    // Durations are in ticks: 2400 and 1200 are 120 s and 60 s at 20 ticks per
                    // second; amplifier 0 is the first level.
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 2400, 0));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 1200, 0));
                    // Particles are only spawned when the level is a ServerLevel: 80 of them,
                    // spread 3, 1 and 3, one unit above the player's m_20186_ value.
                    if (level instanceof ServerLevel sl)
                        sl.m_8767_(ParticleTypes.f_123769_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 80, 3, 1, 3, 0.1);
                    sp.m_213846_(Component.m_237113_("§b✦ The tides answer your call."));
                }
                case LIFE_GODDESS -> {
                    sp.m_5634_(20);
                    // Amplifier 2 is the third level, lasting 1200 ticks (60 s).
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 1200, 2));
                    if (level instanceof ServerLevel sl)
                        sl.m_8767_(ParticleTypes.f_123750_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 20, 1, 1, 1, 0.1);
                    sp.m_213846_(Component.m_237113_("§d✦ Life blooms around you."));
                }
                case ASURA_GOD -> {
                    // Both effects last 600 ticks (30 s), with amplifiers 2 and 1.
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 2));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 1));
                    if (level instanceof ServerLevel sl)
                        sl.m_8767_(ParticleTypes.f_123745_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 40, 0.5, 1, 0.5, 0.05);
                    sp.m_213846_(Component.m_237113_("§4✦ Wrath of the Asura awakens."));
                }
                case ANGEL_GOD -> {
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 600, 0));
                    // This effect lasts only 40 ticks, about 2 s.
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 40, 1));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 600, 0));
                    if (level instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 60, 1, 2, 1, 0.05);
                        sl.m_8767_(ParticleTypes.f_175827_, sp.m_20185_(), sp.m_20186_() + 2, sp.m_20189_(), 30, 0.5, 0.5, 0.5, 0.02);
                        // Searches living entities in the player's box widened by 12.0; the player
                        // is skipped, and only entities of mob type f_21641_ are hit, for damage ×
                        // 1.5, e.g. damage 12 deals 18.
                        for (LivingEntity e : sl.m_45976_(LivingEntity.class, sp.m_20191_().m_82400_(12.0))) {
                            if (e != sp && e.m_6336_() == MobType.f_21641_) e.m_6469_(sp.m_269291_().m_269425_(), damage * 1.5f);
                        }
                    }
                    sp.m_213846_(Component.m_237113_("§e✦ Angel's judgment descends."));
                }
            }
            // 600 ticks is the 30 s that the tooltip states; reached only after the inheritance
            // check passes.
            sp.m_36335_().m_41524_(this, 600);
        });
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§6✦ Divine Inheritance Relic ✦"));
        tooltip.add(Component.m_237113_("§7Path: " + path.displayName));
        tooltip.add(Component.m_237113_(""));
        switch (path) {
            case SEA_GOD -> {
                tooltip.add(Component.m_237113_("§b✦ Trident of the Abyss"));
                tooltip.add(Component.m_237113_("§7On use: Water Breathing + Dolphin's Grace"));
                tooltip.add(Component.m_237113_("§7Melee damage: §c" + damage));
            }
            case LIFE_GODDESS -> {
                tooltip.add(Component.m_237113_("§d✦ Robe of Endless Life"));
                tooltip.add(Component.m_237113_("§7On use: Heal + Regeneration III"));
                // This percentage is fixed text, not computed from any field.
                tooltip.add(Component.m_237113_("§7Defense aura: §a+30%"));
            }
            case ASURA_GOD -> {
                tooltip.add(Component.m_237113_("§4✦ Blade of Eternal Wrath"));
                tooltip.add(Component.m_237113_("§7On use: Strength III + Resistance II"));
                tooltip.add(Component.m_237113_("§7Melee damage: §c" + damage));
            }
            case ANGEL_GOD -> {
                tooltip.add(Component.m_237113_("§e✦ Halo of Heaven's Verdict"));
                tooltip.add(Component.m_237113_("§7On use: Slow-fall + Smite undead within 12 blocks"));
                tooltip.add(Component.m_237113_("§7Melee damage: §c" + damage + " §8(§e+50% §8vs undead)"));
            }
        }
        // Fixed text; it must be kept in step with the 600-tick cooldown set in the use handler.
        tooltip.add(Component.m_237113_("§8Cooldown: 30s"));
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Ignores the stack and always builds the name from baseName in gold.
        return Component.m_237113_(baseName).m_130940_(ChatFormatting.GOLD);
    }
}
