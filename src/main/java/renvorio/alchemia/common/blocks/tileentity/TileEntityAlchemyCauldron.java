package renvorio.alchemia.common.blocks.tileentity;

import renvorio.alchemia.common.potion.BrewRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/**
 * The alchemical cauldron's block entity. Brewing comes with the cauldron itself; until then only what a
 * written recipe page asks of it is declared.
 */
public abstract class TileEntityAlchemyCauldron extends SyncedBlockEntity {

    protected TileEntityAlchemyCauldron(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Brews the given recipe again for the player; a blank page hands in null.
     */
    public abstract InteractionResult replay(Player player, @Nullable BrewRecipe recipe);
}
