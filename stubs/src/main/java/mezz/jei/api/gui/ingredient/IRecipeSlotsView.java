// Stand-in for JEI (not the real library): only what IxvoMex calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
