// Stand-in for Minecraft's SurfaceWaterDepthFilter: keeps spots under at most {@code maxDepth} blocks of water.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public record SurfaceWaterDepthFilter(int maxDepth) implements PlacementModifier {
    public static final MapCodec<SurfaceWaterDepthFilter> CODEC = Codec.INT.fieldOf("max_water_depth").xmap(SurfaceWaterDepthFilter::new, SurfaceWaterDepthFilter::maxDepth);

    public static SurfaceWaterDepthFilter forMaxDepth(int maxDepth) {
        return new SurfaceWaterDepthFilter(maxDepth);
    }

    @Override
    public String type() {
        return "minecraft:surface_water_depth_filter";
    }
}
