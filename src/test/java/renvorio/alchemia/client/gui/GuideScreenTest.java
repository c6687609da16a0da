/*
 * Drives the guide's screen through a running game. Start writes one recipe into a guide, puts it
 * in the main hand and opens it by using it on the client. Points are given in the book's own
 * layout coordinates and shifted by left() and top(), which centre the layout in the screen. A
 * click first draws a frame at its point, and find scans the layout for the spot where a tooltip
 * is drawn at the pointer. Server-side actions are sent as PacketGuideAction from the client, and
 * results are read back from the guide stack through BrewRecipeBook, RecipeDiscovery and
 * IngredientDiscovery.
 */
package renvorio.alchemia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.crafting.PotionEffectIngredient;
import renvorio.alchemia.common.guide.GreatWork;
import renvorio.alchemia.common.guide.GuideSource;
import renvorio.alchemia.common.items.ItemRecipePage;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.network.packets.PacketGuideAction;
import renvorio.alchemia.common.network.packets.PacketGuideAction.Action;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.IngredientDiscovery;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The guide screen, driven as the player drives it: opened from the hand, drawn, clicked, typed into and ticked. */
class GuideScreenTest {
    /**
     * Every action sent names this source: the guide in the main hand.
     */
    private static final GuideSource HAND = GuideSource.hand(InteractionHand.MAIN_HAND);
    /** The book's layout is 412 by 252; the client's window holds it unscaled. */
    private static final int LAYOUT_W = 412;
    private static final int LAYOUT_H = 252;
    /**
     * Button numbers as the screen's mouse handler takes them.
     */
    private static final int LEFT_BUTTON = 0;
    private static final int RIGHT_BUTTON = 1;
    /**
     * The GLFW key code for Enter, which type() presses to commit a field.
     */
    private static final int ENTER = 257;

    @TempDir
    Path folder;

    private Game game;
    /**
     * The very stack put in the hand, so reads of it see changes made to the held guide.
     */
    private ItemStack guide;
    private BrewRecipe recipe;
    private GuideScreen screen;

