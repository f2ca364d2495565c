// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

// Enchantments are not part of the stand-in: stacks never carry any
public class EnchantmentHelper {
    public static ItemStack m_220292_(RandomSource random, ItemStack stack, int level, boolean treasure) {
        return stack;
    }
    // Luck of the Sea level
    public static int m_44904_(ItemStack stack) {
        return 0;
    }
}
