// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui;

public class Font {
    // 6 px per character; § formatting codes take no room.
    public int m_92895_(String text) {
        return text.replaceAll("§.", "").length() * 6;
    }
}
