// Stand-in for Minecraft's SlabType: a slab in the top or bottom half of its block, or both.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP,
    BOTTOM,
    DOUBLE
}
