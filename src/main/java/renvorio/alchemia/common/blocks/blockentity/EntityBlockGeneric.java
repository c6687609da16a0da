package renvorio.alchemia.common.blocks.blockentity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A block that keeps a block entity but adds nothing else: no state properties and no ticker.
 * Subclasses make their block entity in {@code newBlockEntity}.
 */
public abstract class EntityBlockGeneric extends Block implements EntityBlock {

    /**
     * Takes the given properties as they are.
     */
    protected EntityBlockGeneric(BlockBehaviour.Properties properties) {
        // Subclasses add their own state properties by overriding createBlockStateDefinition and
        // calling super first.
        super(properties);
    }
}
