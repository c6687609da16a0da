/*
 * A world-generation feature with no placement logic of its own, forwarding each placement request
 * with its level, random source and origin to the configuration's placeGeode method.
 */
package renvorio.alchemia.common.world.feature;

import com.mojang.serialization.Codec;

import renvorio.alchemia.common.world.configuration.CrystalGeodeConfiguration;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class CrystalGeodeFeature extends Feature<CrystalGeodeConfiguration> {

    public CrystalGeodeFeature(Codec<CrystalGeodeConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<CrystalGeodeConfiguration> context) {
        // Its boolean result becomes the feature's placement result.
        return context.config().placeGeode(context.level(), context.random(), context.origin());
    }
}
