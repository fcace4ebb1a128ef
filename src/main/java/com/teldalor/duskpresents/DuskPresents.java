/*
 * Entry point for a mod that only runs on a dedicated server. It refuses to load on a client, then
 * loads the config, builds the single PresentManager, and registers permissions, commands and the
 * present interaction handler. It ties the manager to server start and stop events. The config and
 * manager live in static fields that the rest of the mod reads through the accessors below, so
 * they are only set once onInitialize has run.
 */
package com.teldalor.duskpresents;

import com.teldalor.duskpresents.command.DuskPresentsCommand;
import com.teldalor.duskpresents.config.ConfigManager;
import com.teldalor.duskpresents.config.DuskPresentsConfig;
import com.teldalor.duskpresents.permission.PermissionManager;
import com.teldalor.duskpresents.present.PresentInteractionHandler;
import com.teldalor.duskpresents.present.PresentManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DuskPresents implements ModInitializer {
    public static final String MOD_ID = "duskpresents";
    public static final Logger LOGGER = LoggerFactory.getLogger("DuskPresents");

    private static ConfigManager configManager;
    private static DuskPresentsConfig config;
    private static PresentManager presentManager;

    @Override
    public void onInitialize() {
        // Throwing here stops the mod from loading in a client environment, before any field is
        // assigned.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            throw new IllegalStateException("DuskPresents is a dedicated-server mod and must not load on the client.");
        }

        configManager = new ConfigManager();
        config = configManager.load();
        presentManager = new PresentManager();

        PermissionManager.initialize();
        DuskPresentsCommand.register();
        PresentInteractionHandler.register();

        // The manager is initialized only once the server has started and shut down when it begins
        // stopping, so it exists before any level does.
        ServerLifecycleEvents.SERVER_STARTED.register(presentManager::initialize);
        ServerLifecycleEvents.SERVER_STOPPING.register(presentManager::shutdown);
        LOGGER.info("DuskPresents v1.0 initialized (LuckPerms detected: {}).", FabricLoader.getInstance().isModLoaded("luckperms"));
    }

    public static DuskPresentsConfig config() {
        return config;
    }

    public static PresentManager presentManager() {
        return presentManager;
    }

    /**
     * Returns the same field as presentManager(). The name suggests callers may run before
     * onInitialize, when it is still null.
     */
    public static PresentManager presentManagerOrNull() {
        return presentManager;
    }

    /**
     * Swaps in a new config object. Later calls to config() see the new values, but code that kept
     * the old reference does not.
     */
    public static void reloadConfig() {
        config = configManager.reload();
    }
}
