// Stand-in for Minecraft's PlacedFeature: a feature with the placement steps that pick where it goes.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.Feature;

public record PlacedFeature(Holder<Feature> feature, List<PlacementModifier> placement) {
    /**
     * A placed feature as a data pack writes it: the feature by its id, then the steps. Reading one back needs the
     * world's registered features, which are not loaded here.
     */
    public static final Codec<PlacedFeature> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceKey.codec(Registries.FEATURE).<Holder<Feature>>comapFlatMap(
                    key -> DataResult.error(() -> "No registered features to find " + key.location() + " in"),
                    holder -> holder.unwrapKey().orElseThrow()).fieldOf("feature").forGetter(PlacedFeature::feature),
            PlacementModifier.CODEC.listOf().fieldOf("placement").forGetter(PlacedFeature::placement)
    ).apply(instance, PlacedFeature::new));
}
