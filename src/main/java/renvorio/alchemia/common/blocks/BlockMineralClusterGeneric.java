package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A mineral's bud or cluster of one size, growing out of one face of its
 * budding block. It is not a BlockMineralGeneric, so it drops by its own rules.
 */
public class BlockMineralClusterGeneric extends AmethystClusterBlock {

    private final Ingredients ingredient;
    private final BlockRegistry.BudSize size;

    public BlockMineralClusterGeneric(Ingredients ingredient, BlockRegistry.BudSize size,
                                      BlockBehaviour.Properties properties) {
        // Height and width in pixels, as the amethyst buds and cluster of the same size.
        super(height(size), size == BlockRegistry.BudSize.SMALL ? 4 : 3, properties);
        this.ingredient = ingredient;
        this.size = size;
    }

    private static float height(BlockRegistry.BudSize size) {
        // The switch has no default, so a new BudSize must be given a height here before it
        // compiles.
        return switch (size) {
            case SMALL -> 3;
            case MEDIUM -> 4;
            case LARGE -> 5;
            case CLUSTER -> 7;
        };
    }

    public Ingredients getIngredient() {
        return ingredient;
    }

    public BlockRegistry.BudSize getSize() {
        return size;
    }
}
