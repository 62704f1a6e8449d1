// Stand-in for Minecraft's StringTag (not the real class): only what the mod calls.
package net.minecraft.nbt;

import java.util.Objects;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = Objects.requireNonNull(data);
    }

    public static StringTag m_129297_(String s) {
        return new StringTag(s);
    }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public StringTag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
    /**
     * Unlike the game, backslashes stay unescaped and double quotes are always used.
     */
    @Override public String toString() { return '"' + data.replace("\"", "\\\"") + '"'; }
}
