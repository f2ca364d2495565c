// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_; // may fly
    public boolean f_35936_; // flying
    public boolean f_35937_; // instant build (creative)
}
