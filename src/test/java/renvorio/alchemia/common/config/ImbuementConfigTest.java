/*
 * Checks the imbuement config file kept in the "config" folder under the temporary game folder. A
 * first start writes the defaults into it, and an edited file replaces those defaults on the next
 * start. Entries naming an unknown item are dropped. A file that cannot be parsed leaves the
 * defaults in force and is not rewritten. Each test drives whole starts and stops through
 * Launch.start with a folder, a world name and a seed.
 */
package renvorio.alchemia.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import host.Game;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.potion.Imbuements;
import renvorio.alchemia.common.potion.WorldEffects;

class ImbuementConfigTest {
    @TempDir
    Path folder;

    @Test
    void theFirstStartWritesTheDefaultsThatAnEditReplaces() throws IOException {
        // Started and stopped at once, only so that the first start writes the file.
        Launch.start(folder, "world", 1).stop();
        Path file = folder.resolve("config").resolve(ImbuementConfig.FILE_NAME);
        assertTrue(Files.readString(file).contains("alchemia.imbuement.waters"));
        assertEquals(Imbuements.defaults(), Imbuements.definitions());

        // One valid entry and one naming an item that does not exist; only the first should
        // survive the reload.
        Files.writeString(file, """
                {"modifiers": [
                  {"item": "minecraft:paper", "name": "lowlands", "biomes": ["minecraft:deep_dark"], "altitude": "low"},
                  {"item": "minecraft:no_such_item", "name": "nowhere"}
                ]}""");
        // The second start reads the edited file in place of the defaults.
        Game game = Launch.start(folder, "world", 1);
        assertEquals(List.of(new Imbuements.Category(Identifier.withDefaultNamespace("paper"), "lowlands",
                List.of("minecraft:deep_dark"), Optional.of("low"))), Imbuements.definitions());
        // Kelp is not listed in the edited file, so it does not count as an attuner after the
        // reload.
        assertFalse(Imbuements.isAttuner(new ItemStack(Items.KELP)));
        // Biome names are resolved against the overworld's biome registry, so the game must still
        // be running. The altitude "low" shows up as low() being true.
        WorldEffects.Imbued imbued = Imbuements.of(new ItemStack(Items.PAPER))
                .imbue(game.overworld().registryAccess().lookupOrThrow(Registries.BIOME));
        assertTrue(imbued.low());
        assertEquals(Identifier.withDefaultNamespace("deep_dark"), imbued.biomes().getFirst().unwrapKey().orElseThrow().identifier());
        game.stop();
    }

    @Test
    void anUnreadableFileLeavesTheDefaultsAndTheFileAlone() throws IOException {
        // Written before any start: a JSON object cut off inside its array, so it cannot be
        // parsed.
        Path file = Launch.config(folder, ImbuementConfig.FILE_NAME, "{\"modifiers\": [");
        Launch.start(folder, "world", 1).stop();
        assertEquals(Imbuements.defaults(), Imbuements.definitions());
        // The broken text is still there byte for byte, so the failed read did not overwrite the
        // file with the defaults.
        assertEquals("{\"modifiers\": [", Files.readString(file));
    }
}
