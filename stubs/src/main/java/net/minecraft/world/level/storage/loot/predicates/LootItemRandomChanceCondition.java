// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceCondition {
    public final float probability;
    private LootItemRandomChanceCondition(float probability) {
        this.probability = probability;
    }
    // randomChance
    public static LootItemRandomChanceCondition m_81927_(float probability) {
        return new LootItemRandomChanceCondition(probability);
    }
}
