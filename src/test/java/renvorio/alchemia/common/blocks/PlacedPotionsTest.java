/*
 * Tests placing vessels on the ground through the same use call the game makes for a player's
 * click. Before each test, start opens a fresh game, puts the player near the origin and lays
 * cobblestone at FLOOR; stop ends the game afterwards. The potion helper builds a potion that
 * carries only a custom colour, use puts a stack in the main hand and sends it through the
 * player's game mode at the centre of a block face, and dropped gathers the item stacks lying in
 * the level. The tests check up to four vessels sharing one block, taking one back, breaking,
 * refused uses and losing the ground.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedPotions;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedPotions;
import renvorio.alchemia.common.potion.PotionGlass;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

/** Potions and empty vessels set down on the ground, as the player uses them and the game carries the use out. */
class PlacedPotionsTest {
    /**
     * Vessels are placed on top of FLOOR and so appear in ON_FLOOR, the space above it.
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
        // The player stands a couple of blocks from ON_FLOOR, at (0, 63, 2) plus one.
        game.player().setPos(0.5, 64, 0.5);
        level.setBlock(FLOOR, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private static ItemStack potion(int color) {
        ItemStack potion = new ItemStack(Items.POTION);
        // Of the four PotionContents parts only the custom colour is set; there is no base potion
        // and no effects, so the colour is all that tells the potions apart.
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.of(color), List.of(), Optional.empty()));
        return potion;
    }

    /** The player uses what the main hand holds on a face of the block at pos. */
    private InteractionResult use(ItemStack held, BlockPos pos, Direction face) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // held is both placed in the hand and passed to useItemOn, and the tests read its count
        // afterwards, so a use that takes a vessel shrinks the caller's own stack.
        return player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    private List<ItemStack> dropped() {
        // Every item entity in the level is returned, so drops from earlier steps of the same test
        // are counted too.
        return level.entities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    @Test
    void upToFourStandInTheirSlotsTheLastComesBackAndBreakingDropsTheRest() {
        // Placing needs a sneaking player; the second test shows that an unsneaking use places
        // nothing.
        game.player().setShiftKeyDown(true);
        ItemStack red = potion(0xFF0000);
        // Using the top of FLOOR creates the block in ON_FLOOR; later uses on ON_FLOOR itself add
        // to that block.
        assertEquals(InteractionResult.SUCCESS, use(red, FLOOR, Direction.UP));
        assertTrue(red.isEmpty());
        ItemStack bottles = new ItemStack(Items.GLASS_BOTTLE, 3);
        use(bottles, ON_FLOOR, Direction.UP);
        // One use takes one bottle of the three.
        assertEquals(2, bottles.getCount());
        ItemStack green = potion(0x00FF00);
        // The green potion is given the phial glass, which is what the third slot later reports.
        PotionGlasses.apply(green, PotionGlass.POTION_PHIAL);
        use(green, FLOOR, Direction.UP);
        use(new ItemStack(ItemRegistry.getItemFromRegistry("square_phial")), ON_FLOOR, Direction.UP);

        BlockState state = level.getBlockState(ON_FLOOR);
        assertEquals(4, state.getValue(BlockPlacedPotions.POTIONS));
        // Slots fill in placing order: two normal potions (the red one and the bottle), the phial,
        // then the square phial.
        assertEquals(List.of(PotionGlass.NORMAL_POTION, PotionGlass.NORMAL_POTION, PotionGlass.POTION_PHIAL, PotionGlass.SQUARE_PHIAL),
                BlockPlacedPotions.glasses(state));
        TileEntityPlacedPotions placed = (TileEntityPlacedPotions) level.getBlockEntity(ON_FLOOR);
        // Slot 2 is the third vessel, the green phial, and its colour is kept on the block entity.
        assertEquals(0x00FF00, placed.liquidColor(2).getAsInt());

        game.player().setShiftKeyDown(false);
        // An unsneaking, empty-handed use takes back the last vessel placed, the square phial, and
        // leaves three.
        assertEquals(InteractionResult.SUCCESS, use(ItemStack.EMPTY, ON_FLOOR, Direction.UP));
        assertEquals(3, level.getBlockState(ON_FLOOR).getValue(BlockPlacedPotions.POTIONS));
        assertTrue(game.player().getInventory().contains(s -> s.is(ItemRegistry.getItemFromRegistry("square_phial").asItem())));

        level.removeBlock(ON_FLOOR, false);
        // Breaking drops the three remaining vessels in slot order; the green phial is still an
        // Items.POTION.
        assertEquals(List.of(Items.POTION, Items.GLASS_BOTTLE, Items.POTION), dropped().stream().map(ItemStack::getItem).toList());
        // The first drop is the red potion, and its colour survived being placed and dropped.
        assertEquals(0xFF0000, PotionGlasses.liquidColor(dropped().getFirst()));
    }

    @Test
    void aFifthANonVesselAnUnsneakingUseOrNoSturdyTopIsRefusedAndLosingTheGroundDropsThem() {
        game.player().setShiftKeyDown(true);
        ItemStack bottles = new ItemStack(Items.GLASS_BOTTLE, 5);
        // Five uses on the same spot, but only four fit, so one bottle of five remains.
        for (int i = 0; i < 5; i++) {
            use(bottles, FLOOR, Direction.UP);
        }
        assertEquals(4, level.getBlockState(ON_FLOOR).getValue(BlockPlacedPotions.POTIONS));
        assertEquals(1, bottles.getCount());

        // A second patch of ground two blocks east, apart from the full block.
        BlockPos ground = FLOOR.relative(Direction.EAST, 2);
        level.setBlock(ground, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        // Paper is no vessel, so nothing is placed.
        use(new ItemStack(Items.PAPER), ground, Direction.UP);
        assertTrue(level.getBlockState(ground.above()).isAir());
        game.player().setShiftKeyDown(false);
        ItemStack potion = potion(0x0000FF);
        // Without sneaking the potion is refused as well.
        use(potion, ground, Direction.UP);
        assertTrue(level.getBlockState(ground.above()).isAir());

        game.player().setShiftKeyDown(true);
        // The cauldron replaces the cobblestone; even a sneaking use on its top must place nothing
        // and keep the potion.
        level.setBlock(ground, BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyCauldron.ID).get().defaultBlockState(), Block.UPDATE_ALL);
        use(potion, ground, Direction.UP);
        assertTrue(level.getBlockState(ground.above()).isAir());
        assertEquals(1, potion.getCount());

        // Taking away the ground removes the block above it, and its four bottles fall as four
        // drops.
        level.removeBlock(FLOOR, false);
        assertTrue(level.getBlockState(ON_FLOOR).isAir());
        assertEquals(4, dropped().size());
    }
}
