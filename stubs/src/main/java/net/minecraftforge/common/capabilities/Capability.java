// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.common.capabilities;

public class Capability<T> {

}
