// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * Pools here have only rolls, weighted entries and random-chance conditions, and each pick adds a
 * single item; Minecraft's pools also apply bonus rolls, luck-scaled entry quality and item
 * functions such as set_count.
 */
public class LootPool {
    public final ConstantValue rolls;
    public final List<LootItem> entries;
    public final List<LootItemRandomChanceCondition> conditions;
    private LootPool(ConstantValue rolls, List<LootItem> entries, List<LootItemRandomChanceCondition> conditions) {
        this.rolls = rolls;
        this.entries = entries;
        this.conditions = conditions;
    }
    // host plumbing: when every condition holds, each roll adds one stack of an entry picked by weight
    public void roll(RandomSource random, List<ItemStack> out) {
        for (LootItemRandomChanceCondition c : conditions) if (random.m_188501_() >= c.probability) return;
        int total = 0;
        for (LootItem e : entries) total += e.weight;
        for (int i = 0; i < (int) rolls.value && total > 0; i++) {
            int pick = random.m_188503_(total);
            for (LootItem e : entries) if ((pick -= e.weight) < 0) {
                out.add(new ItemStack(e.item));
                break;
            }
        }
    }
    public static Builder m_79043_() {
        return new Builder();
    }
    public static class Builder {
        private ConstantValue rolls = ConstantValue.m_165692_(1);
        private final List<LootItem> entries = new ArrayList<>();
        private final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();
        // setRolls
        public Builder m_165133_(ConstantValue rolls) {
            this.rolls = rolls;
            return this;
        }
        // add
        public Builder m_79076_(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }
        // when
        public Builder m_79080_(LootItemRandomChanceCondition condition) {
            conditions.add(condition);
            return this;
        }
        public LootPool m_79082_() {
            return new LootPool(rolls, entries, conditions);
        }
    }
}
