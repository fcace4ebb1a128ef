/*
 * Keeps the server's live registry of presents, which are skull blocks that hold loot, and loads
 * it from the persisted state in initialize, which must run before the other methods do anything.
 * Each present is indexed three ways: by ID, by dimension and packed block position, and by
 * dimension and packed chunk, so that lookups, chunk checks and particle scans only touch occupied
 * chunks. An edit session locks a present to one player and writes the inventory back when it
 * ends. A claim removes the present from the indexes and the persisted state, can force a save and
 * roll back if it fails, then drops the loot as item entities and plays effects. Passive particles
 * are sent per player, while each present gets at most one chime roll between calls to
 * beginPassiveEffectsCycle.
 */
package com.teldalor.duskpresents.present;

import com.teldalor.duskpresents.DuskPresents;
import com.teldalor.duskpresents.inventory.PresentInventory;
import com.teldalor.duskpresents.inventory.PresentMenu;
import com.teldalor.duskpresents.storage.PresentPersistentState;
import com.teldalor.duskpresents.util.Messages;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractSkullBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The central source of truth for active presents. It groups presents by
 * dimension and by chunk to avoid scanning every active present during block
 * updates, chunk validation and particle rendering.
 */
public final class PresentManager {
    /**
     * Particles form a ring of six spots, evenly spaced at 2π·index/6, so 60 degrees apart before
     * jitter.
     */
    private static final int PASSIVE_PARTICLE_POSITIONS = 6;
    /**
     * Base ring radius in blocks, measured from the block centre and jittered by up to half the
     * configured offset either way.
     */
    private static final double PASSIVE_PARTICLE_RADIUS = 0.72D;
    /**
     * The chime plays when nextInt(24) is 0, so each present has a 1 in 24 chance per cycle.
     */
    private static final int PASSIVE_CHIME_CHANCE = 24;
    private static final float PASSIVE_CHIME_VOLUME = 1.3F;

    /**
     * A dimension's entry is removed once its last present is removed, so a missing entry means
     * that dimension has no presents.
     */
    private final Map<ResourceKey<Level>, DimensionIndex> indexes = new HashMap<>();
    /**
     * Holds the same PresentData objects as the dimension indexes; it is used to check ID
     * collisions and to find presents by ID in updateLoot.
     */
    private final Map<UUID, PresentData> presentsById = new HashMap<>();
    /**
     * Kept in step with presentByEditor: openEditor adds to both maps and finishEditing removes
     * from both.
     */
    private final Map<UUID, EditSession> editorsByPresent = new HashMap<>();
    private final Map<UUID, UUID> presentByEditor = new HashMap<>();
    /** Presents that already had their chime chance in the current cycle. */
    private final Set<UUID> chimesPlayedThisCycle = new HashSet<>();
    /**
     * Set by initialize and used to reach the overworld's data storage for forced saves.
     */
    private MinecraftServer server;
    /**
     * Stays null until initialize runs; registerPlacedPresent and updateLoot do nothing while it
     * is null.
     */
    private PresentPersistentState persistentState;

    /**
     * Loads every durable present and rebuilds the runtime indexes. Entries
     * with an already loaded ID or position are dropped.
     */
    public void initialize(MinecraftServer server) {
        // Every map is cleared so that calling initialize again starts from the persisted data
        // alone.
        this.server = server;
        this.persistentState = PresentPersistentState.get(server);
        indexes.clear();
        presentsById.clear();
        editorsByPresent.clear();
        presentByEditor.clear();
        chimesPlayedThisCycle.clear();
        // The loop walks a copy because it removes duplicates from the persisted state while
        // iterating.
        List<PresentData> loaded = List.copyOf(this.persistentState.presents());

        int duplicates = 0;
        for (PresentData present : loaded) {
            // The first entry loaded wins. For example, with two entries at the same position, the
            // first is indexed and the second is removed from the persisted state, so it does not
            // come back on the next load.
            if (presentsById.containsKey(present.id()) || getPresent(present.dimension(), present.pos()) != null) {
                persistentState.remove(present);
                duplicates++;
                DuskPresents.LOGGER.warn(
                    "Dropped duplicate persisted present {} at {} in {}.",
                    present.id(), present.pos(), present.dimension().identifier()
                );
                continue;
            }
            addToIndexes(present);
        }

        DuskPresents.LOGGER.info(
            "Loaded {} active presents{}.",
            presentsById.size(), duplicates == 0 ? "" : " (discarded " + duplicates + " duplicate entries)"
        );
    }

