// Stand-in for Minecraft's Mth: small maths helpers.
package net.minecraft.util;

import net.minecraft.core.BlockPos;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /** The smallest whole number not below the value. */
    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    /** A well mixed number from a position, the same every time for the same position. */
    public static long getSeed(BlockPos pos) {
        long seed = (long) (pos.getX() * 3129871) ^ (long) pos.getZ() * 116129781L ^ (long) pos.getY();
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }
}
