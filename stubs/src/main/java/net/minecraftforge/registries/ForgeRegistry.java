// Stand-in for Forge's ForgeRegistry (not the real class): one registry of a kind, values by id in
// registration order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private static final List<ForgeRegistry<?>> ALL = new CopyOnWriteArrayList<>();

    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceLocation name) { this.name = name; }

    /** The registry with this name (e.g. minecraft:block), made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ForgeRegistry<T> named(ResourceLocation name) {
        for (ForgeRegistry<?> r : ALL) {
            if (r.name.equals(name)) return (ForgeRegistry<T>) r;
        }
        ForgeRegistry<T> r = new ForgeRegistry<>(name);
        ALL.add(r);
        return r;
    }

    /** Every registry, in the order they were made (blocks and items first). */
    public static List<ForgeRegistry<?>> all() { return Collections.unmodifiableList(ALL); }

    public ResourceLocation getRegistryName() { return name; }

    public synchronized void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        byId.put(id, value);
        byValue.put(value, id);
    }

    public synchronized T getValue(ResourceLocation id) { return byId.get(id); }

    public synchronized ResourceLocation getKey(T value) { return byValue.get(value); }

    public synchronized Collection<T> getValues() { return new ArrayList<>(byId.values()); }

    @Override
    public String toString() { return "ForgeRegistry[" + name + "]"; }
}
