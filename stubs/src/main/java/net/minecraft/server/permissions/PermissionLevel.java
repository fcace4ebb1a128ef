// Stand-in for Minecraft's PermissionLevel: the ordinal is the operator level.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS
}
