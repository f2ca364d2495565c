/*
 * Keeps the mod's alchemy recipes in one static list that init() fills in a fixed order, each
 * built with AlchemyRecipe's builder from ItemRegistry entries. init() must run before any lookup.
 * Until it does, the list is empty: getRecipe and getRecipeById return null, and getRecipesByTier
 * returns an empty list. All the lookups read this same list, whether by position, by id, by
 * required-level band or as a read-only view. Calling init() again clears and refills the list, so
 * views handed out earlier show the new contents.
 */
package com.ixvomex.mod.system.alchemy;

import com.ixvomex.mod.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Central registry of all alchemy recipes.
 *
 * Call {@link #init()} to (re)build the recipe list.
 */
public class AlchemyRegistry {

    /**
     * Insertion order in init() sets the indexes that getRecipe uses, so index 0 is qi_gathering.
     * Every static method in this class reads this list.
     */
    private static final List<AlchemyRecipe> RECIPES = new ArrayList<>();

    /**
     * Builds each recipe by storing RegistryObject references only; nothing here calls get() on
     * them, so the items need to be registered only by the time the output supplier or an
     * Ingredient's displayName is used.
     */
    public static void init() {
        // Clearing first keeps repeated calls from adding every recipe twice; without it a second
        // call would give 52 entries, and getRecipeById would still return the first copy of each
        // id.
        RECIPES.clear();

        // --- Basic pills ---
        RECIPES.add(
            AlchemyRecipe.builder("qi_gathering", "Qi Gathering Pill")
                .output(ItemRegistry.QI_GATHERING_PILL, 2)
                .ingredient(ItemRegistry.BLUE_SILVER_GRASS, 3)
                .ingredient(ItemRegistry.JADE_PHOSPHOR_MOSS, 2)
                .level(1)
                .xp(10)
                .category("Basic")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("spirit_recovery", "Spirit Recovery Pill")
                .output(ItemRegistry.SPIRIT_RECOVERY_PILL, 2)
                .ingredient(ItemRegistry.SOUL_CONDENSING_GRASS, 2)
                .ingredient(ItemRegistry.SPIRIT_MUSHROOM_HERB, 1)
                .level(1)
                .xp(12)
                .category("Basic")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("meridian_cleansing", "Meridian Cleansing Pill")
                .output(ItemRegistry.MERIDIAN_CLEANSING_PILL, 1)
                .ingredient(ItemRegistry.STAR_ANISE_GRASS, 2)
                .ingredient(ItemRegistry.SPIRIT_DEW_ROOT, 2)
                .ingredient(ItemRegistry.SPIRIT_DEW_LILY, 1)
                .level(2)
                .xp(15)
                .category("Basic")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("spirit_calming", "Spirit Calming Tea")
                .output(ItemRegistry.SPIRIT_CALMING_TEA, 3)
                .ingredient(ItemRegistry.MIRROR_HEART_GRASS, 2)
                .ingredient(ItemRegistry.BLUE_SILVER_GRASS, 2)
                .level(1)
                .xp(8)
                .category("Basic")
                .build()
        );
        // Level 3 places this recipe in tier 1 of getRecipesByTier, alongside the
        // Intermediate-tagged recipes that follow.
        RECIPES.add(
            AlchemyRecipe.builder("body_tempering", "Body Tempering Pill")
                .output(ItemRegistry.BODY_TEMPERING_PILL, 1)
                .ingredient(ItemRegistry.BLOOD_COAGULATION_HERB, 2)
                .ingredient(ItemRegistry.SMALL_GINSENG, 2)
                .ingredient(ItemRegistry.THUNDERCLAP_BERRY, 1)
                .level(3)
                .xp(20)
                .category("Intermediate")
                .build()
        );

        // --- Intermediate ---
        RECIPES.add(
            AlchemyRecipe.builder("soul_focusing", "Soul Focusing Pill")
                .output(ItemRegistry.SOUL_FOCUSING_PILL, 1)
                .ingredient(ItemRegistry.DEW_CRYSTAL_FLOWER, 2)
                .ingredient(ItemRegistry.MOONLIT_ORCHID, 1)
                .ingredient(ItemRegistry.WIND_SPIRIT_FLOWER, 1)
                .level(3)
                .xp(22)
                .category("Intermediate")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("fire_spirit", "Fire Spirit Pill")
                .output(ItemRegistry.FIRE_SPIRIT_PILL, 1)
                .ingredient(ItemRegistry.FIRE_SPIRIT_FRUIT, 2)
                .ingredient(ItemRegistry.SUNRISE_HERB, 2)
                .level(3)
                .xp(20)
                .category("Intermediate")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("ice_spirit", "Ice Spirit Pill")
                .output(ItemRegistry.ICE_SPIRIT_PILL, 1)
                .ingredient(ItemRegistry.ICE_SPIRIT_FRUIT, 2)
                .ingredient(ItemRegistry.CLOUD_MUSHROOM, 2)
                .level(3)
                .xp(20)
                .category("Intermediate")
                .build()
        );
        // One ingredient is ESSENCE_GATHERING_PILL, the output of the essence_gathering recipe
        // below. Its position after this entry does not matter, because ingredients are only
        // suppliers and are not resolved during init().
        RECIPES.add(
            AlchemyRecipe.builder("spirit_channeling", "Spirit Channeling Pill")
                .output(ItemRegistry.SPIRIT_CHANNELING_PILL, 1)
                .ingredient(ItemRegistry.ESSENCE_GATHERING_PILL, 1)
                .ingredient(ItemRegistry.AZURE_JADE_VINE, 3)
                .ingredient(ItemRegistry.SPIRIT_STONE_MILK, 1)
                .level(4)
                .xp(25)
                .category("Intermediate")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("essence_gathering", "Essence Gathering Pill")
                .output(ItemRegistry.ESSENCE_GATHERING_PILL, 2)
                .ingredient(ItemRegistry.NINE_TREASURE_PURPLE_ZOYSIA, 2)
                .ingredient(ItemRegistry.GOLDEN_FLY_GRASS, 2)
                .ingredient(ItemRegistry.DATURA_SNAKE, 1)
                .level(4)
                .xp(25)
                .category("Intermediate")
                .build()
        );

        // --- Advanced ---
        RECIPES.add(
            AlchemyRecipe.builder("breakthrough", "Breakthrough Pill")
                .output(ItemRegistry.BREAKTHROUGH_PILL, 1)
                .ingredient(ItemRegistry.NINE_PETAL_JADE_LOTUS, 1)
                .ingredient(ItemRegistry.BLOOD_JADE_GANODERMA, 1)
                .ingredient(ItemRegistry.SPIRIT_STONE_MILK, 2)
                .level(5)
                .xp(35)
                .category("Advanced")
                .build()
        );
        // Required level 5 is the lower bound of tier 2, so getRecipesByTier(2) includes this
        // recipe.
        RECIPES.add(
            AlchemyRecipe.builder("foundation", "Foundation Pill")
                .output(ItemRegistry.FOUNDATION_PILL, 1)
                .ingredient(ItemRegistry.AZURE_DRAGON_VINE, 1)
                .ingredient(ItemRegistry.THOUSAND_YEAR_SNOW_GINSENG, 1)
                .ingredient(ItemRegistry.SPIRIT_DEW_LILY, 3)
                .level(5)
                .xp(35)
                .category("Advanced")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("dragon_tiger", "Dragon Tiger Pill")
                .output(ItemRegistry.DRAGON_TIGER_PILL, 1)
                .ingredient(ItemRegistry.DRAGON_BEARD_HERB, 1)
                .ingredient(ItemRegistry.MOLTEN_SPIRIT_ROOT, 1)
                .ingredient(ItemRegistry.THUNDERCLAP_BERRY, 3)
                .level(6)
                .xp(40)
                .category("Advanced")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("divine_restoration", "Divine Restoration Pill")
                .output(ItemRegistry.DIVINE_RESTORATION_PILL, 1)
                .ingredient(ItemRegistry.FROZEN_CORE_LOTUS, 1)
                .ingredient(ItemRegistry.DIVINE_DEWDROP_ORCHID, 1)
                .ingredient(ItemRegistry.BLOOD_COAGULATION_HERB, 3)
                .level(6)
                .xp(40)
                .category("Advanced")
                .build()
        );

        // --- Master and Grandmaster ---
        RECIPES.add(
            AlchemyRecipe.builder("heaven_origin", "Heaven Origin Pill")
                .output(ItemRegistry.HEAVEN_ORIGIN_PILL, 1)
                .ingredient(ItemRegistry.HEAVEN_BLUE_VINE, 1)
                .ingredient(ItemRegistry.PURPLE_GOD_GINSENG, 1)
                .ingredient(ItemRegistry.NINE_PETAL_JADE_LOTUS, 1)
                .level(7)
                .xp(55)
                .category("Master")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("longevity", "Longevity Pill")
                .output(ItemRegistry.LONGEVITY_PILL, 1)
                .ingredient(ItemRegistry.TEN_THOUSAND_YEAR_LINGZHI, 1)
                .ingredient(ItemRegistry.THOUSAND_YEAR_SNOW_GINSENG, 1)
                .ingredient(ItemRegistry.BLOOD_JADE_GANODERMA, 1)
                .level(7)
                .xp(55)
                .category("Master")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("spirit_tempest", "Spirit Tempest Pill")
                .output(ItemRegistry.SPIRIT_TEMPEST_PILL, 1)
                .ingredient(ItemRegistry.VERMILION_BIRD_FEATHER_GRASS, 1)
                .ingredient(ItemRegistry.VOID_SPIRIT_MUSHROOM, 1)
                .ingredient(ItemRegistry.THUNDERCLAP_BERRY, 4)
                .level(8)
                .xp(60)
                .category("Master")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("spirit_ascension", "Spirit Ascension Pill")
                .output(ItemRegistry.SPIRIT_ASCENSION_PILL, 1)
                .ingredient(ItemRegistry.SOUL_BREAKING_GRASS, 1)
                .ingredient(ItemRegistry.IMMORTAL_DEW_FLOWER, 1)
                .ingredient(ItemRegistry.GOLDEN_THREAD_CHRYSANTHEMUM, 1)
                .level(8)
                .xp(65)
                .category("Master")
                .build()
        );
        // Level 9 falls into the default branch of getRecipesByTier, the same band as the level 8
        // and level 10 recipes.
        RECIPES.add(
            AlchemyRecipe.builder("nine_revolution", "Nine Revolution Golden Pill")
                .output(ItemRegistry.NINE_REVOLUTION_GOLDEN_PILL, 1)
                .ingredient(ItemRegistry.STAR_SOUL_PEARL_DEW, 1)
                .ingredient(ItemRegistry.HEAVENLY_ESSENCE_FRUIT, 1)
                .ingredient(ItemRegistry.PURPLE_GOD_GINSENG, 1)
                .ingredient(ItemRegistry.TEN_THOUSAND_YEAR_LINGZHI, 1)
                .level(9)
                .xp(80)
                .category("Grandmaster")
                .build()
        );
        // Level 10 is the highest required level in the list; it still lands in the default tier
        // band of 8 to 99.
        RECIPES.add(
            AlchemyRecipe.builder("cultivation_manual_pill", "God King Cultivation Pill")
                .output(ItemRegistry.SPIRIT_ASCENSION_PILL, 2)
                .ingredient(ItemRegistry.GOD_BESTOWED_SPIRIT_RING_GRASS, 1)
                .ingredient(ItemRegistry.EARTHCORE_MARROW_CRYSTAL, 1)
                .ingredient(ItemRegistry.PHOENIX_REBIRTH_FLOWER, 1)
                .ingredient(ItemRegistry.HEAVEN_DREAM_FRUIT, 1)
                .level(10)
                .xp(100)
                .category("Grandmaster")
                .build()
        );

        // ── Mid-Level Epic Pills ──────────────────
        RECIPES.add(
            AlchemyRecipe.builder("mysterious_heaven_pill", "Mysterious Heaven Pill")
                .output(ItemRegistry.MYSTERIOUS_HEAVEN_PILL, 2)
                .ingredient(ItemRegistry.STARSOUL_GINSENG, 1)
                .ingredient(ItemRegistry.STARDOU_HEART_CRYSTAL, 1)
                .ingredient(ItemRegistry.SPIRIT_MUSHROOM_HERB, 2)
                .level(6)
                .xp(60)
                .category("Master")
                .build()
        );
        // Takes BODY_TEMPERING_PILL, the output of the body_tempering recipe, as one of its three
        // ingredients.
        RECIPES.add(
            AlchemyRecipe.builder("adamantine_body_pill", "Adamantine Body Pill")
                .output(ItemRegistry.ADAMANTINE_BODY_PILL, 2)
                .ingredient(ItemRegistry.POLAR_SOULICE, 1)
                .ingredient(ItemRegistry.FROSTHEART_LOTUS, 1)
                .ingredient(ItemRegistry.BODY_TEMPERING_PILL, 1)
                .level(6)
                .xp(60)
                .category("Master")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("seraph_grace_pill", "Seraph Grace Pill")
                .output(ItemRegistry.SERAPH_GRACE_PILL, 1)
                .ingredient(ItemRegistry.SUNSET_AMBER, 1)
                .ingredient(ItemRegistry.TWILIGHT_SPIRIT_ORCHID, 2)
                .ingredient(ItemRegistry.PHOENIX_REBIRTH_FLOWER, 1)
                .level(8)
                .xp(85)
                .category("Grandmaster")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("killing_intent_pill", "Killing Intent Pill")
                .output(ItemRegistry.KILLING_INTENT_PILL, 1)
                .ingredient(ItemRegistry.SLAUGHTER_RELIC, 1)
                .ingredient(ItemRegistry.BLOODSHADE_FUNGUS, 2)
                .ingredient(ItemRegistry.BLOOD_COAGULATION_HERB, 2)
                .level(8)
                .xp(85)
                .category("Grandmaster")
                .build()
        );
        // Tagged Master but at level 5, so getRecipesByTier(2) returns it. The tier filter reads
        // requiredLevel only and never looks at category.
        RECIPES.add(
            AlchemyRecipe.builder("polar_ward_pill", "Polar Ward Pill")
                .output(ItemRegistry.POLAR_WARD_PILL, 2)
                .ingredient(ItemRegistry.FROSTHEART_LOTUS, 1)
                .ingredient(ItemRegistry.POLAR_SOULICE, 1)
                .ingredient(ItemRegistry.OCTAGONAL_ICE_GRASS, 2)
                .level(5)
                .xp(50)
                .category("Master")
                .build()
        );
        RECIPES.add(
            AlchemyRecipe.builder("demon_purge_pill", "Demon Purge Pill")
                .output(ItemRegistry.SPIRIT_RECOVERY_PILL, 4)
                .ingredient(ItemRegistry.DEMONIC_CORE_SHARD, 1)
                .ingredient(ItemRegistry.CORRUPTION_BLOOM, 2)
                .level(7)
                .xp(70)
                .category("Master")
                .build()
        );
    }

    /** Returns the recipe at index, or null if out of range. */
    public static AlchemyRecipe getRecipe(int index) {
        // With the 26 recipes added by init(), the valid indexes are 0 to 25; -1 or 26 gives null
        // instead of an IndexOutOfBoundsException. Before init() any index gives null.
        if (index < 0 || index >= RECIPES.size()) return null;
        return RECIPES.get(index);
    }

    /** Returns an unmodifiable view of all registered recipes. */
    public static List<AlchemyRecipe> getAllRecipes() {
        // Collections.unmodifiableList wraps the live list rather than copying it. Callers get
        // UnsupportedOperationException if they try to change it, and they see any refill made by
        // a later init().
        return Collections.unmodifiableList(RECIPES);
    }

    /** Number of registered recipes. */
    public static int getRecipeCount() {
        // Gives 0 before init() and 26 after it; getRecipe accepts indexes from 0 up to one less
        // than this.
        return RECIPES.size();
    }

    /** All registered recipes. */
    public static java.util.List<AlchemyRecipe> getAll() {
        // Returns the same kind of read-only view as getAllRecipes, with the same behaviour.
        return Collections.unmodifiableList(RECIPES);
    }

    /** Filter recipes by required level tier. */
    public static java.util.List<AlchemyRecipe> getRecipesByTier(int tier) {
        // Tier mapping: 0=Basic(lv1-2), 1=Intermediate(lv3-4), 2=Advanced(lv5-7), 3=Master+(lv8+)
        int minLevel, maxLevel;
        // Maps a tier number to an inclusive level band. For example, tier 2 becomes minLevel 5
        // and maxLevel 7. Any other tier value, including negative ones and values above 3, takes
        // the default band.
        switch (tier) {
            case 0 -> { minLevel = 1; maxLevel = 2; }
            case 1 -> { minLevel = 3; maxLevel = 4; }
            case 2 -> { minLevel = 5; maxLevel = 7; }
            // A recipe with a required level above 99 would fall outside every band and never be
            // returned for any tier.
            default -> { minLevel = 8; maxLevel = 99; }
        }
        // A new list is built on each call, so a caller can sort or change it without touching the
        // registry, and it does not follow later init() calls.
        java.util.List<AlchemyRecipe> result = new java.util.ArrayList<>();
        for (AlchemyRecipe r : RECIPES) {
            // Both bounds are inclusive. For example, divine_restoration at level 6 with tier 2
            // passes 6 >= 5 and 6 <= 7, so it is added. Entries keep their registry order.
            if (r.requiredLevel() >= minLevel && r.requiredLevel() <= maxLevel) {
                result.add(r);
            }
        }
        return result;
    }

    /** Find recipe by ID string. */
    public static AlchemyRecipe getRecipeById(String id) {
        // Scans the list in insertion order, so if two recipes shared an id, the first one added
        // would be returned.
        for (AlchemyRecipe r : RECIPES) {
            // equals is called on the stored id. A null argument is therefore never equal to any
            // recipe id and leads to the null result instead of a NullPointerException.
            if (r.id().equals(id)) return r;
        }
        // Reached when no id matches, and also on every call made before init() has filled the
        // list.
        return null;
    }
}
