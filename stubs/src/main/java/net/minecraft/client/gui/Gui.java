// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

// The on-screen title and subtitle print to standard output.
public class Gui {
    public void m_168684_(int fadeIn, int stay, int fadeOut) {
    }
    public void m_168714_(Component title) {
        System.out.println("[title] " + title.getString().replaceAll("§.", ""));
    }
    public void m_168711_(Component subtitle) {
        System.out.println("[subtitle] " + subtitle.getString().replaceAll("§.", ""));
    }
}
