// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
