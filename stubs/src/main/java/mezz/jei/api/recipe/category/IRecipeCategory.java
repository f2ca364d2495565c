// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package mezz.jei.api.recipe.category;

public interface IRecipeCategory {
}
