// Stand-in for Minecraft's Mirror: a flip across one horizontal axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    /** Flips north and south. */
    LEFT_RIGHT,
    /** Flips east and west. */
    FRONT_BACK;

    /** The turn that the flip amounts to for something facing {@code facing}. */
    public Rotation getRotation(Direction facing) {
        Direction.Axis flipped = switch (this) {
            case NONE -> null;
            case LEFT_RIGHT -> Direction.Axis.Z;
            case FRONT_BACK -> Direction.Axis.X;
        };
        return facing.getAxis() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
