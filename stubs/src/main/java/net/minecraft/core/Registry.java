// Stand-in for Minecraft's Registry (not the real type): only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Registry<T> {
    /** byId: the value with this numeric id, or null. */
    T m_7942_(int id);

    /** The numeric id of a value, or -1. */
    int getId(T value);

    Optional<Holder.Reference<T>> m_203300_(int id);

    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
