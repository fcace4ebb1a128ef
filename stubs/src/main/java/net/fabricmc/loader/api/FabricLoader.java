// Stand-in for the Fabric Loader: the loader as mods see it.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import net.fabricmc.api.EnvType;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return standin.Loader.INSTANCE;
    }

    EnvType getEnvironmentType();

    boolean isModLoaded(String id);

    Path getConfigDir();
}
