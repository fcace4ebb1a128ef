// Stand-in for Minecraft's Player: an inventory, the main hand and sneaking.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private boolean sneaking;

    protected Player(Level level, UUID id) {
        super(level, id);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        // Always slot 0; Minecraft reads the selected hotbar slot.
        return inventory.getItem(0);
    }

    public boolean isSecondaryUseActive() {
        return sneaking;
    }

    public void setShiftKeyDown(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // Ignores throwRandomly and gives the item no motion.
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3D, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }
}
