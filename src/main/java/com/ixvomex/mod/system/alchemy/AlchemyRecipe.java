package com.ixvomex.mod.system.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * A single alchemy recipe definition, registered in {@link AlchemyRegistry}.
 *
 * <p>Ingredients are stored as {@code Supplier<Item>} so recipes can reference
 * the actual {@link net.minecraftforge.registries.RegistryObject} from
 * {@link com.ixvomex.mod.registry.ItemRegistry}.
 *
 * <p>Builder API:
 * <pre>
 *   AlchemyRecipe recipe = AlchemyRecipe.builder("qi_gathering", "Qi Gathering Pill")
 *       .output(ItemRegistry.QI_GATHERING_PILL, 2)
 *       .ingredient(ItemRegistry.BLUE_SILVER_GRASS, 3)
 *       .ingredient(ItemRegistry.JADE_PHOSPHOR_MOSS, 2)
 *       .level(1)
 *       .xp(10)
 *       .build();
 * </pre>
 */
public record AlchemyRecipe(
    /** Unique ID, e.g. "qi_gathering". */
    String id,
    /** Display name, e.g. "Qi Gathering Pill". */
    String outputName,
    /** Output item supplier. */
    Supplier<Item> output,
    /** Output stack size. */
    int outputCount,
    /** Ingredient pairs: supplier + required count. */
    List<Ingredient> ingredients,
    /** Minimum level required. */
    int requiredLevel,
    /** XP awarded for crafting. */
    int alchemyXP,
    /** Category tag for UI grouping: "Basic", "Intermediate", "Advanced", "Master", "Grandmaster". */
    String category
) {
    // ── Ingredient sub-record ─────────────────────────────────────────────────

    /**
     * A single ingredient requirement.
     *
     * @param item  Item supplier — use {@code ItemRegistry.XXX} directly
     * @param count Stack size required
     */
    public record Ingredient(Supplier<Item> item, int count) {
        /**
         * Returns the display name of the item for GUI rendering.
         * Safe to call after registration.
         */
        public String displayName() {
            // Resolves the supplier on every call, so the name follows the live registry entry. It
            // can only succeed once the item has been registered.
            return item().get().m_41466_().getString();
        }
    }

    // ── Builder ───────────────────────────────────────────────────────────────

    /**
     * Returns a builder instance for the given recipe ID and display name.
     *
     * @param id   Unique recipe ID (e.g. "qi_gathering")
     * @param name Display name shown in UI (e.g. "Qi Gathering Pill")
     */
    public static Builder builder(String id, String name) {
        return new Builder(id, name);
    }

    /**
     * Builder for {@link AlchemyRecipe}.
     * All methods return {@code this} for chaining.
     */
    public static class Builder {
        private final String id;
        private final String name;
        /**
         * There is no default. A recipe built without calling output() carries a null output
         * supplier.
         */
        private Supplier<Item> output;
        /**
         * These defaults apply when the matching setter is never called: one output item, level 1,
         * 10 XP and the "Basic" category.
         */
        private int outputCount = 1;
        private final ArrayList<Ingredient> ingredients = new ArrayList<>();
        private int level = 1;
        private int xp = 10;
        private String category = "Basic";

        /**
         * Package-private, so callers outside this package go through AlchemyRecipe.builder().
         */
        Builder(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Set the output item.
         *
         * @param item Item supplier — pass {@code ItemRegistry.XXX} directly
         */
        public Builder output(RegistryObject<Item> item) {
            // The RegistryObject is stored as the Supplier itself and is not resolved here.
            // Recipes can therefore be built before item registration has finished.
            this.output = item;
            return this;
        }

        /**
         * Set the output item with a non-default stack count.
         *
         * @param item  Item supplier
         * @param count Output stack size
         */
        public Builder output(RegistryObject<Item> item, int count) {
            this.output = item;
            this.outputCount = count;
            return this;
        }

        /**
         * Add an ingredient requirement.
         *
         * @param item  Item supplier — pass {@code ItemRegistry.XXX} directly
         * @param count Required stack size
         */
        public Builder ingredient(RegistryObject<Item> item, int count) {
            // Counts are not checked. Adding the same item twice gives two separate entries rather
            // than one merged requirement.
            ingredients.add(new Ingredient(item, count));
            return this;
        }

        /**
         * Add a single-count ingredient requirement.
         *
         * @param item Item supplier
         */
        public Builder ingredient(RegistryObject<Item> item) {
            return ingredient(item, 1);
        }

        /**
         * Set the minimum required level.
         *
         * @param lvl Required level
         */
        public Builder level(int lvl) {
            this.level = lvl;
            return this;
        }

        /**
         * Set XP award.
         *
         * @param xp XP value
         */
        public Builder xp(int xp) {
            this.xp = xp;
            return this;
        }

        /**
         * Set UI category tag.
         *
         * @param cat "Basic" | "Intermediate" | "Advanced" | "Master" | "Grandmaster"
         */
        public Builder category(String cat) {
            // Any string is accepted here; it is not checked against the five listed tags.
            this.category = cat;
            return this;
        }

        /**
         * Build the immutable {@link AlchemyRecipe} record.
         */
        public AlchemyRecipe build() {
            // List.copyOf takes a snapshot of the ingredients, so later calls on this builder
            // leave the built recipe unchanged. The builder's own list is not cleared, so a second
            // build() still contains every ingredient added before the first.
            return new AlchemyRecipe(
                id, name, output, outputCount,
                List.copyOf(ingredients),
                level, xp, category
            );
        }
    }
}
