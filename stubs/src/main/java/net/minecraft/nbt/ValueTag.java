// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

// Number and array tags: byte/int/long/float/double, int[] and long[]
class ValueTag implements Tag {
    final byte id;
    final Object value;
    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }
    public byte m_7060_() {
        return id;
    }
    public Tag m_6426_() {
        if (value instanceof int[] a) return new ValueTag(id, a.clone());
        if (value instanceof long[] a) return new ValueTag(id, a.clone());
        return this;
    }
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 11 -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            default -> {
                long[] a = (long[]) value;
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
        }
    }
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Arrays.deepEquals(new Object[] {value}, new Object[] {t.value});
    }
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {value});
    }
    /**
     * Prints bare values such as 5 or [1, 2], where the game writes typed text such as 5L or
     * [I;1,2].
     */
    public String toString() {
        if (value instanceof int[] a) return Arrays.toString(a);
        if (value instanceof long[] a) return Arrays.toString(a);
        return String.valueOf(value);
    }
}
