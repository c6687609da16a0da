package renvorio.alchemia.common.blocks;

import java.util.function.Supplier;

import renvorio.alchemia.common.items.ItemBark;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

import org.jspecify.annotations.Nullable;

/**
 * An ancient oak log or wood: an axe strips it, and the bark it sheds
 * remembers the biome the tree stood in.
 */
public class BlockAncientOakLog extends RotatedPillarBlock {

    /**
     * The supplier is read only when the log is stripped, so the stripped block need not exist
     * when this one is built.
     */
    private final Supplier<Block> stripped;

    public BlockAncientOakLog(Supplier<Block> stripped, BlockBehaviour.Properties properties) {
        super(properties);
        this.stripped = stripped;
    }

    @Override
    public @Nullable BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility itemAbility,
                                                     boolean simulate) {
        // Every ability other than stripping keeps its default behaviour.
        if (itemAbility != ItemAbilities.AXE_STRIP) {
            return super.getToolModifiedState(state, context, itemAbility, simulate);
        }
        // A simulated strip only asks what the log would become, so no bark comes off.
        if (!simulate) {
            Level level = context.getLevel();
            BlockPos pos = context.getClickedPos();
            // The bark drops at the clicked log. A biome without a registry key drops no bark, but
            // the log is still stripped.
            level.getBiome(pos).unwrapKey().ifPresent(biome -> popResource(level, pos, ItemBark.gathered(biome)));
        }
        // The stripped log lies along the same axis as the log it was.
        return stripped.get().defaultBlockState().setValue(AXIS, state.getValue(AXIS));
    }
}
