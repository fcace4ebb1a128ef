// Stand-in for Minecraft's Coordinates.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.core.BlockPos;

public interface Coordinates {
    BlockPos getBlockPos();
}
