// Stand-in for Minecraft's DimensionDataStorage: saved data kept as JSON files under the world's data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * computeIfAbsent keeps each type's data in memory after its first read or creation, and
 * saveAndJoin writes back only those kept pieces marked dirty, then clears their mark. Data that
 * was never asked for is never written.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    public Path fileOf(SavedDataType<?> type) {
        // Each type's data goes to folder/namespace/path.json, encoded through its codec, where
        // the game writes compressed NBT .dat files.
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }

    /** The loaded data, else what the file holds, else new empty data. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, key -> read(type));
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = fileOf(type);
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return type.codec().parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes out every dirty piece of data. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        loaded.forEach((type, data) -> {
            if (!data.isDirty()) {
                return;
            }
            JsonElement json = (JsonElement) ((SavedDataType) type).codec().encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            Path file = fileOf(type);
            try {
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    writer.write(json.toString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
