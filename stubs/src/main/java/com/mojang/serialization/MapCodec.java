// Stand-in for DataFixerUpper's MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract void encode(A value, JsonObject object);

    public abstract A decode(JsonObject object);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    static <A> MapCodec<A> of(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            public void encode(A value, JsonObject object) {
                // Writes even a default value, which DataFixerUpper leaves out.
                object.add(name, codec.encode(value));
            }

            public A decode(JsonObject object) {
                if (object.has(name)) return codec.decode(object.get(name));
                if (optional) return defaultValue;
                throw new IllegalArgumentException("No key " + name + " in " + object);
            }
        };
    }
}
