// Stand-in for Minecraft's TagsProvider: writes the tags that addTags fills as data/<namespace>/tags/<registry>/<tag>.json.
package net.minecraft.data.tags;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public abstract class TagsProvider<T> implements DataProvider {
    private final Path data;
    private final ResourceKey<? extends Registry<T>> registry;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final String modId;
    private final Map<TagKey<T>, TagAppender<ResourceKey<T>, T>> tags = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registry,
                           CompletableFuture<HolderLookup.Provider> registries, String modId) {
        this.data = output.getOutputFolder(PackOutput.Target.DATA_PACK);
        this.registry = registry;
        this.registries = registries;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider registries);

    protected TagAppender<ResourceKey<T>, T> tag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, key -> new TagAppender<>());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(provider -> {
            tags.clear();
            addTags(provider);
            // No entry is checked against the registry here, unlike Minecraft, which fails the run
            // when a tag names an element that the registry lacks.
            return CompletableFuture.allOf(tags.entrySet().stream().map(tag -> {
                JsonArray values = new JsonArray();
                tag.getValue().entries.forEach(entry -> values.add(entry.location().toString()));
                JsonObject json = new JsonObject();
                json.add("values", values);
                return DataProvider.saveStable(output, json, data.resolve(tag.getKey().location().getNamespace())
                        .resolve("tags/" + registry.location().getPath() + "/" + tag.getKey().location().getPath() + ".json"));
            }).toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Tags for " + registry.location() + " mod id " + modId;
    }
}
