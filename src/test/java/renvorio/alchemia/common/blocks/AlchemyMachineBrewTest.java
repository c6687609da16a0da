/*
 * Drives the alchemy machine through its menu as a player would. start launches a game, moves both
 * the server and client player north of CORE, places a north-facing core with setBlock, and fits
 * each given upgrade by right-clicking the core with its item. give stocks the player's storage
 * from slot 9 upward. open right-clicks empty-handed and returns the menu that opened.
 * shiftClickInventory moves each filled player slot into the machine. The tests then tick the game
 * and check the menu slots, the client screen and the core's inventory. stop clears the client
 * screen before stopping the game.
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

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.client.gui.AlchemyMachineScreen;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachine;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.crafting.PotionEffectIngredient;
import renvorio.alchemia.common.menu.AlchemyMachineMenu;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The alchemy machine worked through its menu, as the player does: open it, shift-click things in, wait, take the result. */
class AlchemyMachineBrewTest {
    /**
     * The player stands at z 0.5 and the core at z 4, so the player is to the north and the core
     * faces them.
     */
    private static final BlockPos CORE = new BlockPos(0, 64, 4);

    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;

    /** A core facing the player, who stands north of it, with the upgrades fitted by hand on it. */
    private void start(UpgradeSide... sides) {
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
        game.player().setPos(0.5, 64, 0.5);
        // Both the server and the client copy of the player are moved, so the two sides agree on
        // where the player stands.
        game.clientPlayer().setPos(0.5, 64, 0.5);
        // The core is put straight into the world with setBlock and set facing north, so no
        // placement item is used.
        level.setBlock(CORE, BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyMachineCore.ID).get().defaultBlockState()
                .setValue(BlockAlchemyMachineCore.FACING, Direction.NORTH), Block.UPDATE_ALL);
        // Upgrades are fitted in the given order. The other machine test shows LEFT is refused
        // until RIGHT is on, so callers list RIGHT first.
        for (UpgradeSide side : sides) {
            use(new ItemStack(ItemRegistry.getItemFromRegistry(side.registryName())));
        }
    }

    @AfterEach
    void stop() {
        // Closes the client screen opened during the test before the game stops.
        Minecraft.getInstance().setScreen(null);
        game.stop();
    }

    /** The player right-clicks the core with the stack in the main hand. */
    private void use(ItemStack held) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        // Clicks the north face of the core, the face that points at the player.
        game.player().gameMode.useItemOn(game.player(), level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(CORE), Direction.NORTH, CORE, false));
    }

    /** Puts the stack in the player's storage, leaving the hand free. */
    private void give(ItemStack stack) {
        Inventory inventory = game.player().getInventory();
        // Slots 0–8 are the hotbar, so storage starts at 9. The loop moves on to the first empty
        // slot; with three flasks and blaze powder, the stacks land in 9, 10, 11 and 12.
        int slot = 9;
        while (!inventory.getItem(slot).isEmpty()) {
            slot++;
        }
        inventory.setItem(slot, stack);
    }

    private AlchemyMachineMenu open() {
        // An empty-handed click opens the machine. assertInstanceOf returns the opened menu cast
        // to AlchemyMachineMenu, and it fails the test if any other menu opened.
        use(ItemStack.EMPTY);
        return assertInstanceOf(AlchemyMachineMenu.class, game.player().containerMenu);
    }

    /** Shift-clicks every filled slot of the player's inventory in the menu. */
    private static void shiftClickInventory(AlchemyMachineMenu menu, Inventory inventory) {
        // Loops over a copy of the slot list, so it visits the slots as they were when the loop
        // began.
        for (Slot slot : List.copyOf(menu.slots)) {
            // Only the player's own slots that hold an item are shift-clicked; the machine's slots
            // are skipped.
            if (slot.container == inventory && slot.hasItem()) {
                menu.quickMoveStack(inventory.player(), slot.index);
            }
        }
    }

    @Test
    void brewsTheFirstStageThroughTheMenu() {
        start(UpgradeSide.RIGHT, UpgradeSide.LEFT, UpgradeSide.TOP);
        // The first stage is the one with no previous stage; orElseThrow fails the test if no
        // stage has none.
        MagnumOpus.Stage first = MagnumOpus.stages().stream().filter(stage -> stage.previous() == null).findFirst().orElseThrow();
        Inventory inventory = game.player().getInventory();
        for (PotionEffectIngredient flask : first.potions()) {
            // Gives one display potion per flask the stage asks for.
            give(flask.display());
        }
        give(new ItemStack(Items.BLAZE_POWDER));

        AlchemyMachineMenu menu = open();
        AlchemyMachineScreen screen = assertInstanceOf(AlchemyMachineScreen.class, Minecraft.getInstance().screen);
        // The screen opened on the client shows the client player's current menu.
        assertSame(screen.getMenu(), game.clientPlayer().containerMenu);
        // Three upgrades are fitted here and three panels are expected; the one-upgrade test
        // expects one.
        assertEquals(3, screen.getPanelAreas().size());

        shiftClickInventory(menu, inventory);
        // Every stack given has gone into the machine, so nothing is left in the inventory.
        assertTrue(inventory.isEmpty());
        TileEntityAlchemyMachine core = menu.core();
        assertTrue(core.items().getItem(TileEntityAlchemyMachine.FUEL).is(Items.BLAZE_POWDER));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Fills a recording graphics object at mouse (0, 0) with partial tick 0, so the test can
        // read the texts the screen would draw. The failure message lists those texts.
        screen.extractRenderState(graphics, 0, 0, 0);
        assertTrue(graphics.texts().stream().anyMatch(text -> text.text().contains(first.result())), graphics.texts()::toString);

        // Runs exactly BREW_TICKS server ticks, the time one brew is expected to take.
        for (int i = 0; i < TileEntityAlchemyMachine.BREW_TICKS; i++) {
            game.tick();
        }
        ItemStack result = menu.getSlot(TileEntityAlchemyMachine.OUTPUT).getItem();
        assertTrue(result.is(ItemRegistry.getItemFromRegistry(first.result()).asItem()), result::toString);
        // Every flask slot of every fitted upgrade is empty afterward, so all the potions were
        // used up.
        assertTrue(menu.flaskSlots().values().stream().flatMap(List::stream).noneMatch(Slot::hasItem));

        // Shift-clicking the output moves the result into the player's inventory and leaves the
        // output empty.
        menu.quickMoveStack(game.player(), TileEntityAlchemyMachine.OUTPUT);
        assertTrue(inventory.contains(stack -> stack.is(ItemRegistry.getItemFromRegistry(first.result()).asItem())));
        assertFalse(menu.getSlot(TileEntityAlchemyMachine.OUTPUT).hasItem());
    }

    @Test
    void flasksTakeOnePotionEachTheResultNothingAndTheMenuClosesOutOfReach() {
        start(UpgradeSide.RIGHT);
        Inventory inventory = game.player().getInventory();
        // The first flask's potion from the first stage of CLASSIC.
        ItemStack potion = MagnumOpus.CLASSIC.getFirst().potions().getFirst().display();
        // The <= gives one more potion than the RIGHT upgrade has flask slots, so one potion must
        // be left over.
        for (int i = 0; i <= UpgradeSide.RIGHT.potionSlots(); i++) {
            give(potion.copy());
        }
        // Three redstone, which are all expected to end up in the INPUT slot.
        give(new ItemStack(Items.REDSTONE, 3));

        AlchemyMachineMenu menu = open();
        assertEquals(1, ((AlchemyMachineScreen) Minecraft.getInstance().screen).getPanelAreas().size());
        shiftClickInventory(menu, inventory);
        // Five flasks hold one potion each; the sixth stays in the inventory; other items go to the input.
        assertTrue(menu.flaskSlots().get(UpgradeSide.RIGHT).stream().allMatch(slot -> slot.getItem().getCount() == 1));
        assertTrue(inventory.contains(potion));
        assertEquals(3, menu.getSlot(TileEntityAlchemyMachine.INPUT).getItem().getCount());
        // The output slot takes nothing, and a flask slot refuses anything that is not a potion.
        assertFalse(menu.getSlot(TileEntityAlchemyMachine.OUTPUT).mayPlace(potion));
        assertFalse(menu.flaskSlots().get(UpgradeSide.RIGHT).getFirst().mayPlace(new ItemStack(Items.REDSTONE)));

        // Moves the player far out of reach. One tick later the server has gone back to the
        // player's own inventory menu and the client screen is closed.
        game.player().setPos(0.5, 64, -10);
        game.tick();
        assertSame(game.player().inventoryMenu, game.player().containerMenu);
        assertNull(Minecraft.getInstance().screen);
    }
}
