// Stand-in for Fabric API's PermissionNode.
package net.fabricmc.fabric.api.permission.v1;

import net.minecraft.resources.Identifier;

public interface PermissionNode<T> {
    Identifier key();

    static PermissionNode<Boolean> of(String namespace, String path) {
        Identifier key = Identifier.fromNamespaceAndPath(namespace, path);
        return () -> key;
    }
}
