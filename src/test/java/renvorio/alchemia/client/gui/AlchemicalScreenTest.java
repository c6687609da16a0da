/*
 * Drives the cauldron's brewing screen through a running game. Each test writes a world-effects
 * config and starts a game. It places a cauldron, fills it with water and the ingredients through
 * server-side item use, and opens the screen by using the block on the client with an empty hand.
 * Presses go to the screen's own mouse handlers at the spot where a given text was last drawn.
 * Results are read from the server's block entity and from the text the screen draws. Server state
 * moves only when the game ticks, so the tests tick between a press and a check.
 */
package renvorio.alchemia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The brewing screen, driven as the player drives it: opened on the cauldron, drawn, clicked, held and ticked. */
class AlchemicalScreenTest {
    /**
     * The cauldron stands beside the spot where start puts both players, (0.5, 64, 0.5).
     */
    private static final BlockPos POS = new BlockPos(1, 64, 1);
    /**
     * Button numbers as the screen's click and release handlers take them.
     */
    private static final int LEFT_BUTTON = 0;
    private static final int RIGHT_BUTTON = 1;

    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;
    private TileEntityAlchemyCauldron cauldron;
    private AlchemicalScreen screen;

    /** A cauldron of water with the ingredients in, its screen opened as the player opens it: an empty hand on it. */
    private void start(String worldEffects, ItemStack... ingredients) throws IOException {
        // The argument is spliced into a JSON array, so callers pass entries that are already
        // quoted and joined by commas, as the third test does.
        Launch.config(folder, "alchemia.json", "{\"worldEffects\": [" + worldEffects + "]}");
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
        // The server player and the client player are both moved, because items are used on the
        // server level while the screen is opened from the client level.
        game.player().setPos(0.5, 64, 0.5);
        game.clientPlayer().setPos(0.5, 64, 0.5);
        level.setBlock(POS, BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyCauldron.ID).get().defaultBlockState(), Block.UPDATE_ALL);
        // This is the server's block entity; the first test fetches the client's copy separately
        // to check that it follows.
        cauldron = (TileEntityAlchemyCauldron) level.getBlockEntity(POS);
        // Water goes in before any ingredient, so every ingredient is used on a filled cauldron.
        use(new ItemStack(Items.WATER_BUCKET));
        for (ItemStack ingredient : ingredients) use(ingredient);
        // Empties the hand so the client-side use below is an empty-hand use, which opens the
        // screen instead of adding an item.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.clientLevel().getBlockState(POS).useWithoutItem(game.clientLevel(), game.clientPlayer(), hit());
        // The cast throws if some other screen was opened, which stops the test at once.
        screen = (AlchemicalScreen) Minecraft.getInstance().screen;
    }

    @AfterEach
    void stop() {
        // The client's screen is cleared before the game is stopped.
        Minecraft.getInstance().setScreen(null);
        game.stop();
    }

    /**
     * A hit on the centre of the cauldron's top face, not from inside the block.
     */
    private static BlockHitResult hit() {
        return new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false);
    }

    /**
     * The stack is put in the hand as well as passed to the block, so the block and the player
     * agree on what is held.
     */
    private void use(ItemStack held) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        level.getBlockState(POS).useItemOn(held, level, game.player(), InteractionHand.MAIN_HAND, hit());
    }

    /**
     * Each call builds a fresh frame with the pointer at (0, 0), so the result reflects the state
     * after the latest tick.
     */
    private List<GuiGraphicsExtractor.Text> draw() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.texts();
    }

    private boolean shows(String text) {
        // Matches by prefix, because each line is a translation key followed by bracketed
        // arguments, such as "alchemia.cauldron.pages[5]".
        return draw().stream().anyMatch(drawn -> drawn.text().startsWith(text));
    }

    /** Presses a button where the text starting so is drawn. */
    private void press(String text, int button) {
        // Clicks one pixel inside the origin of the first matching text; orElseThrow fails the
        // test when that text is not drawn.
        GuiGraphicsExtractor.Text drawn = draw().stream().filter(t -> t.text().startsWith(text)).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(drawn.x() + 1, drawn.y() + 1, button), false);
    }

    private void release(int button) {
        // Release ignores the position and passes (0, 0).
        screen.mouseReleased(new MouseButtonEvent(0, 0, button));
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) game.tick();
    }

    @Test
    void holdingTheStirControlWalksTheBrewOnTheServerAndTheClientFollows() throws IOException {
        start("", new ItemStack(Items.GLISTERING_MELON_SLICE), new ItemStack(Items.GLISTERING_MELON_SLICE));
        // Holding the right button for two ticks gives two fine stirs, recorded as the single step
        // "-2". The three ticks after release show the count stops growing once the button is up.
        press("alchemia.cauldron.stir", RIGHT_BUTTON);
        ticks(2);
        release(RIGHT_BUTTON);
        ticks(3);
        assertEquals("-2", cauldron.steps().getLast());
        assertEquals(2 * TileEntityAlchemyCauldron.FINE_STIR, cauldron.course().progress(), 1e-9);

        press("alchemia.cauldron.stir", LEFT_BUTTON);
        // The left button is held until the course can no longer be stirred, with a cap of 500
        // ticks so a brew that never finishes fails instead of hanging.
        for (int i = 0; i < 500 && cauldron.course().canStir(); i++) ticks(1);
        release(LEFT_BUTTON);
        assertTrue(cauldron.holdsFinishedBrew());
        // The client's block entity must hold the same steps, which shows the server's stirring
        // reached the client.
        TileEntityAlchemyCauldron seen = (TileEntityAlchemyCauldron) game.clientLevel().getBlockEntity(POS);
        assertEquals(cauldron.steps(), seen.steps());
        assertTrue(shows("alchemia.cauldron.finished"));
        // The supplier builds the drawn text for the failure message only.
        assertTrue(shows("alchemia.cauldron.effect.line[effect.minecraft.instant_health"), draw()::toString);
    }

    @Test
    void clickingAPlannedIngredientGivesItBackButNotTheLegUnderWay() throws IOException {
        // Sugar sits between the two melon slices, so after one tick of stirring it is still a
        // planned entry.
        start("", new ItemStack(Items.GLISTERING_MELON_SLICE), new ItemStack(Items.SUGAR), new ItemStack(Items.GLISTERING_MELON_SLICE));
        press("alchemia.cauldron.stir", LEFT_BUTTON);
        ticks(1);
        release(LEFT_BUTTON);

        // Pressing the entry for the leg being stirred leaves all three planned entries in place.
        press("alchemia.cauldron.planned.stirring", LEFT_BUTTON);
        assertEquals(3, cauldron.course().planned());
        // Pressing sugar's entry takes it out of the plan, puts it in the player's inventory and
        // removes it from the screen.
        press("alchemia.cauldron.planned.entry[item.minecraft.sugar", LEFT_BUTTON);
        assertEquals(2, cauldron.course().planned());
        assertTrue(game.player().getInventory().contains(stack -> stack.is(Items.SUGAR)));
        assertFalse(shows("alchemia.cauldron.planned.entry[item.minecraft.sugar"));
    }

    @Test
    void showsTheReachedEffectsAsTheWorldAllowsThemAndWhatTheGuideHolds() throws IOException {
        // Two world effects: Healing allowed in rain, and Healing at level 2 allowed above height
        // 200. The cauldron stands at 64, so level 1 is the most it can reach there.
        start("\"Healing = rain\", \"Healing@2 = above:200\"",
                new ItemStack(Items.GLISTERING_MELON_SLICE), new ItemStack(Items.GLISTERING_MELON_SLICE), new ItemStack(Items.GLOWSTONE_DUST));
        // A guide with a prepared recipe, selected and placed in hotbar slot 8, gives the screen a
        // prepared recipe and a page count to show.
        ItemStack guide = new ItemStack(ItemRegistry.getItemFromRegistry("guide"));
        BrewRecipe prepared = BrewRecipe.create("Haste", BrewBases.WATER, List.of(new BrewRecipe.BrewEffect("Speed", 1)),
                List.of("minecraft:sugar"), List.of());
        BrewRecipeBook.write(guide, prepared);
        BrewRecipeBook.select(guide, prepared.id());
        game.player().getInventory().setItem(8, guide);
        press("alchemia.cauldron.stir", LEFT_BUTTON);
        // Stirring is held for a full 500 ticks, with no early stop.
        ticks(500);
        release(LEFT_BUTTON);
        // With no rain yet, Healing is shown dormant, with rain named as the condition it waits
        // for.
        assertTrue(shows("alchemia.cauldron.effect.dormant[effect.minecraft.instant_health, alchemia.world_effect.rain]"), draw()::toString);
        assertTrue(shows("alchemia.cauldron.prepared[Haste]"));
        assertTrue(shows("alchemia.cauldron.pages[5]"));

        // Rain comes: the screen tells, and Healing wakes at the level this height allows.
        level.setWeatherParameters(0, 6000, true, false);
        // One tick lets the server see the rain and the screen report the change.
        ticks(1);
        assertTrue(shows("alchemia.cauldron.shifted.rain"));
        assertTrue(shows("alchemia.cauldron.effect.capped[effect.minecraft.instant_health, enchantment.level.1, "
                + "alchemia.world_effect.level[enchantment.level.2, alchemia.world_effect.above[200]]]"), draw()::toString);
        assertTrue(shows("alchemia.cauldron.new"));
        // Bottling writes the brew into the guide: the screen then calls it known and the page
        // count drops from 5 to 4.
        use(new ItemStack(Items.GLASS_BOTTLE));
        assertTrue(shows("alchemia.cauldron.known"));
        assertTrue(shows("alchemia.cauldron.pages[4]"));

        // A lure in the hand is previewed before it goes in.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GHAST_TEAR));
        // No use call is made, so the preview comes only from what is held.
        assertTrue(shows("alchemia.cauldron.lure"));
    }
}
