// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import java.util.stream.Stream;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block PLAYER_HEAD = new AbstractSkullBlock("minecraft:player_head") {
    };

    public static Block byId(String id) {
        return Stream.of(AIR, STONE, PLAYER_HEAD).filter(block -> block.id().equals(id)).findFirst().orElseThrow();
    }
}
