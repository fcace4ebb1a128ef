// Stand-in for Minecraft's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final ItemStack stack;
    private final BlockPos pos;

    public BlockPlaceContext(Level level, ItemStack stack, BlockPos pos) {
        this.level = level;
        this.stack = stack;
        this.pos = pos;
    }

    public ItemStack getItemInHand() {
        return stack;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getClickedPos() {
        return pos;
    }
}
