/*
 * Generates the placed-potions blockstate and one block model for each glass type, cluster size
 * and slot position. Each glass's hand-made single-potion model is read from the classpath once
 * and then copied, with its elements moved by PotionCluster.offset for the slot. Every copy is
 * saved through CachedOutput, and a matching multipart part is collected. The blockstate then ties
 * each model to the block's count and slot properties. run returns a future that completes when
 * every write has finished.
 */
package renvorio.alchemia.data.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import renvorio.alchemia.common.blocks.blockentity.BlockPlacedPotions;
import renvorio.alchemia.common.blocks.helper.PotionCluster;
import renvorio.alchemia.common.potion.PotionGlass;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/**
 * Writes the {@code placed_potions} blockstate and one model per cluster slot.
 *
 * Each glass model is read from the classpath and moved to the position of its slot
 * within a cluster of one to four potions. The blockstate is a multipart with one part
 * per glass, cluster size and slot.
 */
public class PlacedPotionModelProvider implements DataProvider {

    /**
     * The alchemia folder inside the resource pack output; models and the blockstate are resolved
     * below it.
     */
    private final Path assets;
    private final String renderType;

    public PlacedPotionModelProvider(PackOutput output) {
        this(output, null);
    }

    /**
     * @param renderType set on every generated model, or null to leave it out.
     */
    public PlacedPotionModelProvider(PackOutput output, String renderType) {
        // Both constructors end here; the one-argument form passes null, so no render_type is
        // written.
        this.assets = output.getOutputFolder(PackOutput.Target.RESOURCE_PACK).resolve("alchemia");
        this.renderType = renderType;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        JsonArray parts = new JsonArray();

        for (PotionGlass glass : PotionGlass.values()) {
            JsonObject source = sourceModel(glass);
            // Cluster sizes one to four give 1+2+3+4 = 10 slot positions, so each glass yields ten
            // models and ten multipart parts.
            for (int count = 1; count <= 4; count++) {
                for (int slot = 0; slot < count; slot++) {
                    // For a cluster of three, the second slot gives a name ending in _3_1; the
                    // same name is used for the model file and the part's model reference.
                    String name = glass.getSerializedName() + "_" + count + "_" + slot;
                    writes.add(DataProvider.saveStable(cache, shifted(source, PotionCluster.offset(count, slot)),
                            assets.resolve("models/block/potion_blocks/" + name + ".json")));

                    parts.add(part(glass, count, slot, name));
                }
            }
        }

        JsonObject blockstate = new JsonObject();
        blockstate.add("multipart", parts);
        // Written once, after every glass has added its parts.
        writes.add(DataProvider.saveStable(cache, blockstate, assets.resolve("blockstates/placed_potions.json")));

        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    private static JsonObject part(PotionGlass glass, int count, int slot, String model) {
        JsonObject when = new JsonObject();
        // A part applies when the potion count equals this cluster size and the slot's property
        // holds this glass; in a multipart every matching part is drawn, so a cluster of three can
        // show three slot models.
        when.addProperty(BlockPlacedPotions.POTIONS.getName(), String.valueOf(count));
        when.addProperty(BlockPlacedPotions.SLOTS.get(slot).getName(), glass.getSerializedName());

        JsonObject apply = new JsonObject();
        apply.addProperty("model", "alchemia:block/potion_blocks/" + model);

        JsonObject part = new JsonObject();
        part.add("when", when);
        part.add("apply", apply);
        return part;
    }

    /** Moves every element of a one-potion model to the position of a slot. */
    private JsonObject shifted(JsonObject source, int[] offset) {
        JsonObject model = new JsonObject();
        if (source.has("texture_size")) model.add("texture_size", source.get("texture_size"));
        // Textures are shared with the source model unchanged; only element positions differ
        // between slots.
        model.add("textures", source.get("textures"));
        if (renderType != null) model.addProperty("render_type", renderType);

        JsonArray elements = new JsonArray();
        for (JsonElement entry : source.getAsJsonArray("elements")) {
            // The deep copy keeps the source template unchanged, because the same parsed model is
            // shifted once for each of its ten slot positions.
            JsonObject element = entry.getAsJsonObject().deepCopy();
            // The element name is dropped from the generated copies.
            element.remove("name");
            shift(element.getAsJsonArray("from"), offset);
            shift(element.getAsJsonArray("to"), offset);
            // The rotation origin moves with the element, so a rotated element still turns around
            // a point inside its new position.
            if (element.has("rotation")) {
                shift(element.getAsJsonObject("rotation").getAsJsonArray("origin"), offset);
            }
            elements.add(element);
        }
        model.add("elements", elements);
        return model;
    }

    private static void shift(JsonArray position, int[] offset) {
        // Offset is applied on x and z
        position.set(0, new JsonPrimitive(position.get(0).getAsDouble() + offset[0]));
        // offset[0] is added to x and offset[1] to z, while y is left alone; for example a from of
        // [7, 0, 7] with offset {-3, 2} becomes [4, 0, 9].
        position.set(2, new JsonPrimitive(position.get(2).getAsDouble() + offset[1]));
    }

    /** The authored glass model, read from the classpath as a template to shift. */
    private static JsonObject sourceModel(PotionGlass glass) {
        String path = "assets/alchemia/models/block/" + glass.getSerializedName() + ".json";
        try (InputStream stream = PlacedPotionModelProvider.class.getClassLoader().getResourceAsStream(path)) {
            // A glass without an authored model fails the whole data run instead of writing an
            // empty model.
            if (stream == null) throw new IllegalStateException("Missing placed potion model " + path);
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public String getName() {
        return "Alchemia placed potion models";
    }
}
