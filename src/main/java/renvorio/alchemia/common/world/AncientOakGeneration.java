/*
 * Registers the Ancient Oak as a world-generation feature and as a placed feature that scatters it
 * across chunks. Both keys reuse one identifier, alchemia:ancient_oak, in separate registries. The
 * configured entry carries the shape's height bounds. The placed entry resolves the configured key
 * through the feature lookup, so getOrThrow fails unless that key is already registered.
 */
package renvorio.alchemia.common.world;

import java.util.List;

import renvorio.alchemia.common.world.configuration.AncientOakConfiguration;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.RarityFilter;
import net.minecraft.world.level.levelgen.placement.SurfaceWaterDepthFilter;

/**
 * The Ancient Oak's world-generation wiring: the configured/placed feature keys and the
 * thin bootstrappers that register them. Sparse, on purpose.
 */
public final class AncientOakGeneration {

	public static final String NAME = "ancient_oak";

	/** Average chunks loaded between Ancient Oaks in a viable biome (RarityFilter semantics). */
	public static final int CHUNKS_PER_TREE = 40;

	public static final ResourceKey<Feature> CONFIGURED =
			ResourceKey.create(Registries.FEATURE, id());

	public static final ResourceKey<PlacedFeature> PLACED =
			ResourceKey.create(Registries.PLACED_FEATURE, id());

	private AncientOakGeneration() {
	}

	private static Identifier id() {
		return Identifier.fromNamespaceAndPath("alchemia", NAME);
	}

	public static void bootstrapConfigured(BootstrapContext<Feature> context) {
		// Passes the shape's height constants, 13 and 7, as the configuration's bounds.
		context.register(CONFIGURED, new AncientOakConfiguration(
				AncientOakShape.MIN_HEIGHT, AncientOakShape.HEIGHT_SPREAD));
	}

	public static void bootstrapPlaced(BootstrapContext<PlacedFeature> context,
									   HolderGetter<Feature> features) {
		// Filters run in order: a 1-in-40 chance per chunk, a random column inside the chunk,
		// rejection if any water covers the surface, then the ocean-floor height and the biome
		// check.
		context.register(PLACED, new PlacedFeature(features.getOrThrow(CONFIGURED), List.of(
				RarityFilter.onAverageOnceEvery(CHUNKS_PER_TREE),
				InSquarePlacement.spread(),
				// Only dry land.
				SurfaceWaterDepthFilter.forMaxDepth(0),
				PlacementUtils.HEIGHTMAP_OCEAN_FLOOR,
				BiomeFilter.biome())));
	}
}
