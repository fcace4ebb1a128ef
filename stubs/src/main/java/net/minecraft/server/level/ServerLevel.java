// Stand-in for Minecraft's ServerLevel: saved data and particles sent.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;

import java.util.ArrayList;
import java.util.List;

public class ServerLevel extends Level {
    public final List<Particle> particles = new ArrayList<>();
    private final SavedDataStorage dataStorage;

    public ServerLevel(ResourceKey<Level> dimension, SavedDataStorage dataStorage) {
        super(dimension);
        this.dataStorage = dataStorage;
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Records the particle instead of sending it, ignoring spread and speed, and returns count
        // where Minecraft returns how many players were reached.
        particles.add(new Particle(type, x, y, z, count));
        return count;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean overrideLimiter, boolean alwaysShow,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        player.particles.add(new Particle(type, x, y, z, count));
        return true;
    }

    public record Particle(ParticleOptions type, double x, double y, double z, int count) {
    }
}
