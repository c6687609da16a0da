// Stand-in for Minecraft's SurfaceWaterDepthFilter: keeps spots under at most {@code maxDepth} blocks of water.
package net.minecraft.world.level.levelgen.placement;

public record SurfaceWaterDepthFilter(int maxDepth) implements PlacementModifier {
    public static SurfaceWaterDepthFilter forMaxDepth(int maxDepth) {
        return new SurfaceWaterDepthFilter(maxDepth);
    }
}
