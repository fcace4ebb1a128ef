// Stand-in for Minecraft's Level: blocks in chunks that load on first use, entities and sounds.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "the_nether"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = Codec.STRING
            .xmap(id -> new ResourceKey<>(Objects.requireNonNull(Identifier.tryParse(id), id)), key -> key.identifier().toString());

    public final List<Entity> entities = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final RandomSource random = new RandomSource();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> loaded = new HashSet<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.pack(x, z);
        boolean generated = !chunks.containsKey(key);
        // Unlike Minecraft, this fires Fabric's load event itself, on first use and again after
        // each unloadChunk. The generated flag is true only when no chunk existed for that key.
        LevelChunk chunk = chunks.computeIfAbsent(key, packed -> new LevelChunk(new ChunkPos(x, z)));
        if (loaded.add(key)) {
            ServerChunkEvents.CHUNK_LOAD.handlers().forEach(handler -> handler.onChunkLoad((ServerLevel) this, chunk, generated));
        }
        return chunk;
    }

    /**
     * Keeps the chunk's blocks and fires no Fabric unload event.
     */
    public void unloadChunk(int x, int z) {
        loaded.remove(ChunkPos.pack(x, z));
    }

    public boolean isLoaded(BlockPos pos) {
        return loaded.contains(ChunkPos.pack(pos));
    }

    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Flags and recursionLeft are ignored, so no neighbor updates or client sync happen.
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state) != state;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropResources, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.getBlock() == Blocks.AIR) return false;
        // Drops one of the block's own item rather than its loot table, and breaker is unused.
        if (dropResources && state.getBlock().asItem() != null) {
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, new ItemStack(state.getBlock().asItem())));
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3, recursionLeft);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Records the sound instead of sending it, and except is ignored.
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    /** Reads the blocks saved by {@link #save} into unloaded chunks. */
    public void load(Path file) {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                String[] parts = line.split(" ");
                BlockPos pos = new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                chunks.computeIfAbsent(ChunkPos.pack(pos), packed -> new LevelChunk(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4)))
                        .setBlockState(pos, Blocks.byId(parts[3]).defaultBlockState());
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void save(Path file) {
        List<String> lines = new ArrayList<>();
        chunks.values().forEach(chunk -> chunk.blocks().forEach((pos, state) ->
                lines.add(pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + state.getBlock().id())));
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public record Sound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {
    }
}
