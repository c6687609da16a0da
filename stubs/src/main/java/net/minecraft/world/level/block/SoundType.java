// Stand-in for Minecraft's SoundType: the sounds of breaking and walking on a block (never played here).
package net.minecraft.world.level.block;

public enum SoundType {
    STONE,
    WOOD,
    GRASS,
    WET_GRASS,
    FUNGUS,
    AMETHYST,
    METAL
}
