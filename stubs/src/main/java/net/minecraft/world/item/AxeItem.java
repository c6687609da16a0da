// Stand-in for Minecraft's AxeItem: used on a block, it asks the block what stripping turns it into (NeoForge's AXE_STRIP).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;

/**
 * Strips the clicked block when its block allows; unlike Minecraft, no scraping, wax removal,
 * sound or durability loss.
 */
public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BlockState modified = state.getBlock().getToolModifiedState(state, context, ItemAbilities.AXE_STRIP, false);
        if (modified == null) {
            return InteractionResult.PASS;
        }
        level.setBlock(pos, modified, Block.UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }
}
