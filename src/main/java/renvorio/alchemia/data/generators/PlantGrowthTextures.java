package renvorio.alchemia.data.generators;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import renvorio.alchemia.Alchemia;
import renvorio.alchemia.common.items.helper.Ingredients;

public final class PlantGrowthTextures {

    // Placeholder stages used per plant, counted during generation.
    private static final Map<Ingredients, Integer> PLACEHOLDERS = new LinkedHashMap<>();

    private PlantGrowthTextures() {}

    /** Where the textures for this plant belong: the plant type, pluralised, then the plant name. */
    public static String plantFolder(Ingredients ingredient) {
        // For example a type FLOWER and ingredient ROSE give "flowers/rose".
        return ingredient.getType().name().toLowerCase(Locale.ROOT) + "s/"
                + ingredient.name().toLowerCase(Locale.ROOT);
    }

    public static String ownStage(Ingredients ingredient, int age) {
        return plantFolder(ingredient) + "/" + ingredient.name().toLowerCase(Locale.ROOT) + "_growth_" + age;
    }

    public static String ownWild(Ingredients ingredient) {
        return plantFolder(ingredient) + "/" + ingredient.name().toLowerCase(Locale.ROOT) + "_wild";
    }

    /**
     * Shared by every plant of one type, so a missing stage still renders.
     */
    public static String sharedStage(Ingredients ingredient, int age) {
        return "growth/" + ingredient.getType().name().toLowerCase(Locale.ROOT) + "/growth_stage_" + age;
    }

    /**
     * The texture of the fully grown plant, named after the plant itself.
     */
    public static String maturePath(Ingredients ingredient) {
        // Same string as plantFolder: the mature texture is a file sharing the folder's name, e.g.
        // "flowers/rose.png".
        return ingredient.getType().name().toLowerCase(Locale.ROOT) + "s/"
                + ingredient.name().toLowerCase(Locale.ROOT);
    }

    /** True once a texture has been painted for this plant at this age. */
    public static boolean hasOwnStage(Ingredients ingredient, int age) {
        return texture(ownStage(ingredient, age));
    }

    /**
     * Which textures a plant uses at a given age.
     */
    public static Sprite sprite(Ingredients ingredient, int age, int maxAge, boolean wild) {
        String name = ingredient.name().toLowerCase(Locale.ROOT);
        // Every stage below maxAge goes through stage(), so each unpainted one is counted as a
        // placeholder.
        if (age < maxAge) {
            String path = stage(ingredient, age);
            return new Sprite(path, path);
        }
        // The wild variant is only used when it has its own texture
        if (wild && texture(ownWild(ingredient))) return new Sprite(name + "_wild", ownWild(ingredient));
        // Fully grown: its own final stage if painted, otherwise the mature texture
        if (hasOwnStage(ingredient, age)) return new Sprite(name, ownStage(ingredient, age));
        // The full-grown age never falls back to the shared placeholder and is not counted.
        return new Sprite(name, maturePath(ingredient));
    }

    /** A model paired with the texture it actually renders with - the two can be different files. */
    public record Sprite(String model, String texture) {}

    /**
     * One named piece of a plant. Returns the model to draw and the texture it needs,
     * which falls back to the mature texture when the piece has not been painted yet.
     */
    public static Sprite part(Ingredients ingredient, String part) {
        // For example ROSE with part "stem" gives the model "rose_stem" and looks for
        // "flowers/rose/rose_stem".
        String name = ingredient.name().toLowerCase(Locale.ROOT) + "_" + part;
        String own = plantFolder(ingredient) + "/" + name;
        return new Sprite(name, texture(own) ? own : maturePath(ingredient));
    }

    /**
     * A texture drawn for a single form of one plant. Null until that form has been painted.
     */
    public static String ownTexture(Ingredients ingredient, String name) {
        String own = plantFolder(ingredient) + "/" + name;
        return texture(own) ? own : null;
    }

    /**
     * The texture that stands in for one stage. Every plant keeps working without its own art;
     * each one still on the shared placeholder is counted so the run can report how much is left.
     */
    public static String stage(Ingredients ingredient, int age) {
        if (hasOwnStage(ingredient, age)) return ownStage(ingredient, age);
        // Counts each lookup, so calling stage twice for one age counts that age twice.
        PLACEHOLDERS.merge(ingredient, 1, Integer::sum);
        return sharedStage(ingredient, age);
    }

    /** Reports which plants still use placeholder stages, then stops counting. */
    public static void logPlaceholders() {
        if (PLACEHOLDERS.isEmpty()) {
            Alchemia.LOGGER.info("Every plant has its own growth textures");
            return;
        }
        StringBuilder names = new StringBuilder();
        for (Map.Entry<Ingredients, Integer> entry : PLACEHOLDERS.entrySet()) {
            if (!names.isEmpty()) names.append(", ");
            names.append(entry.getKey().name().toLowerCase(Locale.ROOT))
                    .append(" (").append(entry.getValue()).append(")");
        }
        Alchemia.LOGGER.info("{} plants still grow with the shared placeholder textures, missing stages in brackets: {}",
                PLACEHOLDERS.size(), names);
        // Clearing lets a later run start its count from zero.
        PLACEHOLDERS.clear();
    }

    private static boolean texture(String path) {
        // Reads the classpath, so it only sees textures present in resources at generation time.
        return PlantGrowthTextures.class.getClassLoader()
                .getResource("assets/alchemia/textures/block/" + path + ".png") != null;
    }
}
