// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

import java.util.List;

public final class Items {
    public static final Item PLAYER_HEAD = new BlockItem(Blocks.PLAYER_HEAD);
    public static final Item STONE = new BlockItem(Blocks.STONE);
    public static final Item DIAMOND = new Item("minecraft:diamond");
    public static final Item APPLE = new Item("minecraft:apple");
    public static final List<Item> ALL = List.of(PLAYER_HEAD, STONE, DIAMOND, APPLE);

    public static Item byId(String id) {
        return ALL.stream().filter(item -> item.id().equals(id)).findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }
}
