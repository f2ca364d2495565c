// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.chat;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> lang;
    private final String text;
    private boolean translate;
    private final List<Component> siblings = new ArrayList<>();
    public Style style = Style.EMPTY;
    public MutableComponent(String text) {
        this.text = text;
    }
    // Stand-in plumbing: a text named by a translation key, read from the assets/<ns>/lang/en_us.json files on the
    // classpath (the key itself where none names it).
    public static MutableComponent translatable(String key) {
        MutableComponent c = new MutableComponent(key);
        c.translate = true;
        return c;
    }
    private static synchronized String translate(String key) {
        if (lang == null) {
            lang = new HashMap<>();
            // Escapes are kept as written and a value holding an escaped quote is cut short at it,
            // unlike the game's JSON reading.
            Pattern entry = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"");
            try {
                for (URL url : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                    // Resources inside jars are skipped, so only lang files in plain directories
                    // are found.
                    if (!url.getProtocol().equals("file")) continue;
                    try (Stream<Path> files = Files.walk(Path.of(url.toURI()))) {
                        for (Path p : files.filter(f -> f.endsWith(Path.of("lang", "en_us.json"))).toList())
                            for (Matcher m = entry.matcher(Files.readString(p)); m.find(); ) lang.put(m.group(1), m.group(2));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return lang.getOrDefault(key, key);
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
        StringBuilder sb = new StringBuilder(translate ? translate(text) : text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    public String toString() {
        return getString();
    }
}
