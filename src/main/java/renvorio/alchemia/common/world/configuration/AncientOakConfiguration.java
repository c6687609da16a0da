/*
 * A world-generation feature for ancient oaks. Its only settings are a minimum height and a height
 * spread. Placement ignores the chunk generator. It passes the level, random source, origin and
 * both settings to AncientOakShape.place and returns that call's success flag.
 */
package renvorio.alchemia.common.world.configuration;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import renvorio.alchemia.common.world.AncientOakShape;

import net.minecraft.core.BlockPos;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

public record AncientOakConfiguration(int minHeight, int heightSpread) implements Feature
{
  /**
   * Both fields must be positive integers. If a key is missing or its value fails the positive
   * check, decoding uses the AncientOakShape constant instead of failing.
   */
  public static final MapCodec<AncientOakConfiguration> CODEC = RecordCodecBuilder.mapCodec(config -> config.group(
    ExtraCodecs.POSITIVE_INT.fieldOf("min_height").orElse(AncientOakShape.MIN_HEIGHT).forGetter(AncientOakConfiguration::minHeight),
    ExtraCodecs.POSITIVE_INT.fieldOf("height_spread").orElse(AncientOakShape.HEIGHT_SPREAD).forGetter(AncientOakConfiguration::heightSpread)
  ).apply(config, AncientOakConfiguration::new));
  
  @Override
  public MapCodec<AncientOakConfiguration> codec() {
    return CODEC;
  }
  
  @Override
  public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
    return grow(level, random, origin);
  }
  
  public boolean grow(WorldGenLevel level, RandomSource random, BlockPos origin) {
    return AncientOakShape.place(level, random, origin, minHeight, heightSpread);
  }
}
