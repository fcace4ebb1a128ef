// Stand-in for Minecraft's LevelChunk: the non-air blocks of one column.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

public class LevelChunk {
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Writes without the level's hooks and answers the state that stood there. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Gives the old state even if unchanged; Minecraft gives null.
        BlockState old = state.getBlock() == Blocks.AIR ? blocks.remove(pos) : blocks.put(pos, state);
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }
}
