/*
 * Checks where the great work's stages come from under the greatWorkSeeded setting. When the
 * setting is on, a world's first start generates stages that depend on the world and seed and
 * keeps them in the overworld's data storage. Later starts of that world read those stages back,
 * and after a stop MagnumOpus falls back to CLASSIC. When the setting is off, CLASSIC is used and
 * no great_work.json is written.
 */
package renvorio.alchemia.common.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Game;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;

class GreatWorkTest {
    @TempDir
    Path folder;

    /**
     * Rewrites alchemia.json with the seeded setting before every start, so each world started
     * here is seeded.
     */
    private Game seeded(String world, long seed) throws IOException {
        Launch.config(folder, "alchemia.json", "{\"greatWorkSeeded\": true}");
        return Launch.start(folder, world, seed);
    }

    @Test
    void aSeededWorldGeneratesStoresAndKeepsItsOwnWork() throws IOException {
        Game first = seeded("first", 1);
        List<MagnumOpus.Stage> work = MagnumOpus.stages();
        // The live stages match what the overworld's data storage holds under GreatWorkData.TYPE.
        assertEquals(work, first.overworld().getDataStorage().computeIfAbsent(GreatWorkData.TYPE).stages());
        assertNotEquals(MagnumOpus.CLASSIC, work);
        first.stop();
        // With no game running, the stages fall back to CLASSIC.
        assertEquals(MagnumOpus.CLASSIC, MagnumOpus.stages());

        Game other = seeded("other", 2);
        // A second world with another seed generates a different work.
        assertNotEquals(work, MagnumOpus.stages());
        other.stop();

        // What a world stored is read back, not generated again from its seed.
        Game again = seeded("first", 1);
        // Overwrites the stored stages with CLASSIC. Generating this world afresh gave something
        // other than CLASSIC, so CLASSIC on the next start can only have come from the store.
        again.overworld().getDataStorage().computeIfAbsent(GreatWorkData.TYPE).store(MagnumOpus.CLASSIC);
        again.stop();
        Game reread = seeded("first", 1);
        assertEquals(MagnumOpus.CLASSIC, MagnumOpus.stages());
        reread.stop();
    }

    @Test
    void anUnseededWorldTakesTheClassicWorkAndStoresNothing() throws IOException {
        Launch.config(folder, "alchemia.json", "{\"greatWorkSeeded\": false}");
        Game game = Launch.start(folder, "plain", 3);
        assertEquals(MagnumOpus.CLASSIC, MagnumOpus.stages());
        game.stop();
        // The save path is saves/<world>/data/alchemia/great_work.json, and it stays absent when
        // the setting is off.
        assertFalse(Files.exists(folder.resolve("saves/plain/data/alchemia/great_work.json")));
    }
}
