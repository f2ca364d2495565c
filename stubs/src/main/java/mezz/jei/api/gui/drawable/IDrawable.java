// Stand-in for JEI (not the real library): only what IxvoMex calls.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
