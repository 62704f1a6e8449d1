// Stand-in for Minecraft's InputConstants (not the real class): only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** A physical key or mouse button. */
    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() { return type; }

        public int m_84873_() { return value; }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() { return type.hashCode() * 31 + value; }

        @Override
        public String toString() { return type + ":" + value; }
    }
}
