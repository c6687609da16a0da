// Stand-in for Minecraft's CameraRenderState: the camera a frame is drawn from; nothing here reads it.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
