// Stand-in for Minecraft's ModelFeatureRenderer: draws submitted models; here only its crumbling overlay type is named.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** The cracks drawn over a block being broken; nothing here reads them. */
    public static final class CrumblingOverlay {
    }
}
