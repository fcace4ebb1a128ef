// Stand-in for Fabric API's PermissionContextOwner: with no permission provider, a node falls back to the owner's level.
package net.fabricmc.fabric.api.permission.v1;

import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.PermissionLevel;

public interface PermissionContextOwner {
    int permissionLevel();

    default boolean checkPermission(Identifier node, PermissionLevel fallback) {
        return permissionLevel() >= fallback.ordinal();
    }
}
