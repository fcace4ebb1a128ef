// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

import java.util.Optional;

public interface Registry<T> {
    Optional<T> getOptional(Identifier id);
}
