package renvorio.alchemia.common.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Game;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.items.helper.IngredientTool;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.ItemRegistry;

class IngredientToolsTest {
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

    private static ItemStack stack(String id) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(id));
    }

    /** The player lets go of any use, holds the tool in the main hand and the ingredient in the other, and uses the tool. */
    private InteractionResult use(ItemStack tool, ItemStack ingredient) {
        ServerPlayer player = game.player();
        // Ends any use left from an earlier call, so that each call starts a fresh use.
        player.stopUsingItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        player.setItemInHand(InteractionHand.OFF_HAND, ingredient);
        return tool.getItem().use(game.overworld(), player, InteractionHand.MAIN_HAND);
    }

    /** Holds use for `steps` steps of ten ticks; the first tick of a use is its start, so one more tick. */
    private void steps(int steps) {
        // The loop runs steps * TICKS_PER_STEP + 1 ticks. With ten ticks per step, steps(1) runs
        // 11 ticks.
        for (int i = 0; i <= steps * ItemPathTool.TICKS_PER_STEP; i++) {
            game.tick();
        }
    }

    private static int damage(ItemStack tool) {
        // A stack that has never been worn has no DAMAGE component, so it counts as 0.
        return tool.getOrDefault(DataComponents.DAMAGE, 0);
    }

    @Test
    void theMortarGrindsTheHeldIngredientStepByStepUpToFullAndNothingElse() {
        ItemStack fern = stack(Ingredients.Evergreen_Fern.getRegistryName());
        // CONSUME means the use has started and goes on over the following ticks.
        assertEquals(InteractionResult.CONSUME, use(stack("mortar_and_pestle"), fern));
        steps(1);
        assertEquals(1, ItemIngredient.crushOf(fern));
        // Held on, it grinds to 24 and stops there by itself.
        steps(30);
        assertEquals(24, ItemIngredient.crushOf(fern));
        assertFalse(game.player().isUsingItem());
        // Nothing left to grind: no use starts.
        assertEquals(InteractionResult.FAIL, use(stack("mortar_and_pestle"), fern));
        assertFalse(game.player().isUsingItem());
    }

    @Test
    void nigredoTrimsAlbedoAndCitrinitasTurnEachStepWearingTheTool() {
        ItemStack fern = stack(Ingredients.Evergreen_Fern.getRegistryName());
        ItemStack nigredo = stack("nigredo");
        use(nigredo, fern);
        steps(1);
        assertEquals(1, ItemIngredient.trimOf(fern));
        assertEquals(1, damage(nigredo));

        ItemStack albedo = stack("albedo");
        use(albedo, fern);
        steps(2);
        // Each albedo step turns the ingredient one notch and wears the tool by one.
        assertEquals(2, ItemIngredient.rotationOf(fern));
        assertEquals(2, damage(albedo));

        // Backward past the start wraps round to 315 degrees.
        ItemStack citrinitas = stack("citrinitas");
        use(citrinitas, stack(Ingredients.Evergreen_Fern.getRegistryName()));
        steps(1);
        // The stack was made inline, so it is read back from the off hand. One step backward from
        // 0 lands on 7, and 7 * 45 = 315 degrees.
        assertEquals(7, ItemIngredient.rotationOf(game.player().getItemInHand(InteractionHand.OFF_HAND)));
        assertEquals(1, damage(citrinitas));

        // No ingredient in the other hand: the use fails and nothing wears.
        assertEquals(InteractionResult.FAIL, use(stack("albedo"), ItemStack.EMPTY));
        assertFalse(game.player().isUsingItem());
    }

    @Test
    void pathToolsStopWhenThePathIsGoneOrTheToolBreaksAndWorkTheOtherStackStepwise() {
        // An unground fern's path is 48 long: three trims take it all and the use ends.
        ItemStack fern = stack(Ingredients.Evergreen_Fern.getRegistryName());
        use(stack("nigredo"), fern);
        // Ten steps are held, but only three trims happen before the use ends by itself.
        steps(10);
        assertEquals(3, ItemIngredient.trimOf(fern));
        assertEquals(0, ItemIngredient.pathLength(fern));
        assertFalse(game.player().isUsingItem());

        // The last use still lands on the ingredient, then the tool breaks and the use ends.
        ItemStack albedo = stack("albedo");
        // This leaves exactly one use, so the next step is the one that breaks the tool.
        albedo.set(DataComponents.DAMAGE, ItemPathTool.USES - 1);
        ItemStack turned = stack(Ingredients.Evergreen_Fern.getRegistryName());
        use(albedo, turned);
        steps(1);
        assertEquals(1, ItemIngredient.rotationOf(turned));
        assertTrue(albedo.isEmpty());
        assertFalse(game.player().isUsingItem());

        // Stepwise, as a machine drives a tool: the step goes onto the other stack and the tool wears.
        ItemStack nigredo = stack("nigredo");
        ItemStack trimmed = stack(Ingredients.Evergreen_Fern.getRegistryName());
        // Called directly, with no use and no hand involved, the step lands on the stack passed
        // in.
        IngredientTool.of(nigredo).applyStep(nigredo, trimmed, game.overworld(), null);
        assertEquals(1, ItemIngredient.trimOf(trimmed));
        assertEquals(1, damage(nigredo));
    }
}
