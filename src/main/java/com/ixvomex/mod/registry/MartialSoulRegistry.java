/*
 * Builds, once, a lookup by name and a rarity-weighted random pool from every MartialSoulType
 * except NONE. registerAllSouls must run before the other methods. Until it does, lookups return
 * NONE, getAll is empty and rolls return NONE.
 */
package com.ixvomex.mod.registry;

import com.ixvomex.mod.IxvoMexMod;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 武魂注册表。维护所有武魂类型的查找映射和随机选择池。
 * New martial souls only require adding to the MartialSoulType enum.
 */
public class MartialSoulRegistry {

    private static final Map<String, MartialSoulType> SOUL_MAP = new LinkedHashMap<>();
    private static final List<MartialSoulType> RANDOM_POOL = new ArrayList<>();
    private static boolean initialized = false;

    /**
     * Register all souls.
     */
    public static void registerAllSouls() {
        // A repeat call returns here, so the map and the pool are filled only once.
        if (initialized) return;
        for (MartialSoulType soul : MartialSoulType.values()) {
            if (soul == MartialSoulType.NONE) continue;
            SOUL_MAP.put(soul.name().toLowerCase(), soul);
            RANDOM_POOL.add(soul);
        }
        initialized = true;
        IxvoMexMod.LOGGER.info("Registered {} martial soul types.", SOUL_MAP.size());
    }

    /**
     * Look up a martial soul by name (case-insensitive).
     */
    public static MartialSoulType getByName(String name) {
        // Lowercasing on both sides makes the lookup case-insensitive. An unknown name gives NONE,
        // and a null name throws.
        return SOUL_MAP.getOrDefault(name.toLowerCase(), MartialSoulType.NONE);
    }

    /**
     * Get all registered martial soul types.
     */
    public static Collection<MartialSoulType> getAll() {
        return Collections.unmodifiableCollection(SOUL_MAP.values());
    }

    /**
     * Roll a random martial soul based on rarity weights.
     * Higher innate talent = better chance at rare souls.
     */
    public static MartialSoulType rollRandomSoul(Random random, int innateTalent) {
        if (RANDOM_POOL.isEmpty()) return MartialSoulType.NONE;

        // Each soul is added as many times as its weight, so a uniform pick becomes a weighted
        // pick. At talent 15 the weights from COMMON to MYTHIC are 10, 9, 6, 1, 0, 0. With one
        // soul of each rarity that makes a 26-entry list, and COMMON is drawn 10 times in 26.
        List<MartialSoulType> weighted = new ArrayList<>();
        for (MartialSoulType soul : RANDOM_POOL) {
            int copies = getWeightForRarity(soul, innateTalent);
            for (int i = 0; i < copies; i++) {
                weighted.add(soul);
            }
        }
        // Reached only when every pooled soul weighs zero, meaning all of them are LEGENDARY below
        // talent 18 or MYTHIC below 19. In that case every soul is equally likely.
        if (weighted.isEmpty()) return RANDOM_POOL.get(random.nextInt(RANDOM_POOL.size())); // fallback
        return weighted.get(random.nextInt(weighted.size()));
    }

    private static int getWeightForRarity(MartialSoulType soul, int talent) {
        return switch (soul.getRarity()) {
            case COMMON -> 10;
            case UNCOMMON -> 6 + (talent > 10 ? 3 : 0);
            case RARE -> 3 + (talent > 14 ? 3 : 0);
            case EPIC -> 1 + (talent > 17 ? 2 : 0);
            case LEGENDARY -> talent >= 18 ? 1 : 0;
            case MYTHIC -> talent >= 19 ? 1 : 0;
        };
    }

    /**
     * 获取总武魂数量。
     */
    public static int getSoulCount() {
        return SOUL_MAP.size();
    }
}
