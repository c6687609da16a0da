package renvorio.alchemia.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.Alchemia;

import net.neoforged.fml.loading.FMLPaths;

/**
 * The mod's settings: world-dependent potions, the potency budget of the Great Work's flasks, and
 * whether each world seeds its own Great Work.
 *
 * Read from a JSON file in the config folder, written with the defaults on the first run.
 */
public final class Configuration {

   /** The config file's name inside the config folder. */
   public static final String FILE_NAME = "alchemia.json";

   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

   /**
    * JSON has no comments, so the header goes in a "__comment" array, which load() never reads.
    */
   private static final String[] HEADER = {
           "worldEffects: lines \"Effect = condition, condition\" or \"Effect@level = ...\", e.g. \"Regeneration@2 = above:64\".",
           "  Effect is a potion name or an effect id; conditions are rain, thunder, clear, day, night, full_moon, new_moon,",
           "  moonlight:<0..1>, above:<y>, below:<y> and biome:<id|#tag|...>. The effect sleeps where they do not all hold.",
           "maxPotency: the most potency one flask of the Great Work may ask for.",
           "greatWorkSeeded: true to give every world its own Great Work from its seed, false for the classic one."
   };

   private static final List<String> DEFAULT_WORLD_EFFECTS = List.of();
   private static final int DEFAULT_MAX_POTENCY = 5;
   private static final boolean DEFAULT_GREAT_WORK_SEEDED = false;

   /** Replaced by a new list on every load, never edited in place. */
   private static List<String> worldEffects = DEFAULT_WORLD_EFFECTS;
   private static int maxPotency = DEFAULT_MAX_POTENCY;
   private static boolean greatWorkSeeded = DEFAULT_GREAT_WORK_SEEDED;

   private Configuration() {}

   public static List<? extends String> worldEffects() {
      return worldEffects;
   }

   public static int maxPotency() {
      return maxPotency;
   }

   public static boolean greatWorkSeeded() {
      return greatWorkSeeded;
   }

   public static Path path() {
      return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
   }

   /**
    * Reads the settings, writing the defaults out first if the file is not there yet. A setting
    * that is missing or cannot be read keeps its default.
    */
   public static void load() {
      final Path file = path();
      // Defaults are restored before reading, so a reload does not keep values from an earlier
      // file for keys that are now missing.
      worldEffects = DEFAULT_WORLD_EFFECTS;
      maxPotency = DEFAULT_MAX_POTENCY;
      greatWorkSeeded = DEFAULT_GREAT_WORK_SEEDED;
      // On the first run the defaults are written out and kept without reading the file back.
      if (!Files.exists(file)) {
         write(file);
         return;
      }
      try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
         final JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
         // A missing or non-array worldEffects leaves the default, because instanceof is false for
         // null.
         if (root.get("worldEffects") instanceof JsonArray lines) {
            final List<String> read = new ArrayList<>();
            for (final JsonElement line : lines) {
               // A non-string line throws and ends the read. Settings read before the failure keep
               // their read values, and the rest stay default.
               read.add(line.getAsString());
            }
            // Stored as an unmodifiable copy, so callers of worldEffects() cannot change it.
            worldEffects = List.copyOf(read);
         }
         if (root.has("maxPotency")) {
            // No range is checked: any integer the file holds is used as is.
            maxPotency = root.get("maxPotency").getAsInt();
         }
         if (root.has("greatWorkSeeded")) {
            greatWorkSeeded = root.get("greatWorkSeeded").getAsBoolean();
         }
      }
      catch (final IOException | RuntimeException error) {
         // RuntimeException also covers malformed JSON, a root that is not an object, and values
         // of the wrong type.
         Alchemia.LOGGER.error("Could not read {}, using the default settings", FILE_NAME, error);
      }
   }

   private static void write(final Path file) {
      final JsonObject root = new JsonObject();
      final JsonArray header = new JsonArray();
      for (final String line : HEADER) {
         header.add(line);
      }
      root.add("__comment", header);
      // An empty list, matching DEFAULT_WORLD_EFFECTS.
      root.add("worldEffects", new JsonArray());
      root.addProperty("maxPotency", DEFAULT_MAX_POTENCY);
      root.addProperty("greatWorkSeeded", DEFAULT_GREAT_WORK_SEEDED);
      try {
         // The config folder may not exist yet on the first run.
         Files.createDirectories(file.getParent());
         try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
         }
      }
      catch (final IOException error) {
         // A failed write leaves the defaults in memory, and the next load tries to write the file
         // again.
         Alchemia.LOGGER.error("Could not write {}", FILE_NAME, error);
      }
   }
}
