// Stand-in for Minecraft's BlockEntity: the data a block keeps beside its state, saved and sent through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    /** Set by the level the block entity is put in. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** The level keeps this in step when the block's state changes but the block stays. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    /** The block entity's own data, as saveAdditional writes it. */
    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        ValueOutput output = ValueOutput.create();
        saveAdditional(output);
        return output.result();
    }

    /** Reads data written by {@link #saveCustomOnly}. */
    public final void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
    }

    /** What is sent to clients when the block is updated; nothing by default. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet a block update sends to clients; none by default. */
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        return null;
    }

    /**
     * Marks the data changed so its chunk is saved; chunks are not saved in this stand-in, so nothing more
     * happens here.
     */
    public void setChanged() {
    }

    /** Whether the block entity has left its level, with its block. */
    public boolean isRemoved() {
        return removed;
    }

    /** Set by the level as it takes the block entity out. */
    public void setRemoved() {
        this.removed = true;
    }

    /** Runs as the block is removed, before the block entity goes. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }
}
