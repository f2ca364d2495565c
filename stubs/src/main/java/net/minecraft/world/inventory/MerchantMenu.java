// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(null, containerId);
    }
    public void m_40046_(MerchantOffers offers) {
    }
}
