/*
 * Checks how ingredient strings, an item id plus optional bracketed treatments, become stacks, and
 * how a recipe keeps only the readable ones. stackFor reads single strings; create, resolve and
 * tally handle a whole list.
 */
package renvorio.alchemia.common.potion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.items.ItemIngredient;

class BrewRecipeTest {
    @TempDir
    Path folder;

    @Test
    void unreadableIngredientsAreLeftOutAndTreatmentsAreKept() {
        // A game is started and stopped once before any lookup, and the item ids below are
        // resolved after that.
        Launch.start(folder, "world", 1).stop();
        // Each string fails in its own way: it is empty, not an id, an unknown item, a non-numeric
        // value, an unknown treatment name, or has an unclosed bracket.
        for (String unreadable : List.of("", "not an id", "minecraft:no_such_item", "minecraft:sugar[crush=x]",
                "minecraft:sugar[ground=3]", "minecraft:sugar[crush=3")) {
            assertTrue(BrewRecipe.stackFor(unreadable).isEmpty(), unreadable);
        }

        ItemStack sugar = BrewRecipe.stackFor("minecraft:sugar[crush=12,trim=1,rotation=3]");
        assertSame(Items.SUGAR, sugar.getItem());
        assertEquals(12, ItemIngredient.crushOf(sugar));
        assertEquals(1, ItemIngredient.trimOf(sugar));
        assertEquals(3, ItemIngredient.rotationOf(sugar));

        // The unknown id in the middle is dropped while both equal sugar entries stay, so resolve
        // gives 2 stacks and tally merges them into one entry that counts 2.
        BrewRecipe recipe = BrewRecipe.create("", BrewBases.WATER, List.of(new BrewRecipe.BrewEffect("Speed", 1)),
                List.of("minecraft:sugar[crush=12]", "minecraft:no_such_item", "minecraft:sugar[crush=12]"), List.of());
        assertEquals(2, recipe.resolve().size());
        assertEquals(List.of(2), List.copyOf(recipe.tally().values()));
        assertTrue(recipe.requiresGrinding());
    }
}
