// Stand-in for Minecraft's AbstractSkullBlock.
package net.minecraft.world.level.block;

public abstract class AbstractSkullBlock extends Block {
    protected AbstractSkullBlock(String id) {
        super(id);
    }
}
