// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    public Style style = Style.EMPTY;
    public MutableComponent(String text) {
        this.text = text;
    }
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131157_(format);
        return this;
    }
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.m_131157_(f);
        return this;
    }
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }
    // Host plumbing: the click event of this text or else of its first sibling that has one.
    public ClickEvent clickEvent() {
        if (style.clickEvent != null) return style.clickEvent;
        for (Component c : siblings) if (c instanceof MutableComponent m && m.clickEvent() != null) return m.clickEvent();
        return null;
    }
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    public String toString() {
        return getString();
    }
}
