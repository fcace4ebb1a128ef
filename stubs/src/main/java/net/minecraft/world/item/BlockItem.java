// Stand-in for Minecraft's BlockItem: places its block where there is air.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(block.id());
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public InteractionResult place(BlockPlaceContext context) {
        // Only air is replaced, without Minecraft's placement checks, and the stack always
        // shrinks.
        if (context.getLevel().getBlockState(context.getClickedPos()).getBlock() != Blocks.AIR) return InteractionResult.FAIL;
        context.getLevel().setBlock(context.getClickedPos(), block.defaultBlockState(), 11);
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
