/*
 * A world-generation feature that leaves the work to its configuration, calling placeInfection
 * with the placement context's level, random source and origin.
 */
package renvorio.alchemia.common.world.feature;

import com.mojang.serialization.Codec;

import renvorio.alchemia.common.world.configuration.ShelfInfectionConfiguration;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class ShelfInfectionFeature extends Feature<ShelfInfectionConfiguration> {

    /**
     * The codec goes to Feature so configurations of this type can be read and written.
     */
    public ShelfInfectionFeature(Codec<ShelfInfectionConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<ShelfInfectionConfiguration> context) {
        return context.config().placeInfection(context.level(), context.random(), context.origin());
    }
}
