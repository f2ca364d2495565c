/*
 * Shows an alchemy recipe inside a blank 144 by 64 area. setRecipe places the altar as a catalyst,
 * up to three ingredient slots, and the output slot. draw paints the output name at the top and
 * the level and XP line near the bottom. RECIPE_TYPE is the key that IxvoMexJeiPlugin uses to
 * register both the recipes and the altar catalyst, so those registrations only reach this
 * category while they share this constant.
 */
package com.ixvomex.mod.compat.jei;

import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.system.alchemy.AlchemyRecipe;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category for Alchemy.
 *
 * Layout (144 × 64):
 *   Title row:  y = 0   — output name
 *   Slot row:   y = 24  — altar catalyst at x=4, up to 3 inputs from x=32,
 *                         output at x=120
 *   Meta row:   y = 55  — required level and alchemy XP
 */
public class AlchemyRecipeCategory implements IRecipeCategory<AlchemyRecipe> {

    public static final ResourceLocation UID =
            new ResourceLocation("ixvomex", "alchemy");
    /**
     * Registers as ixvomex:alchemy with AlchemyRecipe as the recipe class. IxvoMexJeiPlugin refers
     * to this constant rather than building its own type.
     */
    public static final RecipeType<AlchemyRecipe> RECIPE_TYPE =
            RecipeType.create("ixvomex", "alchemy", AlchemyRecipe.class);

    // ── Dimensions ────────────────────────────────────────────────────
    private static final int W = 144;
    private static final int H = 64;

    private final IDrawable background;
    private final IDrawable icon;

    public AlchemyRecipeCategory(IGuiHelper guiHelper) {
        // The background is blank, so every slot and text position below must fit inside W by H
        // itself.
        this.background = guiHelper.createBlankDrawable(W, H);
        // The icon uses the same altar block that setRecipe and the plugin register as the
        // catalyst.
        this.icon = guiHelper.createDrawableItemStack(
                new ItemStack(BlockRegistry.CULTIVATION_ALTAR.get()));
    }

    @Override public RecipeType<AlchemyRecipe> getRecipeType() { return RECIPE_TYPE; }

    @Override
    public Component getTitle() {
        return Component.m_237113_("Soul Land Alchemy").m_130940_(ChatFormatting.GOLD);
    }

    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon()       { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, AlchemyRecipe recipe,
                          IFocusGroup focuses) {

        // ── Altar block — CATALYST at x=4 ─────────────────────────────
        builder.addSlot(RecipeIngredientRole.CATALYST, 4, 24)
               .addItemStack(new ItemStack(BlockRegistry.CULTIVATION_ALTAR.get()));

        // ── Input slots — y=24, spacing=20, start x=32 ────────────────
        // Up to 3 ingredients are shown.
        int slotX = 32;
        // Caps the shown inputs at three. With five ingredients only the first three appear, at x
        // = 32, 52 and 72, and an empty list adds no input slots.
        int max   = Math.min(3, recipe.ingredients().size());
        for (int i = 0; i < max; i++) {
            AlchemyRecipe.Ingredient ing = recipe.ingredients().get(i);
            // Each ingredient's count goes into the stack, so the slot shows the required
            // quantity.
            ItemStack stack = new ItemStack(ing.item().get(), ing.count());
            builder.addSlot(RecipeIngredientRole.INPUT, slotX + i * 20, 24)
                   .addItemStack(stack);
        }

        // ── Output slot — x=120, y=24 ─────────────────────────────────
        ItemStack out = new ItemStack(recipe.output().get(), recipe.outputCount());
        // The output stack carries outputCount, so multi-item results show their amount in the
        // slot.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 120, 24)
               .addItemStack(out);
    }

    @Override
    public void draw(AlchemyRecipe recipe, IRecipeSlotsView slots,
                     GuiGraphics g, double mouseX, double mouseY) {

        // ── Title — y=0 ───────────────────────────────────────────────
        g.m_280056_(Minecraft.m_91087_().f_91062_,
                recipe.outputName(), 2, 0, 0xFFFFE0AA, false);

        // ── Level + XP — y=55, x=2 ────────────────────────────────────
        String meta = "§7Lv §e" + recipe.requiredLevel()
                    + " §7• §a+" + recipe.alchemyXP() + " XP";
        // The § codes are Minecraft formatting codes that change color mid-string. Level 10 and 25
        // XP render as "Lv 10 • +25 XP", with gray labels, a yellow level and green XP.
        g.m_280614_(Minecraft.m_91087_().f_91062_,
                Component.m_237113_(meta), 2, 55, 0xFFFFFFFF, false);
    }
}
