// Stand-in for Minecraft's CommandSourceStack: the console or a player running a command.
package net.minecraft.commands;

import net.fabricmc.fabric.api.permission.v1.PermissionContextOwner;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class CommandSourceStack implements PermissionContextOwner {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel, Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public boolean isPlayer() {
        return player != null;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        output.accept(text);
        if (!broadcastToOps) return;
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            // Other operators get the bare text here; Minecraft wraps it with the sender's name in
            // grey italics.
            if (other != player && other.checkPermission(null, PermissionLevel.GAMEMASTERS)) other.sendSystemMessage(text);
        }
    }

    public void sendFailure(Component message) {
        // Passes the message unstyled; Minecraft's sendFailure colours it red.
        output.accept(message);
    }
}
