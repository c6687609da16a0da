/*
 * A world-generation feature whose placement logic lives entirely in its configuration: place
 * hands the level, random source and origin to the configuration's grow method.
 */
package renvorio.alchemia.common.world.feature;

import com.mojang.serialization.Codec;

import renvorio.alchemia.common.world.configuration.AncientOakConfiguration;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class AncientOakFeature extends Feature<AncientOakConfiguration> {

    public AncientOakFeature(Codec<AncientOakConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<AncientOakConfiguration> context) {
        // The returned boolean is passed back unchanged as the placement result.
        return context.config().grow(context.level(), context.random(), context.origin());
    }
}
