// Stand-in for the Fabric Loader: finds fabric.mod.json files, runs main entrypoints.
package standin;

import com.google.gson.*;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import net.fabricmc.api.*;
import net.fabricmc.loader.api.FabricLoader;

public final class Loader implements FabricLoader {
    public static final Loader INSTANCE = new Loader();
    static final ClassLoader CL = ClassLoader.getSystemClassLoader();
    static Path gameDir = Path.of("").toAbsolutePath();
    static List<JsonObject> mods;
    static boolean started;

    public static synchronized List<JsonObject> mods() {
        if (mods != null) return mods;
        List<JsonObject> list = new ArrayList<>();
        try {
            for (URL url : Collections.list(CL.getResources("fabric.mod.json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    list.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return mods = list;
    }

    public static synchronized void start(Path dir) {
        if (started) return;
        started = true;
        gameDir = dir.toAbsolutePath();
        for (JsonObject mod : mods()) {
            JsonObject eps = mod.getAsJsonObject("entrypoints");
            // Runs only main entrypoints, each a plain class name; Fabric also runs server
            // entrypoints and accepts method references and adapter objects.
            if (eps != null && eps.has("main")) for (JsonElement e : eps.getAsJsonArray("main")) {
                try {
                    ((ModInitializer) Class.forName(e.getAsString(), true, CL).getDeclaredConstructor().newInstance()).onInitialize();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    @Override public EnvType getEnvironmentType() { return EnvType.SERVER; }
    @Override public Path getConfigDir() { return gameDir.resolve("config"); }
    /**
     * Only mods with a fabric.mod.json count, so built-in ids such as minecraft give false, unlike
     * Fabric.
     */
    @Override public boolean isModLoaded(String id) {
        return mods().stream().anyMatch(m -> m.has("id") && m.get("id").getAsString().equals(id));
    }
}