    /**
     * Starts the game with a guide in the player's hand holding one recipe, absorption from a boombloom, and opens it
     * as the player does: using it on the client.
     */
    private void start() {
        game = Launch.start(folder, "world", 1);
        guide = new ItemStack(ItemRegistry.getItemFromRegistry("guide"));
        recipe = BrewRecipe.create("Swift Draught", BrewBases.WATER, List.of(new BrewRecipe.BrewEffect("Absorption", 1)),
                List.of("alchemia:" + Ingredients.Boombloom.getRegistryName()), List.of());
        BrewRecipeBook.write(guide, recipe);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, guide);
        // Using the item on the client level is what opens the screen, as it is for the player.
        guide.getItem().use(game.clientLevel(), game.clientPlayer(), InteractionHand.MAIN_HAND);
        screen = (GuideScreen) Minecraft.getInstance().screen;
    }

    private int left() {
        // Centres the layout across the screen: a 500-wide screen gives (500 - 412) / 2 = 44.
        return (screen.width - LAYOUT_W) / 2;
    }

    private int top() {
        // Centres the layout down the screen and adds 5: a 300-high screen gives (300 - 252) / 2 +
        // 5 = 29.
        return (screen.height - LAYOUT_H) / 2 + 5;
    }

    /** Draws a frame with the pointer at a point of the book; returns the text drawn. */
    private List<GuiGraphicsExtractor.Text> draw(int x, int y) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The pointer is passed in so anything drawn on hover, such as tooltips, is for that
        // point.
        screen.extractRenderState(graphics, left() + x, top() + y, 0);
        return graphics.texts();
    }

    private boolean shows(String text) {
        return draw(0, 0).stream().anyMatch(drawn -> drawn.text().startsWith(text));
    }

    /** Clicks a point of the book, as drawn a moment before. */
    private void click(int x, int y, int button) {
        // Drawing first puts the pointer on the point before the click arrives, so anything the
        // screen works out while drawing matches the click.
        draw(x, y);
        screen.mouseClicked(new MouseButtonEvent(left() + x, top() + y, button), false);
    }

    private void click(int[] at, int button) {
        click(at[0], at[1], button);
    }

    /** The first point in the book's area whose tooltip starts with the text. */
    private int[] find(String tooltip, int x0, int x1, int y0, int y1) {
        // Scans row by row in steps of 3, with x1 and y1 left out. A text counts only when it is
        // drawn exactly at the pointer, which tells a tooltip apart from the same text drawn as a
        // label elsewhere.
        for (int y = y0; y < y1; y += 3) {
            for (int x = x0; x < x1; x += 3) {
                int px = left() + x, py = top() + y;
                for (GuiGraphicsExtractor.Text drawn : draw(x, y)) {
                    if (drawn.x() == px && drawn.y() == py && drawn.text().startsWith(tooltip)) {
                        return new int[]{x, y};
                    }
                }
            }
        }
        // Fails the test when the tooltip is not found anywhere in the area.
        throw new AssertionError("no tooltip " + tooltip);
    }

    private void key(int key) {
        screen.keyPressed(new KeyEvent(key));
    }

    /** Types as the game sends it: each key's press, then its character. */
    private void write(String text) {
        text.chars().forEach(c -> {
            // The key press takes the upper-case code and charTyped takes the character itself:
            // "s" sends key 83, then the character s. A space sends 32 for both.
            key(Character.toUpperCase(c));
            screen.charTyped(new CharacterEvent(c));
        });
    }

    private void type(String text) {
        write(text);
        // Enter after the text commits what was typed.
        key(ENTER);
    }

    private void tab(int chapter) {
        // Chapter tabs sit at x 380, 26 apart starting from y 28: chapter 1 is at y 54 and chapter
        // 4 at y 132.
        click(380, 28 + chapter * 26, LEFT_BUTTON);
    }

    private void openRecipe() {
        tab(1);
        // Opens the recipe chapter, then clicks its first entry at (60, 50), which is the guide's
        // only recipe.
        click(60, 50, LEFT_BUTTON);
    }

    private BrewRecipe written() {
        // Looked up by id, because the tests change the recipe's name.
        return BrewRecipeBook.find(guide, recipe.id());
    }

    private void send(Action action, String argument) {
        // Sent as the client sends it; the server applies or refuses it, and a refusal shows only
        // as unchanged data.
        ClientPacketDistributor.sendToServer(new PacketGuideAction(HAND, action, argument));
    }

    @Test
    void theGuideDrawsItsChaptersPagesByClickKeyAndWheelAndClosesWhenItLeavesTheHand() {
        start();
        BrewRecipeBook.bindPages(guide, 14);
        tab(2);
        assertTrue(shows("alchemia.guide.chapter.effects"));
        tab(3);
        assertTrue(shows("alchemia.guide.chapter.ingredients"));
        tab(4);
        assertTrue(shows("alchemia.guide.chapter.opus"));
        // The machine entry is found in the lower band of the right half, x 206 to 412 and y 200
        // to 252.
        click(find("alchemia.guide.machine.title", 206, 412, 200, 252), LEFT_BUTTON);
        assertTrue(shows("alchemia.guide.machine.upgrades"));

        tab(1);
        assertTrue(shows("Swift Draught"));
        assertTrue(shows("alchemia.guide.page[1, 2]"));
        // A wheel step of -1 turns the recipe list to page 2, and key 80, the letter P, turns it
        // back.
        screen.mouseScrolled(left() + 100, top() + 100, 0, -1);
        assertTrue(shows("alchemia.guide.page[2, 2]"));
        key(80);
        assertTrue(shows("alchemia.guide.page[1, 2]"));
        // Clicking the recipe opens its page, and a right click at (200, 100) goes back to the
        // list on page 1.
        click(60, 50, LEFT_BUTTON);
        assertTrue(shows("alchemia.guide.folio[1, 20]"));
        click(200, 100, RIGHT_BUTTON);
        assertTrue(shows("alchemia.guide.page[1, 2]"));

        // While the guide stays in the hand a tick keeps the screen open; once the hand is
        // emptied, the next tick closes it.
        game.tick();
        assertEquals(screen, Minecraft.getInstance().screen);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.tick();
        assertNull(Minecraft.getInstance().screen);
        game.stop();
    }

    @Test
    void theScreenPreparesRenamesNotesAndDeletesAndTheServerRefusesOverlongNamesAndNotes() {
        start();
        openRecipe();
        // On an open recipe, the control at (257, 190) selects it, and the guide then records its
        // id as selected.
        click(257, 190, LEFT_BUTTON);
        assertEquals(recipe.id(), BrewRecipeBook.selected(guide));

        click(find("alchemia.guide.rename.tip", 22, 177, 12, 60), LEFT_BUTTON);
        // Typed text is added to the existing name, so " Elixir" gives "Swift Draught Elixir".
        type(" Elixir");
        assertEquals("Swift Draught Elixir", written().name());
        click(find("alchemia.guide.notes.tip", 22, 177, 120, 200), LEFT_BUTTON);
        write("Stir");
        // Resizing the window between typing and Enter must keep the text typed so far: "Stir"
        // before the resize and " twice" after end up together.
        Minecraft.getInstance().resizeDisplay(560, 315);
        type(" twice");
        assertEquals("Stir twice", written().notes());

        // The server keeps names to 32 characters and notes to 256. Lengths of 33 and 257 are
        // refused and the old values stay, while 32 is accepted.
        send(Action.RENAME, PacketGuideAction.renaming(recipe.id(), "x".repeat(33)));
        assertEquals("Swift Draught Elixir", written().name());
        send(Action.NOTE, PacketGuideAction.renaming(recipe.id(), "x".repeat(257)));
        assertEquals("Stir twice", written().notes());
        send(Action.RENAME, PacketGuideAction.renaming(recipe.id(), "x".repeat(32)));
        assertEquals("x".repeat(32), written().name());

        // The first click on the control at (337, 190) leaves the recipe in place, and only the
        // second removes it.
        click(337, 190, LEFT_BUTTON);
        assertEquals(1, BrewRecipeBook.recipes(guide).size());
        click(337, 190, LEFT_BUTTON);
        assertEquals(List.of(), BrewRecipeBook.recipes(guide));
        game.stop();
    }

    @Test
    void linksOnARecipePageTeachTheirEffectAndIngredientAndNothingElseIsLearnt() {
        start();
        openRecipe();
        // Clicking the effect line teaches Absorption and switches to the effects chapter.
        click(find("alchemia.guide.effect.line", 22, 177, 30, 80), LEFT_BUTTON);
        assertTrue(RecipeDiscovery.knownTo(guide).contains(PotionEnum.Absorption));
        assertTrue(shows("alchemia.guide.chapter.effects"));

        openRecipe();
        // Clicking the ingredient teaches Boombloom; the notes field found next lies on the right
        // page, x 199 to 354.
        click(find("alchemia.guide.ingredient.count", 44, 177, 80, 180), LEFT_BUTTON);
        assertTrue(IngredientDiscovery.knownTo(guide).contains(Ingredients.Boombloom));
        click(find("alchemia.guide.notes.tip", 199, 354, 17, 190), LEFT_BUTTON);
        type("Pick at dawn");
        // Ingredient notes are keyed by the enum constant's name.
        assertEquals("Pick at dawn", BrewRecipeBook.ingredientNotes(guide).get(Ingredients.Boombloom.name()));
        send(Action.NOTE_INGREDIENT, PacketGuideAction.renaming(Ingredients.Boombloom.name(), "x".repeat(257)));
        assertEquals("Pick at dawn", BrewRecipeBook.ingredientNotes(guide).get(Ingredients.Boombloom.name()));

        // Learn actions sent straight to the server for an effect and an ingredient that no link
        // on the page offered are refused.
        send(Action.LEARN_EFFECT, PotionEnum.Blindness.name());
        send(Action.LEARN_INGREDIENT, Ingredients.Firebell.name());
        assertFalse(RecipeDiscovery.knownTo(guide).contains(PotionEnum.Blindness));
        assertFalse(IngredientDiscovery.knownTo(guide).contains(Ingredients.Firebell));
        game.stop();
    }

    @Test
    void copyingARecipeTakesOnePaperAndWithoutPaperSaysSoAndGivesNothing() {
        start();
        openRecipe();
        // The copy control at (318, 190) with no paper gives an overlay message and no recipe
        // page.
        click(318, 190, LEFT_BUTTON);
        assertEquals("alchemia.guide.copy_needs_paper", game.player().overlayMessages().getLast().getString());
        assertFalse(game.player().getInventory().hasAnyMatching(stack -> stack.getItem() instanceof ItemRecipePage));

        ItemStack paper = new ItemStack(Items.PAPER, 2);
        game.player().getInventory().setItem(5, paper);
        click(318, 190, LEFT_BUTTON);
        // The stack placed in slot 5 is the one used up, so its own count drops from 2 to 1.
        assertEquals(1, paper.getCount());
        assertTrue(game.player().getInventory().hasAnyMatching(stack ->
                stack.getItem() instanceof ItemRecipePage && recipe.id().equals(ItemRecipePage.recipe(stack).id())));
        game.stop();
    }

    @Test
    void inCreativeAKnownStagesFlaskCellDropsItsPotionButNotInSurvivalOrForAnUnknownStage() {
        start();
        List<MagnumOpus.Stage> stages = MagnumOpus.stages();
        MagnumOpus.Stage known = stages.getFirst();
        // Only the first stage's result is learnt, which leaves the second stage unknown.
        GreatWork.learn(guide, List.of(known.result()));
        // A tick runs after switching to creative, before the screen is used.
        game.player().getAbilities().instabuild = true;
        game.tick();
        tab(4);
        draw(0, 0);
        screen.mouseScrolled(left() + 250, top() + 100, 0, -10);
        // The focused flask's effects head the grid with the same names; the cells lie below them.
        int[] bar = find("alchemia.guide.opus.flask.effect", 199, 354, 17, 200);
        // The second search starts 13 below the first hit, which skips the heading row of effect
        // names and lands on a flask cell.
        int[] flask = find("alchemia.guide.opus.flask.effect", 199, 354, bar[1] + 13, 200);
        click(flask, RIGHT_BUTTON);
        List<ItemEntity> dropped = drops();
        // Exactly one item entity, the dropped potion.
        assertEquals(1, dropped.size());
        // The potion's custom effects must match the first potion's requirements in order, by
        // effect and amplifier.
        List<PotionEffectIngredient.Requirement> wanted = known.potions().getFirst().required();
        List<MobEffectInstance> effects = dropped.getFirst().getItem().get(DataComponents.POTION_CONTENTS).customEffects();
        assertEquals(wanted.size(), effects.size());
        for (int i = 0; i < wanted.size(); i++) {
            assertEquals(wanted.get(i).effect(), effects.get(i).getEffect());
            assertEquals(wanted.get(i).amplifier(), effects.get(i).getAmplifier());
        }

        // Summoning a flask of the unknown second stage drops nothing. Out of creative, neither
        // the click nor a direct summon for the known stage drops anything, so the count stays at
        // 1.
        send(Action.SUMMON_FLASK, PacketGuideAction.flask(stages.get(1).result(), 0));
        game.player().getAbilities().instabuild = false;
        click(flask, RIGHT_BUTTON);
        send(Action.SUMMON_FLASK, PacketGuideAction.flask(known.result(), 0));
        assertEquals(1, drops().size());
        game.stop();
    }

    private List<ItemEntity> drops() {
        // Counts item entities in the overworld, where the drops land.
        return game.overworld().entities().stream()
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }
}
