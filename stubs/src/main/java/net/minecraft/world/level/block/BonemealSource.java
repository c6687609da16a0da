// Stand-in for Minecraft's BonemealSource: what bone meal came from, passed along to the block it is used on.
package net.minecraft.world.level.block;

public enum BonemealSource {
    /** Bone meal used from a player's hand. */
    ITEM
}
