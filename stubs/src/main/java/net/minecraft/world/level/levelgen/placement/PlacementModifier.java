// Stand-in for Minecraft's PlacementModifier: one step of a placed feature's placement; here each holds only its settings.
package net.minecraft.world.level.levelgen.placement;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface PlacementModifier {
    /** A step as a data pack writes it: its type's id under "type", its settings beside it. */
    Codec<PlacementModifier> CODEC = Codec.STRING.dispatch(PlacementModifier::type, type -> Types.BY_ID.get(type));

    String type();

    final class Types {
        /**
         * Only these five ids decode here, unlike Minecraft's full registry.
         */
        private static final Map<String, MapCodec<? extends PlacementModifier>> BY_ID = Map.of(
                "minecraft:rarity_filter", RarityFilter.CODEC,
                "minecraft:in_square", InSquarePlacement.CODEC,
                "minecraft:surface_water_depth_filter", SurfaceWaterDepthFilter.CODEC,
                "minecraft:heightmap", HeightmapPlacement.CODEC,
                "minecraft:biome", BiomeFilter.CODEC);

        private Types() {
        }
    }
}
