/*
 * Drives JEI's alchemy machine category in a running game as JEI sees it during play: the
 * catalysts and potion subtypes it registers, and the pages it shows as a carried guide learns
 * stages from tablets. A guide with nothing learned gives one hint page covering every stage
 * result. Each learned stage adds a known page ahead of a shorter hint page. The list is checked
 * every 10 ticks, so the tests tick before reading it.
 */
package renvorio.alchemia.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import host.Game;
import host.Jei;
import host.JeiRecipes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.items.ItemAlchemyTablet;
import renvorio.alchemia.compat.jei.AlchemyMachineRecipeCategory.Entry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** JEI's alchemy machine pages, as JEI runs them while the player plays. */
class JeiTest {
    /**
     * The tablets are held in, and used from, the main hand.
     */
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @TempDir
    Path folder;

    /**
     * A new game and a new JEI for every test, and stop() ends the game after each.
     */
    private Game game;
    private Jei jei;

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 1);
        jei = Jei.running();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private static Item item(String id) {
        return ItemRegistry.getItemFromRegistry(id).asItem();
    }

    /**
     * The entries JEI lists for the alchemy machine category right now, in order.
     */
    private List<Entry> shown() {
        return jei.recipes().shown(AlchemyMachineRecipeCategory.TYPE);
    }

    /**
     * Each call advances the game one tick, and page updates show only after enough ticks.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            game.tick();
        }
    }

    /** The results of the stages from index on, as the undiscovered page hides them. */
    private static List<String> resultsFrom(int index) {
        List<String> results = new ArrayList<>();
        // For index 2 this gives the results of the third stage onward, in stage order.
        for (MagnumOpus.Stage stage : MagnumOpus.stages().subList(index, MagnumOpus.stages().size())) {
            results.add(stage.result());
        }
        return results;
    }

    /** The player breaks tablets while carrying a guide: the guide learns the first stages. */
    private ItemStack guideLearning(int stages) {
        // The guide goes in slot 5 and one tablet per stage in the hand, and each use is expected
        // to teach the guide one more stage; the guide is returned so that it can be put back
        // later.
        ItemStack guide = new ItemStack(item("guide"));
        game.player().getInventory().setItem(5, guide);
        ItemStack tablets = new ItemStack(item(ItemAlchemyTablet.ID), stages);
        game.player().setItemInHand(HAND, tablets);
        for (int i = 0; i < stages; i++) {
            tablets.getItem().use(game.overworld(), game.player(), HAND);
        }
        return guide;
    }

    @Test
    void theMachinePagesFollowWhatTheGuideLearns() {
        assertInstanceOf(AlchemyMachineRecipeCategory.class, jei.category(AlchemyMachineRecipeCategory.TYPE));
        // The catalysts are the machine core first, then one upgrade item for each UpgradeSide in
        // enum order.
        List<Item> stations = new ArrayList<>(List.of(item("alchemy_machine_core")));
        for (UpgradeSide side : UpgradeSide.values()) {
            stations.add(item(side.registryName()));
        }
        assertEquals(stations, jei.catalysts(AlchemyMachineRecipeCategory.TYPE));
        // Potions with other effects are other ingredients.
        PotionContents contents = new PotionContents(Optional.empty(), Optional.empty(),
                List.of(new MobEffectInstance(MobEffects.POISON, 600, 1)), Optional.empty());
        for (Item potion : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
            ItemStack stack = new ItemStack(potion);
            stack.set(DataComponents.POTION_CONTENTS, contents);
            assertEquals(List.of(contents), jei.subtype(stack), potion::toString);
        }

        // A guide that has learned nothing sits in slot 4, and after 10 ticks JEI lists a single
        // hint page over all results.
        game.player().getInventory().setItem(4, new ItemStack(item("guide")));
        ticks(10);
        assertEquals(List.of(Entry.undiscovered(resultsFrom(0))), shown());
        // The hint page holds every remaining result in one invisible slot and shows a tablet in
        // its last visible slot.
        JeiRecipes.Layout hint = jei.recipes().layout(AlchemyMachineRecipeCategory.TYPE, shown().getFirst());
        assertEquals(resultsFrom(0).size(), hint.invisible().getFirst().stacks().size());
        assertTrue(hint.slots().getLast().stacks().getFirst().is(item(ItemAlchemyTablet.ID)));

        guideLearning(2);
        // Nine ticks leave the old single page, and the tenth refreshes it to two known pages plus
        // a hint for the rest.
        ticks(9);
        assertEquals(1, shown().size(), "JEI is checked every 10 client ticks");
        ticks(1);
        MagnumOpus.Stage first = MagnumOpus.stages().get(0);
        MagnumOpus.Stage second = MagnumOpus.stages().get(1);
        assertEquals(List.of(Entry.known(first), Entry.known(second), Entry.undiscovered(resultsFrom(2))), shown());

        JeiRecipes.Layout page = jei.recipes().layout(AlchemyMachineRecipeCategory.TYPE, Entry.known(second));
        List<JeiRecipes.Slot> slots = page.slots();
        // A page has one slot per potion, then the previous stage's item, then the result.
        assertEquals(second.potions().size() + 2, slots.size());
        for (int i = 0; i < second.potions().size(); i++) {
            JeiRecipes.Slot potion = slots.get(i);
            assertEquals(RecipeIngredientRole.INPUT, potion.role());
            // Potions sit in a grid four wide with 18 pixel spacing from (1, 1); the sixth potion,
            // i = 5, lands at (19, 19).
            assertEquals(List.of(1 + i % 4 * 18, 1 + i / 4 * 18), List.of(potion.x(), potion.y()));
            assertTrue(ItemStack.matches(second.potions().get(i).display(), potion.stacks().getFirst()));
        }
        JeiRecipes.Slot input = slots.get(second.potions().size());
        // The previous stage's result is the input at (78, 10), and this stage's result is the
        // output at (130, 10).
        assertEquals(List.of(RecipeIngredientRole.INPUT, 78, 10), List.of(input.role(), input.x(), input.y()));
        assertTrue(input.stacks().getFirst().is(item(second.previous())));
        JeiRecipes.Slot output = slots.getLast();
        assertEquals(List.of(RecipeIngredientRole.OUTPUT, 130, 10), List.of(output.role(), output.x(), output.y()));
        assertTrue(output.stacks().getFirst().is(item(second.result())));
        // The page carries one text: the slots key, with the stage's potion count in brackets.
        assertEquals(List.of("alchemia.jei.alchemy_machine.slots[" + second.potionCount() + "]"),
                page.texts().stream().map(Component::getString).toList());
    }

    @Test
    void aForgottenStageIsHiddenAndTheOldHintPageComesBack() {
        // With one stage learned, after 10 ticks one known page comes before the hint for the
        // rest.
        ItemStack guide = guideLearning(1);
        ticks(10);
        assertEquals(List.of(Entry.known(MagnumOpus.stages().getFirst()), Entry.undiscovered(resultsFrom(1))), shown());

        // Taking the guide out of slot 5 removes what it taught from the pages.
        game.player().getInventory().removeItemNoUpdate(5);
        ticks(10);
        // The first hint page is shown again, not added a second time.
        assertEquals(List.of(Entry.undiscovered(resultsFrom(0))), shown());

        // Putting the same guide back restores its learned stage at the next refresh.
        game.player().getInventory().setItem(5, guide);
        ticks(10);
        assertEquals(List.of(Entry.known(MagnumOpus.stages().getFirst()), Entry.undiscovered(resultsFrom(1))), shown());
    }
}
