package renvorio.alchemia.common.blocks;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The leaves of the ancient oak, which behave as oak leaves do.
 */
public class BlockAncientOakLeaves extends LeavesBlock {

    /**
     * Nothing is added to LeavesBlock; this block differs only in the properties it is given.
     */
    public BlockAncientOakLeaves(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
