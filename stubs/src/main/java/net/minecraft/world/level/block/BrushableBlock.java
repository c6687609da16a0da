// Stand-in for Minecraft's BrushableBlock: suspicious sand or gravel, which keeps buried loot and turns into its plain block once brushed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BrushableBlock extends Block implements EntityBlock {
    private final Block turnsInto;

    public BrushableBlock(Block turnsInto, BlockBehaviour.Properties properties) {
        super(properties);
        this.turnsInto = turnsInto;
    }

    /** The plain block left when the brushing is done. */
    public Block getTurnsInto() {
        return turnsInto;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BrushableBlockEntity(pos, state);
    }
}
