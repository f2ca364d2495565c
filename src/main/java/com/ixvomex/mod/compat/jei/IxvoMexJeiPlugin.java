/*
 * JEI finds this class through the @JeiPlugin annotation and calls its registration hooks.
 * registerCategories builds the alchemy category with JEI's gui helper, registerRecipes hands over
 * the recipes from AlchemyRegistry, and registerRecipeCatalysts links the cultivation altar to the
 * same category. Every registration goes through AlchemyRecipeCategory.RECIPE_TYPE, which keeps
 * the recipes and the catalyst attached to the category registered here.
 */
package com.ixvomex.mod.compat.jei;

import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.system.alchemy.AlchemyRecipe;
import com.ixvomex.mod.system.alchemy.AlchemyRegistry;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI plugin entry point.
 *
 * Registers the Alchemy recipe category and all recipes from
 * {@link com.ixvomex.mod.system.alchemy.AlchemyRegistry}.
 */
@JeiPlugin
public class IxvoMexJeiPlugin implements IModPlugin {

    /**
     * The plugin id is separate from the category id "ixvomex:alchemy".
     */
    private static final ResourceLocation UID =
            new ResourceLocation("ixvomex", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() { return UID; }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(
                new AlchemyRecipeCategory(
                        registration.getJeiHelpers().getGuiHelper()
                )
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Pull all recipes currently loaded in AlchemyRegistry
        List<AlchemyRecipe> all = new ArrayList<>(AlchemyRegistry.getAllRecipes());

        // The registry contents are copied into a new list at this call. This list does not pick
        // up recipes that reach AlchemyRegistry later.
        registration.addRecipes(AlchemyRecipeCategory.RECIPE_TYPE, all);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Links the cultivation altar item to the alchemy type, matching the catalyst slot the
        // category draws on each recipe.
        registration.addRecipeCatalyst(
                new ItemStack(BlockRegistry.CULTIVATION_ALTAR.get()),
                AlchemyRecipeCategory.RECIPE_TYPE
        );
    }
}
