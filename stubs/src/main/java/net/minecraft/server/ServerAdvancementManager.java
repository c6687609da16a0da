// Stand-in for Minecraft's ServerAdvancementManager: the server's advancements, read from data/<namespace>/advancement/.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    /** Loads every data/&lt;namespace&gt;/advancement/&lt;path&gt;.json in the classpath's folders, as the game loads its data packs. */
    public ServerAdvancementManager() {
        try {
            // Advancements are read once, here at construction, from every data folder on the
            // classpath; the game instead loads them from data packs through its resource manager
            // on each reload.
            Enumeration<URL> roots = ServerAdvancementManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                load(Path.of(roots.nextElement().toURI()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(Path data) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                Path folder = namespace.resolve("advancement");
                if (!Files.isDirectory(folder)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(folder)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = folder.relativize(file).toString().replace('\\', '/');
                        if (name.endsWith(".json")) {
                            Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString(),
                                    name.substring(0, name.length() - ".json".length()));
                            advancements.put(id, read(id, Files.readString(file)));
                        }
                    }
                }
            }
        }
    }

    /** An advancement's criteria are the keys of its "criteria" object; it must have at least one. */
    private static AdvancementHolder read(Identifier id, String json) {
        // Only the names of the criteria are kept; the game also reads each advancement's parent,
        // display, rewards and requirements.
        JsonObject criteria = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("criteria");
        if (criteria == null || criteria.isEmpty()) {
            throw new IllegalStateException("Advancement " + id + " has no criteria");
        }
        return new AdvancementHolder(id, Collections.unmodifiableSet(new LinkedHashSet<>(criteria.keySet())));
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
