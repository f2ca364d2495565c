// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends BlockGetter {
}
