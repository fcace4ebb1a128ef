// Stand-in for Minecraft's ServerExplosion: destroys the non-air blocks in a sphere.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import java.util.List;

public class ServerExplosion {
    private final ServerLevel level;
    private final BlockPos center;
    private final int radius;

    public ServerExplosion(ServerLevel level, BlockPos center, int radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
    }

    public ServerLevel level() {
        return level;
    }

    public void explode() {
        List<BlockPos> positions = new ObjectArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    // Takes every non-air block within the sphere, with no rays or blast
                    // resistance, and hurts no entities.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && level.getBlockState(pos).getBlock() != Blocks.AIR) positions.add(pos);
                }
            }
        }
        interactWithBlocks(positions);
    }

    private void interactWithBlocks(List<BlockPos> positions) {
        positions.forEach(pos -> level.destroyBlock(pos, true, null, 512));
    }
}
