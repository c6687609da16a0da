// Stand-in for Minecraft's Feature: a configured piece of world generation that places itself at a spot.
package net.minecraft.world.level.levelgen.feature;

import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public interface Feature {
    /** A feature as a data pack writes it: its registered type under "type", its own fields beside it. */
    Codec<Feature> DIRECT_CODEC = BuiltInRegistries.FEATURE_TYPE.byNameCodec().dispatch(Feature::codec, Function.identity());

    MapCodec<? extends Feature> codec();

    /** Places the feature at the origin; false if it placed nothing. */
    boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin);
}
