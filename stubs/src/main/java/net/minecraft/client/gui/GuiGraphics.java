// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Drawing does nothing, but drawn text is recorded so the host can find and click it.
public class GuiGraphics {
    // Host plumbing: a text drawn at this centre point, with its § codes removed.
    public record Text(String text, int x, int y) {
    }
    public final List<Text> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    public PoseStack m_280168_() {
        return pose;
    }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }
    public void m_280637_(int x, int y, int width, int height, int color) {
    }
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int width = font.m_92895_(text);
        m_280137_(font, text, x + width / 2, y, color);
        return x + width;
    }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }
    public void m_280137_(Font font, String text, int x, int y, int color) {
        texts.add(new Text(text.replaceAll("§.", ""), x, y));
    }
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }
}
