// Stand-in for Minecraft's DoubleBlockHalf: the lower or upper block of a two-block plant or door.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
