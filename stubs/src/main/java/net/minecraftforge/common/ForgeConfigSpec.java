// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// One config file's values by path (general.cinematic.intensity), kept in a TOML file once the loader hands one over.
public class ForgeConfigSpec {
    private final Map<List<String>, String> comments;
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    ForgeConfigSpec(Map<List<String>, String> comments, List<ConfigValue<?>> values) {
        this.comments = comments;
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    // Reads the file (an empty one if missing): a missing, mistyped or out-of-range entry takes its default.
    // Then the whole file is written back with its comments.
    public void load(Path path) {
        Config.setInsertionOrderPreserved(true); // sections and values keep the order they were defined in
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build(); // saved at once, as Forge does
        file.load();
        for (ConfigValue<?> v : values) v.read(file.get(v.path));
        write();
    }

    // Before a file is loaded the values live in memory only.
    void write() {
        if (file == null) return;
        for (ConfigValue<?> v : values) file.set(v.path, v.value);
        comments.forEach(file::setComment);
        file.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        // The path of a new section or value; the pending comment goes with it.
        private List<String> at(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            if (comment != null) comments.put(p, comment);
            comment = null;
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public Builder push(String name) {
            at(name);
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(at(name), defaultValue)); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(at(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(at(name), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("push and pop are not balanced");
            return new ForgeConfigSpec(comments, values);
        }
    }

    // A value starts at its default; save() puts an out-of-range value back to it and writes the file.
    public static class ConfigValue<T extends Comparable<T>> {
        private final List<String> path;
        private final T defaultValue;
        private final T min;
        private final T max;
        private T value;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, T min, T max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public T get() { return value; }

        public void set(T value) { this.value = value; }

        public void save() {
            read(value);
            spec.write();
        }

        // TOML reads 1 as an integer, so a double value takes any number.
        @SuppressWarnings("unchecked")
        private void read(Object raw) {
            if (raw instanceof Number n && defaultValue instanceof Double) raw = n.doubleValue();
            T v = defaultValue.getClass().isInstance(raw) ? (T) raw : defaultValue;
            value = min != null && (v.compareTo(min) < 0 || v.compareTo(max) > 0) ? defaultValue : v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, null, null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) { super(path, defaultValue, min, max); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) { super(path, defaultValue, min, max); }
    }
}
