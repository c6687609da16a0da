// Stand-in for Minecraft's SectionPos: a 16-block section of the world; here only the block-to-section arithmetic.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    /** The section (chunk) coordinate holding a block coordinate: floor division by 16. */
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }
}
