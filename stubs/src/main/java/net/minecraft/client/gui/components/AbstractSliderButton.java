// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;
    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        f_93577_ = value;
    }
    protected abstract void m_5695_();
    protected abstract void m_5697_();
    // Host plumbing: move the slider to a position in 0..1, as a drag would.
    public void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0, Math.min(1, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}
