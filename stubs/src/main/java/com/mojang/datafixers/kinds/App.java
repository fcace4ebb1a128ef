// Stand-in for DataFixerUpper's App: a marker for a value of a higher-kinded type.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
