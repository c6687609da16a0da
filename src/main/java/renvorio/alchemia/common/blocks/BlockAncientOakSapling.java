/*
 * Grows in two steps: the first advance only moves the sapling from stage 0 to the next stage, and
 * a later advance hands the position to AncientOakShape to build the tree.
 */
package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.world.AncientOakShape;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * First advance moves the sapling to its next stage; after that it grows
 * into an ancient oak.
 */
public class BlockAncientOakSapling extends SaplingBlock {

    public BlockAncientOakSapling(BlockBehaviour.Properties properties) {
        super(TreeGrower.OAK, properties);
    }

    @Override
    public void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        // At stage 0 the state is cycled and kept in place with flag 4, and the method returns
        // without trying to grow.
        if (state.getValue(STAGE) == 0) {
            level.setBlock(pos, state.cycle(STAGE), 4);
            return;
        }
        AncientOakShape.growFromSapling(level, pos, state, random);
    }
}
