// Stand-in for DataFixerUpper's MapCodec (not the real class): a codec for one field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public A decode(JsonElement object) {
        JsonElement v = object.getAsJsonObject().get(name);
        if (v == null) throw new IllegalArgumentException("No key " + name + " in " + object);
        return codec.decode(v);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this::decode);
    }
}
