/*
 * Drives the presents and duskpresents console commands (info, reload, remove) and the saving and
 * loading of present records. Each test runs on a fresh server over its own temporary world, with
 * an operator named Op at level 2. TestHost.console runs each command at permission level 4 and
 * joins every reply line with newlines, so the assertions search that text. All tests share one
 * config file path, so each test ends by deleting it and reloading defaults, and a test that
 * writes the file must reload before checking.
 */
package com.teldalor.duskpresents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.teldalor.duskpresents.config.DuskPresentsConfig;
import com.teldalor.duskpresents.present.PresentData;
import com.teldalor.duskpresents.present.PresentManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleJobsTest {
    /**
     * Placing here sets stone at (1, 64, 1) and uses the present on it, so the head lands in chunk
     * (0, 0).
     */
    private static final BlockPos POS = new BlockPos(1, 65, 1);

    /**
     * JUnit gives each test a new empty directory; the mod writes its records to
     * data/duskpresents/presents.json under it, and a restarted server reads them back.
     */
    @TempDir
    Path world;
    private MinecraftServer server;
    private ServerLevel overworld;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        server = TestHost.start(world);
        overworld = server.overworld();
        // Level 2 is enough to open the sneak-click editor; PlayerJobsTest shows that a level 1
        // player only gets a hint.
        op = TestHost.join(server, overworld, "Op", 2);
    }

    @AfterEach
    void restoreConfig() throws Exception {
        // Without this, a config written by one test would stay on disk and active for the next;
        // null deletes the file and reloads, which gives the defaults.
        TestHost.config(server, null);
    }

    /**
     * Reached statically rather than through server, so the same call also serves the restarted
     * server in presentsAndTheirLootSurviveARestart.
     */
    private PresentManager manager() {
        return DuskPresents.presentManager();
    }

    /** The operator opens the present's editor and puts a stack into its first slot. */
    private ChestMenu edit(BlockPos pos, ItemStack loot) {
        // Sneaking is what turns using the present into opening its editor.
        op.setShiftKeyDown(true);
        op.useItemOn(pos);
        ChestMenu menu = (ChestMenu) op.containerMenu;
        // setItem goes through the container, so the present's record takes the stack at once; a
        // write into getItems() only reaches the record when the editor closes or the server
        // stops.
        menu.getContainer().setItem(0, loot);
        return menu;
    }

    @Test
    void infoCountsPresentsOnBothRoots() {
        TestHost.placePresent(op, POS);
        // x = 40 puts this present in chunk (2, 0), the chunk unloaded below.
        TestHost.placePresent(op, new BlockPos(40, 65, 1));
        // An operator in the Nether places the third present at the same coordinates, and it
        // counts separately because its dimension differs.
        TestHost.placePresent(TestHost.join(server, server.getLevel(Level.NETHER), "Nether", 2), POS);
        overworld.unloadChunk(2, 0);

        String info = TestHost.console(server, "presents info");
        // All three presents are active, two are in the console's overworld dimension, and only
        // POS's chunk is still loaded, which gives 3, 2 and 1.
        assertTrue(info.contains("Active presents: 3\nCurrent dimension: 2\nLoaded present chunks: 1\nParticles: enabled"), info);
        assertEquals(info, TestHost.console(server, "duskpresents info"));
    }

    @Test
    void reloadAppliesTheChangedConfig() throws Exception {
        // Written straight to the file, so nothing changes until the reload command reads it.
        Files.writeString(TestHost.CONFIG, "{\"inventoryRows\": 2, \"particles\": {\"enabled\": false}}");
        assertTrue(TestHost.console(server, "presents reload").contains("Configuration reloaded successfully."));

        TestHost.placePresent(op, POS);
        // Two rows give 2 × 9 = 18 slots to a present placed after the reload.
        assertEquals(18, manager().getPresent(overworld, POS).slots());
        assertTrue(TestHost.console(server, "presents info").contains("Particles: disabled"));
    }

    @Test
    void reloadNormalizesValuesAndFallsBackToDefaultsOnBadFiles() throws Exception {
        // Nine rows are clamped to six; a blank texture and an empty sound each fall back to their
        // default.
        TestHost.config(server, "{\"inventoryRows\": 9, \"presentTexture\": \" \", \"claimSound\": \"\"}");
        assertEquals(6, DuskPresents.config().inventoryRows);
        assertEquals(DuskPresentsConfig.DEFAULT_PRESENT_TEXTURE, DuskPresents.config().presentTexture);
        assertEquals("minecraft:entity.player.levelup", DuskPresents.config().claimSound);
        // Zero rows are raised to the minimum of one.
        TestHost.config(server, "{\"inventoryRows\": 0}");
        assertEquals(1, DuskPresents.config().inventoryRows);
        // An empty file gives the defaults, which means three rows.
        TestHost.config(server, "");
        assertEquals(3, DuskPresents.config().inventoryRows);
        Files.writeString(TestHost.CONFIG, "{\"inventoryRows\": 2,");

        // The failure is reported in the log on standard error, not in the command reply, so the
        // log is captured here.
        String log = TestHost.log(() -> TestHost.console(server, "presents reload"));
        assertTrue(log.contains("Could not load"), log);
        // Rows stay at three, and the info command still answers afterwards.
        assertEquals(3, DuskPresents.config().inventoryRows);
        assertTrue(TestHost.console(server, "presents info").contains("Active presents: 0"));
    }

    @Test
    void removeClaimsThePresentForEveryOperator() throws Exception {
        // An operator other than the command's sender must also receive the claim message.
        ServerPlayer watcher = TestHost.join(server, overworld, "Watcher", 3);
        TestHost.placePresent(op, POS);
        edit(POS, new ItemStack(Items.DIAMOND, 3));
        // The editor must be closed first, because remove refuses a present that is being edited.
        op.closeContainer();

        String answer = TestHost.console(server, "presents remove 1 65 1");
        assertTrue(answer.contains("Present claimed and loot delivered."), answer);
        assertTrue(watcher.messages.get(0).getString().contains("Present claimed and loot delivered."));
        // The claim drops the three diamonds as one item entity at the present, plays the level-up
        // sound and shows particles.
        ItemEntity drop = (ItemEntity) overworld.entities.get(0);
        assertEquals(3, drop.getItem().getCount());
        assertTrue(drop.getItem().is(Items.DIAMOND) && drop.blockPosition().equals(POS));
        assertEquals("minecraft:entity.player.levelup", overworld.sounds.get(0).sound().location().toString());
        assertFalse(overworld.particles.isEmpty());
        assertTrue(overworld.getBlockState(POS).getBlock() == Blocks.AIR && manager().getPresent(overworld, POS) == null);
        // The emptied list is already on disk before any stop, so the claim is saved at once.
        assertTrue(Files.readString(world.resolve("data/duskpresents/presents.json")).contains("\"presents\":[]"));
    }

    @Test
    void removeRefusesWhatItCannotClaim() {
        TestHost.placePresent(op, POS);
        // The editor is left open, which locks the present.
        edit(POS, new ItemStack(Items.APPLE));

        assertTrue(TestHost.console(server, "presents remove 1 65 1").contains("This present cannot be broken while it is being edited."));
        assertTrue(overworld.getBlockState(POS).getBlock() == Blocks.PLAYER_HEAD && overworld.entities.isEmpty());
        // (5, 65, 5) is in a loaded chunk but holds no present.
        assertTrue(TestHost.console(server, "presents remove 5 65 5").contains("No present is registered at that position."));
        // x = 500 lies in chunk 31, which the server has not loaded.
        assertTrue(TestHost.console(server, "presents remove 500 65 5").contains("That position is not loaded"));
        // Without coordinates, dispatch cannot reach a node that runs remove, so the reply is the
        // unknown-or-incomplete error.
        assertTrue(TestHost.console(server, "presents remove").contains("Unknown or incomplete command"));
    }

    @Test
    void presentsAndTheirLootSurviveARestart() {
        // A second present, whose loot changes only inside the open editor.
        BlockPos edited = new BlockPos(3, 65, 3);
        TestHost.placePresent(op, POS);
        TestHost.placePresent(op, edited);
        edit(POS, new ItemStack(Items.DIAMOND, 2));
        op.closeContainer();
        // Held by the open menu only, without a change report: the stop must save it.
        ((SimpleContainer) edit(edited, ItemStack.EMPTY).getContainer()).getItems().set(4, new ItemStack(Items.APPLE));
        // Stopping with the editor still open must write slot 4 into the saved record.
        server.stop();

        // The new server uses the same world directory, so it loads the presents.json that the
        // stop wrote.
        server = TestHost.start(world);
        ServerLevel level = server.overworld();
        assertEquals(2, manager().activeCount());
        assertEquals(2, manager().getPresent(level, POS).loot().get(0).getCount());
        assertTrue(manager().getPresent(level, edited).loot().get(4).is(Items.APPLE));
    }

    @Test
    void loadingDropsDuplicatesAndAcceptsMissingFields() throws Exception {
        // Stopped first, so the file written below is the only one on disk when the next server
        // starts.
        server.stop();
        String id = UUID.randomUUID().toString();
        // No entry has a slots field; the id and the x coordinate are filled in per entry.
        String entry = "{\"id\":\"%s\",\"dimension\":\"minecraft:overworld\",\"pos\":[%d,65,1],\"loot\":[]}";
        Path file = Files.createDirectories(world.resolve("data/duskpresents")).resolve("presents.json");
        // The first two entries share an id (x = 1 and x = 2), the third has a new id at x = 1,
        // and the fourth is new at x = 3. Only two of them load, so a repeated id and a repeated
        // position are both dropped.
        Files.writeString(file, "{\"presents\":[" + String.join(",", entry.formatted(id, 1), entry.formatted(id, 2),
                entry.formatted(UUID.randomUUID(), 1), entry.formatted(UUID.randomUUID(), 3)) + "]}");

        server = TestHost.start(world);
        assertEquals(2, manager().activeCount());
        // The x = 3 entry has no slots field, so it gets the default three rows, 27 slots.
        assertEquals(27, manager().getPresent(server.overworld(), new BlockPos(3, 65, 1)).slots());
        server.stop();
        // The stop rewrites the file with only the two kept entries.
        assertEquals(2, JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("presents").size());
    }

    @Test
    void presentDataKeepsWholeRowsAndExactlyOneStackPerSlot() {
        ItemStack apple = new ItemStack(Items.APPLE);
        // Slot counts are cut to whole rows of nine: 30 becomes 27 (three rows), and 5 is raised
        // to one row, 9.
        assertEquals(27, new PresentData(UUID.randomUUID(), Level.OVERWORLD, POS, 30, List.of()).slots());
        assertEquals(9, new PresentData(UUID.randomUUID(), Level.OVERWORLD, POS, 5, List.of()).slots());
        // 60 slots are capped at six rows, 54, and empty stacks pad the single apple to that size.
        PresentData present = new PresentData(UUID.randomUUID(), Level.OVERWORLD, POS, 60, List.of(apple));
        assertEquals(54, present.loot().size());
        // The stored apple is a copy, not the caller's stack.
        assertTrue(present.loot().get(0).is(Items.APPLE) && present.loot().get(0) != apple && present.loot().get(53).isEmpty());
        // Of the 60 stacks given, only the first 54 are kept.
        present.replaceLoot(java.util.Collections.nCopies(60, apple));
        assertEquals(54, present.loot().size());

        String saved = "{\"id\":\"" + UUID.randomUUID() + "\",\"dimension\":\"minecraft:overworld\",\"pos\":[1,2,3],\"loot\":[],\"slots\":";
        // The codec does not normalise as the constructor does: it accepts a valid 54 but throws
        // on 60 and on 8.
        assertEquals(54, PresentData.CODEC.decode(JsonParser.parseString(saved + "54}")).slots());
        assertThrows(IllegalArgumentException.class, () -> PresentData.CODEC.decode(JsonParser.parseString(saved + "60}")));
        assertThrows(IllegalArgumentException.class, () -> PresentData.CODEC.decode(JsonParser.parseString(saved + "8}")));
    }
}
