// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update data, loaded by the client's block entity.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;

public record ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(),
                blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess()));
    }

    /** The client's side: its block entity at the position reads the data. */
    public void handle(Level client) {
        BlockEntity blockEntity = client.getBlockEntity(pos);
        if (blockEntity != null) {
            blockEntity.loadCustomOnly(ValueInput.of(tag));
        }
    }
}
