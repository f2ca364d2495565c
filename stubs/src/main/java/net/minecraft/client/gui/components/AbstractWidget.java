// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Nothing is drawn or clicked through this stub, whereas Minecraft's widget also renders itself
 * and handles mouse input.
 */
public abstract class AbstractWidget {
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private int x;
    private int y;
    private int width;
    private int height;
    private Component message;
    private boolean focused;
    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }
    public int m_252754_() {
        return x;
    }
    public int m_252907_() {
        return y;
    }
    public int m_5711_() {
        return width;
    }
    public int m_93694_() {
        return height;
    }
    public void m_252865_(int x) {
        this.x = x;
    }
    public void m_253211_(int y) {
        this.y = y;
    }
    public void m_93674_(int width) {
        this.width = width;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    // Host plumbing: the label.
    public Component getMessage() {
        return message;
    }
    public void m_93666_(Component message) {
        this.message = message;
    }
    public boolean m_93696_() {
        return focused;
    }
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }
}
