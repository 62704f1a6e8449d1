// Stand-in for Minecraft's MappedRegistry (not the real class): a registry of values by key and
// numeric id (the order they were registered in).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Only a repeated location is refused; the game also rejects a value already registered and
     * any registration after the registry is frozen.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byLocation.containsKey(id)) throw new IllegalStateException("Duplicate key " + id + " in " + key);
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        toId.put(value, byId.size());
        byId.add(h);
        byLocation.put(id, h);
        return h;
    }

    public Optional<Holder.Reference<T>> get(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }

    @Override
    public T m_7942_(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).m_203334_() : null;
    }

    @Override
    public int getId(T value) {
        Integer id = toId.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public Optional<Holder.Reference<T>> m_203300_(int id) {
        return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
        Holder.Reference<T> h = byLocation.get(k.m_135782_());
        if (h == null) throw new IllegalStateException("Missing key in " + key + ": " + k);
        return h;
    }
}
