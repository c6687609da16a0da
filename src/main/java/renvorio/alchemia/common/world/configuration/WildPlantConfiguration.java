/*
 * A feature that places one configured block state, decoded from a full block-state codec, at the
 * origin, ignoring the chunk generator. Blocks that implement WildGrowth take over placement
 * through growWild. Any other state is set only if it can survive at the origin.
 */
package renvorio.alchemia.common.world.configuration;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import renvorio.alchemia.common.blocks.WildGrowth;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

public record WildPlantConfiguration(BlockState plant) implements Feature
{
  public static final MapCodec<WildPlantConfiguration> CODEC = RecordCodecBuilder.mapCodec(config -> config.group(
    BlockState.CODEC.fieldOf("plant").forGetter(WildPlantConfiguration::plant)
  ).apply(config, WildPlantConfiguration::new));
  
  @Override
  public MapCodec<WildPlantConfiguration> codec() {
    return CODEC;
  }
  
  @Override
  public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
    return placePlant(level, random, origin);
  }
  
  public boolean placePlant(WorldGenLevel level, RandomSource random, BlockPos origin) {
    // WildGrowth blocks decide both the placement and the result themselves, skipping the survival
    // check below.
    if (plant.getBlock() instanceof WildGrowth growth)
      return growth.growWild(level, origin, plant, random);
    
    // When canSurvive rejects the origin, nothing changes and the feature reports failure.
    if (!plant.canSurvive(level, origin))
      return false;
    // UPDATE_CLIENTS sends the change to clients without updating neighbours.
    level.setBlock(origin, plant, Block.UPDATE_CLIENTS);
    return true;
  }
}
