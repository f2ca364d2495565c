/*
 * Binds an alchemy recipe to a scroll stack through two NBT strings, RecipeId and RecipeName, and
 * teaches it to the player's cultivation data. A stack without a RecipeId gets one lazily. On its
 * first inventory tick the seed comes from entity, slot and game time; on use it comes from an
 * unseeded Random. Both paths go through assignRandomRecipe's tier weighting. Use skips recipes
 * the player already knows; otherwise it records the recipe, removes the scroll and prints the
 * ingredients.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.system.alchemy.AlchemyRecipe;
import com.ixvomex.mod.system.alchemy.AlchemyRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A recipe scroll that teaches a specific alchemy recipe when used.
 * Each scroll stores a recipe ID in its NBT. Right-click to learn the recipe.
 */
public class RecipeScrollItem extends Item {

    public RecipeScrollItem(Properties props) {
        // Stack size is capped at 1, so shrinking by one consumes the whole scroll.
        super(props.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client stops here with a pass result; all tag and capability work happens on the
        // server.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);

        // If not yet assigned a recipe, assign a random one now
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_("RecipeId")) {
            // Covers scrolls used before any inventory tick bound them.
            assignRandomRecipe(stack, new Random());
        }

        CompoundTag tag = stack.m_41783_();
        // Still blank only when the registry held no recipes, since assignRandomRecipe then
        // returns without writing a tag.
        if (tag == null || !tag.m_128441_("RecipeId")) {
            player.m_213846_(Component.m_237113_("§cThis scroll is blank."));
            return InteractionResultHolder.m_19100_(stack);
        }

        String recipeId = tag.m_128461_("RecipeId");
        String recipeName = tag.m_128461_("RecipeName");

        if (player instanceof ServerPlayer sp) {
            // If the player lacks the cultivation capability nothing happens, the scroll is kept,
            // and success is still returned.
            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                // A known recipe leaves the scroll unconsumed in the player's hand.
                if (data.hasDiscoveredRecipe(recipeId)) {
                    sp.m_213846_(Component.m_237113_("§7You already know this recipe: §e" + recipeName));
                    return;
                }

                // Discover the recipe
                data.discoverRecipe(recipeId);

                // Consume the scroll
                stack.m_41774_(1);

                // Feedback
                sp.m_213846_(Component.m_237113_(""));
                sp.m_213846_(Component.m_237113_("§6§l✦ RECIPE DISCOVERED! ✦"));
                sp.m_213846_(Component.m_237113_("§eLearned: §f" + recipeName));

                // Ingredients are listed only if the stored id still resolves; an unresolved id is
                // still recorded as discovered.
                AlchemyRecipe recipe = AlchemyRegistry.getRecipeById(recipeId);
                if (recipe != null) {
                    sp.m_213846_(Component.m_237113_("§7Ingredients:"));
                    for (AlchemyRecipe.Ingredient ing : recipe.ingredients()) {
                        sp.m_213846_(Component.m_237113_("§7  • " + ing.count() + "x §f" + ing.displayName()));
                    }
                    sp.m_213846_(Component.m_237113_("§7Alchemy Level: §e" + recipe.requiredLevel()));
                }
                sp.m_213846_(Component.m_237113_(""));

                sp.m_9236_().m_5594_(null, sp.m_20183_(),
                        SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0f, 1.2f);
            });
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("RecipeName")) {
            tooltip.add(Component.m_237113_("§eRecipe: §f" + tag.m_128461_("RecipeName")));
            tooltip.add(Component.m_237113_("§7Right-click to learn"));
        } else {
            tooltip.add(Component.m_237113_("§8Blank scroll"));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Glints only once a recipe is bound, so blank scrolls look plain.
        return stack.m_41782_() && stack.m_41783_().m_128441_("RecipeId");
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // On first tick, assign a random recipe if not yet assigned
        if (!level.m_5776_() && (!stack.m_41782_() || !stack.m_41783_().m_128441_("RecipeId"))) {
            assignRandomRecipe(stack, new Random(entity.m_19879_() * 31L + (long) slot * 7L + level.m_46467_()));
        }
    }

    private static void assignRandomRecipe(ItemStack stack, Random rand) {
        // Pick a tier weighted toward lower tiers
        float roll = rand.nextFloat();
        int tier;
        // Cumulative thresholds give tiers 0 to 3 chances of 40, 30, 20 and 10 percent; a roll of
        // 0.75 lands in tier 2.
        if (roll < 0.4f) tier = 0;
        else if (roll < 0.7f) tier = 1;
        else if (roll < 0.9f) tier = 2;
        else tier = 3;

        // Try the selected tier first; fall back to all if empty
        List<AlchemyRecipe> recipes = AlchemyRegistry.getRecipesByTier(tier);
        if (recipes.isEmpty()) {
            recipes = AlchemyRegistry.getAll();
        }
        // With no recipes anywhere, the stack is left untouched and stays blank.
        if (recipes.isEmpty()) return;

        AlchemyRecipe recipe = recipes.get(rand.nextInt(recipes.size()));
        CompoundTag tag = stack.m_41784_();
        // RecipeName stores the output name at assignment time; tooltip and chat read it from
        // here, not from the registry.
        tag.m_128359_("RecipeId", recipe.id());
        tag.m_128359_("RecipeName", recipe.outputName());
    }

    /**
     * Create a scroll already bound to a specific recipe.
     */
    public static ItemStack createScroll(Item scrollItem, String recipeId, String recipeName) {
        ItemStack stack = new ItemStack(scrollItem);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("RecipeId", recipeId);
        tag.m_128359_("RecipeName", recipeName);
        return stack;
    }

    /**
     * Create a scroll with a random recipe from the given tier.
     */
    public static ItemStack createRandomScroll(Item scrollItem, Random rand, int tier) {
        // At least one recipe must be registered: with both lists empty, nextInt(0) throws
        // IllegalArgumentException.
        List<AlchemyRecipe> recipes = AlchemyRegistry.getRecipesByTier(tier);
        if (recipes.isEmpty()) recipes = AlchemyRegistry.getAll();
        AlchemyRecipe recipe = recipes.get(rand.nextInt(recipes.size()));
        return createScroll(scrollItem, recipe.id(), recipe.outputName());
    }
}
