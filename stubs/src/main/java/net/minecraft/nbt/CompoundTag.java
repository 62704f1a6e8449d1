// Stand-in for Minecraft's CompoundTag (not the real class): only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    /** The entries (for saving). */
    public Map<String, Tag> entries() { return tags; }

    public Set<String> m_128431_() { return tags.keySet(); }

    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    private void put(String key, byte id, Object v) { tags.put(key, new ValueTag(id, v)); }

    public void m_128376_(String key, short v) { put(key, TAG_SHORT, v); }
    public void m_128405_(String key, int v) { put(key, TAG_INT, v); }
    public void m_128356_(String key, long v) { put(key, TAG_LONG, v); }
    public void m_128347_(String key, double v) { put(key, TAG_DOUBLE, v); }
    public void m_128350_(String key, float v) { put(key, TAG_FLOAT, v); }
    public void m_128379_(String key, boolean v) { put(key, TAG_BYTE, (byte) (v ? 1 : 0)); }
    public void m_128385_(String key, int[] v) { put(key, TAG_INT_ARRAY, v); }
    public void m_128388_(String key, long[] v) { put(key, TAG_LONG_ARRAY, v); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof ValueTag t && t.value() instanceof int[] a && a.length == 4;
    }

    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /**
     * A stored float or double is converted with Number's methods, which truncate toward zero, so
     * -1.5 read as an int gives -1 here but -2 in the game, which floors such values.
     */
    private Number num(String key) {
        return tags.get(key) instanceof ValueTag t && t.isNumber() ? t.number() : 0;
    }

    public int m_128451_(String key) { return num(key).intValue(); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public short m_128448_(String key) { return num(key).shortValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public float m_128457_(String key) { return num(key).floatValue(); }
    public boolean m_128471_(String key) { return num(key).byteValue() != 0; }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof ValueTag t && t.value() instanceof int[] a ? a : new int[0];
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof ValueTag t && t.value() instanceof long[] a ? a : new long[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under key if its elements have the given type (or it is empty), else an empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    @Override public String m_7916_() { return toString(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        // Keys come out in insertion order and never quoted, while the game's text form sorts keys
        // and quotes those with unusual characters.
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
