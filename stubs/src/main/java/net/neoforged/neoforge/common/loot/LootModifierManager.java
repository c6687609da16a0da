// Stand-in for NeoForge's LootModifierManager: the global loot modifiers in force, read from the data packs on the classpath.
package net.neoforged.neoforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class LootModifierManager {
    private static final String LIST = "data/neoforge/loot_modifiers/global_loot_modifiers.json";

    private final List<IGlobalLootModifier> modifiers = new ArrayList<>();

    /**
     * Reads every data/neoforge/loot_modifiers/global_loot_modifiers.json in the classpath, in its order: each adds
     * its "entries" to the list, or replaces the list when "replace" is true. Each entry ns:path is then read from
     * data/&lt;ns&gt;/loot_modifiers/&lt;path&gt;.json and decoded by the codec registered under its "type"; a
     * missing or undecodable file fails the load.
     */
    public LootModifierManager() {
        Codec<IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.byNameCodec()
                .dispatch(IGlobalLootModifier::codec, Function.identity());
        ClassLoader loader = LootModifierManager.class.getClassLoader();
        Set<Identifier> entries = new LinkedHashSet<>();
        try {
            Enumeration<URL> lists = loader.getResources(LIST);
            for (URL url : Collections.list(lists)) {
                JsonObject list;
                try (InputStream in = url.openStream()) {
                    list = read(in).getAsJsonObject();
                }
                if (list.has("replace") && list.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                for (JsonElement entry : list.getAsJsonArray("entries")) {
                    entries.add(Identifier.parse(entry.getAsString()));
                }
            }
            for (Identifier id : entries) {
                String file = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
                try (InputStream in = loader.getResourceAsStream(file)) {
                    if (in == null) {
                        throw new IllegalStateException("Loot modifier " + id + " has no file " + file);
                    }
                    // An undecodable file throws here; NeoForge logs a warning and leaves that
                    // modifier out.
                    modifiers.add(codec.parse(JsonOps.INSTANCE, read(in))
                            .getOrThrow(message -> new IllegalStateException("Loot modifier " + id + ": " + message)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement read(InputStream in) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The modifiers in the order they are listed. */
    public List<IGlobalLootModifier> getAllLootMods() {
        return Collections.unmodifiableList(modifiers);
    }
}
