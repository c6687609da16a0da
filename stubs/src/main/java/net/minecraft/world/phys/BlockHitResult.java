// Stand-in for Minecraft's BlockHitResult: where a player's aim meets a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    public Vec3 getLocation() {
        return location;
    }

    public boolean isInside() {
        return inside;
    }
}
