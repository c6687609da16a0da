// Stand-in for Minecraft's Rotation: a turn about the vertical axis, in quarter turns clockwise.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    /** Turns a horizontal face; up and down stay as they are. */
    public Direction rotate(Direction direction) {
        if (!direction.getAxis().isHorizontal()) {
            return direction;
        }
        Direction turned = direction;
        for (int turn = 0; turn < quarterTurns(); turn++) {
            turned = clockwise(turned);
        }
        return turned;
    }

    private int quarterTurns() {
        return switch (this) {
            case NONE -> 0;
            case CLOCKWISE_90 -> 1;
            case CLOCKWISE_180 -> 2;
            case COUNTERCLOCKWISE_90 -> 3;
        };
    }

    private static Direction clockwise(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            default -> Direction.NORTH;
        };
    }
}
