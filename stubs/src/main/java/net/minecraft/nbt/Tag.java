// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    // Type ids: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int[], 12 long[]
    byte m_7060_();
    Tag m_6426_();
    void write(DataOutput out) throws IOException;
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new ValueTag(id, in.readByte());
            case 3: return new ValueTag(id, in.readInt());
            case 4: return new ValueTag(id, in.readLong());
            case 5: return new ValueTag(id, in.readFloat());
            case 6: return new ValueTag(id, in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: return ListTag.read(in);
            case 10: return CompoundTag.read(in);
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new ValueTag(id, a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new ValueTag(id, a);
            }
            // The game's short and byte-array tags land here and fail with this IOException,
            // though the game reads both.
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
