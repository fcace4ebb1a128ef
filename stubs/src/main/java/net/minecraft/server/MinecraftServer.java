// Stand-in for Minecraft's dedicated server: two levels, players, commands, ticks and saving on one world directory.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public void start() {
        CommandRegistrationCallback.EVENT.handlers().forEach(callback -> callback.register(dispatcher, null, Commands.CommandSelection.DEDICATED));
        SavedDataStorage storage = new SavedDataStorage(worldDir.resolve("data"));
        for (ResourceKey<Level> dimension : new ResourceKey[] {Level.OVERWORLD, Level.NETHER}) {
            ServerLevel level = new ServerLevel(dimension, storage);
            level.load(blocksFile(dimension));
            levels.put(dimension, level);
        }
        ServerLifecycleEvents.SERVER_STARTED.handlers().forEach(handler -> handler.onServerStarted(this));
    }

    public void tick() {
        tickCount++;
        // Only end-of-tick handlers run; no level is ticked and no start-of-tick event fires.
        ServerTickEvents.END_SERVER_TICK.handlers().forEach(handler -> handler.onEndTick(this));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.handlers().forEach(handler -> handler.onServerStopping(this));
        overworld().getDataStorage().saveAndJoin();
        levels.forEach((dimension, level) -> level.save(blocksFile(dimension)));
    }

    private Path blocksFile(ResourceKey<Level> dimension) {
        return worldDir.resolve(dimension.identifier().path() + ".blocks");
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, 4, message -> System.out.println(message.getString()));
    }

    public int runCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
            return 0;
        }
    }
}
