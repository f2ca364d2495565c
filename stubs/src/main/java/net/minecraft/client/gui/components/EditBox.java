// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value.substring(0, maxLength));
    }
    // Setting the text tells the responder, as typing would.
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }
    public String m_94155_() {
        return value;
    }
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }
    public void m_94194_(boolean visible) {
        f_93624_ = visible;
    }
    /**
     * The hint, border and text color are dropped here; Minecraft's EditBox keeps them for
     * drawing.
     */
    public void m_257771_(Component hint) {
    }
    public void m_94182_(boolean bordered) {
    }
    public void m_94202_(int color) {
    }
}
