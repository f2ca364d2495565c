// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    // The host trades from the trader's own offers (stand-in plumbing).
    public final Merchant trader;
    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(null, containerId);
        this.trader = trader;
    }
    // The trader is free again once the menu closes.
    @Override
    public void m_6877_(Player player) {
        trader.m_7189_(null);
    }
    // Hands the offers to the trader, which may keep or ignore them.
    public void m_40046_(MerchantOffers offers) {
        trader.m_6255_(offers);
    }
}
