// Stand-in for DataFixerUpper's RecordCodecBuilder: groups field codecs with their getters into one object codec.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        MapCodec<O> codec = ((RecordCodecBuilder<O, O>) builder.apply(new Instance<>())).codec;
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            codec.encode(value, object);
            return object;
        }, json -> codec.decode(json.getAsJsonObject()));
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<Mu<O>> {
        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        @SuppressWarnings("unchecked")
        public <R> App<Mu<O>, R> combine(List<App<Mu<O>, ?>> fields, Function<Object[], R> constructor) {
            List<RecordCodecBuilder<O, Object>> parts = fields.stream().map(field -> (RecordCodecBuilder<O, Object>) field).toList();
            return new RecordCodecBuilder<>(null, new MapCodec<R>() {
                public void encode(R value, JsonObject object) {
                    parts.forEach(part -> part.codec.encode(part.getter.apply((O) value), object));
                }

                public R decode(JsonObject object) {
                    return constructor.apply(parts.stream().map(part -> part.codec.decode(object)).toArray());
                }
            });
        }
    }
}
