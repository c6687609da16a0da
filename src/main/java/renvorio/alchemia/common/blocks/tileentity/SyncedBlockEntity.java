package renvorio.alchemia.common.blocks.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity whose saved data is also what clients see: every {@link #sync()} sends it with a block update.
 */
public abstract class SyncedBlockEntity extends BlockEntity {

    protected SyncedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Marks the data changed and, on the server, sends it to clients. Safe to call on the client, where only the
     * change is marked.
     */
    protected void sync() {
        setChanged();
        // level is null before the entity is placed in the world; in that case only setChanged
        // runs.
        if (this.level != null && !this.level.isClientSide()) {
            BlockState state = getBlockState();
            // The old and new states are the same, so only the block entity's data goes out.
            // UPDATE_CLIENTS sends it to clients without updating neighbours.
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Clients get the same data the block entity saves. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Everything saveAdditional writes reaches clients, so nothing meant to stay on the server
        // belongs there.
        return saveCustomOnly(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries getUpdateTag's data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
