// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> type;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.type = type;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return type;
    }

    /**
     * Empty here; Minecraft's returns any carried stack.
     */
    public void removed(Player player) {
    }
}
