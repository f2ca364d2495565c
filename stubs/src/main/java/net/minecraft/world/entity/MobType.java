// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType(); // undefined
    public static final MobType f_21641_ = new MobType(); // undead
}
