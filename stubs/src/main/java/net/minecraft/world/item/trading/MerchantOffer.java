// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

// Costs, result and uses are read by the host's trade verb (stand-in plumbing).
public class MerchantOffer {
    public final ItemStack costA, costB, result;
    public final int maxUses;
    public int uses;
    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
    }
    // "6 ixvomex:soul_crystal + 2 minecraft:diamond -> 1 ixvomex:spirit_steel_helmet"
    public String toString() {
        return name(costA) + (costB.m_41619_() ? "" : " + " + name(costB)) + " -> " + name(result);
    }
    private static String name(ItemStack stack) {
        return stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    }
}