    /**
     * Ends all editing sessions, copying their contents back to the presents,
     * and flushes pending SavedData.
     */
    public void shutdown(MinecraftServer server) {
        // The loop walks a copy because finishEditing removes entries from editorsByPresent.
        for (EditSession session : List.copyOf(editorsByPresent.values())) {
            finishEditing(session.presentId(), session.playerId(), session.inventory());
        }
        // saveAndJoin writes the pending data and waits for it; a failure here is logged rather
        // than thrown, so the rest of shutdown carries on.
        if (persistentState != null && persistentState.isDirty()) {
            try {
                server.overworld().getDataStorage().saveAndJoin();
            } catch (RuntimeException exception) {
                DuskPresents.LOGGER.error("Unable to flush DuskPresents SavedData during shutdown.", exception);
            }
        }
    }

    /**
     * Registers a newly placed skull. If a present already occupies the same
     * block position, it is claimed first; registration stops unless that
     * claim succeeds.
     */
    public void registerPlacedPresent(ServerLevel level, BlockPos pos, UUID templateId) {
        // Only a skull block at the position can become a present, and nothing is registered
        // before initialize.
        if (persistentState == null || !isGiftHead(level.getBlockState(pos))) return;

        PresentData existing = getPresent(level.dimension(), pos);
        // Replacing a present at an occupied position delivers the old one's loot first, leaving the
        // skull just placed; if that claim is refused (editing or a failed save), the new present is
        // not registered and the old one stays.
        if (existing != null && claimAndDeliver(level, pos, false) != ClaimResult.CLAIMED) return;

        // The template's UUID is kept if it is free; otherwise random UUIDs are drawn until one is
        // unused, so several presents placed from the same template get distinct IDs.
        UUID id = templateId;
        while (presentsById.containsKey(id)) id = UUID.randomUUID();
        // With three configured rows this gives 27 slots, all filled with empty stacks.
        int slots = DuskPresents.config().inventoryRows * 9;
        PresentData present = new PresentData(id, level.dimension(), pos, slots, emptyLoot(slots));
        persistentState.add(present);
        addToIndexes(present);
    }

    public PresentData getPresent(ServerLevel level, BlockPos pos) {
        return getPresent(level.dimension(), pos);
    }

    public boolean containsPresent(ServerLevel level, BlockPos pos) {
        return getPresent(level, pos) != null;
    }

    public boolean isBeingEdited(ServerLevel level, BlockPos pos) {
        PresentData present = getPresent(level, pos);
        return present != null && editorsByPresent.containsKey(present.id());
    }

