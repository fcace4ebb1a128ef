/*
 * Loads and saves the mod's JSON config with a pretty-printing Gson. On first run, when no file
 * exists, it writes out the defaults. If the file is unreadable or malformed, it logs the error
 * and returns defaults but leaves the file untouched. Every path runs through normalize, so
 * callers always get a config with no null sections, a non-blank texture and sound, and numbers
 * clamped to fixed ranges.
 */
package com.teldalor.duskpresents.config;

import com.teldalor.duskpresents.DuskPresents;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The file lives at <config dir>/duskpresents/config.json.
     */
    private final Path configPath = FabricLoader.getInstance().getConfigDir()
            .resolve("duskpresents")
            .resolve("config.json");

    public DuskPresentsConfig load() {
        try {
            // Writes the defaults so admins have a file to edit. If that write fails, the catch
            // below still returns defaults.
            if (Files.notExists(configPath)) {
                DuskPresentsConfig defaults = normalize(new DuskPresentsConfig());
                write(defaults);
                return defaults;
            }

            // Gson returns null for an empty file, and normalize turns that into a fresh default
            // config.
            DuskPresentsConfig loaded = GSON.fromJson(Files.readString(configPath, StandardCharsets.UTF_8),
                    DuskPresentsConfig.class);
            return normalize(loaded);
        } catch (IOException | RuntimeException exception) {
            DuskPresents.LOGGER.error("Could not load {}. Using safe defaults.", configPath, exception);
            return normalize(new DuskPresentsConfig());
        }
    }

    public DuskPresentsConfig reload() {
        DuskPresentsConfig reloaded = load();
        DuskPresents.LOGGER.info("Reloaded DuskPresents configuration from {}.", configPath);
        return reloaded;
    }

    /**
     * Repairs a config in place. Null sections and blank strings get defaults, and numbers are
     * forced into range. For example, inventoryRows 9 becomes 6, particles.intervalTicks 1 becomes
     * 5, and particles.count 10 becomes 2.
     */
    private static DuskPresentsConfig normalize(DuskPresentsConfig config) {
        DuskPresentsConfig value = config == null ? new DuskPresentsConfig() : config;
        if (value.particles == null) {
            value.particles = new DuskPresentsConfig.Particles();
        }
        if (value.presentTexture == null || value.presentTexture.isBlank()) {
            value.presentTexture = DuskPresentsConfig.DEFAULT_PRESENT_TEXTURE;
        }

        value.inventoryRows = clamp(value.inventoryRows, 1, 6);
        value.claimSoundVolume = clamp(value.claimSoundVolume, 0.0F, 4.0F);
        value.claimSoundPitch = clamp(value.claimSoundPitch, 0.5F, 2.0F);
        if (value.claimSound == null || value.claimSound.isBlank()) {
            value.claimSound = "minecraft:entity.player.levelup";
        }
        value.particles.intervalTicks = clamp(value.particles.intervalTicks, 5, 1200);
        value.particles.count = clamp(value.particles.count, 1, 2);
        value.particles.viewDistance = clamp(value.particles.viewDistance, 1, 128);
        value.particles.offset = clamp(value.particles.offset, 0.0D, 2.0D);
        return value;
    }

    private void write(DuskPresentsConfig config) throws IOException {
        Files.createDirectories(configPath.getParent());
        // A line separator is appended so the file ends with a newline.
        Files.writeString(configPath, GSON.toJson(config) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Applies the upper bound first, then the lower. For example, clamp(9, 1, 6) gives min(6, 9) =
     * 6, then max(1, 6) = 6.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
