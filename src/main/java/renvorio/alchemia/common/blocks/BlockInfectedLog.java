package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.blocks.helper.InfectableWood;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A log infected by a fungus. While its tree is alive it grows shelves of
 * that fungus on its sides.
 */
public class BlockInfectedLog extends RotatedPillarBlock {

    /** Reach, in blocks, of the leaf search around a log. */
    public static final int LEAF_REACH = 4;

    /** One in this many random ticks tries to grow a shelf. */
    public static final int SHELF_CHANCE = 4;

    /** How far up the trunk column the leaf search may climb. */
    public static final int TRUNK_CLIMB = 32;

    private final Ingredients fungus;
    private final InfectableWood.Wood wood;

    public BlockInfectedLog(Ingredients fungus, InfectableWood.Wood wood, BlockBehaviour.Properties properties) {
        super(properties);
        this.fungus = fungus;
        this.wood = wood;
    }

    public Ingredients getFungus() {
        return fungus;
    }

    public InfectableWood.Wood getWood() {
        return wood;
    }

    /**
     * Leaves near this log, or near the top of the trunk column above it.
     */
    public boolean isLivingTree(BlockGetter level, BlockPos pos) {
        // First checks for leaves around the log itself.
        if (wood.hasLeavesNear(level, pos, LEAF_REACH)) {
            return true;
        }
        BlockPos.MutableBlockPos cursor = pos.mutable();
        // Climbs at most TRUNK_CLIMB blocks, up to the first block that is not trunk.
        for (int i = 0; i < TRUNK_CLIMB; i++) {
            cursor.move(Direction.UP);
            if (!wood.isTrunk(level.getBlockState(cursor))) {
                break;
            }
        }
        // Goes back down to the last trunk block, or to pos if the block above was not trunk.
        cursor.move(Direction.DOWN);
        // If there was no trunk above, it would search the same spot again, so it returns false.
        return cursor.getY() != pos.getY() && wood.hasLeavesNear(level, cursor, LEAF_REACH);
    }

    /** This block's state with the axis of the given log. */
    public BlockState infect(BlockState log) {
        // The infected log keeps the orientation of the log it replaces.
        return defaultBlockState().setValue(AXIS, log.getValue(AXIS));
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        // Always ticks randomly, because shelf growth is driven by random ticks.
        return true;
    }

    /**
     * Now and then grows a shelf of the fungus on a random free side, facing
     * out from the log, while the tree is alive.
     */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Passes on average once per SHELF_CHANCE ticks, so with 4 about 25% of them.
        if (random.nextInt(SHELF_CHANCE) != 0) {
            return;
        }
        // The leaf search must stay within loaded chunks.
        if (!level.isAreaLoaded(pos, LEAF_REACH)) {
            return;
        }
        // Only horizontal sides are tried, one per tick; if it is taken, this tick does nothing.
        Direction side = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        BlockPos target = pos.relative(side);
        if (!level.isEmptyBlock(target) || !isLivingTree(level, pos)) {
            return;
        }
        // Fails with a cast error if the fungus block is not an ingredient shelf.
        BlockIngredientShelf shelf = (BlockIngredientShelf) BlockRegistry.getBlock(fungus).get();
        // UPDATE_ALL updates neighbours and sends the change to clients.
        level.setBlock(target, shelf.facing(side), Block.UPDATE_ALL);
    }

}
