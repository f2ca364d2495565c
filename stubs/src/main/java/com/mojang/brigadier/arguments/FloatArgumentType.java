// Stand-in for Mojang's Brigadier (not the real library): only what IxvoMex calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float min, max;
    private FloatArgumentType(float min, float max) {
        this.min = min;
        this.max = max;
    }
    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE);
    }
    public static FloatArgumentType floatArg(float min) {
        return floatArg(min, Float.MAX_VALUE);
    }
    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }
    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float value = reader.readFloat();
        if (value < min || value > max) {
            reader.setCursor(start);
            throw reader.error("Float must not be " + (value < min ? "less than " + min : "more than " + max) + ", found " + value);
        }
        return value;
    }
}
