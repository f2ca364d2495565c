// Stand-in for JEI (not the real library): only what IxvoMex calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST
}
