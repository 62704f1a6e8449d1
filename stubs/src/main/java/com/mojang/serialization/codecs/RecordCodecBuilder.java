// Stand-in for DataFixerUpper's RecordCodecBuilder (not the real class): only what the mod calls.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import java.util.function.Function;

/** Decodes one part F of a record O from a JSON object. */
public class RecordCodecBuilder<O, F> {
    private final Function<JsonElement, F> decoder;

    public RecordCodecBuilder(Function<JsonElement, F> decoder) {
        this.decoder = decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> b = builder.apply(new Instance<>());
        return b.decoder::apply;
    }

    /** Stand-in for RecordCodecBuilder.Instance: groups the fields. */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }
    }

    /** One field, applied to the record's constructor. */
    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, F1> f1;

        P1(RecordCodecBuilder<O, F1> f1) {
            this.f1 = f1;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return new RecordCodecBuilder<>(json -> constructor.apply(f1.decoder.apply(json)));
        }
    }
}
