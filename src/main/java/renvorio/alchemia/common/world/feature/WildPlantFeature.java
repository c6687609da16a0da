/*
 * A world-generation feature that forwards placement to the configuration's placePlant method,
 * passing the context's level, random source and origin.
 */
package renvorio.alchemia.common.world.feature;

import com.mojang.serialization.Codec;

import renvorio.alchemia.common.world.configuration.WildPlantConfiguration;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class WildPlantFeature extends Feature<WildPlantConfiguration> {

    public WildPlantFeature(Codec<WildPlantConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<WildPlantConfiguration> context) {
        // Whatever placePlant returns is reported as whether this feature placed anything.
        return context.config().placePlant(context.level(), context.random(), context.origin());
    }
}
