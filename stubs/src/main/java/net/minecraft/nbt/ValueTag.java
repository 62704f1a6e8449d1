// Stand-in helper (not a real Minecraft class): the numeric and array tags (byte, short, int,
// long, float, double, int[], long[]) that CompoundTag stores; their type id is the real one.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ValueTag implements Tag {
    private final byte id;
    private final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    public Object value() { return value; }

    boolean isNumber() { return value instanceof Number; }

    Number number() { return (Number) value; }

    @Override public byte m_7060_() { return id; }

    @Override
    public ValueTag m_6426_() {
        if (value instanceof int[] a) return new ValueTag(id, a.clone());
        if (value instanceof long[] a) return new ValueTag(id, a.clone());
        if (value instanceof byte[] a) return new ValueTag(id, a.clone());
        return this;
    }

    @Override
    public String m_7916_() {
        if (value instanceof int[] a) return Arrays.toString(a);
        if (value instanceof long[] a) return Arrays.toString(a);
        if (value instanceof byte[] a) return Arrays.toString(a);
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Arrays.deepEquals(new Object[]{value}, new Object[]{t.value});
    }

    @Override
    public int hashCode() { return Arrays.deepHashCode(new Object[]{value}) * 31 + id; }

    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            // Arrays print as Java lists such as [1, 2, 3], while the game writes an int array as
            // [I;1,2,3].
            default -> m_7916_();
        };
    }
}
