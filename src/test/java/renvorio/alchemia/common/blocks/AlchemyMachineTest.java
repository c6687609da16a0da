/*
 * Builds, uses and takes apart the alchemy machine through player actions. Before each test a game
 * starts, both copies of the player stand north of CORE, and cobblestone goes at FLOOR. placeCore
 * uses the core item on FLOOR's top face. use right-clicks a chosen face, breakBlock breaks a
 * block through the server game mode, and dropped lists every item entity in the level. cells lays
 * out, facing north, where a body's cells stand by index. assertCells checks that each cell is a
 * part block with that owner and index, except cells that overlap the core's, which keep CORE as
 * owner. The tests check block states, drops, overlay messages, fitted sides, inventories and
 * brewing progress.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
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
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachinePart;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.helper.AlchemyMachineParts;
import renvorio.alchemia.common.blocks.helper.MachineOwner;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachine;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachineUpgrade;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.crafting.PotionEffectIngredient;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** The alchemy machine built, taken apart and brewing, as the player and the game work it. */
class AlchemyMachineTest {
    /**
     * The cobblestone the core item is used on; the core itself appears one block above it.
     */
    private static final BlockPos FLOOR = new BlockPos(0, 63, 4);
    private static final BlockPos CORE = FLOOR.above();

    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
        // North of the core's spot, looking south at it.
        game.player().setPos(0.5, 64, 0.5);
        game.clientPlayer().setPos(0.5, 64, 0.5);
        level.setBlock(FLOOR, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    @AfterEach
    void stop() {
        Minecraft.getInstance().setScreen(null);
        game.stop();
    }

    private static ItemStack item(String id) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(id));
    }

    /** The player right-clicks a face of the block at pos with the stack in the main hand. */
    private InteractionResult use(ItemStack held, BlockPos pos, Direction face) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        return game.player().gameMode.useItemOn(game.player(), level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** The player breaks the block at pos, as the game has them do. */
    private void breakBlock(BlockPos pos) {
        // Goes through the server game mode, so the block's break handling and drops run as they
        // would for the player.
        game.player().gameMode.destroyBlock(pos);
    }

    private List<ItemStack> dropped() {
        // Lists item entities from the whole level, so the counts include any item dropped
        // anywhere.
        return level.entities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    private TileEntityAlchemyMachine placeCore() {
        // Clicking FLOOR's top face places the core at CORE. The cast fails if a block entity of
        // another type stands there.
        use(item(BlockAlchemyMachineCore.ID), FLOOR, Direction.UP);
        return (TileEntityAlchemyMachine) level.getBlockEntity(CORE);
    }

    /** Where the cells of a body at pos, facing north, stand, by their index. */
    private static List<BlockPos> cells(MachineOwner owner, BlockPos pos) {
        List<BlockPos> cells = new ArrayList<>();
        // Offsets come from the facing-north layout. Position i in the returned list matches index
        // i of the layout, which is what INDEX is checked against.
        for (AlchemyMachineParts.Placed placed : AlchemyMachineParts.placed(owner, Direction.NORTH)) {
            cells.add(pos.offset(placed.offset()));
        }
        return cells;
    }

    /** Each cell of the body is its part, but where the core's cells were first, which stay the core's. */
    private void assertCells(MachineOwner owner, BlockPos pos) {
        List<BlockPos> cells = cells(owner, pos);
        for (int index = 0; index < cells.size(); index++) {
            // The cell at pos is the body's own block (the core or the upgrade), not a part block,
            // so it is skipped.
            if (cells.get(index).equals(pos)) {
                continue;
            }
            BlockState cell = level.getBlockState(cells.get(index));
            assertInstanceOf(BlockAlchemyMachinePart.class, cell.getBlock(), cells.get(index)::toString);
            // For an upgrade, any cell that also lies in the core's layout around the fixed CORE
            // position must still belong to the core.
            if (owner != MachineOwner.CORE && cells(MachineOwner.CORE, CORE).contains(cells.get(index))) {
                assertEquals(MachineOwner.CORE, cell.getValue(BlockAlchemyMachinePart.OWNER));
                continue;
            }
            assertEquals(owner, cell.getValue(BlockAlchemyMachinePart.OWNER));
            // A part block's INDEX is its place in the layout list.
            assertEquals(index, cell.getValue(BlockAlchemyMachinePart.INDEX));
        }
    }

    @Test
    void theCoreFillsItsCellsWhichLeadToItAndBreakIt() {
        placeCore();
        // Placed by the player standing north, the core faces north.
        assertEquals(Direction.NORTH, level.getBlockState(CORE).getValue(BlockAlchemyMachineCore.FACING));
        assertCells(MachineOwner.CORE, CORE);

        BlockPos cell = CORE.above();
        // Pick-block on a cell gives the core item.
        assertTrue(level.getBlockState(cell).getCloneItemStack(level, cell, false).is(item(BlockAlchemyMachineCore.ID).getItem()));
        // An empty-handed click on a cell opens a menu other than the player's inventory, so the
        // click reaches the core. The menu is closed before the cell is broken.
        use(ItemStack.EMPTY, cell, Direction.NORTH);
        assertNotSame(game.player().inventoryMenu, game.player().containerMenu);
        game.player().closeContainer();

        // Breaking any one cell removes the core and every cell, and drops exactly one core item.
        breakBlock(cell);
        assertTrue(level.getBlockState(CORE).isAir());
        assertTrue(cells(MachineOwner.CORE, CORE).stream().allMatch(pos -> level.getBlockState(pos).isAir()));
        assertEquals(1, dropped().size());
        assertTrue(dropped().getFirst().is(item(BlockAlchemyMachineCore.ID).getItem()));
    }

    @Test
    void upgradesGoOnlyOnACoreInOrderAndComeOffWithTheirDependents() {
        ItemStack right = item(UpgradeSide.RIGHT.registryName());
        // With no core to go on, the upgrade item fails with the needs_core overlay message and
        // places nothing.
        assertEquals(InteractionResult.FAIL, use(right, FLOOR, Direction.UP));
        assertTrue(game.player().overlayMessages().getLast().getString().contains("alchemia.gui.machine.needs_core"));
        assertTrue(level.getBlockState(CORE).isAir());

        TileEntityAlchemyMachine core = placeCore();
        // LEFT on a bare core fails with needs_upgrade, because it needs RIGHT fitted first.
        assertEquals(InteractionResult.FAIL, use(item(UpgradeSide.LEFT.registryName()), CORE, Direction.NORTH));
        assertTrue(game.player().overlayMessages().getLast().getString().contains("alchemia.gui.machine.needs_upgrade"));

        // Used on one of the core's cells, the click reaches the core, which puts the upgrade at its side.
        assertEquals(InteractionResult.SUCCESS, use(right, CORE.above(), Direction.NORTH));
        // RIGHT goes on the west side, which is the right-hand side when seen from the north where
        // the player stands.
        BlockPos rightPos = CORE.relative(Direction.WEST);
        BlockState fitted = level.getBlockState(rightPos);
        assertSame(UpgradeSide.RIGHT, ((BlockAlchemyMachineUpgrade) fitted.getBlock()).getSide());
        assertEquals(Direction.NORTH, fitted.getValue(BlockAlchemyMachineUpgrade.FACING));
        // The held stack itself was used up by the fitting.
        assertTrue(right.isEmpty());
        assertCells(MachineOwner.RIGHT, rightPos);
        // A second RIGHT is refused because that side is already taken.
        assertEquals(InteractionResult.FAIL, use(item(UpgradeSide.RIGHT.registryName()), CORE, Direction.NORTH));

        assertEquals(InteractionResult.SUCCESS, use(item(UpgradeSide.LEFT.registryName()), CORE, Direction.NORTH));
        // fittedSides lists the upgrades in the order they were fitted.
        assertEquals(List.of(UpgradeSide.RIGHT, UpgradeSide.LEFT), core.fittedSides());

        // Taking RIGHT off takes LEFT, which needs it, and the core gets its cell back.
        breakBlock(CORE.relative(Direction.WEST, 2));
        assertEquals(List.of(), core.fittedSides());
        // Two drops, one for each upgrade removed.
        assertEquals(2, dropped().size());
        // rightPos was one of the core's cells before RIGHT took it over, and it is a core-owned
        // part again.
        assertEquals(MachineOwner.CORE, level.getBlockState(rightPos).getValue(BlockAlchemyMachinePart.OWNER));
    }

    /** A flask's potion, its first effect's level raised or lowered by {@code shift}. */
    private static ItemStack potion(PotionEffectIngredient flask, int shift) {
        // Copies the effects into a new list, then replaces the first one with its amplifier moved
        // by shift. An amplifier of 1 with shift −1 becomes 0, one level lower.
        ItemStack potion = flask.display();
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        List<MobEffectInstance> effects = new ArrayList<>(contents.customEffects());
        MobEffectInstance first = effects.getFirst();
        effects.set(0, new MobEffectInstance(first.getEffect(), first.duration(), first.getAmplifier() + shift));
        potion.set(DataComponents.POTION_CONTENTS,
                new PotionContents(contents.potion(), contents.customColor(), effects, contents.customName()));
        return potion;
    }

    @Test
    void brewsAStageFromPotionsThatMeetItsFlasksAndKeepsThoseThatFallShort() {
        TileEntityAlchemyMachine core = placeCore();
        use(item(UpgradeSide.RIGHT.registryName()), CORE, Direction.NORTH);
        TileEntityAlchemyMachineUpgrade right = core.upgrade(UpgradeSide.RIGHT);
        MagnumOpus.Stage nigredo = MagnumOpus.stages().getFirst();
        List<PotionEffectIngredient> flasks = nigredo.potions();

        // The first flask's potion is a level short.
        for (int slot = 0; slot < flasks.size(); slot++) {
            // Flasks are filled in reverse order. With three flasks: slot 0 gets flask 2 raised by
            // one, slot 1 gets flask 1 raised by one, and slot 2 gets flask 0 lowered by one. So
            // only flask 0's potion falls short.
            right.potions().setItem(slot, potion(flasks.get(flasks.size() - 1 - slot), slot == flasks.size() - 1 ? -1 : 1));
        }
        // Two blaze powder, so the test can see whether one is burned.
        core.items().setItem(TileEntityAlchemyMachine.FUEL, new ItemStack(Items.BLAZE_POWDER, 2));
        for (int tick = 0; tick < TileEntityAlchemyMachine.BREW_TICKS; tick++) {
            game.tick();
        }
        // One short potion stops the brew completely: no output, no progress, no fuel burned, and
        // every potion stays in place.
        assertTrue(core.items().getItem(TileEntityAlchemyMachine.OUTPUT).isEmpty());
        assertEquals(0, core.progress());
        assertEquals(2, core.items().getItem(TileEntityAlchemyMachine.FUEL).getCount());
        for (int slot = 0; slot < flasks.size(); slot++) {
            assertEquals(1, right.potions().getItem(slot).getCount());
        }

        // Potions above what the flasks ask meet them too, in any order.
        right.potions().setItem(flasks.size() - 1, potion(flasks.getFirst(), 0));
        // Once the short potion is replaced, the core reports this stage as the one it is brewing
        // before any tick runs.
        assertSame(nigredo, core.brewing());
        for (int tick = 0; tick < TileEntityAlchemyMachine.BREW_TICKS; tick++) {
            game.tick();
        }
        assertTrue(core.items().getItem(TileEntityAlchemyMachine.OUTPUT).is(item(nigredo.result()).getItem()));
        // A finished brew empties every flask, burns one fuel and resets progress to 0.
        assertTrue(right.potions().isEmpty());
        assertEquals(1, core.items().getItem(TileEntityAlchemyMachine.FUEL).getCount());
        assertEquals(0, core.progress());
    }
}
