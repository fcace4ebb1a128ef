// Stand-in for DataFixerUpper's Applicative: combines grouped fields into one value.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1> {
    <R> App<F, R> combine(List<App<F, ?>> fields, Function<Object[], R> constructor);
}
