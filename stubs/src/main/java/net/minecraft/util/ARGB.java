// Stand-in for Minecraft's ARGB: packs and unpacks 0xAARRGGBB colours.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int alpha(int color) {
        return color >>> 24;
    }

    /** The colour's red, green and blue with the given alpha. */
    public static int color(int alpha, int color) {
        return alpha << 24 | color & 0xFFFFFF;
    }
}
