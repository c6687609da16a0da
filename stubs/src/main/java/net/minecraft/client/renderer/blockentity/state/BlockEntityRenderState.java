// Stand-in for Minecraft's BlockEntityRenderState: what a block entity renderer draws, read off the block entity each frame.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    /** Packed as the game packs light: block light in bits 4-7, sky light in bits 20-23. */
    public int lightCoords;
}
