/*
 * Works as the inherited fishing rod in every respect except two overrides: one appends three
 * fixed lines of flavor text to the tooltip list, and the other returns true whatever stack it is
 * given.
 */
package com.ixvomex.mod.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class AbyssalFishingRodItem extends FishingRodItem {
    public AbyssalFishingRodItem(Item.Properties props) { super(props); }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The lines go after whatever the list already holds, in this order; the § codes give the
        // first line a different colour from the last two.
        tooltip.add(Component.m_237113_("§3Cast over water to dredge up relics"));
        tooltip.add(Component.m_237113_("§8of drowned sects and old kingdoms."));
        tooltip.add(Component.m_237113_("§8Luck of the Sea improves your finds."));
    }

    // always render the enchantment glint
    @Override public boolean m_5812_(ItemStack stack) { return true; }
}
