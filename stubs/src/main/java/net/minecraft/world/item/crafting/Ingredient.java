// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient {
    private final Item[] items;
    private Ingredient(Item[] items) {
        this.items = items;
    }
    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::m_5456_).toArray(Item[]::new));
    }
    public boolean test(ItemStack stack) {
        // Empty ingredients match nothing here, while the game's match empty stacks.
        return Arrays.stream(items).anyMatch(stack::m_150930_);
    }
}
