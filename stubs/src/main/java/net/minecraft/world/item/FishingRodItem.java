// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties props) {
        super(props);
    }
}
