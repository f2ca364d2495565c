// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.level.ItemLike;

/**
 * Keeps only the item and its weight; Minecraft's entries also carry quality, conditions and
 * functions.
 */
public class LootItem {
    public final ItemLike item;
    public final int weight;
    private LootItem(ItemLike item, int weight) {
        this.item = item;
        this.weight = weight;
    }
    // lootTableItem
    public static Builder m_79579_(ItemLike item) {
        return new Builder(item);
    }
    public static class Builder {
        private final ItemLike item;
        private int weight = 1;
        private Builder(ItemLike item) {
            this.item = item;
        }
        // setWeight
        public Builder m_79707_(int weight) {
            this.weight = weight;
            return this;
        }
        public LootItem build() {
            return new LootItem(item, weight);
        }
    }
}
