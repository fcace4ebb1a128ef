// Stand-in for Minecraft's BuiltInRegistries: the sound events by id.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import java.util.stream.Stream;

public final class BuiltInRegistries {
    /**
     * Knows only these two sounds; any other id gives empty.
     */
    public static final Registry<SoundEvent> SOUND_EVENT = id -> Stream.of(SoundEvents.PLAYER_LEVELUP, SoundEvents.AMETHYST_BLOCK_CHIME)
            .filter(sound -> sound.location().equals(id)).findFirst();
}
