/*
 * An alchemical cauldron is placed with a dispenser to its west that faces it, and the dispenser
 * is fired by ticking its block state directly. A water bucket fills the cauldron; once
 * brewHealing has the player add two glistering melon slices and a stir packet finishes the brew,
 * a glass bottle or a phial comes back filled with the potion. The second test checks that a
 * bottle with nothing finished, a bucket into a full cauldron and a bottle while facing stone are
 * all thrown out as items instead, in that order, leaving the cauldron full. Results are read from
 * dispenser slots 0 and 1, the cauldron block entity, and the item entities in the level.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.network.packets.PacketCauldronAction;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.PotionGlass;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.common.utility.PotionStacks;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** A dispenser pointed at the alchemical cauldron, pulsed as redstone would. */
class CauldronDispenserTest {
    /**
     * Both the dispenser's place and the target of its EAST facing follow from this one position.
     */
    private static final BlockPos CAULDRON = new BlockPos(1, 64, 1);
    /** West of the cauldron, facing it. */
    private static final BlockPos DISPENSER = CAULDRON.relative(Direction.WEST);

    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;
    private TileEntityAlchemyCauldron cauldron;
    private DispenserBlockEntity dispenser;

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
        game.player().setPos(0.5, 64, 0.5);
        level.setBlock(CAULDRON, BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyCauldron.ID).get().defaultBlockState(), Block.UPDATE_ALL);
        // The cast assumes the cauldron block makes a TileEntityAlchemyCauldron; the same object
        // is read for the rest of the test.
        cauldron = (TileEntityAlchemyCauldron) level.getBlockEntity(CAULDRON);
        // DISPENSER is the cauldron's west neighbour, so facing east points it straight at the
        // cauldron.
        level.setBlock(DISPENSER, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        dispenser = (DispenserBlockEntity) level.getBlockEntity(DISPENSER);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** The dispenser holds only this stack; a redstone pulse makes it dispense; returns what its slot holds after. */
    private ItemStack dispense(ItemStack stack) {
        // All nine dispenser slots, 0 to 8, are cleared so the given stack in slot 0 is the only
        // thing it can dispense.
        for (int slot = 0; slot < 9; slot++) {
            dispenser.setItem(slot, ItemStack.EMPTY);
        }
        dispenser.setItem(0, stack);
        // Ticking the dispenser's state directly with the level's random does the work a redstone
        // pulse schedules, with no redstone or waiting needed.
        level.getBlockState(DISPENSER).tick(level, DISPENSER, level.getRandom());
        // Only slot 0 is returned; anything placed elsewhere, such as the potion in slot 1, is
        // read from the dispenser afterwards.
        return dispenser.getItem(0);
    }

    /** Two glistering melon slices put in by the player and stirred through the screen until nothing is left. */
    private void brewHealing() {
        // Two separate one-slice stacks, each used on the cauldron by the player as a right-click
        // would be.
        for (int i = 0; i < 2; i++) {
            ItemStack melon = new ItemStack(Items.GLISTERING_MELON_SLICE);
            game.player().setItemInHand(InteractionHand.MAIN_HAND, melon);
            level.getBlockState(CAULDRON).useItemOn(melon, level, game.player(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(CAULDRON), Direction.UP, CAULDRON, false));
        }
        // The stir goes out as the cauldron screen sends it, and the assert right after stops the
        // test at once if the brew did not finish.
        ClientPacketDistributor.sendToServer(new PacketCauldronAction(CAULDRON, PacketCauldronAction.Action.STIR, 200));
        assertTrue(cauldron.holdsFinishedBrew());
    }

    private List<ItemStack> dropped() {
        // The stacks of every item entity in the level, in the level's own order; the dispenser's
        // thrown items show up here.
        return level.entities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    @Test
    void fillsTheCauldronAndBottlesTheFinishedBrew() {
        // The bucket's water goes in and an empty bucket stays in slot 0, leaving the cauldron at
        // MAX_LEVEL with a water base.
        assertEquals(Items.BUCKET, dispense(new ItemStack(Items.WATER_BUCKET)).getItem());
        assertEquals(BrewBases.WATER, cauldron.base());
        assertEquals(TileEntityAlchemyCauldron.MAX_LEVEL, cauldron.liquidLevel());

        brewHealing();
        // One of two bottles is used; the potion goes into another slot.
        ItemStack left = dispense(new ItemStack(Items.GLASS_BOTTLE, 2));
        // From two bottles one is used, so a single bottle stays in slot 0.
        assertEquals(1, left.getCount());
        ItemStack potion = dispenser.getItem(1);
        assertEquals(Items.POTION, potion.getItem());
        assertTrue(PotionStacks.effectsOf(potion).stream().anyMatch(e -> e.getEffect() == MobEffects.INSTANT_HEALTH));
        // A last phial turns into the potion in its slot, in the phial's glass.
        ItemStack phialPotion = dispense(new ItemStack(ItemRegistry.getItemFromRegistry(PotionGlass.POTION_PHIAL.getSerializedName())));
        assertEquals(PotionGlass.POTION_PHIAL, PotionGlasses.of(phialPotion));
        // After one bottle and one phial the level has fallen by two, one per filled glass.
        assertEquals(TileEntityAlchemyCauldron.MAX_LEVEL - 2, cauldron.liquidLevel());
        // Both potions stayed in the dispenser, so nothing was thrown into the world.
        assertTrue(dropped().isEmpty());
    }

    @Test
    void anythingElseDoesWhatTheItemDidBefore() {
        // Nothing finished: water but no ingredient.
        dispense(new ItemStack(Items.WATER_BUCKET));
        // An empty slot means the bottle left the dispenser, thrown because the cauldron holds
        // water with no brew finished.
        assertTrue(dispense(new ItemStack(Items.GLASS_BOTTLE)).isEmpty());
        // A full cauldron is not filled again.
        assertTrue(dispense(new ItemStack(Items.WATER_BUCKET)).isEmpty());
        // Facing stone, with a finished brew beside it.
        brewHealing();
        // Turned north, the dispenser now faces the stone placed next, not the cauldron.
        level.setBlock(DISPENSER, level.getBlockState(DISPENSER).setValue(DispenserBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);
        level.setBlock(DISPENSER.relative(Direction.NORTH), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // With stone in front the bottle is thrown even though a finished brew sits beside the
        // dispenser.
        assertTrue(dispense(new ItemStack(Items.GLASS_BOTTLE)).isEmpty());

        // The three thrown items must appear in the order they were dispensed: bottle, bucket,
        // bottle.
        assertEquals(List.of(Items.GLASS_BOTTLE, Items.WATER_BUCKET, Items.GLASS_BOTTLE),
                dropped().stream().map(ItemStack::getItem).toList());
        // Still full: the refused bucket added nothing and no bottle was filled.
        assertEquals(TileEntityAlchemyCauldron.MAX_LEVEL, cauldron.liquidLevel());
    }
}
