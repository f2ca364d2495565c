// Stand-in for JEI (not the real library): only what IxvoMex calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
