// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component f_130655_ = Component.m_237113_("Done");
}
