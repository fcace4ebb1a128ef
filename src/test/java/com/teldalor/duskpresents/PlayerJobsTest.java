/*
 * Covers what players do with presents: the create command, placing one, opening the editor by
 * sneaking, breaking to claim the loot, leaving while editing, periodic particles and chimes, and
 * the checks on placement capture and item ids. Each test gets a fresh server on its own temporary
 * world, with an operator named a at level 2 standing at (0, 64, 0). After each test, the shared
 * config is reset to defaults and the server is stopped.
 */
package com.teldalor.duskpresents;

import static com.teldalor.duskpresents.present.PresentPlacementCapture.*;
import static net.minecraft.core.component.DataComponents.*;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import com.teldalor.duskpresents.present.*;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class PlayerJobsTest {
    /**
     * HERE and THERE lie four blocks apart on the x axis, both in chunk (0, 0).
     */
    static final BlockPos HERE = new BlockPos(2, 64, 0), THERE = new BlockPos(6, 64, 0);
    @TempDir Path world;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer op; // an operator at 0 64 0

    @BeforeEach void start() { server = TestHost.start(world); level = server.overworld(); op = join("a", 2); }

    /**
     * The config reset runs before the stop because it works through a console command on this
     * server.
     */
    @AfterEach void stop() throws Exception { TestHost.config(server, null); server.stop(); }

    @Test void createGivesOperatorsAPresent() throws Exception {
        // This texture string is written into the head's profile, which is checked below.
        TestHost.config(server, "{\"presentTexture\":\"tex\"}");
        ServerPlayer guest = join("guest", 1);
        // Both command roots hand out a present; the two items land in slots 0 and 1.
        run(op, "presents create");
        run(op, "duskpresents create");
        ItemStack item = op.getMainHandItem();
        assertSame(Items.PLAYER_HEAD, item.getItem());
        assertEquals("✦ Present ✦", item.getOrDefault(CUSTOM_NAME, null).getString());
        assertEquals("Place it to create a present.", item.getOrDefault(LORE, null).lines().get(0).getString());
        assertEquals("tex", item.getOrDefault(PROFILE, null).profile().properties().properties().get("textures").iterator().next().value());
        // Each created item carries its own id.
        assertNotEquals(id(op.getInventory().getItem(1)), id(item));
        said(op, "You received a present to place.");
        // Filling slots 2 to 35 takes all 36 slots, so the next present is dropped at the player's
        // x.
        for (int i = 2; i < 36; i++) op.getInventory().setItem(i, new ItemStack(Items.STONE));
        run(op, "presents create");
        var drop = (ItemEntity) level.entities.get(0);
        assertTrue(id(drop.getItem()) != null && drop.getX() == op.getX());
        // Level 1 fails the create command's requirement, so the dispatcher finds no matching
        // child and reports an unknown command.
        run(guest, "presents create");
        said(guest, "Unknown or incomplete command");
    }

    @Test void placingRegistersPresentItemsOnly() throws Exception {
        TestHost.config(server, "{\"inventoryRows\":2}");
        TestHost.placePresent(op, HERE);
        assertSame(Blocks.PLAYER_HEAD, block(HERE));
        assertEquals(id(op.getMainHandItem()), at(HERE).id()); // the spent stack keeps its id
        assertEquals(18, at(HERE).loot().stream().filter(ItemStack::isEmpty).count());
        // A plain player head without the present marker places the block but creates no record.
        op.getInventory().setItem(0, new ItemStack(Items.PLAYER_HEAD));
        level.setBlock(THERE.offset(0, -1, 0), Blocks.STONE.defaultBlockState(), 3);
        op.useItemOn(THERE.offset(0, -1, 0));
        assertSame(Blocks.PLAYER_HEAD, block(THERE));
        assertNull(at(THERE));
        TestHost.placePresent(op, THERE); // THERE holds a head: placing fails
        assertNull(at(THERE));
    }

    @Test void sneakingOperatorEditsOthersGetAHint() throws Exception {
        ServerPlayer second = join("b", 2), guest = join("guest", 1);
        TestHost.placePresent(op, HERE);
        // All three players sneak, so only the permission level decides who may open the editor.
        sneak(op, second, guest);
        var menu = edit(op);
        // The default three rows give a 9 × 3 chest.
        assertSame(MenuType.GENERIC_9x3, menu.getType());
        assertEquals("Loot", op.menuTitle.getString());
        said(op, "Editing present contents.");
        // setItem reaches the record at once.
        menu.getContainer().setItem(4, new ItemStack(Items.DIAMOND, 3));
        assertEquals(3, at(HERE).loot().get(4).getCount());
        // The present is locked while op edits it, so the second operator gets no menu.
        assertNull(edit(second));
        said(second, "This present is already being edited.");
        ((SimpleContainer) menu.getContainer()).getItems().set(5, new ItemStack(Items.APPLE));
        op.closeContainer();
        assertSame(Items.APPLE, at(HERE).loot().get(5).getItem());
        // Closing also unlocks the present, and the second operator sees the diamonds.
        assertEquals(3, edit(second).getContainer().getItem(4).getCount());
        op.setShiftKeyDown(false);
        // Op no longer sneaks, and guest sneaks but lacks the level, so both get the hint overlay
        // instead of the editor.
        for (ServerPlayer p : List.of(op, guest)) {
            assertNull(edit(p));
            assertEquals("Break this present to open it.", last(p.overlays));
        }
        // With the hint turned off, guest's overlay count stays at the one left by the loop.
        TestHost.config(server, "{\"normalClickMessage\":false}");
        assertNull(edit(guest));
        assertEquals(1, guest.overlays.size());
    }

    @Test void breakingClaimsUnlessBeingEdited() {
        // A level 0 player can still break and claim a present.
        ServerPlayer second = join("b", 0);
        TestHost.placePresent(op, HERE);
        sneak(op);
        edit(op).getContainer().setItem(0, new ItemStack(Items.DIAMOND, 3));
        // Breaking is refused while op's editor is open.
        assertFalse(second.breakBlock(HERE));
        said(second, "This present cannot be broken while it is being edited.");
        assertTrue(block(HERE) == Blocks.PLAYER_HEAD && at(HERE) != null);
        op.closeContainer();
        second.breakBlock(HERE);
        // One item entity carries all three diamonds to HERE, with the level-up sound and wax-on
        // particles.
        assertEquals(1, level.entities.size());
        var drop = (ItemEntity) level.entities.get(0);
        assertTrue(drop.getItem().getCount() == 3 && drop.blockPosition().equals(HERE));
        assertEquals("minecraft:entity.player.levelup", level.sounds.get(0).sound().location().toString());
        assertSame(ParticleTypes.WAX_ON, level.particles.get(0).type());
        assertTrue(block(HERE) == Blocks.AIR && at(HERE) == null);
    }

    @Test void editorLeavingSavesAndUnlocks() {
        ServerPlayer second = join("b", 2);
        TestHost.placePresent(op, HERE);
        // Both players sneak; op then opens the editor and writes an apple that bypasses the
        // change report.
        sneak(op, second);
        ((SimpleContainer) edit(op).getContainer()).getItems().set(0, new ItemStack(Items.APPLE));
        // Leaving the server must save that apple into the record and release the lock, so the
        // second operator can open the editor.
        server.getPlayerList().remove(op);
        assertSame(Items.APPLE, at(HERE).loot().get(0).getItem());
        assertSame(Items.APPLE, edit(second).getContainer().getItem(0).getItem());
    }

    @Test void passiveEffectsReachNearbyPlayers() throws Exception {
        // far is out of range in the overworld, and other stands at the same coordinates in the
        // Nether; neither should see particles.
        ServerPlayer far = join("far", 0), other = server.getPlayerList().join("other", server.getLevel(Level.NETHER), HERE, 0);
        for (int i = 0; i < 9; i++) join("p" + i, 0); // ten players see the present
        far.setPos(27.5, 64, 0.5); // 25 blocks off, viewDistance is 24
        TestHost.placePresent(op, HERE);
        // orphan keeps its record, but its head is removed directly in the chunk, which bypasses
        // level.setBlock and so any claim.
        var orphan = new BlockPos(-3, 64, 0);
        TestHost.placePresent(op, orphan);
        level.getChunk(-1, 0).setBlockState(orphan, Blocks.AIR.defaultBlockState());
        // A fixed seed makes the chime rolls repeat from run to run.
        level.getRandom().setSeed(7);
        // 300 cycles of 20 ticks, the default particle interval: at most one chime per cycle, and
        // at least one over all 6000 ticks.
        for (int c = 0; c < 300; c++) {
            int n = level.sounds.size();
            ticks(20);
            assertTrue(level.sounds.size() - n <= 1, "one chime roll a cycle");
        }
        assertFalse(level.sounds.isEmpty());
        // The ticking found orphan's head missing and dropped its record.
        assertNull(at(orphan));
        // Every particle op received is a single wax-on within one block horizontally of HERE's
        // centre (2.5, 0.5), so none came from orphan.
        assertTrue(op.particles.stream().allMatch(p -> p.type() == ParticleTypes.WAX_ON && p.count() == 1 && Math.hypot(p.x() - 2.5, p.z() - 0.5) < 1));
        assertTrue(far.particles.isEmpty() && other.particles.isEmpty());
        TestHost.config(server, "{\"particles\":{\"enabled\":false}}");
        ticks(20);
        // The 20 ticks with particles disabled must leave op's total at 1800.
        assertEquals(1800, op.particles.size());
    }

    @Test void captureMatchesCompletionToPlacement() {
        ItemStack item = PresentItemFactory.create(DuskPresents.config());
        for (BlockPos pos : List.of(HERE, THERE)) level.setBlock(pos, Blocks.PLAYER_HEAD.defaultBlockState(), 3);
        BlockPlaceContext mine = new BlockPlaceContext(level, item, HERE), failed = new BlockPlaceContext(level, item, THERE);
        // begin records a pending placement for the context mine.
        begin(mine);
        // A completion for a different context, at THERE, registers nothing even though it
        // succeeded.
        complete(new BlockPlaceContext(level, item, THERE), SUCCESS);
        assertNull(at(THERE));
        // Completing the context that begin recorded registers HERE under the item's id.
        complete(mine, SUCCESS);
        assertEquals(id(item), at(HERE).id());
        begin(failed);
        // A failed completion registers nothing.
        complete(failed, FAIL);
        assertNull(at(THERE));
    }

    @Test void templateIdNeedsMarkerAndValidId() {
        // A template id needs both the duskpresents marker set to true and a present_uuid that
        // parses as a UUID.
        String uuid = UUID.randomUUID().toString();
        assertNotNull(tagged(true, uuid));
        assertNull(tagged(false, uuid));
        assertNull(tagged(true, "not-a-uuid"));
    }

    /**
     * Builds a player head whose custom data holds the marker (when asked) and the given id
     * string, then reads its template id back.
     */
    private static UUID tagged(boolean marker, String id) {
        ItemStack stack = new ItemStack(Items.PLAYER_HEAD);
        CustomData.update(CUSTOM_DATA, stack, tag -> {
            if (marker) tag.putBoolean("duskpresents", true);
            tag.putString("present_uuid", id);
        });
        return id(stack);
    }

    private ServerPlayer join(String name, int op) { return TestHost.join(server, level, name, op); }
    private void run(ServerPlayer p, String command) { server.runCommand(p.createCommandSourceStack(), command); }
    private void ticks(int n) { for (int t = 0; t < n; t++) server.tick(); }
    private Block block(BlockPos pos) { return level.getBlockState(pos).getBlock(); }
    private PresentData at(BlockPos pos) { return DuskPresents.presentManager().getPresent(level, pos); }
    /**
     * Uses the held item on HERE and returns the open menu, which is null when none opened; the
     * refusal checks rely on that null.
     */
    private static ChestMenu edit(ServerPlayer p) { p.useItemOn(HERE); return (ChestMenu) p.containerMenu; }
    private static void sneak(ServerPlayer... players) { for (ServerPlayer p : players) p.setShiftKeyDown(true); }
    private static UUID id(ItemStack stack) { return PresentItemFactory.templateId(stack); }
    private static void said(ServerPlayer p, String text) { assertTrue(last(p.messages).contains(text)); }
    /**
     * An empty list gives an empty string, so said fails through its assertion rather than an
     * index error.
     */
    private static String last(List<Component> list) { return list.isEmpty() ? "" : list.get(list.size() - 1).getString(); }
}
