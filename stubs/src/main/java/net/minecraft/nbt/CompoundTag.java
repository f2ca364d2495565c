// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order for iterating, printing and writing; the game's compound sits on a
     * hash map and gives no order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    public byte m_7060_() {
        return 10;
    }
    public Set<String> m_128431_() {
        return tags.keySet();
    }
    public boolean m_128456_() {
        return tags.isEmpty();
    }
    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }
    // Type 99 stands for any number
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.m_7060_();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }
    private void put(String key, int id, Object value) {
        tags.put(key, new ValueTag((byte) id, value));
    }
    /**
     * Reading a float or double as int truncates toward zero here, so -1.5f gives -1, where the
     * game floors it to -2.
     */
    private Number num(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof Number n ? n : 0;
    }
    public void m_128379_(String key, boolean v) {
        put(key, 1, (byte) (v ? 1 : 0));
    }
    public void m_128405_(String key, int v) {
        put(key, 3, v);
    }
    public void m_128356_(String key, long v) {
        put(key, 4, v);
    }
    public void m_128350_(String key, float v) {
        put(key, 5, v);
    }
    public void m_128347_(String key, double v) {
        put(key, 6, v);
    }
    public void m_128359_(String key, String v) {
        tags.put(key, StringTag.m_129297_(v));
    }
    public void m_128385_(String key, int[] v) {
        put(key, 11, v);
    }
    public void m_128388_(String key, long[] v) {
        put(key, 12, v);
    }
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }
    public boolean m_128471_(String key) {
        return num(key).byteValue() != 0;
    }
    public int m_128451_(String key) {
        return num(key).intValue();
    }
    public long m_128454_(String key) {
        return num(key).longValue();
    }
    public float m_128457_(String key) {
        return num(key).floatValue();
    }
    public double m_128459_(String key) {
        return num(key).doubleValue();
    }
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }
    public int[] m_128465_(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof int[] a ? a : new int[0];
    }
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof long[] a ? a : new long[0];
    }
    public boolean m_128403_(String key) {
        return m_128465_(key).length == 4;
    }
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        // Throws IllegalArgumentException on any length but 4; the game reads the first four ints
        // and fails only on shorter arrays.
        if (a.length != 4) throw new IllegalArgumentException("Not a UUID: " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) return l;
        return new ListTag();
    }
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }
    /**
     * No depth or byte limit, unlike the game's reader.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        for (byte id; (id = in.readByte()) != 0; ) {
            String key = in.readUTF();
            c.tags.put(key, Tag.read(id, in));
        }
        return c;
    }
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }
    public int hashCode() {
        return tags.hashCode();
    }
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
