// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class Screen {
    // Host plumbing: whether shift is held.
    public static boolean shiftDown;
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    // Host plumbing: the widgets added by init, in order.
    public final List<AbstractWidget> renderables = new ArrayList<>();
    protected Screen(Component title) {
        f_96539_ = title;
    }
    /**
     * Reads a flag the host sets; Minecraft asks the window whether either shift key is held.
     */
    public static boolean m_96638_() {
        return shiftDown;
    }
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        renderables.clear();
        m_7856_();
    }
    protected void m_7856_() {
    }
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }
    protected void m_264313_(AbstractWidget widget) {
        widget.m_93692_(true);
    }
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
    public void m_280273_(GuiGraphics graphics) {
    }
    public void m_86600_() {
    }
    public boolean m_7043_() {
        return true;
    }
    public boolean m_6913_() {
        return true;
    }
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
    public void m_7861_() {
    }
    /**
     * Clicks, releases, drags and scrolls all return false and reach no widget; the real Screen
     * passes them to its children.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }
    // Escape closes the screen when it allows it.
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled; Minecraft also passes keys to the focused widget and moves focus
        // on Tab and arrows.
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }
    // Host plumbing: prints the title and the widgets as the player would see them.
    public void print() {
        System.out.println("[screen] " + plain(f_96539_));
        for (AbstractWidget w : renderables) {
            String kind = w instanceof Button ? "button" : w instanceof AbstractSliderButton ? "slider" : "widget";
            String text = plain(w.getMessage());
            if (w instanceof EditBox box) {
                kind = "edit";
                text += " = \"" + box.m_94155_() + "\"";
            }
            System.out.println("  [" + kind + "] " + text + (w.f_93623_ && w.f_93624_ ? "" : " (inactive)"));
        }
    }
    private static String plain(Component c) {
        return c.getString().replaceAll("§.", "");
    }
}
