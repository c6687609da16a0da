/*
 * Each test places a cobblestone floor and stands the server and client players near it. The
 * research desk is placed from its item onto that floor, and a guide is laid down the same way
 * while sneaking. Every interaction goes through the block state's useItemOn or useWithoutItem in
 * the acting player's own level, so one helper runs the server logic with the server player and
 * opens screens with the client player. The tests check a desk taking, returning and dropping a
 * guide; two guides sharing what they know; binding pages and written recipes into the desk's
 * guide up to the page limit; and a laid guide whose TABS follow its contents.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.client.gui.GuideScreen;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedGuide;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedGuide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityResearchDesk;
import renvorio.alchemia.common.items.ItemRecipePage;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The research desk and the guide laid down as a block, used as the player uses them. */
class GuideBlocksTest {
    /**
     * Blocks from items land on ON_FLOOR, one above this floor, because every placing use hits
     * FLOOR's top face.
     */
    private static final BlockPos FLOOR = new BlockPos(0, 63, 2);
    private static final BlockPos ON_FLOOR = FLOOR.above();

    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
        // With the desk at z 2 and the player at z 0.5, the player stands to the desk's north,
        // matching the NORTH facing the first test expects.
        game.player().setPos(0.5, 64, 0.5);
        game.clientPlayer().setPos(0.5, 64, 0.5);
        // The floor must exist before anything is placed on its top face.
        level.setBlock(FLOOR, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    @AfterEach
    void stop() {
        Minecraft.getInstance().setScreen(null);
        game.stop();
    }

    private static ItemStack guide() {
        // Each call makes a new guide stack, so every guide in a test starts with nothing stored.
        return new ItemStack(ItemRegistry.getItemFromRegistry("guide"));
    }

    private static ItemStack item(String id) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(id));
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    /** The player uses the block at pos with what they hold in the main hand, on the server or client side. */
    private InteractionResult useWith(ItemStack held, Player player, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Uses the player's own level, so the client player acts on the client level and the
        // server player on the server's.
        Level side = player.level();
        return side.getBlockState(pos).useItemOn(held, side, player, InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
    }

    private InteractionResult useEmpty(Player player, BlockPos pos) {
        // The bare-hand path; no item is set, so whatever the hand already holds stays there.
        return player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit(pos, Direction.UP));
    }

