// Stand-in for Minecraft's NbtIo (not the real class): the binary NBT format, used by
// FriendlyByteBuf (and by the host when it saves data to disk).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Offers only plain and gzip-file forms, without the game's variants that take streams or a size
 * accounter, so nothing here caps the bytes read.
 */
public class NbtIo {
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(id, in, 0);
    }

    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return read(in);
        }
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (Map.Entry<String, Tag> e : c.entries().entrySet()) {
                out.writeByte(e.getValue().m_7060_());
                out.writeUTF(e.getKey());
                writePayload(e.getValue(), out);
            }
            out.writeByte(Tag.TAG_END);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.elementType());
            out.writeInt(l.size());
            for (Tag t : l) writePayload(t, out);
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.m_7916_());
        } else {
            Object v = ((ValueTag) tag).value();
            switch (tag.m_7060_()) {
                case Tag.TAG_BYTE -> out.writeByte((Byte) v);
                case Tag.TAG_SHORT -> out.writeShort((Short) v);
                case Tag.TAG_INT -> out.writeInt((Integer) v);
                case Tag.TAG_LONG -> out.writeLong((Long) v);
                case Tag.TAG_FLOAT -> out.writeFloat((Float) v);
                case Tag.TAG_DOUBLE -> out.writeDouble((Double) v);
                case Tag.TAG_BYTE_ARRAY -> { byte[] a = (byte[]) v; out.writeInt(a.length); out.write(a); }
                case Tag.TAG_INT_ARRAY -> { int[] a = (int[]) v; out.writeInt(a.length); for (int x : a) out.writeInt(x); }
                case Tag.TAG_LONG_ARRAY -> { long[] a = (long[]) v; out.writeInt(a.length); for (long x : a) out.writeLong(x); }
                default -> throw new IOException("Unknown tag type " + tag.m_7060_());
            }
        }
    }

    private static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (id) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case Tag.TAG_LIST -> {
                byte t = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(t, in, depth + 1));
                return l;
            }
            case Tag.TAG_STRING -> { return StringTag.m_129297_(in.readUTF()); }
            case Tag.TAG_BYTE -> { return new ValueTag(id, in.readByte()); }
            case Tag.TAG_SHORT -> { return new ValueTag(id, in.readShort()); }
            case Tag.TAG_INT -> { return new ValueTag(id, in.readInt()); }
            case Tag.TAG_LONG -> { return new ValueTag(id, in.readLong()); }
            case Tag.TAG_FLOAT -> { return new ValueTag(id, in.readFloat()); }
            case Tag.TAG_DOUBLE -> { return new ValueTag(id, in.readDouble()); }
            case Tag.TAG_BYTE_ARRAY -> { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ValueTag(id, a); }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new ValueTag(id, a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new ValueTag(id, a);
            }
            default -> throw new IOException("Unknown tag type " + id);
        }
    }
}
