/*
 * Decides who may manage presents through one permission node, for both players and command
 * sources, and logs the node key once at startup.
 */
package com.teldalor.duskpresents.permission;

import com.teldalor.duskpresents.DuskPresents;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.permission.v1.PermissionContextOwner;
import net.fabricmc.fabric.api.permission.v1.PermissionNode;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;

public final class PermissionManager {
    public static final PermissionNode<Boolean> CREATE_PRESENTS =
            PermissionNode.of("duskpresents", "create-presents");

    private PermissionManager() {
    }

    public static void initialize() {
        DuskPresents.LOGGER.info(
                "Registered permission node {} (fallback: OP level 2).",
                CREATE_PRESENTS.key()
        );
    }

    public static boolean canManage(ServerPlayer player) {
        return ((PermissionContextOwner) player).checkPermission(
                CREATE_PRESENTS.key(),
                PermissionLevel.GAMEMASTERS
        );
    }

    public static boolean canManage(CommandSourceStack source) {
        // Any source that is not a player, such as the server console, is always allowed.
        if (!source.isPlayer()) {
            return true;
        }

        // Players are checked against the node, with GAMEMASTERS passed as the fallback level.
        return ((PermissionContextOwner) source).checkPermission(
                CREATE_PRESENTS.key(),
                PermissionLevel.GAMEMASTERS
        );
    }

    /**
     * Suitable as a Brigadier requires predicate, so command registration uses the same rule as
     * canManage(CommandSourceStack).
     */
    public static Predicate<CommandSourceStack> commandRequirement() {
        return PermissionManager::canManage;
    }
}
