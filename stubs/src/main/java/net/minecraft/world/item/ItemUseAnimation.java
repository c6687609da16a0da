// Stand-in for Minecraft's ItemUseAnimation: how a held use looks (nothing is drawn).
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE,
    DRINK,
    BRUSH
}
