// Stand-in for Minecraft's EntityDataSerializers (not the real class): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = serializer("int");
    public static final EntityDataSerializer<Float> f_135029_ = serializer("float");
    public static final EntityDataSerializer<Boolean> f_135035_ = serializer("boolean");
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = serializer("optional_uuid");

    /**
     * These serializers are only named markers. The game's serializers also write, read and copy
     * values.
     */
    private static <T> EntityDataSerializer<T> serializer(String name) {
        return new EntityDataSerializer<>() {
            @Override public String toString() { return name; }
        };
    }
}
