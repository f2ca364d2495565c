// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class Builder {
        private int depth;

        public Builder comment(String... comment) { return this; }

        public Builder push(String path) {
            depth++;
            return this;
        }

        public Builder pop() {
            depth--;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(defaultValue); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue, min, max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue, min, max);
        }

        public ForgeConfigSpec build() {
            if (depth != 0) throw new IllegalStateException("push and pop are not balanced");
            return new ForgeConfigSpec();
        }
    }

    // Values live in memory: they start at the default; save() puts an out-of-range value back to it.
    public static class ConfigValue<T extends Comparable<T>> {
        private final T defaultValue;
        private final T min;
        private final T max;
        private T value;

        ConfigValue(T defaultValue, T min, T max) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public T get() { return value; }

        public void set(T value) { this.value = value; }

        public void save() {
            if (min != null && (value.compareTo(min) < 0 || value.compareTo(max) > 0)) value = defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, null, null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) { super(defaultValue, min, max); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) { super(defaultValue, min, max); }
    }
}
