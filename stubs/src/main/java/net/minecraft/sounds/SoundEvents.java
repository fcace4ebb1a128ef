// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.player.levelup"));
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "block.amethyst_block.chime"));
}
