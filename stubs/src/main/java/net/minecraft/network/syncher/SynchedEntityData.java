// Stand-in for Minecraft's SynchedEntityData (not the real class): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

/** An entity's synced values, keyed by accessor; a change calls the entity's onSyncedDataUpdated. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids continue after the ids of the superclasses, as in the host. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_POOL) {
            int id;
            if (ID_POOL.containsKey(clazz)) {
                id = ID_POOL.get(clazz) + 1;
            } else {
                int parent = 0;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ID_POOL.containsKey(c)) { parent = ID_POOL.get(c) + 1; break; }
                }
                id = parent;
            }
            ID_POOL.put(clazz, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate entity data " + key);
        values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown entity data " + key + " for " + entity);
        return (T) values.get(key);
    }

    /**
     * assignValues: the client copy takes the values its server entity has (as the host's
     * set-entity-data packet does); each changed value calls onSyncedDataUpdated.
     */
    public void assignValues(SynchedEntityData from) {
        for (Map.Entry<EntityDataAccessor<?>, Object> e : from.values.entrySet()) {
            if (values.containsKey(e.getKey()) && !Objects.equals(values.get(e.getKey()), e.getValue())) {
                values.put(e.getKey(), e.getValue());
                entity.m_7350_(e.getKey());
            }
        }
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown entity data " + key + " for " + entity);
        if (!Objects.equals(values.get(key), value)) {
            values.put(key, value);
            entity.m_7350_(key);
        }
    }
}
