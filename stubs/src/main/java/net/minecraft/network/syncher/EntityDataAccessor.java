// Stand-in for Minecraft's EntityDataAccessor (not the real class): only what the mod calls.
package net.minecraft.network.syncher;

/** A key into an entity's synched data; compared by identity. */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    @Override
    public String toString() { return "<entity data: " + id + " " + serializer + ">"; }
}
