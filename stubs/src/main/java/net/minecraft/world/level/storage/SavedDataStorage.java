// Stand-in for Minecraft's saved data storage: JSON files under the world's data folder.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class SavedDataStorage {
    private final Path dir;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public SavedDataStorage(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, key -> read(type));
    }

    /**
     * Reads JSON and ignores the type's dataFixType, unlike Minecraft, which loads compressed NBT
     * and runs it through the data fixer.
     */
    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (Files.exists(file)) {
            try {
                return type.codec().decode(JsonParser.parseString(Files.readString(file)));
            } catch (IOException | RuntimeException exception) {
                LoggerFactory.getLogger("SavedDataStorage").error("Could not load saved data {}", file, exception);
            }
        }
        return type.constructor().get();
    }

    /**
     * Writes synchronously on the calling thread, where Minecraft queues the writes and then waits
     * for them.
     */
    public void saveAndJoin() {
        cache.forEach((type, data) -> {
            if (data.isDirty()) write(type, data);
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        try {
            Files.createDirectories(file(type).getParent());
            Files.writeString(file(type), type.codec().encode((T) data).toString());
            data.setDirty(false);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public Path file(SavedDataType<?> type) {
        return dir.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
    }
}
