// Stand-in for Minecraft's ChatFormatting: text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLUE,
    DARK_GRAY,
    DARK_PURPLE,
    DARK_RED,
    GRAY,
    RED
}
