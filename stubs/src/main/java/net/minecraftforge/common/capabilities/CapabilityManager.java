// Stand-in for Forge's CapabilityManager (not the real class): only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final Map<String, Capability<?>> BY_NAME = new ConcurrentHashMap<>();

    /** One Capability per type name, however often it is asked for. */
    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) BY_NAME.computeIfAbsent(type.getType(), Capability::new);
    }

    static Capability<?> get(String name) { return BY_NAME.computeIfAbsent(name, Capability::new); }
}
