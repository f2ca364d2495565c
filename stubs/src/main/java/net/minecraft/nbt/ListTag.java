// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Accepts elements of any type, unlike the game's list, which throws on a tag whose type differs
 * from the list's.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte m_7060_() {
        return 9;
    }
    // Type id of the elements, 0 when empty
    public byte elementType() {
        return isEmpty() ? 0 : get(0).m_7060_();
    }
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
    public String m_128778_(int i) {
        return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.m_7916_() : "";
    }
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }
    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(size());
        for (Tag t : this) t.write(out);
    }
    static ListTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < n; i++) list.add(Tag.read(type, in));
        return list;
    }
}
