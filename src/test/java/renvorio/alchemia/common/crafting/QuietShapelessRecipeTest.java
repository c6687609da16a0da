/*
 * Checks that an alchemia:quiet_shapeless recipe read from JSON through Recipe.CODEC matches its
 * ingredients in any order with empty slots between them. It also checks that the recipe gives the
 * declared result, rejects a grid that lacks an ingredient, and turns off the unlock notification.
 */
package renvorio.alchemia.common.crafting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.registration.registers.RecipeSerializerRegistry;

class QuietShapelessRecipeTest {
    @TempDir
    Path folder;

    @Test
    void aQuietRecipeCraftsItsResultWithoutNotice() {
        // The start registers the mod's recipe serializer; Recipe.CODEC picks the serializer from
        // the "type" field.
        Launch.start(folder, "world", 1).stop();
        Recipe<?> read = Recipe.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("""
                {"type": "alchemia:quiet_shapeless", "ingredients": ["minecraft:paper", "minecraft:redstone"],
                 "result": {"id": "minecraft:writable_book"}}""")).getOrThrow();

        QuietShapelessRecipe recipe = (QuietShapelessRecipe) read;
        assertSame(RecipeSerializerRegistry.QUIET_SHAPELESS.get(), recipe.getSerializer());
        // The ingredients are reversed relative to the JSON and have an empty slot between them,
        // yet the grid still matches.
        CraftingInput grid = CraftingInput.of(new ItemStack(Items.REDSTONE), ItemStack.EMPTY, new ItemStack(Items.PAPER));
        // matches is called with a null level.
        assertTrue(recipe.matches(grid, null));
        assertTrue(recipe.assemble(grid, RegistryAccess.EMPTY).is(Items.WRITABLE_BOOK));
        // Two papers and no redstone: the count is right but the ingredients are not.
        assertFalse(recipe.matches(CraftingInput.of(new ItemStack(Items.PAPER), new ItemStack(Items.PAPER)), null));
        assertFalse(recipe.showNotification());
    }
}
