/*
 * Checks the recipe page and the alchemy tablet as a player uses them. Each test starts a game
 * with the server and client players at the same spot and clears any open screen on stop. A
 * written page used on the client opens a read-only GuideScreen. Breaking a tablet on the server
 * teaches the next great work stage to guides that are carried or on nearby research desks, and it
 * uses up one tablet. A tablet is kept, and an overlay message is shown, when there is no guide or
 * when every stage is known.
 */
package renvorio.alchemia.common.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.client.gui.GuideScreen;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.blocks.tileentity.TileEntityResearchDesk;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.guide.GreatWork;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The alchemy tablet and the loose recipe page, used as the player uses them. */
class TabletAndPageTest {
    /**
     * Every use in these tests is made with the main hand.
     */
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @TempDir
    Path folder;

    private Game game;

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 1);
        // Both players stand at (0.5, 64, 0.5), so the desk distances below are measured from the
        // same point on either side.
        game.player().setPos(0.5, 64, 0.5);
        game.clientPlayer().setPos(0.5, 64, 0.5);
    }

    @AfterEach
    void stop() {
        // The client's screen outlives the game, so a GuideScreen opened in one test is closed
        // before the next.
        Minecraft.getInstance().setScreen(null);
        game.stop();
    }

    private static ItemStack item(String id) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(id));
    }

    /** A research desk standing at pos with a guide on it. */
    private TileEntityResearchDesk deskWithGuide(BlockPos pos) {
        // UPDATE_ALL places the desk with its block entity, which is then cast and given a guide.
        game.overworld().setBlock(pos, BlockRegistry.BLOCK_REGISTRY.get(BlockResearchDesk.ID).get().defaultBlockState(), Block.UPDATE_ALL);
        TileEntityResearchDesk desk = (TileEntityResearchDesk) game.overworld().getBlockEntity(pos);
        desk.setGuide(item("guide"));
        return desk;
    }

    /** The player breaks the tablet they hold; the server's side does the work. */
    private InteractionResult breakTablet(ItemStack tablet) {
        game.player().setItemInHand(HAND, tablet);
        return tablet.getItem().use(game.overworld(), game.player(), HAND);
    }

    private String lastMessage() {
        // The newest overlay message the server player got; it reads as its translation key.
        return game.player().overlayMessages().getLast().getString();
    }

    @Test
    void aWrittenPageOpensReadOnlyAndABlankPageDoesNothing() {
        ItemStack blank = item(ItemRecipePage.ID);
        game.clientPlayer().setItemInHand(HAND, blank);
        // A blank page passes and opens no screen.
        assertEquals(InteractionResult.PASS, blank.getItem().use(game.clientLevel(), game.clientPlayer(), HAND));
        assertNull(Minecraft.getInstance().screen);

        BrewRecipe recipe = BrewRecipe.create("Swift Draught", BrewBases.WATER, List.of(new BrewRecipe.BrewEffect("Absorption", 1)),
                List.of("alchemia:" + Ingredients.Boombloom.getRegistryName()), List.of());
        ItemStack page = ItemRecipePage.written(recipe);
        game.clientPlayer().setItemInHand(HAND, page);
        // A written page succeeds on the client side and opens a GuideScreen.
        assertEquals(InteractionResult.SUCCESS, page.getItem().use(game.clientLevel(), game.clientPlayer(), HAND));
        GuideScreen screen = assertInstanceOf(GuideScreen.class, Minecraft.getInstance().screen);

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Rendered with the mouse at 0, 0 and a partial tick of 0, only to collect the drawn text.
        screen.extractRenderState(graphics, 0, 0, 0);
        List<String> drawn = graphics.texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
        // The loose page's own footer, and no guide's folio or its "back to the index".
        assertTrue(drawn.contains("alchemia.page.loose"), drawn::toString);
        assertTrue(drawn.stream().noneMatch(text -> text.startsWith("alchemia.guide.folio")), drawn::toString);
    }

    @Test
    void breakingATabletTeachesEveryNearbyGuideTheNextStage() {
        ItemStack carried = item("guide");
        game.player().getInventory().setItem(5, carried);
        // The near desk is about four blocks from the player and the far one about twenty, so only
        // the near guide should learn.
        TileEntityResearchDesk near = deskWithGuide(new BlockPos(3, 64, 3));
        TileEntityResearchDesk far = deskWithGuide(new BlockPos(20, 64, 0));
        ItemStack tablets = item(ItemAlchemyTablet.ID);
        // Two tablets, so two breaks can be checked, each using one.
        tablets.setCount(2);

        // The first break teaches stage 0 to the carried guide and the near desk's guide, and the
        // stack drops from 2 to 1.
        assertEquals(InteractionResult.SUCCESS, breakTablet(tablets));
        String first = MagnumOpus.stages().getFirst().result();
        assertEquals(List.of(first), GreatWork.stored(carried));
        assertEquals(List.of(first), GreatWork.stored(near.guide()));
        assertEquals(List.of(), GreatWork.stored(far.guide()));
        assertEquals(1, tablets.getCount());

        // The second break teaches the next stage, index 1, and empties the stack.
        breakTablet(tablets);
        assertEquals(List.of(first, MagnumOpus.stages().get(1).result()), GreatWork.stored(near.guide()));
        assertTrue(tablets.isEmpty());
    }

    @Test
    void aTabletStaysWithNoGuideOrWhenEveryStageIsKnown() {
        ItemStack tablet = item(ItemAlchemyTablet.ID);
        // No guide is carried or nearby: the use fails and the tablet stays.
        assertEquals(InteractionResult.FAIL, breakTablet(tablet));
        assertEquals("alchemia.tablet.no_guide", lastMessage());
        assertEquals(1, tablet.getCount());

        ItemStack guide = item("guide");
        // A guide that already knows every stage also fails, with its own message.
        GreatWork.learn(guide, MagnumOpus.stages().stream().map(MagnumOpus.Stage::result).toList());
        game.player().getInventory().setItem(5, guide);
        assertEquals(InteractionResult.FAIL, breakTablet(tablet));
        assertEquals("alchemia.tablet.known", lastMessage());
        assertEquals(1, tablet.getCount());
    }
}
