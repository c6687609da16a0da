/*
 * Each test writes a config holding its world-effect rules, starts a game, and places an
 * alchemical cauldron beside the server and client players. Actions reach the cauldron in two
 * ways: through the block's useItemOn with the player's held stack, and through
 * PacketCauldronAction sent from the client as its screen does. Results are read from the cauldron
 * block entity, the player's inventory and overlay messages, and a guide kept in hotbar slot 8.
 * brewHealing is the usual first step: water, two melon slices and a stir until the brew is
 * finished. The tests cover modifiers and recipe writing, world rules that keep effects dormant or
 * capped, removing steps, and replaying a written recipe page while sneaking.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.items.ItemBark;
import renvorio.alchemia.common.items.ItemRecipePage;
import renvorio.alchemia.common.network.packets.PacketCauldronAction;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.PotionGlass;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.common.potion.WorldEffects;
import renvorio.alchemia.common.utility.PotionStacks;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The alchemical cauldron, used as the player uses it: its block, and its screen's actions as they reach the server. */
class CauldronTest {
    /**
     * Every helper hits this one position; the cauldron is placed here in start.
     */
    private static final BlockPos POS = new BlockPos(1, 64, 1);

    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;
    private TileEntityAlchemyCauldron cauldron;

    private void start(String worldEffects) throws IOException {
        // The config is written before Launch.start creates the game.
        Launch.config(folder, "alchemia.json", "{\"worldEffects\": [" + worldEffects + "]}");
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
        game.player().setPos(0.5, 64, 0.5);
        // The client player is moved to the same spot as the server player, so both sides stand
        // beside the cauldron.
        game.clientPlayer().setPos(0.5, 64, 0.5);
        level.setBlock(POS, BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyCauldron.ID).get().defaultBlockState(), Block.UPDATE_ALL);
        // Kept as a field so the tests can read the server's cauldron state straight after each
        // action.
        cauldron = (TileEntityAlchemyCauldron) level.getBlockEntity(POS);
    }

    @AfterEach
    void stop() {
        // Any screen left open is cleared before the game stops.
        Minecraft.getInstance().setScreen(null);
        game.stop();
    }

    private static ItemStack item(String id) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(id));
    }

    private static BlockHitResult hit() {
        // Aims at the centre of the cauldron's top face, the same hit for every use.
        return new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false);
    }

    /** The player uses the cauldron with the stack in the main hand, and gets back what stays in the hand. */
    private ItemStack use(ItemStack held) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        // Calls the block state directly, so the game mode's sneak handling is skipped here;
        // sneakUse goes through it.
        level.getBlockState(POS).useItemOn(held, level, game.player(), InteractionHand.MAIN_HAND, hit());
        // Reads the hand back, since a use may swap the stack, as the water bucket turning into an
        // empty bucket shows.
        return game.player().getItemInHand(InteractionHand.MAIN_HAND);
    }

    private InteractionResult sneakUse(ItemStack held) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        // Through the game mode, a sneaking player holding an item has the item's own use-on run
        // instead of the block's, which is how the recipe page reaches the cauldron.
        return game.player().gameMode.useItemOn(game.player(), level, held, InteractionHand.MAIN_HAND, hit());
    }

    /** The screen's action, sent from the client as the screen sends it. */
    private static void act(PacketCauldronAction.Action action, int value) {
        // Each test reads the server's cauldron directly after calling this, so the action must
        // have reached it by then.
        ClientPacketDistributor.sendToServer(new PacketCauldronAction(POS, action, value));
    }

    private ItemStack guide() {
        ItemStack guide = item("guide");
        // The guide sits in hotbar slot 8, and the tests read written recipes and notes back from
        // this same stack.
        game.player().getInventory().setItem(8, guide);
        return guide;
    }

    /** Fills the cauldron with water and walks two glistering melon slices to Healing's place. */
    private void brewHealing() {
        // The bucket must come back empty, proving the water went in.
        assertEquals(Items.BUCKET, use(new ItemStack(Items.WATER_BUCKET)).getItem());
        ItemStack melons = new ItemStack(Items.GLISTERING_MELON_SLICE, 2);
        use(melons);
        use(melons);
        // The stir runs as a screen packet, and the assert stops the test here if the brew did not
        // finish.
        act(PacketCauldronAction.Action.STIR, 200);
        assertTrue(cauldron.holdsFinishedBrew());
    }

    private ItemStack carried(Item item) {
        // Returns the first matching stack in inventory order, or EMPTY when none matches, so a
        // missing potion fails an assertion rather than throwing.
        for (ItemStack stack : game.player().getInventory()) {
            if (stack.is(item)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private String lastMessage() {
        // Overlay messages come back as translation keys, with any arguments in brackets, so the
        // tests compare keys and not shown text.
        return game.player().overlayMessages().getLast().getString();
    }

    @Test
    void brewsWithModifiersIntoAGlassAndWritesTheRecipeOnce() throws IOException {
        start("");
        ItemStack guide = guide();
        brewHealing();
        use(new ItemStack(Items.GLOWSTONE_DUST));
        use(new ItemStack(Items.REDSTONE));
        use(new ItemStack(Items.GUNPOWDER));
        use(ItemBark.gathered(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"))));
        // A second place of the same kind is refused.
        use(ItemBark.gathered(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("deep_dark"))));
        // Plains bark was accepted, so a second bark, from the deep dark, is refused.
        assertTrue(lastMessage().startsWith("alchemia.cauldron.refused"), this::lastMessage);

        use(item(PotionGlass.POTION_PHIAL.getSerializedName()));
        // The phial is used from the hand and the result must turn up as a splash potion somewhere
        // in the inventory.
        ItemStack potion = carried(Items.SPLASH_POTION);
        assertEquals(PotionGlass.POTION_PHIAL, PotionGlasses.of(potion));
        List<MobEffectInstance> effects = PotionStacks.effectsOf(potion);
        // The supplier builds the effect list text only if the assertion fails.
        assertEquals(2, effects.size(), effects::toString);
        MobEffectInstance healing = effects.stream().filter(e -> e.getEffect() == MobEffects.INSTANT_HEALTH).findFirst().orElseThrow();
        assertEquals(1, healing.getAmplifier());
        // With the modifiers added above, Healing must be at amplifier 1 and last twice the
        // cauldron's base DURATION.
        assertEquals(2 * TileEntityAlchemyCauldron.DURATION, healing.duration());
        assertEquals(1, BrewRecipeBook.recipes(guide).size());
        BrewRecipe written = BrewRecipeBook.recipes(guide).getFirst();
        // The first written step records the first ingredient as "+" followed by its full item id.
        assertEquals("+minecraft:glistering_melon_slice", written.steps().getFirst());
        // A full cauldron less the one phial leaves level 2.
        assertEquals(2, cauldron.liquidLevel());

        // The same brew again is a duplicate; a guide without a free page is full; neither is written.
        cauldron.bottle(new ItemStack(Items.GLASS_BOTTLE));
        cauldron.bottle(new ItemStack(Items.GLASS_BOTTLE));
        assertNull(cauldron.base());
        brewHealing();
        use(new ItemStack(Items.GLOWSTONE_DUST));
        use(new ItemStack(Items.REDSTONE));
        use(new ItemStack(Items.GUNPOWDER));
        use(ItemBark.gathered(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"))));
        // The same steps and modifiers again make a duplicate recipe, which the message reports
        // and the guide does not get.
        use(new ItemStack(Items.GLASS_BOTTLE));
        assertEquals("alchemia.cauldron.duplicate", lastMessage());
        use(new ItemStack(Items.GLASS_BOTTLE));
        use(new ItemStack(Items.GLASS_BOTTLE));
        brewHealing();
        // Setting the page count to 1, with one recipe already written, leaves the guide no free
        // page.
        guide.set(DataComponentRegistry.GUIDE_PAGES.get(), 1);
        use(new ItemStack(Items.GLASS_BOTTLE));
        assertEquals("alchemia.cauldron.no_pages", lastMessage());
        // Neither the duplicate nor the brew turned away for lack of pages added a recipe.
        assertEquals(1, BrewRecipeBook.recipes(guide).size());
    }

    @Test
    void worldRulesLeaveEffectsDormantOrCappedAndAnImbuementWakesThem() throws IOException {
        // Three rules: Healing gated on rain, Dolphins_Grace on the deep dark biome, and a
        // Healing@2 rule on "above:200".
        start("\"Healing = rain\", \"Dolphins_Grace = biome:minecraft:deep_dark\", \"Healing@2 = above:200\"");
        ItemStack guide = guide();
        brewHealing();
        use(new ItemStack(Items.GLOWSTONE_DUST));
        // With no rain and no bark, every effect is dormant and the cauldron reports none.
        assertEquals(List.of(), cauldron.effects());
        use(new ItemStack(Items.GLASS_BOTTLE));
        // Bottling writes both dormant effects into the guide as notes and shows the "noted"
        // message.
        assertEquals(Set.of("Healing", "Dolphins_Grace"), WorldEffects.notesIn(guide));
        assertTrue(lastMessage().startsWith("alchemia.cauldron.noted"), this::lastMessage);

        // Raining, Healing wakes but is capped below its gate at level 2, which the guide now knows.
        level.setWeatherParameters(0, 6000, true, false);
        // Amplifier 0, which is level 1, even with glowstone added, because of the Healing@2 rule.
        assertEquals(0, cauldron.effects().getFirst().getAmplifier());
        use(new ItemStack(Items.GLASS_BOTTLE));
        // Bottling again adds the cap's rule to the notes under its full name.
        assertTrue(WorldEffects.notesIn(guide).contains("Healing@2"));

        // Bark of the deep dark wakes Dolphin's Grace.
        use(new ItemStack(Items.GLASS_BOTTLE));
        brewHealing();
        use(ItemBark.gathered(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("deep_dark"))));
        // Deep dark bark wakes Dolphin's Grace next to the rain-woken Healing, giving two effects.
        assertEquals(2, cauldron.effects().size());
    }

    @Test
    void removingGivesBackOnlyWhatIsNotUnderWayOrBent() throws IOException {
        start("");
        use(new ItemStack(Items.WATER_BUCKET));
        use(new ItemStack(Items.GLISTERING_MELON_SLICE));
        use(new ItemStack(Items.SUGAR));
        use(new ItemStack(Items.GLISTERING_MELON_SLICE));
        // The fine stir is recorded as a step of its own, "-" and its value, after the three
        // ingredients.
        act(PacketCauldronAction.Action.FINE_STIR, 2);
        assertEquals(List.of("+minecraft:glistering_melon_slice", "+minecraft:sugar", "+minecraft:glistering_melon_slice", "-2"),
                cauldron.steps());

        // Step 0 is not removed: the steps checked after the next removal still begin with the
        // first melon.
        act(PacketCauldronAction.Action.REMOVE, 0);
        // The planned count must still be 3 after the refused removal.
        assertEquals(3, cauldron.course().planned());
        act(PacketCauldronAction.Action.REMOVE, 1);
        // The removed sugar goes back into the player's inventory.
        assertTrue(game.player().getInventory().contains(s -> s.is(Items.SUGAR)));
        assertEquals(List.of("+minecraft:glistering_melon_slice", "+minecraft:glistering_melon_slice", "-2"), cauldron.steps());

        // A lure added mid-leg bends the legs from there once the brew stirs past it.
        use(new ItemStack(Items.GHAST_TEAR));
        act(PacketCauldronAction.Action.STIR, 1);
        act(PacketCauldronAction.Action.REMOVE, 1);
        // After a lure and a one-step stir, removing step 1 must still leave 3 planned.
        assertEquals(3, cauldron.course().planned());
        // The client's copy follows the server's.
        TileEntityAlchemyCauldron seen = (TileEntityAlchemyCauldron) game.clientLevel().getBlockEntity(POS);
        assertEquals(cauldron.steps(), seen.steps());
        assertEquals(cauldron.course().progress(), seen.course().progress());
    }

    @Test
    void aSneakUsedPageReplaysItsRecipeFromTheInventory() throws IOException {
        start("");
        guide();
        brewHealing();
        use(new ItemStack(Items.GLOWSTONE_DUST));
        // A bottle filled with the guide in slot 8 writes the brew into it; the recipe is read
        // back from that slot.
        use(new ItemStack(Items.GLASS_BOTTLE));
        BrewRecipe recipe = BrewRecipeBook.recipes(game.player().getInventory().getItem(8)).getFirst();
        use(new ItemStack(Items.GLASS_BOTTLE));
        use(new ItemStack(Items.GLASS_BOTTLE));
        // Two more bottles and fresh water leave a cauldron with no steps, ready for the replay.
        use(new ItemStack(Items.WATER_BUCKET));

        // Sneaking, as the game uses the held page on the cauldron: a blank page does nothing.
        game.player().setShiftKeyDown(true);
        // The blank page passes, and the empty steps show nothing was added.
        assertEquals(InteractionResult.PASS, sneakUse(item(ItemRecipePage.ID)));
        assertTrue(cauldron.steps().isEmpty());

        // One melon short: nothing is taken.
        ItemStack page = ItemRecipePage.written(recipe);
        game.player().getInventory().setItem(1, new ItemStack(Items.GLISTERING_MELON_SLICE));
        game.player().getInventory().setItem(2, new ItemStack(Items.GLOWSTONE_DUST));
        // The recipe needs two melon slices and the inventory holds one, so the page fails before
        // taking anything.
        assertEquals(InteractionResult.FAIL, sneakUse(page));
        // The lone melon is still there, so a failed replay consumes nothing.
        assertEquals(1, game.player().getInventory().getItem(1).getCount());
        assertTrue(cauldron.steps().isEmpty());

        // Growing the slot to two slices meets the recipe exactly.
        game.player().getInventory().getItem(1).grow(1);
        assertEquals(InteractionResult.SUCCESS, sneakUse(page));
        // Success uses up both slices, emptying the slot.
        assertTrue(game.player().getInventory().getItem(1).isEmpty());
        assertTrue(cauldron.holdsFinishedBrew());
        // The brew made from the page must match the recipe it was written from.
        assertTrue(recipe.matches(cauldron.brewed()));
        assertFalse(cauldron.effects().isEmpty());
    }
}
