/*
 * Wraps one HiddenWeaponType as an item: stack size, rarity, tooltip and m_5812_ are all derived
 * from that type's fields. On the server, m_7203_ reads the player's cultivation capability and
 * checks soul level, spirit power and the item cooldown in that order. It then spends SP, runs
 * HiddenWeaponEffect.execute, sets the cooldown, shrinks consumable stacks and sends a
 * SyncCultivationPacket. Results leave the capability lambda through one-element arrays, so the
 * failure message or the sound is sent only after the lambda returns.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.SyncCultivationPacket;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.forging.HiddenWeaponEffect;
import com.ixvomex.mod.system.forging.HiddenWeaponType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * HiddenWeaponItem — 暗器道具
 *
 * 使用方式：
 *  - 右键：发射暗器
 *  - 消耗品类：消耗一个
 *  - 有冷却时间的：受冷却限制
 *
 * 每种暗器有独立的：
 *  - SP 消耗
 *  - 冷却时间
 *  - 等级要求
 *  - 稀有度（外观颜色）
 */
public class HiddenWeaponItem extends Item {

    private final HiddenWeaponType weaponType;

    public HiddenWeaponItem(HiddenWeaponType type) {
        // The first builder call gets 3 for consumable types and 1 otherwise; rarity follows rank
        // thresholds, e.g. rank 13 gives RARE, 15 or more gives EPIC, 8 to 11 gives UNCOMMON,
        // below 8 gives COMMON.
        super(new Item.Properties()
            .m_41487_(type.consumable ? 3 : 1)  // 消耗品可堆叠
            .m_41497_(type.rank >= 15 ?
                      Rarity.EPIC : (type.rank >= 12 ? Rarity.RARE : (type.rank >= 8 ? Rarity.UNCOMMON : Rarity.COMMON)))
            .m_41486_());  // 防火

        this.weaponType = type;
    }

    public HiddenWeaponType getWeaponType() { return weaponType; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.m_5776_()) {
            if (player instanceof ServerPlayer sp) {
                // Track results to send feedback AFTER capability callback completes
                final boolean[] fired = {false};
                final String[] failMsg = {null};

                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                    // 1. Check level requirement
                    if (data.getSoulPower() < weaponType.minLevel) {
                        // Soul power is compared directly against the type's minLevel; equal
                        // values pass.
                        failMsg[0] = "§c⚠ Requires Soul Power Lv." + weaponType.minLevel
                            + " (you are Lv." + data.getSoulPower() + ")";
                        return;
                    }

                    // 2. Check SP
                    if (data.getCurrentSpiritPower() < weaponType.spCost) {
                        // %.0f rounds the amounts for display, e.g. 12.6 shows as 13.
                        failMsg[0] = "§c⚠ Not enough Spirit Power! Need "
                            + String.format("%.0f", weaponType.spCost)
                            + " (have " + String.format("%.0f", data.getCurrentSpiritPower()) + ")";
                        return;
                    }

                    // 3. Check cooldown
                    if (sp.m_36335_().m_41519_(this)) {
                        // Remaining seconds are the m_41521_ value times cooldownTicks over 20,
                        // e.g. 0.5 with 100 ticks shows "2.5s remaining".
                        float cdPercent = sp.m_36335_().m_41521_(this, 0f);
                        float remainSeconds = cdPercent * weaponType.cooldownTicks / 20f;
                        failMsg[0] = "§e⏱ Cooldown: " + String.format("%.1f", remainSeconds) + "s remaining";
                        return;
                    }

                    // 4. Consume SP
                    if (weaponType.spCost > 0) {
                        data.consumeSpiritPower(weaponType.spCost);
                    }

                    // 5. Execute weapon effect on server thread
                    try {
                        // SP is already spent when this runs; an exception becomes the failure
                        // message, and the return skips the cooldown, stack shrink and sync steps.
                        HiddenWeaponEffect.execute(sp, weaponType, data.getSoulPower());
                        fired[0] = true;
                    } catch (Exception ex) {
                        failMsg[0] = "§c⚠ Weapon effect failed: " + ex.getMessage();
                        return;
                    }

                    // 6. Apply cooldown
                    if (weaponType.cooldownTicks > 0) {
                        sp.m_36335_().m_41524_(this, weaponType.cooldownTicks);
                    }

                    // 7. Consume if consumable
                    if (weaponType.consumable) {
                        // Removes one item from the held stack before the chat notice.
                        stack.m_41774_(1);
                        sp.m_213846_(Component.m_237113_(
                            "§4§l☠ " + weaponType.displayName + " consumed!"));
                    }

                    // 8. Sync SP to client
                    IxvoMexNetwork.sendToPlayer(
                        new SyncCultivationPacket(data), sp);
                });

