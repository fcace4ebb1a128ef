// Stand-in for Minecraft's PlayerList: players join by name and leave through their connection.
package net.minecraft.server.players;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer join(String name, ServerLevel level, BlockPos pos, int operatorLevel) {
        ServerPlayer player = new ServerPlayer(server, level, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), operatorLevel);
        player.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        players.add(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        // Fires the disconnect event itself and skips the saving and player-list broadcast that
        // Minecraft's remove performs.
        ServerPlayConnectionEvents.DISCONNECT.handlers().forEach(handler -> handler.onPlayDisconnect(player.connection, server));
        players.remove(player);
    }
}
