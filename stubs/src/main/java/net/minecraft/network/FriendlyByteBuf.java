// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

// Growable byte buffer: writes append at the writer index, reads consume from the reader index.
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex, readerIndex;
    private ByteBuffer reserve(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
        ByteBuffer b = ByteBuffer.wrap(data, writerIndex, n);
        writerIndex += n;
        return b;
    }
    private ByteBuffer take(int n) {
        if (readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("Read past end of buffer: " + (readerIndex + n) + " > " + writerIndex);
        ByteBuffer b = ByteBuffer.wrap(data, readerIndex, n);
        readerIndex += n;
        return b;
    }
    public FriendlyByteBuf writeByte(int v) {
        reserve(1).put((byte) v);
        return this;
    }
    public byte readByte() {
        return take(1).get();
    }
    public FriendlyByteBuf writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }
    public boolean readBoolean() {
        return readByte() != 0;
    }
    public FriendlyByteBuf writeInt(int v) {
        reserve(4).putInt(v);
        return this;
    }
    public int readInt() {
        return take(4).getInt();
    }
    public FriendlyByteBuf writeLong(long v) {
        reserve(8).putLong(v);
        return this;
    }
    public long readLong() {
        return take(8).getLong();
    }
    public FriendlyByteBuf writeFloat(float v) {
        reserve(4).putFloat(v);
        return this;
    }
    public float readFloat() {
        return take(4).getFloat();
    }
    public FriendlyByteBuf writeDouble(double v) {
        reserve(8).putDouble(v);
        return this;
    }
    public double readDouble() {
        return take(8).getDouble();
    }
    // VarInt: 7 bits per byte, high bit set while more bytes follow
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }
    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, 32767);
    }
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Throws a plain RuntimeException here, where the game throws an EncoderException.
        if (s.length() > maxLength) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        reserve(bytes.length).put(bytes);
        return this;
    }
    public String m_130277_() {
        return m_130136_(32767);
    }
    public String m_130136_(int maxLength) {
        // The length prefix is not checked before use, so a negative one fails with
        // NegativeArraySizeException, where the game throws a DecoderException for it and for
        // prefixes over the encoded limit.
        int n = m_130242_();
        byte[] bytes = new byte[n];
        take(n).get(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        return s;
    }
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }
    // NBT: a null tag is a single 0 byte, else type 10 and the compound's bytes
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(10);
            tag.write(out);
            reserve(bytes.size()).put(bytes.toByteArray());
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    /**
     * Reads with no size or depth limit, unlike the game, which caps incoming network NBT.
     */
    public CompoundTag m_130260_() {
        if (readByte() == 0) return null;
        DataInputStream in = new DataInputStream(new java.io.InputStream() {
            public int read() {
                return readByte() & 0xFF;
            }
        });
        try {
            return (CompoundTag) Tag.read((byte) 10, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
