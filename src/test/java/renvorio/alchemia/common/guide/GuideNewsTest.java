/*
 * Checks how a guide in the player's inventory learns and how the client hears of it. A game is
 * started with a guide in slot 0, and the packets received during the join are cleared. Carried
 * ingredients are learned only on ticks that are multiples of twenty. Each discovery reaches the
 * client as a PacketDiscovery, and one DiscoveryToast per kind shows it. The tests also cover the
 * toast timing, the completion advancements, and learning by using the guide. Every test reads
 * results back from the stored data of the guide stack or from the player's advancements.
 */
package renvorio.alchemia.common.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Game;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.client.gui.DiscoveryToast;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.network.NetworkHandler;
import renvorio.alchemia.common.network.packets.PacketDiscovery;
import renvorio.alchemia.common.potion.IngredientDiscovery;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.WorldEffects;
import renvorio.alchemia.registration.registers.ItemRegistry;

class GuideNewsTest {
    /**
     * The alchemia advancements that must all be done once the guide is complete.
     */
    private static final String[] COMPLETION = {"all_effects", "all_secrets", "all_ingredients", "all_stages", "complete_guide"};

    @TempDir
    Path folder;

    private Game game;
    private ItemStack guide;

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 7);
        // Cleared after the start, so packets from the join do not show up in announced().
        PacketDistributor.RECEIVED_BY_CLIENT.clear();
        // Kept so the tests can read what this exact stack has stored.
        guide = stack("guide");
        game.player().getInventory().setItem(0, guide);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private static ItemStack stack(String id) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(id));
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) game.tick();
    }

    /** The keys of the discoveries the client was told of, in order. */
    private static List<String> announced() {
        // Flattens every PacketDiscovery received into "KIND key" strings, for example "INGREDIENT
        // Evergreen_Fern", and skips all other payloads.
        List<String> keys = new ArrayList<>();
        for (var payload : PacketDistributor.RECEIVED_BY_CLIENT) {
            if (payload instanceof PacketDiscovery discovery) {
                discovery.entries().forEach(entry -> keys.add(entry.kind() + " " + entry.key()));
            }
        }
        return keys;
    }

    private static ToastManager toasts() {
        return Minecraft.getInstance().gui.toastManager();
    }

    /** The text a toast draws after being shown for that long. */
    private static List<String> drawn(GuideNews.Kind kind, long shownFor) {
        // Draws the toast of the given kind into a fresh extractor and returns its texts.
        // Translation keys come out as the key text itself.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        toasts().getToast(DiscoveryToast.class, kind).extractRenderState(graphics, Minecraft.getInstance().font, shownFor);
        return graphics.texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    private boolean done(String advancement) {
        ServerPlayer player = game.player();
        // Looks up alchemia:<name> on the server and asks for this player's progress on it.
        AdvancementHolder holder = game.server().getAdvancements().get(Identifier.fromNamespaceAndPath("alchemia", advancement));
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    @Test
    void carriedIngredientsTeachTheGuideEveryTwentyTicksAndTheClientGetsAToast() {
        game.player().getInventory().setItem(1, stack(Ingredients.Evergreen_Fern.getRegistryName()));
        // After 19 ticks nothing is learned; the twentieth tick does the first check.
        ticks(19);
        assertTrue(IngredientDiscovery.stored(guide).isEmpty());
        ticks(1);
        assertEquals(List.of("Evergreen_Fern"), IngredientDiscovery.stored(guide));
        // Exactly one entry has been announced so far.
        assertEquals(List.of("INGREDIENT Evergreen_Fern"), announced());
        assertTrue(drawn(GuideNews.Kind.INGREDIENT, 0).contains("alchemia.toast.ingredient"));

        // Between the twentieth ticks nothing is looked at; on the next one the new ingredient is learned.
        game.player().getInventory().setItem(2, stack(Ingredients.values()[1].getRegistryName()));
        // Five ticks takes the count to 25, which is not a check tick. Fifteen more reach 40,
        // where the second ingredient is learned and announced.
        ticks(5);
        assertEquals(1, IngredientDiscovery.stored(guide).size());
        ticks(15);
        assertEquals(2, IngredientDiscovery.stored(guide).size());
        assertEquals(2, announced().size());
        // Far from complete. (With no world effects configured there are no secrets to find, so all_secrets is had.)
        assertFalse(done("all_ingredients"));
        assertFalse(done("complete_guide"));
    }

    @Test
    void eachKindHasOneToastThatCyclesItsEntriesIgnoresARepeatAndGoesWhenItsTimeIsUp() {
        PotionEnum effect = PotionEnum.values()[0];
        // Two packets: the first holds a fern ingredient and an effect. The second holds Amber and
        // the fern again, and it is added to the existing ingredient toast rather than opening a
        // new one.
        NetworkHandler.sendToPlayer(new PacketDiscovery(List.of(
                entry(GuideNews.Kind.INGREDIENT, "Evergreen_Fern", "Fern"),
                entry(GuideNews.Kind.EFFECT, effect.name(), "Absorb"))), game.player());
        NetworkHandler.sendToPlayer(new PacketDiscovery(List.of(
                entry(GuideNews.Kind.INGREDIENT, "Amber", "Amber"),
                entry(GuideNews.Kind.INGREDIENT, "Evergreen_Fern", "Fern again"))), game.player());
        // One toast for INGREDIENT and one for EFFECT.
        assertEquals(2, toasts().toasts().size());

        // Two entries last 4000 + 2 * 1500 ms, half of it each.
        toasts().update(0);
        // At 0 ms the first entry shows with the count 2 and the plural key.
        List<String> first = drawn(GuideNews.Kind.INGREDIENT, 0);
        assertTrue(first.containsAll(List.of("Fern", "2", "alchemia.toast.ingredient.many")));
        // update takes elapsed time. 3600 ms is past the 3500 ms share of the first entry, so
        // Amber is now shown.
        toasts().update(3600);
        assertTrue(drawn(GuideNews.Kind.INGREDIENT, 3600).contains("Amber"));
        // The repeated fern key was ignored, so "Fern again" never shows.
        assertFalse(drawn(GuideNews.Kind.INGREDIENT, 3600).contains("Fern again"));
        assertTrue(drawn(GuideNews.Kind.EFFECT, 3600).containsAll(List.of("Absorb", "alchemia.toast.effect")));

        // The effect's single entry lasts 5500 ms, the ingredients' two 7000.
        toasts().update(2000);
        // The total is 3600 + 2000 = 5600 ms, past the effect toast's 4000 + 1500 = 5500. The
        // ingredient toast, at 7000, is still there.
        assertNull(toasts().getToast(DiscoveryToast.class, GuideNews.Kind.EFFECT));
        // Another 1500 brings the total to 7100, past the ingredient toast's 7000.
        toasts().update(1500);
        assertTrue(toasts().toasts().isEmpty());
    }

    private static GuideNews.Entry entry(GuideNews.Kind kind, String key, String name) {
        // Entries carry no icon, only a literal name, which is what the toast draws.
        return new GuideNews.Entry(kind, key, ItemStack.EMPTY, Component.literal(name));
    }

    @Test
    void learningTheLastIngredientOfAnOtherwiseCompleteGuideAwardsEveryCompletionAdvancement() {
        // Collects the key of every item that has one (keyOf gives null for the rest) except
        // Evergreen_Fern. Together with all effects, world marks and stages, this leaves the guide
        // one ingredient short of complete.
        List<String> ingredients = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            String key = IngredientDiscovery.keyOf(new ItemStack(item));
            if (key != null && !key.equals("Evergreen_Fern")) {
                ingredients.add(key);
            }
        }
        IngredientDiscovery.learnKeys(guide, ingredients);
        List<String> effects = new ArrayList<>();
        for (PotionEnum potion : PotionEnum.values()) {
            effects.add(potion.name());
        }
        RecipeDiscovery.learn(List.of(guide), effects);
        WorldEffects.learnNotes(guide, WorldEffects.allMarks());
        GreatWork.learn(guide, MagnumOpus.stages().stream().map(MagnumOpus.Stage::result).toList());

        game.player().getInventory().setItem(1, stack(Ingredients.Evergreen_Fern.getRegistryName()));
        // Twenty ticks reach the first check, which learns the fern and completes the guide.
        ticks(20);
        for (String advancement : COMPLETION) {
            assertTrue(done(advancement), advancement);
        }
    }

    @Test
    void usingTheGuideTakesUpWhatIsCarriedButOnlyTheFirstGuideCarriedTellsOfIt() {
        game.player().getInventory().setItem(1, stack(Ingredients.Evergreen_Fern.getRegistryName()));
        ItemStack second = stack("guide");
        game.player().setItemInHand(InteractionHand.OFF_HAND, second);

        // The guide in the other hand learns, but the first guide carried is the one in the inventory.
        second.getItem().use(game.overworld(), game.player(), InteractionHand.OFF_HAND);
        // The guide that was used stores the fern, yet nothing is announced.
        assertEquals(List.of("Evergreen_Fern"), IngredientDiscovery.stored(second));
        assertTrue(announced().isEmpty());

        // Using the inventory guide produces the single announcement.
        guide.getItem().use(game.overworld(), game.player(), InteractionHand.MAIN_HAND);
        assertEquals(List.of("INGREDIENT Evergreen_Fern"), announced());
    }
}
