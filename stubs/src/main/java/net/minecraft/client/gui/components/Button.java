// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress handler;
    protected Button(int x, int y, int width, int height, Component message, OnPress handler) {
        super(x, y, width, height, message);
        this.handler = handler;
    }
    public static Builder m_253074_(Component message, OnPress handler) {
        return new Builder(message, handler);
    }
    // Host plumbing: a press of the button.
    public void onPress() {
        handler.onPress(this);
    }
    public interface OnPress {
        void onPress(Button button);
    }
    public static class Builder {
        private final Component message;
        private final OnPress handler;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        Builder(Component message, OnPress handler) {
            this.message = message;
            this.handler = handler;
        }
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }
        public Button m_253136_() {
            // Unlike Minecraft's builder, no tooltip or narration is set on the built button.
            return new Button(x, y, width, height, message, handler);
        }
    }
}
