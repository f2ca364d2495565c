// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