    /**
     * Opens an editor menu for an existing present. Only one editor may work
     * on a present at a time.
     */
    public OpenResult openEditor(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // The session is recorded before the menu opens, so that a failed open can be undone
        // through finishEditing.
        PresentData present = getPresent(level, pos);
        if (present == null) return OpenResult.NOT_PRESENT;
        if (editorsByPresent.containsKey(present.id())) return OpenResult.ALREADY_EDITING;

        PresentInventory inventory = new PresentInventory(this, present);
        EditSession session = new EditSession(present.id(), player.getUUID(), inventory);
        editorsByPresent.put(present.id(), session);
        presentByEditor.put(player.getUUID(), present.id());

        OptionalInt opened = player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Messages.EDITOR_TITLE;
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player ignored) {
                return new PresentMenu(id, playerInventory, inventory, PresentManager.this, present.id());
            }
        });
        // An empty result means no menu was opened; the session is torn down, and the inventory's
        // items are written back through updateLoot before NOT_PRESENT is reported.
        if (opened.isEmpty()) {
            finishEditing(present.id(), player.getUUID(), inventory);
            return OpenResult.NOT_PRESENT;
        }
        return OpenResult.OPENED;
    }

    public void updateLoot(UUID presentId, List<ItemStack> loot) {
        // Unknown IDs are ignored, for example a present already claimed or removed as an orphan.
        // markChanged lets the new loot be saved with the next save.
        PresentData present = presentsById.get(presentId);
        if (present == null || persistentState == null) return;
        present.replaceLoot(loot);
        persistentState.markChanged();
    }

    public void finishEditing(UUID presentId, UUID playerId, PresentInventory inventory) {
        EditSession session = editorsByPresent.get(presentId);
        // The session must belong to this player and to this exact inventory instance, so a stale
        // call for a session that has already ended and been replaced does nothing.
        if (session == null || !session.playerId().equals(playerId) || session.inventory() != inventory) return;
        updateLoot(presentId, inventory.getItems());
        editorsByPresent.remove(presentId);
        // The two-argument remove only clears the player's entry if it still points at this
        // present.
        presentByEditor.remove(playerId, presentId);
    }

    public void finishEditingForPlayer(UUID playerId) {
        // The session's own inventory is passed on, so the identity check in finishEditing passes.
        UUID presentId = presentByEditor.get(playerId);
        if (presentId == null) return;
        EditSession session = editorsByPresent.get(presentId);
        if (session != null) finishEditing(presentId, playerId, session.inventory());
    }

    public ClaimResult claimAndDeliver(ServerLevel level, BlockPos pos) {
        return claimAndDeliver(level, pos, true);
    }

    /**
     * With clearBlock false, the block at pos is left as it is; registerPlacedPresent uses this so
     * the newly placed skull stays.
     */
    private ClaimResult claimAndDeliver(ServerLevel level, BlockPos pos, boolean clearBlock) {
        PresentData present = getPresent(level, pos);
        if (present == null) return ClaimResult.NOT_PRESENT;
        if (editorsByPresent.containsKey(present.id())) return ClaimResult.EDITING;

        // The present leaves memory and persisted state before the forced save, so the saved data
        // no longer contains it. If the save fails, both are restored and the block and loot are
        // left untouched.
        removeFromIndexes(present);
        persistentState.remove(present);
        // When syncClaimSave is off, the removal is only written with the next normal save.
        if (DuskPresents.config().syncClaimSave) {
            try {
                server.overworld().getDataStorage().saveAndJoin();
            } catch (RuntimeException exception) {
                DuskPresents.LOGGER.error("Could not persist claim for present {}. Claim was rolled back.", present.id(), exception);
                persistentState.add(present);
                addToIndexes(present);
                return ClaimResult.PERSISTENCE_FAILURE;
            }
        }

        if (clearBlock) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
        // Loot is dropped only after the removal has stuck, so a claim that fails or is refused
        // never drops items.
        deliverLoot(level, present);
        playClaimEffects(level, present.pos());
        return ClaimResult.CLAIMED;
    }

    /**
     * Claims presents hit by an explosion. Claimed presents and presents that
     * are being edited are removed from the exploded positions so the
     * explosion leaves those blocks alone.
     */
    public void claimExplodedPresents(ServerLevel level, List<BlockPos> explodedPositions) {
        // The loop runs backwards so that remove(index) does not shift positions it has not
        // visited yet. Positions with no present, or whose claim failed to save, stay in the list.
        for (int index = explodedPositions.size() - 1; index >= 0; index--) {
            BlockPos pos = explodedPositions.get(index);
            ClaimResult result = claimAndDeliver(level, pos);
            if (result == ClaimResult.CLAIMED || result == ClaimResult.EDITING) {
                explodedPositions.remove(index);
            }
        }
    }

    /**
     * Claims the present at a stored position when the block there is about
     * to be replaced by a different state.
     */
    public ClaimResult onExternalBlockReplacement(ServerLevel level, BlockPos pos, BlockState replacement) {
        PresentData present = getPresent(level, pos);
        // A replacement equal to the current state is no real change, so nothing is claimed.
        if (present == null || level.getBlockState(pos).equals(replacement)) return ClaimResult.NOT_PRESENT;
        return claimAndDeliver(level, pos);
    }

    /**
     * Removes location records in this chunk whose skull block no longer
     * exists.
     */
    public void validateChunk(ServerLevel level, LevelChunk chunk) {
        DimensionIndex index = indexes.get(level.dimension());
        if (index == null) return;
        // The packed chunk key matches the one addToIndexes builds with ChunkPos.pack.
        LongArrayList positions = index.positionsByChunk.get(chunk.getPos().pack());
        if (positions == null) return;
        // The loop runs backwards because removeOrphan deletes entries from this same list.
        for (int i = positions.size() - 1; i >= 0; i--) {
            PresentData present = index.byPosition.get(positions.getLong(i));
            if (present != null && !isGiftHead(level.getBlockState(present.pos()))) removeOrphan(present);
        }
    }

    /**
     * Emits passive particles for all active presents near one player. The
     * scan only looks at present-occupied chunks, and removes orphaned
     * indexes only for loaded positions.
     */
    public void emitParticlesFor(ServerPlayer player) {
        if (!DuskPresents.config().particles.enabled) return;

        ServerLevel level = player.level();
        DimensionIndex index = indexes.get(level.dimension());
        if (index == null || index.positionsByChunk.isEmpty()) return;

        int viewDistance = DuskPresents.config().particles.viewDistance;
        // Round the radius up to whole chunks.
        int chunkRadius = (viewDistance + 15) >> 4;
        // Squared distances are compared, which avoids a square root for each present.
        double maxDistanceSquared = (double) viewDistance * viewDistance;
        BlockPos center = player.blockPosition();
        // The arithmetic shift floors, so negative coordinates map correctly; for example, x = -1
        // falls in chunk -1.
        int originChunkX = center.getX() >> 4;
        int originChunkZ = center.getZ() >> 4;

        // The scan covers a (2r+1)² square of chunk keys, for example 25 lookups when r is 2;
        // empty chunks cost one map miss each.
        for (int chunkX = originChunkX - chunkRadius; chunkX <= originChunkX + chunkRadius; chunkX++) {
            for (int chunkZ = originChunkZ - chunkRadius; chunkZ <= originChunkZ + chunkRadius; chunkZ++) {
                LongArrayList positions = index.positionsByChunk.get(ChunkPos.pack(chunkX, chunkZ));
                if (positions == null) continue;
                // The loop runs backwards because removeOrphan can delete from this list.
                for (int i = positions.size() - 1; i >= 0; i--) {
                    PresentData present = index.byPosition.get(positions.getLong(i));
                    // Unloaded positions are skipped, so their block is never read and their
                    // presents are never taken for orphans.
                    if (present == null || !level.isLoaded(present.pos())) continue;
                    if (!isGiftHead(level.getBlockState(present.pos()))) {
                        removeOrphan(present);
                        continue;
                    }

                    // Distance is measured in three dimensions to the block centre, so height
                    // difference counts toward the view distance.
                    double dx = player.getX() - (present.pos().getX() + 0.5D);
                    double dy = player.getY() - (present.pos().getY() + 0.5D);
                    double dz = player.getZ() - (present.pos().getZ() + 0.5D);
                    if (dx * dx + dy * dy + dz * dz > maxDistanceSquared) continue;

                    // Particles go only to this player, but the chime is played for everyone and
                    // rolled at most once per present per cycle, however many players are nearby.
                    sendPassiveParticles(level, player, present.pos());
                    playPassiveChime(level, present);
                }
            }
        }
    }

    /**
     * Starts a new cycle in which each present gets at most one chime chance.
     */
    public void beginPassiveEffectsCycle() {
        // Until this runs, a present that has already had its roll gets no further chime.
        chimesPlayedThisCycle.clear();
    }

    public int activeCount() {
        return presentsById.size();
    }

    public int activeCount(ResourceKey<Level> dimension) {
        DimensionIndex index = indexes.get(dimension);
        return index == null ? 0 : index.byPosition.size();
    }

    /** Returns how many persisted present chunks are currently loaded. */
    public int loadedPresentChunks(ServerLevel level) {
        DimensionIndex index = indexes.get(level.dimension());
        if (index == null) return 0;
        int loaded = 0;
        // Counts chunks that have at least one present at a loaded position; the inner loop stops
        // at the first such position.
        for (Long2ObjectMap.Entry<LongArrayList> entry : index.positionsByChunk.long2ObjectEntrySet()) {
            LongArrayList positions = entry.getValue();
            for (int i = 0; i < positions.size(); i++) {
                PresentData present = index.byPosition.get(positions.getLong(i));
                if (present != null && level.isLoaded(present.pos())) {
                    loaded++;
                    break;
                }
            }
        }
        return loaded;
    }

    /**
     * Returns null when the dimension has no index or no present at that position.
     */
    private PresentData getPresent(ResourceKey<Level> dimension, BlockPos pos) {
        DimensionIndex index = indexes.get(dimension);
        return index == null ? null : index.byPosition.get(pos.asLong());
    }

    private void addToIndexes(PresentData present) {
        // The index is created lazily; removeFromIndexes drops it again once it is empty.
        DimensionIndex index = indexes.computeIfAbsent(present.dimension(), dimension -> new DimensionIndex());
        long packedPos = present.pos().asLong();
        index.byPosition.put(packedPos, present);
        // Both maps use packed longs: the block position as the key for the present, and the
        // packed chunk as the key for its list of positions.
        index.positionsByChunk.computeIfAbsent(ChunkPos.pack(present.pos()), chunk -> new LongArrayList()).add(packedPos);
        presentsById.put(present.id(), present);
    }

    private void removeFromIndexes(PresentData present) {
        DimensionIndex index = indexes.get(present.dimension());
        if (index != null) {
            long packedPos = present.pos().asLong();
            index.byPosition.remove(packedPos);
            long packedChunk = ChunkPos.pack(present.pos());
            LongArrayList positions = index.positionsByChunk.get(packedChunk);
            if (positions != null) {
                // The loop removes only the first matching position found from the end, then drops
                // the chunk's list once it is empty.
                for (int i = positions.size() - 1; i >= 0; i--) {
                    if (positions.getLong(i) == packedPos) {
                        positions.removeLong(i);
                        break;
                    }
                }
                if (positions.isEmpty()) index.positionsByChunk.remove(packedChunk);
            }
            // Dropping an empty dimension index lets getPresent and emitParticlesFor return early
            // for that dimension.
            if (index.byPosition.isEmpty()) indexes.remove(present.dimension());
        }
        presentsById.remove(present.id());
    }

    /**
     * Unlike a claim, removing an orphan drops no loot and forces no save; the record is simply
     * discarded.
     */
    private void removeOrphan(PresentData present) {
        DuskPresents.LOGGER.warn(
            "Removing orphaned present {} at {} in {}.",
            present.id(), present.pos(), present.dimension().identifier()
        );
        removeFromIndexes(present);
        persistentState.remove(present);
    }
    private static List<ItemStack> emptyLoot(int slots) {
        // The list has one empty stack per slot, so its size equals the slot count.
        List<ItemStack> loot = new ArrayList<>(slots);
        for (int slot = 0; slot < slots; slot++) loot.add(ItemStack.EMPTY);
        return loot;
    }

    private void deliverLoot(ServerLevel level, PresentData present) {
        RandomSource random = level.getRandom();
        // Items spawn at the block centre, 0.3 above its base.
        double x = present.pos().getX() + 0.5D;
        double y = present.pos().getY() + 0.30D;
        double z = present.pos().getZ() + 0.5D;
        for (ItemStack stack : present.loot()) {
            if (stack.isEmpty()) continue;
            // Each stack is copied, so the spawned entity does not share the present's stack.
            ItemEntity item = new ItemEntity(level, x, y, z, stack.copy());
            // Horizontal speed lies within ±0.06 on each axis, and upward speed lies between 0.12
            // and 0.20.
            item.setDeltaMovement((random.nextDouble() - 0.5D) * 0.12D, 0.12D + random.nextDouble() * 0.08D, (random.nextDouble() - 0.5D) * 0.12D);
            level.addFreshEntity(item);
        }
    }

    private void playClaimEffects(ServerLevel level, BlockPos pos) {
        // A malformed identifier, or one that names no registered sound, plays nothing, but the
        // particles are still sent.
        Identifier configuredSound = Identifier.tryParse(DuskPresents.config().claimSound);
        var sound = configuredSound == null
            ? null
            : BuiltInRegistries.SOUND_EVENT.getOptional(configuredSound).orElse(null);
        if (sound != null) {
            level.playSound(
                null,
                pos.getX() + 0.5D,
                pos.getY() + 0.5D,
                pos.getZ() + 0.5D,
                sound,
                SoundSource.BLOCKS,
                DuskPresents.config().claimSoundVolume,
                DuskPresents.config().claimSoundPitch
            );
        }
        level.sendParticles(ParticleTypes.WAX_ON, pos.getX() + 0.5D, pos.getY() + 0.55D, pos.getZ() + 0.5D, 6, 0.18D, 0.18D, 0.18D, 0.02D);
    }

    private void sendPassiveParticles(ServerLevel level, ServerPlayer player, BlockPos pos) {
        RandomSource random = level.getRandom();
        // Jitter is capped at 0.35, so the angle varies by at most ±0.175 radians and the radius
        // lies between 0.545 and 0.895.
        double variation = Math.min(DuskPresents.config().particles.offset, 0.35D);
        for (int index = 0; index < PASSIVE_PARTICLE_POSITIONS; index++) {
            double angle = Math.PI * 2.0D * index / PASSIVE_PARTICLE_POSITIONS
                + (random.nextDouble() - 0.5D) * variation;
            double radius = PASSIVE_PARTICLE_RADIUS + (random.nextDouble() - 0.5D) * variation;
            double x = pos.getX() + 0.5D + Math.cos(angle) * radius;
            // Particle height lies between 0.20 and 1.15 above the block's base.
            double y = pos.getY() + 0.20D + random.nextDouble() * 0.95D;
            double z = pos.getZ() + 0.5D + Math.sin(angle) * radius;
            // This overload sends only to the given player; the configured count applies per spot,
            // so each call sends six times that count.
            level.sendParticles(
                player, ParticleTypes.WAX_ON, false, false, x, y, z,
                DuskPresents.config().particles.count,
                0.035D,
                0.035D,
                0.035D,
                0.002D
            );
        }
    }

    private void playPassiveChime(ServerLevel level, PresentData present) {
        // The present is marked even when the roll fails, so each present gets at most one roll
        // per cycle. The pitch lies between 0.9 and 1.1.
        if (!chimesPlayedThisCycle.add(present.id()) || level.getRandom().nextInt(PASSIVE_CHIME_CHANCE) != 0) return;
        BlockPos pos = present.pos();
        level.playSound(
            null, pos.getX() + 0.5D,
            pos.getY() + 0.5D,
            pos.getZ() + 0.5D,
            SoundEvents.AMETHYST_BLOCK_CHIME,
            SoundSource.BLOCKS,
            PASSIVE_CHIME_VOLUME,
            0.9F + level.getRandom().nextFloat() * 0.2F
        );
    }

    private static boolean isGiftHead(BlockState state) {
        // Any block extending AbstractSkullBlock passes this check, not one particular head.
        return state.getBlock() instanceof AbstractSkullBlock;
    }

    /** Small primitive grid keyed by packed block positions. */
    private static final class DimensionIndex {
        /**
         * Maps a packed block position to its present.
         */
        private final Long2ObjectOpenHashMap<PresentData> byPosition = new Long2ObjectOpenHashMap<>();
        /**
         * Maps a packed chunk to the packed positions of its presents; it is kept in step with
         * byPosition by addToIndexes and removeFromIndexes.
         */
        private final Long2ObjectOpenHashMap<LongArrayList> positionsByChunk = new Long2ObjectOpenHashMap<>();
    }

    /**
     * Ties a present to the one player editing it and to the inventory instance that finishEditing
     * must see again.
     */
    private record EditSession(UUID presentId, UUID playerId, PresentInventory inventory) {
    }

    public enum OpenResult {
        /**
         * Also returned when the menu could not be opened.
         */
        NOT_PRESENT,
        ALREADY_EDITING,
        OPENED
    }

    public enum ClaimResult {
        NOT_PRESENT,
        /**
         * The present is locked by an open editor and stays in place.
         */
        EDITING,
        /**
         * The forced save failed, and the present was restored.
         */
        PERSISTENCE_FAILURE,
        CLAIMED
    }
}
