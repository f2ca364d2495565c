// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String value;
    private StringTag(String value) {
        this.value = value;
    }
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }
    public String m_7916_() {
        return value;
    }
    public byte m_7060_() {
        return 8;
    }
    public Tag m_6426_() {
        return this;
    }
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.value.equals(value);
    }
    public int hashCode() {
        return value.hashCode();
    }
    public String toString() {
        // No escaping: inner quotes and backslashes print raw, where the game escapes them.
        return '"' + value + '"';
    }
}
