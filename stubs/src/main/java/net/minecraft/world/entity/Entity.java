// Stand-in for Minecraft's Entity: a level, an id, a position and a motion.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Entity {
    private final Level level;
    private final UUID id;
    private double x, y, z;
    private double dx, dy, dz;

    protected Entity(Level level, UUID id) {
        this.level = level;
        this.id = id;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return id;
    }

    /**
     * Stores coordinates only; Minecraft's also moves the bounding box.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }
}