    /** The player places the desk from its item onto the floor. */
    private TileEntityResearchDesk desk() {
        ItemStack item = item(BlockResearchDesk.ID);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, item);
        // The desk item's useOn on the floor's top face places the desk at ON_FLOOR, where its
        // block entity is then read.
        item.getItem().useOn(new UseOnContext(game.player(), InteractionHand.MAIN_HAND, hit(FLOOR, Direction.UP)));
        return (TileEntityResearchDesk) level.getBlockEntity(ON_FLOOR);
    }

    private String lastMessage() {
        return game.player().overlayMessages().getLast().getString();
    }

    private List<ItemStack> dropped() {
        return level.entities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    @Test
    void deskTakesAGuideToReadAndGivesItBackOrDropsIt() {
        TileEntityResearchDesk desk = desk();
        assertEquals(Direction.NORTH, level.getBlockState(ON_FLOOR).getValue(BlockResearchDesk.FACING));
        useEmpty(game.player(), ON_FLOOR);
        // Using an empty desk with a bare hand only shows a message.
        assertEquals("alchemia.desk.empty", lastMessage());

        ItemStack guide = guide();
        // The guide is given one stored discovery so it can be recognised after it moves.
        RecipeDiscovery.learn(List.of(guide), List.of("Absorption"));
        useWith(guide, game.player(), ON_FLOOR);
        assertTrue(level.getBlockState(ON_FLOOR).getValue(BlockResearchDesk.HAS_GUIDE));
        // Placing the guide takes it out of the hand.
        assertTrue(game.player().getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        assertEquals("alchemia.desk.placed", lastMessage());
        // The client's desk holds the guide, read back from the data sent.
        TileEntityResearchDesk seen = (TileEntityResearchDesk) game.clientLevel().getBlockEntity(ON_FLOOR);
        // The client desk's guide must carry the same discovery, read back from the data sent to
        // the client.
        assertEquals(List.of("Absorption"), RecipeDiscovery.stored(seen.guide()));

        useEmpty(game.clientPlayer(), ON_FLOOR);
        // Opening the screen happens on the client side, hence the client player.
        assertInstanceOf(GuideScreen.class, Minecraft.getInstance().screen);

        game.player().setShiftKeyDown(true);
        // A sneaking bare-hand use takes the guide back instead of reading it.
        useEmpty(game.player(), ON_FLOOR);
        assertFalse(desk.hasGuide());
        assertFalse(level.getBlockState(ON_FLOOR).getValue(BlockResearchDesk.HAS_GUIDE));
        // The guide that comes back must still hold its one discovery.
        assertTrue(game.player().getInventory().hasAnyMatching(s -> RecipeDiscovery.stored(s).equals(List.of("Absorption"))));

        game.player().setShiftKeyDown(false);
        useWith(guide(), game.player(), ON_FLOOR);
        // Removing the block without dropping itself still throws out the guide it held, and the
        // block entity goes with it.
        level.removeBlock(ON_FLOOR, false);
        assertNull(level.getBlockEntity(ON_FLOOR));
        assertEquals(1, dropped().size());
        // Exactly one item drops, and it is a guide.
        assertSame(guide().getItem(), dropped().getFirst().getItem());
    }

    @Test
    void secondGuideSharesBothWaysThenFindsNothingNew() {
        TileEntityResearchDesk desk = desk();
        ItemStack onDesk = guide();
        RecipeDiscovery.learn(List.of(onDesk), List.of("Absorption"));
        useWith(onDesk, game.player(), ON_FLOOR);

        ItemStack held = guide();
        RecipeDiscovery.learn(List.of(held), List.of("Blindness"));
        // Using a second guide on the desk merges the two, so each ends with both entries.
        useWith(held, game.player(), ON_FLOOR);
        assertEquals("alchemia.desk.shared[2, 0]", lastMessage());
        assertEquals(Set.of("Absorption", "Blindness"), Set.copyOf(RecipeDiscovery.stored(held)));
        assertEquals(Set.of("Absorption", "Blindness"), Set.copyOf(RecipeDiscovery.stored(desk.guide())));

        useWith(held, game.player(), ON_FLOOR);
        // Once both guides hold the same entries, a further use reports nothing new.
        assertEquals("alchemia.desk.nothing_new", lastMessage());
    }

    @Test
    void pagesBindIntoTheGuideOnTheDeskUpToTheLimit() {
        TileEntityResearchDesk desk = desk();
        useWith(guide(), game.player(), ON_FLOOR);

        ItemStack pages = item(ItemRecipePage.ID);
        pages.setCount(2);
        // From two loose pages only one is bound, raising the desk guide's pages from
        // STARTING_PAGES by one and leaving one page in the stack.
        useWith(pages, game.player(), ON_FLOOR);
        assertEquals(BrewRecipeBook.STARTING_PAGES + 1, BrewRecipeBook.pages(desk.guide()));
        assertEquals(1, pages.getCount());
        assertEquals("alchemia.guide.bind.page[7, 64]", lastMessage());

        // A one-recipe fixture: water base, Blindness at level 1, and boombloom as its single
        // ingredient.
        BrewRecipe recipe = BrewRecipe.create("Sight", BrewBases.WATER, List.of(new BrewRecipe.BrewEffect("Blindness", 1)),
                List.of("alchemia:" + Ingredients.Boombloom.getRegistryName()), List.of());
        useWith(ItemRecipePage.written(recipe), game.player(), ON_FLOOR);
        // The written page adds its recipe to the desk guide's book.
        assertEquals(List.of(recipe), BrewRecipeBook.recipes(desk.guide()));
        assertEquals("alchemia.guide.bind.recipe[1, 8]", lastMessage());
        ItemStack again = ItemRecipePage.written(recipe);
        useWith(again, game.player(), ON_FLOOR);
        // A duplicate recipe is refused and the page stays whole.
        assertEquals(1, again.getCount());
        assertEquals("alchemia.guide.bind.duplicate", lastMessage());

        // Setting the guide to MAX_PAGES leaves no room to bind.
        desk.guide().set(DataComponentRegistry.GUIDE_PAGES.get(), BrewRecipeBook.MAX_PAGES);
        useWith(pages, game.player(), ON_FLOOR);
        assertEquals(BrewRecipeBook.MAX_PAGES, BrewRecipeBook.pages(desk.guide()));
        // At the limit the page count does not grow and the loose page is not used.
        assertEquals(1, pages.getCount());
        assertEquals("alchemia.guide.bind.full[64]", lastMessage());
    }

    @Test
    void guideLaidDownSizesItselfIsReadTakenBackAndDrops() {
        ItemStack guide = guide();
        RecipeDiscovery.learn(List.of(guide), List.of("Absorption"));
        // Sneaking makes using the guide on the floor lay it down as a block rather than do
        // anything else; this stays set for the rest of the test.
        game.player().setShiftKeyDown(true);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, guide);
        guide.getItem().useOn(new UseOnContext(game.player(), InteractionHand.MAIN_HAND, hit(FLOOR, Direction.UP)));
        BlockState laid = level.getBlockState(ON_FLOOR);
        assertSame(BlockRegistry.BLOCK_REGISTRY.get(BlockPlacedGuide.ID).get(), laid.getBlock());
        // A guide holding one discovery lies down with one tab.
        assertEquals(1, laid.getValue(BlockPlacedGuide.TABS));
        assertTrue(game.player().getItemInHand(InteractionHand.MAIN_HAND).isEmpty());

        // The guide grows where it lies, and the block follows it.
        TileEntityPlacedGuide placed = (TileEntityPlacedGuide) level.getBlockEntity(ON_FLOOR);
        RecipeDiscovery.learn(List.of(placed.guide()), List.of("Blindness", "Confusion", "Darkness", "Dig_Speed"));
        // guideChanged must be called after changing the stored guide, or the block state would
        // keep its old tab count.
        placed.guideChanged();
        // With five discoveries, one plus four, the block shows two tabs.
        assertEquals(2, level.getBlockState(ON_FLOOR).getValue(BlockPlacedGuide.TABS));

        useEmpty(game.clientPlayer(), ON_FLOOR);
        assertInstanceOf(GuideScreen.class, Minecraft.getInstance().screen);

        // The server player's bare-hand use picks the guide up, leaving air.
        useEmpty(game.player(), ON_FLOOR);
        assertTrue(level.getBlockState(ON_FLOOR).isAir());
        // The picked-up guide still holds all five discoveries, and nothing dropped.
        assertEquals(5, RecipeDiscovery.stored(game.player().getItemInHand(InteractionHand.MAIN_HAND)).size());
        assertTrue(dropped().isEmpty());

        // Sneaking is still on, so using the held guide on the floor lays it down again.
        game.player().getItemInHand(InteractionHand.MAIN_HAND).getItem().useOn(
                new UseOnContext(game.player(), InteractionHand.MAIN_HAND, hit(FLOOR, Direction.UP)));
        level.removeBlock(ON_FLOOR, false);
        // Removing the block drops the guide with all five discoveries.
        assertEquals(5, RecipeDiscovery.stored(dropped().getFirst()).size());
    }
}
