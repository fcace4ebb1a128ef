/*
 * A chest menu for editing a present's container. Its row count comes from the container size, and
 * it tells PresentManager when the viewing player closes it, so that the present's editing state
 * can be finished with the final contents.
 */
package com.teldalor.duskpresents.inventory;

import com.teldalor.duskpresents.present.PresentManager;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

public final class PresentMenu extends ChestMenu {
    private final PresentManager manager;
    private final UUID presentId;
    private final PresentInventory inventory;

    public PresentMenu(int containerId, Inventory playerInventory, PresentInventory inventory,
                       PresentManager manager, UUID presentId) {
        // Rows are size / 9. For example, 27 slots gives 3 rows and GENERIC_9x3. Sizes below 9 or
        // above 62 fall outside 1–6 and throw.
        super(menuType(inventory.getContainerSize() / 9), containerId, playerInventory, inventory,
                inventory.getContainerSize() / 9);
        this.manager = manager;
        this.presentId = presentId;
        this.inventory = inventory;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Called when the menu closes. The manager receives the present id, the player's UUID and
        // the inventory, and runs after the parent's close handling.
        manager.finishEditing(presentId, player.getUUID(), inventory);
    }

    private static MenuType<?> menuType(int rows) {
        return switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            case 6 -> MenuType.GENERIC_9x6;
            default -> throw new IllegalArgumentException("Inventory rows must be between 1 and 6");
        };
    }
}
