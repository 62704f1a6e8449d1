// Stand-in for Minecraft's GameRules (not the real class): only what the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    /** Every rule by its name, for the gamerule command and the world's saved data. */
    public static final Map<String, Key<BooleanValue>> KEYS = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    public BooleanValue getRule(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean m_46207_(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T> {
        public final String id;
        final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
            @SuppressWarnings("unchecked")
            Key<BooleanValue> k = (Key<BooleanValue>) this;
            KEYS.put(id, k);
        }

        @Override
        public String toString() { return id; }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }

        public void set(boolean value) { this.value = value; }
    }
}
