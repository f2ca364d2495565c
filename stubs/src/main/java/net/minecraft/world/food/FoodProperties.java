// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.food;

// Marks an item as food; the mod only checks whether an item has one.
public class FoodProperties {
}
