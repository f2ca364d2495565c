// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = new Style(null, List.of(), null, null);
    public final Integer color;
    public final List<ChatFormatting> formats;
    public final ClickEvent clickEvent;
    public final HoverEvent hoverEvent;
    private Style(Integer color, List<ChatFormatting> formats, ClickEvent click, HoverEvent hover) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = click;
        this.hoverEvent = hover;
    }
    /**
     * A color format is only appended to the list here and color stays unchanged, unlike
     * Minecraft, where it sets the color.
     */
    public Style m_131157_(ChatFormatting format) {
        List<ChatFormatting> f = new ArrayList<>(formats);
        f.add(format);
        return new Style(color, List.copyOf(f), clickEvent, hoverEvent);
    }
    public Style m_178520_(int rgb) {
        return new Style(rgb, formats, clickEvent, hoverEvent);
    }
    public Style m_131142_(ClickEvent click) {
        return new Style(color, formats, click, hoverEvent);
    }
    public Style m_131144_(HoverEvent hover) {
        return new Style(color, formats, clickEvent, hover);
    }
}
