// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10 }
    protected Component name;
    protected float progress = 1.0f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;
    /**
     * Unlike Minecraft's BossEvent, this constructor takes no UUID, so a bar here has no id.
     */
    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }
    public Component m_18861_() { return name; }
    public BossBarColor m_18862_() { return color; }
    public void m_6456_(Component name) { this.name = name; }
    public void m_142711_(float progress) { this.progress = progress; }
    public void m_6451_(BossBarColor color) { this.color = color; }
    public void m_7003_(boolean darkenScreen) { this.darkenScreen = darkenScreen; }
}
