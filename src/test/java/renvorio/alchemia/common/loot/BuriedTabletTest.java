package renvorio.alchemia.common.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;
import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** Brushing suspicious sand and gravel whose buried loot the tablet modifier may replace. */
class BuriedTabletTest {
    @TempDir
    Path folder;

    private Game game;

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 1);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** The chance in the modifier's data file, as a data pack author sets it. */
    private static float configuredChance() throws Exception {
        // The chance is read from the data file on the classpath, so the test follows whatever
        // value that file sets.
        try (Reader reader = new InputStreamReader(BuriedTabletTest.class.getClassLoader()
                .getResourceAsStream("data/alchemia/loot_modifiers/buried_tablet.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().get("chance").getAsFloat();
        }
    }

    /** Among loot seeds as a structure picks them, the one whose first draw lies nearest the chance, on the side asked for. */
    private static long seedDrawing(boolean under, float chance) {
        // The fixed seed 7 gives the same 500 candidate loot seeds on every run.
        RandomSource structure = RandomSource.create(7);
        long best = 0;
        float bestGap = Float.MAX_VALUE;
        for (int i = 0; i < 500; i++) {
            long seed = structure.nextLong();
            // The test relies on the modifier's roll being the first float drawn from a source
            // made with the loot seed.
            float draw = RandomSource.create(seed).nextFloat();
            float gap = Math.abs(draw - chance);
            // When under is true the draw must fall below the chance, which is a hit; otherwise it
            // must be at or above it. Taking the nearest draw keeps both seeds right at the edge.
            if ((draw < chance) == under && gap < bestGap) {
                best = seed;
                bestGap = gap;
            }
        }
        // If no candidate falls on the side asked for, 0 is returned.
        return best;
    }

    /** Buries the table in a suspicious block, as a structure does, and brushes it until it is unearthed; returns what dropped. */
    private List<ItemStack> brush(Block suspicious, BlockPos pos, String table, long seed) {
        game.overworld().setBlock(pos, suspicious.defaultBlockState(), Block.UPDATE_ALL);
        BrushableBlockEntity buried = (BrushableBlockEntity) game.overworld().getBlockEntity(pos);
        buried.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(table)), seed);
        int strokes = 0;
        // brush returns true once the item is unearthed. The 100-stroke cap keeps a brush that
        // never finishes from hanging the test.
        while (!buried.brush(game.overworld())) {
            assertTrue(++strokes < 100, "brushing never finishes");
        }
        // Only item entities standing at the brushed block's position are counted.
        return game.overworld().entities().stream()
                .filter(e -> e instanceof ItemEntity && e.blockPosition().equals(pos))
                .map(e -> ((ItemEntity) e).getItem()).toList();
    }

    @Test
    void aListedTableGivesTheTabletUnderTheConfiguredChanceAndAnUnlistedOneIsUntouched() throws Exception {
        float chance = configuredChance();
        long hit = seedDrawing(true, chance);
        long miss = seedDrawing(false, chance);

        List<ItemStack> unearthed = brush(Blocks.SUSPICIOUS_SAND, new BlockPos(0, 64, 0), "minecraft:archaeology/desert_well", hit);
        assertEquals(1, unearthed.size());
        assertTrue(unearthed.getFirst().is(ItemRegistry.getItemFromRegistry("alchemy_tablet").asItem()));
        // Once unearthed, suspicious sand turns back into plain sand.
        assertEquals(Blocks.SAND, game.overworld().getBlockState(new BlockPos(0, 64, 0)).getBlock());

        // Just over the chance, the table keeps its own roll (the vanilla tables roll nothing here).
        assertEquals(List.of(), brush(Blocks.SUSPICIOUS_GRAVEL, new BlockPos(3, 64, 0), "minecraft:archaeology/trail_ruins_common", miss));
        assertEquals(Blocks.GRAVEL, game.overworld().getBlockState(new BlockPos(3, 64, 0)).getBlock());
        // A table not listed is left alone even on a winning draw.
        assertEquals(List.of(), brush(Blocks.SUSPICIOUS_SAND, new BlockPos(6, 64, 0), "minecraft:chests/desert_pyramid", hit));
    }
}
