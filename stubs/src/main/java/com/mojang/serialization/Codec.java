// Stand-in for DataFixerUpper's Codec (not the real type): only what the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Here a codec only decodes from JSON (the form the data files take). */
@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
