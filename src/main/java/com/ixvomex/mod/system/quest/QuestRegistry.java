/*
 * Keeps a static table of quest definitions, filled once when the class loads through the private
 * def helper and read through get, all and boardQuests. Each definition bundles text, a numeric
 * target, a kind, a reward item with its count, a reputation reward and a quest-giver line.
 * Rewards are held as suppliers, so the item is fetched from the item registry only when the
 * supplier is called.
 */
package com.ixvomex.mod.system.quest;

import com.ixvomex.mod.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/**
 * All quest definitions, kept in insertion order.
 */
public final class QuestRegistry {
    private QuestRegistry() {}

    /**
     * Categories for definitions; boardQuests uses GROWTH to keep those quests off the board list.
     */
    public enum Kind { HUNT, GATHER, ABSORB, FACTION, GROWTH }

    /** @param reward       reward item
     *  @param repReward    reputation gained on completion
     *  @param flavor       short quest-giver line */
    public record QuestDef(String id, String name, String description, int target, Kind kind,
                           Supplier<Item> reward,
                           int rewardCount, int repReward, String flavor) {}

    /**
     * A LinkedHashMap keeps the order of the def calls, which is the order all() and boardQuests
     * return. Reusing an id replaces the earlier definition but keeps its original position.
     */
    private static final Map<String, QuestDef> DEFS = new LinkedHashMap<>();

    static {
        // --- Hunting, gathering and absorbing ---
        def("beast_hunter", "Beast Hunter", "Slay 20 spirit beasts to prove your strength.",
                20, Kind.HUNT, ItemRegistry.BREAKTHROUGH_PILL::get, 1, 0, "The wilds are thick with beasts. Thin them, and grow stronger.");
        def("herb_gatherer", "Herb Gatherer", "Gather 30 spirit herbs for the alchemists.",
                30, Kind.GATHER, ItemRegistry.QI_GATHERING_PILL::get, 3, 0, "An alchemist's work is never done. Bring what the land offers.");
        def("ring_absorber", "Soul Ring Seeker", "Absorb 3 soul rings to deepen your power.",
                3, Kind.ABSORB, ItemRegistry.ESSENCE_GATHERING_PILL::get, 2, 0, "A soul master is defined by the rings they bind.");
        // --- Faction quests ---
        def("spirit_hall_cull", "Spirit Hall: Cull", "Cull 10 spirit beasts on Spirit Hall's behalf.",
                10, Kind.FACTION, ItemRegistry.BREAKTHROUGH_PILL::get, 1, 20, "Spirit Hall keeps the order. Lend them your blade.");
        // This faction quest has a reputation reward of zero, unlike spirit_hall_cull, which
        // grants 20.
        def("slaughter_path", "The Killing Path", "Slay 15 spirit beasts to walk the Hell Road.",
                15, Kind.FACTION, ItemRegistry.KILLING_INTENT_PILL::get, 1, 0, "In the City of Slaughter, only the killing counts.");
    }

    private static void def(String id, String name, String desc, int target, Kind kind,
                            Supplier<Item> reward, int rewardCount, int repReward, String flavor) {
        // The id is used both as the map key and inside the record, so get(id).id() always equals
        // the key.
        DEFS.put(id, new QuestDef(id, name, desc, target, kind, reward, rewardCount, repReward, flavor));
    }

    /**
     * Returns null for an id that was never defined.
     */
    public static QuestDef get(String id) { return DEFS.get(id); }
    /**
     * Returns the live map, not a copy, so changes through it affect every later lookup.
     */
    public static Map<String, QuestDef> all() { return DEFS; }

    /** Every quest except GROWTH ones. */
    public static List<QuestDef> boardQuests() {
        // Builds a fresh list on each call, so callers may change it without touching the
        // registry.
        List<QuestDef> out = new ArrayList<>();
        for (QuestDef d : DEFS.values()) if (d.kind() != Kind.GROWTH) out.add(d);
        return out;
    }
}
