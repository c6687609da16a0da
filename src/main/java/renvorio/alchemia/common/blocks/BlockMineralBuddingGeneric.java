package renvorio.alchemia.common.blocks;

import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A budding mineral: on random ticks it grows its ingredient's buds on its
 * faces, each bud growing a size at a time until it is a full cluster.
 */
public class BlockMineralBuddingGeneric extends BlockMineralGeneric {

    /** One random tick in this many grows a bud, as budding amethyst does. */
    private static final int GROWTH_CHANCE = 5;

    public BlockMineralBuddingGeneric(Ingredients ingredient, BlockBehaviour.Properties properties) {
        super(ingredient, properties);
    }

    /** The default states of the ingredient's buds and cluster, smallest first. */
    public List<BlockState> getClusterStates() {
        List<BlockState> states = new ArrayList<>();
        for (Block cluster : BlockRegistry.getClusterBlocks(getIngredient())) {
            states.add(cluster.defaultBlockState());
        }
        return states;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // One tick in five passes this check, which is a 20% chance per random tick.
        if (random.nextInt(GROWTH_CHANCE) != 0) {
            return;
        }
        // Any of the six faces may be picked, including up and down.
        Direction direction = Direction.getRandom(random);
        BlockPos budPos = pos.relative(direction);
        BlockState neighbour = level.getBlockState(budPos);
        // The list must hold at least one state before a new bud can start at get(0).
        List<BlockState> sizes = getClusterStates();
        BlockState grown = null;
        if (canBudGrowAt(neighbour)) {
            grown = sizes.get(0);
        } else {
            // Only a bud that grows out of this face, and is not yet a cluster, takes the next size.
            for (int i = 0; i < sizes.size() - 1; i++) {
                if (neighbour.is(sizes.get(i).getBlock())
                        && neighbour.getValue(AmethystClusterBlock.FACING) == direction) {
                    grown = sizes.get(i + 1);
                    break;
                }
            }
        }
        if (grown != null) {
            // The bud faces away from this block, which is what the facing check above expects on
            // later ticks.
            level.setBlock(budPos, grown.setValue(AmethystClusterBlock.FACING, direction), Block.UPDATE_ALL);
        }
    }

    /** A new bud starts in air or in still water. */
    private static boolean canBudGrowAt(BlockState state) {
        // && binds tighter than ||, so this reads as air, or else a water block that is a source.
        return state.isAir() || state.is(Blocks.WATER) && state.getFluidState().isSource();
    }
}
