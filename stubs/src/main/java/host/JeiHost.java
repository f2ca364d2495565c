// Stand-in for the Minecraft game and Forge's loader (not the real game): the host that boots IxvoMex and plays one player's lines.
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

// JEI's part: calls a plugin's registration methods in JEI's order and keeps what it registers.
public class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    public final Map<ResourceLocation, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<ItemStack>> catalysts = new LinkedHashMap<>();

    public void load(IModPlugin plugin) {
        plugin.registerCategories(this);
        plugin.registerRecipes(this);
        plugin.registerRecipeCatalysts(this);
        categories.forEach((id, cat) -> {
            List<Object> list = recipes.getOrDefault(id, List.of());
            int slots = 0;
            for (Object r : list) slots += layout(cat, r);
            List<String> cats = new ArrayList<>();
            for (ItemStack s : catalysts.getOrDefault(id, List.of())) cats.add(String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_())));
            System.out.println("[jei] category " + id + " \"" + cat.getTitle().getString() + "\", " + list.size()
                    + " recipes (" + slots + " slots), catalyst " + String.join(", ", cats));
        });
    }

    // Lays a recipe out as JEI does when it is shown; returns the number of slots.
    @SuppressWarnings("unchecked")
    private static <T> int layout(IRecipeCategory<T> cat, Object recipe) {
        int[] slots = {0};
        // Slot builders here drop the stacks given to them, and the focuses argument is null; JEI
        // keeps each slot's stacks and passes a non-null focus group.
        cat.setRecipe((role, x, y) -> {
            slots[0]++;
            return new IRecipeSlotBuilder() {
                public IRecipeSlotBuilder addItemStack(ItemStack stack) { return this; }
            };
        }, (T) recipe, null);
        return slots[0];
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... list) {
        // A repeated uid silently replaces the earlier category here, whereas JEI throws for a
        // duplicate category uid.
        for (IRecipeCategory<?> c : list) categories.put(c.getRecipeType().getUid(), c);
    }

    @Override
    public IJeiHelpers getJeiHelpers() { return this; }

    @Override
    public IGuiHelper getGuiHelper() { return this; }

    /**
     * The width and height are ignored here, whereas JEI's blank drawable keeps them as its size.
     */
    @Override
    public IDrawable createBlankDrawable(int width, int height) { return new IDrawable() {}; }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) { return new IDrawable() {}; }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> list) {
        recipes.computeIfAbsent(type.getUid(), k -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> t : types) catalysts.computeIfAbsent(t.getUid(), k -> new ArrayList<>()).add(catalyst);
    }
}
