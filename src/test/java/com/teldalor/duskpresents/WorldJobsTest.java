/*
 * Checks how presents respond to world changes not made by a player breaking them: explosions,
 * block replacement and destroy calls from other code, chunks reloaded after a head vanished, and
 * claims whose save fails or is deferred. A claimed present drops its loot, loses its record and
 * leaves air. A present whose editor is open refuses the change and keeps both its head and
 * record. Each test starts a fresh server with an operator at level 2 and stops the server itself.
 */
package com.teldalor.duskpresents;

import static org.junit.jupiter.api.Assertions.*;

import com.teldalor.duskpresents.present.PresentData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldJobsTest {
    static final BlockState AIR = Blocks.AIR.defaultBlockState(), STONE = Blocks.STONE.defaultBlockState(),
            HEAD = Blocks.PLAYER_HEAD.defaultBlockState();
    static final BlockPos A = new BlockPos(3, 64, 3), B = new BlockPos(6, 64, 6);
    @TempDir Path world;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer op;

    @BeforeEach
    void start() {
        server = TestHost.start(world);
        level = server.overworld();
        op = TestHost.join(server, level, "Op", 2);
    }

    @Test
    void explosionClaimsPresentsSparesTheEditedOneAndDestroysTheRest() {
        // All three positions lie one block from the blast centre (0, 64, 0), inside radius 2.
        BlockPos claimed = new BlockPos(1, 64, 0), edited = new BlockPos(-1, 64, 0), stone = new BlockPos(0, 64, 1);
        present(op, claimed, Items.DIAMOND);
        present(op, edited, Items.APPLE); // opening this editor closes the first one
        level.setBlock(stone, STONE, 3);
        // The explosion claims the closed present, spares the one still being edited, and destroys
        // plain blocks, including the stone under each present.
        new ServerExplosion(level, new BlockPos(0, 64, 0), 2).explode();
        assertNull(record(level, claimed));
        assertSame(HEAD, level.getBlockState(edited));
        assertTrue(record(level, edited).loot().get(0).is(Items.APPLE));
        for (BlockPos pos : List.of(claimed, stone, claimed.offset(0, -1, 0), edited.offset(0, -1, 0))) assertSame(AIR, level.getBlockState(pos));
        // Drops come in entity order: the claimed diamond, then three stone blocks (the placed one
        // and the two under the presents).
        assertEquals(List.of(Items.DIAMOND, Items.STONE, Items.STONE, Items.STONE), drops(level));
        op.closeContainer();
        server.stop();
    }

    @Test
    void replacementAndDestroyByOtherCodeClaimUnlessEdited() {
        present(op, A, Items.DIAMOND);
        op.closeContainer();
        // Setting the same head state again does not count as a replacement: the record stays and
        // nothing drops.
        level.setBlock(A, HEAD, 3);
        assertNotNull(record(level, A));
        assertEquals(List.of(), drops(level));
        // Replacing the head with stone claims the present: the record goes and the diamond drops.
        assertTrue(level.setBlock(A, STONE, 3));
        assertNull(record(level, A));
        assertSame(STONE, level.getBlockState(A));
        assertEquals(List.of(Items.DIAMOND), drops(level));

        present(op, B, Items.APPLE);
        // With B's editor open, setBlock and destroyBlock are both refused and return false.
        assertFalse(level.setBlock(B, STONE, 3));
        assertFalse(level.destroyBlock(B, true, null, 512));
        assertSame(HEAD, level.getBlockState(B));
        assertNotNull(record(level, B));
        op.closeContainer();
        // Once the editor is closed, destroy claims B and adds its apple after A's diamond.
        assertTrue(level.destroyBlock(B, true, null, 512));
        assertNull(record(level, B));
        assertSame(AIR, level.getBlockState(B));
        assertEquals(List.of(Items.DIAMOND, Items.APPLE), drops(level));
        server.stop();
    }

    @Test
    void chunkLoadRemovesRecordsWhoseHeadVanishedWhileUnloaded() {
        // Both positions lie in chunk (2, 2), since 33 >> 4 and 46 >> 4 are both 2.
        BlockPos gone = new BlockPos(33, 64, 33), kept = new BlockPos(46, 64, 46);
        TestHost.placePresent(op, gone);
        TestHost.placePresent(op, kept);
        // The chunk object is kept so that it can be changed while unloaded.
        LevelChunk chunk = level.getChunk(2, 2);
        level.unloadChunk(2, 2);
        // Removed directly in the chunk, so no claim runs and the record survives until the next
        // load.
        chunk.setBlockState(gone, AIR);
        assertNotNull(record(level, gone));
        // Loading the chunk again finds the head gone, logs it, and removes only that record.
        String log = TestHost.log(() -> level.getChunk(2, 2));
        assertTrue(log.contains("Removing orphaned present"), log);
        assertNull(record(level, gone));
        assertNotNull(record(level, kept));
        server.stop();
    }

    @Test
    void failedClaimSaveRollsBackAndUnsyncedClaimWaitsForTheStop() throws Exception {
        present(op, A, Items.DIAMOND);
        op.closeContainer();
        TestHost.placePresent(op, B);
        String idA = record(level, A).id().toString(), idB = record(level, B).id().toString();
        Path file = world.resolve("data/duskpresents/presents.json");
        level.getDataStorage().saveAndJoin();
        // With syncClaimSave off, breaking B claims it without writing the file, so idB is still
        // in the file afterwards.
        TestHost.config(server, "{\"syncClaimSave\": false}");
        op.breakBlock(B);
        TestHost.config(server, null);
        assertNull(record(level, B));
        assertSame(AIR, level.getBlockState(B));
        assertTrue(Files.readString(file).contains(idB));

        // A directory where the file should be makes the next save fail.
        Files.delete(file);
        Files.createDirectory(file);
        String failure = "The claim could not be saved; the present was not opened.";
        // The failed save rolls the claim back, for breaking and for the remove command alike: the
        // head, record and loot all stay, and nothing drops.
        op.breakBlock(A);
        assertTrue(last(op.messages).getString().endsWith(failure));
        assertTrue(TestHost.console(server, "presents remove 3 64 3").contains(failure));
        assertSame(HEAD, level.getBlockState(A));
        assertNotNull(record(level, A));
        assertEquals(List.of(), drops(level));
        // Removing the directory lets the stop write the file again, now holding A but not the
        // claimed B.
        Files.delete(file);
        server.stop();
        String saved = Files.readString(file);
        assertTrue(saved.contains(idA) && !saved.contains(idB), saved);
    }

    /** Places a present at pos and puts one loot item in through its editor, which stays open. */
    private static void present(ServerPlayer op, BlockPos pos, Item loot) {
        TestHost.placePresent(op, pos);
        // Sneaking opens the editor, and it stays open after the key is released.
        op.setShiftKeyDown(true);
        op.useItemOn(pos);
        op.setShiftKeyDown(false);
        ((ChestMenu) op.containerMenu).getContainer().setItem(0, new ItemStack(loot));
    }

    private static PresentData record(ServerLevel level, BlockPos pos) {
        return DuskPresents.presentManager().getPresent(level, pos);
    }

    /**
     * Only item entities count, in the level's entity order.
     */
    private static List<Item> drops(ServerLevel level) {
        return level.entities.stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem().getItem()).toList();
    }

    /**
     * Throws on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
