/*
 * Runs the game's data generator once, then reads back a sample of each kind of file it writes.
 * Most comparisons use compact JSON strings, so key order and number form are part of what is
 * checked. All tests share the one run and only read its output.
 */
package renvorio.alchemia.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Game;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One data run, as the README starts it, and a sample of each kind of file it writes. */
class DataGenerationTest {
    /** A relative folder, as the README's command gives it. */
    private static final Path folder = Path.of("target", "data-run");

    /**
     * Static and run before all tests, so the data run happens once for the whole class.
     */
    @BeforeAll
    static void run() {
        // The first argument selects the data mode and the second names where the files go.
        Game.main(new String[] {"data", folder.toString()});
    }

    /**
     * Paths are relative to the run folder, and each file must hold a JSON object.
     */
    private static JsonObject read(String path) throws IOException {
        return JsonParser.parseString(Files.readString(folder.resolve(path))).getAsJsonObject();
    }

    /**
     * Block loot tables sit under data/alchemia/loot_table/blocks, named after the block.
     */
    private static String loot(String block) throws IOException {
        return read("data/alchemia/loot_table/blocks/" + block + ".json").toString();
    }

    @Test
    void itemTagsHoldTheWoodTheImbuementsAndEveryIngredient() throws IOException {
        // The mod's planks join the vanilla planks tag as its only value.
        assertEquals("[\"alchemia:ancient_oak_planks\"]", read("data/minecraft/tags/item/planks.json").get("values").toString());
        assertEquals(4, read("data/alchemia/tags/item/ancient_oak_logs.json").getAsJsonArray("values").size());
        String imbuements = read("data/alchemia/tags/item/imbuements.json").get("values").toString();
        // Imbuements start with the mod's bark and then kelp, in that order.
        assertTrue(imbuements.startsWith("[\"alchemia:bark\",\"minecraft:kelp\""), imbuements);
        String ingredients = read("data/alchemia/tags/item/ingredients.json").get("values").toString();
        assertTrue(ingredients.contains("\"alchemia:cloud_crystal\"") && ingredients.contains("\"alchemia:boombloom\""), ingredients);
        // The ingredients tag holds a crystal and a flower but no seed item.
        assertFalse(ingredients.contains("seeds"), ingredients);
    }

    @Test
    void blockLootFollowsEachKindOfBlock() throws IOException {
        // A crop table: one condition applies only while age is not 5, and a 4 to 8 drop applies
        // only to a wild plant at age 5 that survives the explosion.
        String crop = loot("boombloom");
        assertTrue(crop.contains("{\"condition\":\"minecraft:inverted\",\"term\":{\"condition\":\"minecraft:block_state_property\","
                + "\"block\":\"alchemia:boombloom\",\"properties\":{\"age\":\"5\"}}}"), crop);
        assertTrue(crop.contains("\"min\":4,\"max\":8}}]}],\"conditions\":[{\"condition\":\"minecraft:survives_explosion\"},"
                + "{\"condition\":\"minecraft:block_state_property\",\"block\":\"alchemia:boombloom\",\"properties\":{\"age\":\"5\",\"wild\":\"true\"}}]"), crop);
        // The cluster drops itself under a match_tool condition, and it has an entry for 3 to 4
        // crystals.
        String cluster = loot("cloud_crystal_cluster");
        assertTrue(cluster.contains("\"name\":\"alchemia:cloud_crystal_cluster\",\"conditions\":[{\"condition\":\"minecraft:match_tool\""), cluster);
        assertTrue(cluster.contains("\"name\":\"alchemia:cloud_crystal\",\"functions\":[{\"function\":\"minecraft:set_count\","
                + "\"count\":{\"type\":\"minecraft:uniform\",\"min\":3,\"max\":4}}"), cluster);
        // The budding block gets a table with no pools, so it drops nothing.
        assertEquals("{\"type\":\"minecraft:block\",\"pools\":[]}", loot("budding_cloud_crystal"));
        // An infected log drops a plain oak log.
        assertTrue(loot("sulphur_shelf_infected_oak_log").contains("\"name\":\"minecraft:oak_log\""));
        // A double slab drops 2, and a door drops only from its lower half.
        assertTrue(loot("ancient_oak_slab").contains("\"count\":2,\"conditions\":[{\"condition\":\"minecraft:block_state_property\","
                + "\"block\":\"alchemia:ancient_oak_slab\",\"properties\":{\"type\":\"double\"}}]"));
        assertTrue(loot("ancient_oak_door").contains("\"properties\":{\"half\":\"lower\"}"));
        // Leaves drop a sapling when they survive the explosion, with a chance taken from the
        // listed table according to the fortune level.
        assertTrue(loot("ancient_oak_leaves").contains("\"name\":\"alchemia:ancient_oak_sapling\""
                + ",\"conditions\":[{\"condition\":\"minecraft:survives_explosion\"},{\"condition\":\"minecraft:table_bonus\","
                + "\"enchantment\":\"minecraft:fortune\",\"chances\":[0.025,0.027777778,0.03125,0.041666668,0.1]}]"));
        // Blocks outside getKnownBlocks get no table.
        assertFalse(Files.exists(folder.resolve("data/alchemia/loot_table/blocks/placed_potions.json")));
    }

    @Test
    void placedPotionModelsAreTheTemplatesMovedToEachSlot() throws IOException {
        // The placed potions blockstate is one multipart file with 30 cases.
        assertEquals(30, read("assets/alchemia/blockstates/placed_potions.json").getAsJsonArray("multipart").size());
        // Two potions: the second sits 3 pixels over on x and z; its editor name and an unset render type are left out.
        JsonObject model = read("assets/alchemia/models/block/potion_blocks/square_phial_2_1.json");
        // The model spans 8 to 14 on x and z and 0 to 9 on y with empty faces; the decimal form of
        // x and z is part of the expected text.
        assertEquals("[{\"from\":[8.0,0,8.0],\"to\":[14.0,9,14.0],\"faces\":{}}]", model.get("elements").toString());
        assertFalse(model.has("render_type"));
    }

    @Test
    void theAncientOakIsConfiguredThenPlaced() throws IOException {
        // The configured oak stores only its height settings: 13 and a spread of 7.
        assertEquals("{\"type\":\"alchemia:ancient_oak\",\"min_height\":13,\"height_spread\":7}",
                read("data/alchemia/worldgen/feature/ancient_oak.json").toString());
        JsonObject placed = read("data/alchemia/worldgen/placed_feature/ancient_oak.json");
        assertEquals("alchemia:ancient_oak", placed.get("feature").getAsString());
        // The placed oak points to the configured one and has 5 placement steps, with a rarity
        // filter of 40 first.
        assertEquals("{\"type\":\"minecraft:rarity_filter\",\"chance\":40}", placed.getAsJsonArray("placement").get(0).toString());
        assertEquals(5, placed.getAsJsonArray("placement").size());
    }
}
