// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates (the hurt flash and white fade) vertices carry.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Column 0, row 10: neither flashing nor faded. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
