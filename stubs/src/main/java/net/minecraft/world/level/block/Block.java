// Stand-in for Minecraft's Block: an id with one state.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final BlockState state = new BlockState(this);

    public Block(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public BlockState defaultBlockState() {
        return state;
    }

    public Item asItem() {
        // Null when no block item matches, where Minecraft returns air.
        return Items.ALL.stream().filter(item -> item instanceof BlockItem block && block.getBlock() == this).findFirst().orElse(null);
    }
}
