// Stand-in for JEI (not the real library): only what IxvoMex calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createBlankDrawable(int width, int height);
    IDrawable createDrawableItemStack(ItemStack stack);
}
