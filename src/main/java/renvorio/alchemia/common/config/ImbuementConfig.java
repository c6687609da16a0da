package renvorio.alchemia.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.Alchemia;
import renvorio.alchemia.common.potion.Imbuements;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The file that lists which items imbue a brew, and with what.
 *
 * An entry whose item does not exist, or that cannot be parsed, is skipped with a note rather than refusing
 * the whole file.
 */
public final class ImbuementConfig {

   /** The config file's name inside the config folder. */
   public static final String FILE_NAME = "alchemia-imbuements.json";

   /** Pretty printed, so the file is easy to edit by hand. */
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

   /**
    * Written above the categories when the file is generated.
    *
    * JSON has no comments, so the instructions travel as strings the loader skips.
    */
   private static final String[] HEADER = {
           "Imbuements: items that lend a brew a sense of place when added to the cauldron.",
           "An imbued brew counts as being somewhere it is not, waking effects that only stir there.",
           "A brew holds one imbuement of each kind: one for its land and one for its altitude.",
           "Tree bark is always available and imbues the brew with the exact biome it was stripped in.",
           "",
           "item: item id that imbues the brew, e.g. \"minecraft:kelp\". Each item may appear once.",
           "name: translation key or plain text naming the imbuement, shown in the guide and tooltips.",
           "biomes: biome ids or biome tags (prefixed with #) it covers, e.g. \"#c:is_taiga\" or \"minecraft:deep_dark\".",
           "  Unknown ids and empty tags are ignored, so one file can be shared across Minecraft versions.",
           "altitude: \"high\" to satisfy every height requirement, \"low\" to satisfy every depth requirement."
   };

   private ImbuementConfig() {}

   /**
    * @return the file's path inside the config folder
    */
   public static Path path() {
      // The file sits directly in the loader's config folder, for example
      // config/alchemia-imbuements.json.
      return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
   }

   /**
    * Installs the categories the file lists, writing the defaults out first if it is not there yet.
    *
    * A file that cannot be read falls back to the built in defaults.
    */
   public static void load() {
      final Path file = path();
      // A first run writes the file from the defaults, so later edits take effect on the next
      // load.
      if (!Files.exists(file)) {
         // Only install and write defaults whose item exists in this game.
         final List<Imbuements.Category> defaults = present(Imbuements.defaults());
         Imbuements.install(defaults);
         write(file, defaults);
         return;
      }
      try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
         final JsonElement root = JsonParser.parseReader(reader);
         // Both an object with a "modifiers" array and a bare top-level array are accepted; any
         // other key, such as "__comment", is ignored.
         final JsonElement entries = root.isJsonObject() ? root.getAsJsonObject().get("modifiers") : root;
         // A missing or non-array list falls back to the defaults without filtering them by
         // present items.
         if (entries == null || !entries.isJsonArray()) {
            Alchemia.LOGGER.error("{} has no \"modifiers\" list, using the built in imbuements", FILE_NAME);
            Imbuements.install(Imbuements.defaults());
            return;
         }
         final List<Imbuements.Category> parsed = new ArrayList<>();
         for (final JsonElement entry : entries.getAsJsonArray()) {
            final DataResult<Imbuements.Category> result = Imbuements.Category.CODEC.parse(JsonOps.INSTANCE, entry);
            // A bad entry is logged and skipped, so one typo never drops the rest of the file.
            result.result().ifPresentOrElse(category -> {
               // An item this version does not have is skipped with a note rather than refusing the whole file.
               if (BuiltInRegistries.ITEM.containsKey(category.item())) {
                  parsed.add(category);
               } else {
                  Alchemia.LOGGER.warn("Skipping imbuement {} in {}: no such item", category.item(), FILE_NAME);
               }
            }, () -> Alchemia.LOGGER.error("Skipping an imbuement in {}: {}", FILE_NAME, result.error().map(DataResult.Error::message).orElse("unknown problem")));
         }
         // An existing file whose entries all fail installs an empty list rather than the
         // defaults.
         Imbuements.install(parsed);
      }
      catch (final IOException | RuntimeException error) {
         Alchemia.LOGGER.error("Could not read {}, using the built in imbuements", FILE_NAME, error);
         // This fallback leaves the broken file on disk untouched so the user can still repair it.
         Imbuements.install(Imbuements.defaults());
      }
   }

   /**
    * Keeps only the categories whose item is registered here.
    */
   private static List<Imbuements.Category> present(final List<Imbuements.Category> categories) {
      final List<Imbuements.Category> kept = new ArrayList<>();
      for (final Imbuements.Category category : categories) {
         if (BuiltInRegistries.ITEM.containsKey(category.item())) {
            kept.add(category);
         }
      }
      return kept;
   }

   /**
    * Writes the categories out, the instructions on top and the entries beneath.
    *
    * @param file       the config file
    * @param categories the categories to write
    */
   private static void write(final Path file, final List<Imbuements.Category> categories) {
      // On a partial encoding the error is logged and whatever did encode is still written.
      Imbuements.Category.LIST_CODEC.encodeStart(JsonOps.INSTANCE, categories)
              .resultOrPartial(error -> Alchemia.LOGGER.error("Could not build {}: {}", FILE_NAME, error))
              .ifPresent(encoded -> {
                 final JsonObject root = new JsonObject();
                 final JsonArray header = new JsonArray();
                 for (final String line : HEADER) {
                    header.add(line);
                 }
                 // The header goes in first so it appears above the entries in the pretty-printed
                 // file.
                 root.add("__comment", header);
                 root.add("modifiers", encoded);
                 try {
                    // The config folder may not exist yet on a fresh install.
                    Files.createDirectories(file.getParent());
                    try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                       GSON.toJson(root, writer);
                    }
                 }
                 catch (final IOException error) {
                    // A failed write is only logged; the categories are already installed, so the
                    // game runs on.
                    Alchemia.LOGGER.error("Could not write {}", FILE_NAME, error);
                 }
              });
   }
}
