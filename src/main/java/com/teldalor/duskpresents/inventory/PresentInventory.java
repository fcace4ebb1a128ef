/*
 * A container that holds a copy of one present's loot and writes every change back to
 * PresentManager under that present's id.
 */
package com.teldalor.duskpresents.inventory;

import com.teldalor.duskpresents.present.PresentData;
import com.teldalor.duskpresents.present.PresentManager;

import net.minecraft.world.SimpleContainer;

public final class PresentInventory extends SimpleContainer {
    private final PresentManager manager;
    private final PresentData present;

    public PresentInventory(PresentManager manager, PresentData present) {
        super(present.slots());
        this.manager = manager;
        this.present = present;
        for (int slot = 0; slot < present.slots(); slot++) {
            // Copies each stack, so edits only reach the present's data through setChanged.
            getItems().set(slot, present.loot().get(slot).copy());
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Runs after each change, so the manager always holds the container's current items.
        manager.updateLoot(present.id(), getItems());
    }
}
