package com.teldalor.duskpresents;

import com.teldalor.duskpresents.present.PresentItemFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import standin.Loader;

/**
 * Loads the mod once per test JVM as the stand-in host does (its fabric.mod.json, its mixins woven by
 * the agent), then runs servers on fresh worlds.
 */
public final class TestHost {
    /**
     * Shared by every test in the JVM, unlike the per-test world directories.
     */
    public static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();
    public static final Path CONFIG = GAME_DIR.resolve("config/duskpresents/config.json");

    static {
        // Deleting the config before the mod loads makes the first start write the defaults, which
        // StartTest checks.
        try {
            Files.deleteIfExists(CONFIG);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        Loader.start(GAME_DIR);
    }

    private TestHost() {
    }

    public static MinecraftServer start(Path world) {
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }

    /** Runs a command as the console and answers what it was told. */
    public static String console(MinecraftServer server, String command) {
        StringBuilder output = new StringBuilder();
        // Level 4 and no entity make this the console; each feedback line ends with a newline, so
        // tests can match several lines at once.
        server.runCommand(new CommandSourceStack(server, server.overworld(), null, 4, line -> output.append(line.getString()).append('\n')), command);
        return output.toString();
    }

    /** Writes the config file and reloads it through the command; null restores the defaults. */
    public static void config(MinecraftServer server, String json) throws IOException {
        // Deleting first means null leaves no file, so the reload falls back to the defaults.
        Files.deleteIfExists(CONFIG);
        if (json != null) Files.writeString(CONFIG, json);
        console(server, "presents reload");
    }

    public static ServerPlayer join(MinecraftServer server, ServerLevel level, String name, int operatorLevel) {
        return server.getPlayerList().join(name, level, new BlockPos(0, 64, 0), operatorLevel);
    }

    /** The player places a new present item on a stone block below pos. */
    public static void placePresent(ServerPlayer player, BlockPos pos) {
        player.level().setBlock(pos.offset(0, -1, 0), Blocks.STONE.defaultBlockState(), 3);
        player.getInventory().setItem(0, PresentItemFactory.create(DuskPresents.config()));
        // Clicking the stone below lands the head at pos.
        player.useItemOn(pos.offset(0, -1, 0));
    }

    /** Runs the action and answers what was logged (slf4j-simple writes to standard error) meanwhile. */
    public static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush puts each logged line in the buffer before it is read; finally restores
        // standard error even when the action throws.
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }
}
