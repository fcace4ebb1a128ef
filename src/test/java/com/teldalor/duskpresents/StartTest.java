/*
 * Checks a first start: the mod is loaded, and the config file holds the pretty-printed Gson form
 * of a default DuskPresentsConfig. The console's info reply shows the defaults, with no presents
 * and a 20-tick particle interval. The console is refused create, which only a player can run.
 */
package com.teldalor.duskpresents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.teldalor.duskpresents.config.DuskPresentsConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void hostLoadsTheModWritesDefaultConfigAndAnswersCommands(@TempDir Path world) throws Exception {
        MinecraftServer server = TestHost.start(world);

        assertTrue(FabricLoader.getInstance().isModLoaded(DuskPresents.MOD_ID));
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new DuskPresentsConfig()),
                Files.readString(TestHost.CONFIG).strip());
        String info = TestHost.console(server, "presents info");
        assertTrue(info.contains("Active presents: 0") && info.contains("Particle interval: 20 ticks"), info);
        assertTrue(TestHost.console(server, "duskpresents create").contains("This command can only be executed by a player."));
        server.stop();
    }
}
