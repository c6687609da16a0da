package renvorio.alchemia.common.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Exists as a block but not much else.
 */
public class BlockGeneric extends Block {

    /**
     * Takes the given properties as they are and adds no behaviour.
     */
    public BlockGeneric(BlockBehaviour.Properties blockProperties) {
        super(blockProperties);
    }
}