                // Send feedback AFTER capability callback (it runs synchronously)
                if (failMsg[0] != null) {
                    // A failure message wins over everything else and yields the m_19100_ result.
                    sp.m_213846_(Component.m_237113_(failMsg[0]));
                    return InteractionResultHolder.m_19100_(stack);
                }
                if (fired[0]) {
                    // Plays the sound only for the firing player, at 0.7f and 1.2f.
                    sp.m_6330_(SoundEvents.f_11687_, SoundSource.PLAYERS, 0.7f, 1.2f);
                    return InteractionResultHolder.m_19090_(stack);
                }
                // Reached when the capability is absent, since then neither array was written.
                return InteractionResultHolder.m_19098_(stack);
            }
        }
        // Covers the m_5776_() side and players that are not ServerPlayer.
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Title line with color based on tier
        tooltip.add(Component.m_237113_(weaponType.getColorCode()
            + "⚔ " + weaponType.getTierName() + " Hidden Weapon"
            + " §8(Rank " + weaponType.rank + ")"));
        tooltip.add(Component.m_237113_(""));

        // Description (split into two lines when longer than 45 chars)
        String desc = weaponType.description;
        // Simple word wrap: split near the middle on a space boundary
        if (desc.length() > 45) {
            // Starts at the midpoint and walks back over at most 14 indices looking for a space,
            // e.g. for 60 characters it checks indices 30 down to 16; if none is found the split
            // stays at 30, mid-word.
            int mid = desc.length() / 2;
            // Find nearest space at or before the midpoint
            for (int i = mid; i > mid - 15 && i > 0; i--) {
                if (desc.charAt(i) == ' ') { mid = i; break; }
            }
            tooltip.add(Component.m_237113_("§7" + desc.substring(0, mid)));
            // The + 1 skips the space at the split, when there is one, so the second line does not
            // start with the space.
            tooltip.add(Component.m_237113_("§7" + desc.substring(desc.charAt(mid) == ' ' ? mid + 1 : mid)));
        } else {
            tooltip.add(Component.m_237113_("§7" + desc));
        }
        tooltip.add(Component.m_237113_(""));

        // Combat stats
        tooltip.add(Component.m_237113_("§c⚔ Damage: " + String.format("%.1f", weaponType.baseDamage) + " §8(scales with Soul Power)"));
        // A range of zero or less omits this line entirely.
        if (weaponType.range > 0) {
            tooltip.add(Component.m_237113_("§b➡ Range: " + String.format("%.0f", weaponType.range) + " blocks"));
        }

        // Resource costs
        if (weaponType.spCost > 0) {
            tooltip.add(Component.m_237113_("§9✦ SP Cost: " + String.format("%.0f", weaponType.spCost)));
        }
        if (weaponType.cooldownTicks > 0) {
            // Ticks become seconds at 20 per second, e.g. 50 ticks shows "2.5s".
            tooltip.add(Component.m_237113_("§e⏱ Cooldown: " + String.format("%.1f", weaponType.cooldownTicks / 20f) + "s"));
        }

        // Requirements
        tooltip.add(Component.m_237113_("§a☆ Min Level: " + weaponType.minLevel));

        // Combat flags
        if (weaponType.consumable) {
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§4§l⚠ CONSUMABLE — Destroyed on use"));
        }

        // Element type
        tooltip.add(Component.m_237113_(""));
        // The element's own display name is shown as is.
        tooltip.add(Component.m_237113_("§8Element: " + weaponType.element.getDisplayName()));
        tooltip.add(Component.m_237113_("§eRight-click to fire"));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Rank 12 is also the RARE rarity threshold in the constructor, so glowing and
        // RARE-or-better go together.
        return weaponType.rank >= 12;  // Rank 12+ have enchant glow
    }
}
