/*
 * A feature that picks random columns around the origin, finds a tree trunk in each, and turns one
 * or two of its logs into infected logs with fungus shelves beside them. placeInfection drives up
 * to attempts tries. In each try, trunkAt walks the column down to the lowest air, leaf or log
 * block and gathers the run of matching logs above it. infectTrunk then keeps the living-tree logs
 * that have an empty horizontal side, converts a short run of them and seeds shelves. The first
 * trunk that succeeds ends the search.
 */
package renvorio.alchemia.common.world.configuration;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.common.blocks.BlockInfectedLog;
import renvorio.alchemia.common.blocks.BlockIngredientShelf;
import renvorio.alchemia.common.blocks.helper.InfectableWood;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

public record ShelfInfectionConfiguration(
  Ingredients fungus, int attempts, int spread
) implements Feature
{
  /**
   * Caps a collected trunk at 32 logs, which also bounds the upward walk in trunkAt.
   */
  public static final int MAX_TRUNK = 32;
  
  /**
   * attempts must be positive and spread non-negative. Missing or rejected values fall back to 48
   * and 6.
   */
  public static final MapCodec<ShelfInfectionConfiguration> CODEC = RecordCodecBuilder
    .mapCodec(config -> config.group(
      CrystalGeodeConfiguration.MINERAL.fieldOf("fungus").forGetter(ShelfInfectionConfiguration::fungus),
      ExtraCodecs.POSITIVE_INT.fieldOf("attempts").orElse(48).forGetter(ShelfInfectionConfiguration::attempts),
      ExtraCodecs.NON_NEGATIVE_INT.fieldOf("spread").orElse(6).forGetter(ShelfInfectionConfiguration::spread)
    ).apply(config, ShelfInfectionConfiguration::new));
  
  @Override
  public MapCodec<ShelfInfectionConfiguration> codec() { return CODEC; }

  @Override
  public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
    return placeInfection(level, random, origin);
  }
  
  /** The trunk logs at a column, from the ground up. */
  private static List<BlockPos> trunkAt(WorldGenLevel level, int x, int z) {
    //sets the column
    final var cursor = new BlockPos.MutableBlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    //walks down through air, leaves and logs to the lowest of them
    final var floor = level.getMinY();
    // Stops when the block below is not air, leaves or a log, or at the world's minimum Y. The
    // cursor then sits on the lowest canopy block, which for a tree standing on dirt is its bottom
    // log.
    while (cursor.getY() > floor && isCanopy(level.getBlockState(cursor.below())))
      cursor.move(Direction.DOWN);
    //collects the trunk blocks from that layer
    final var trunk = new ArrayList<BlockPos>();
    // A column whose lowest block is not recognised by InfectableWood yields an empty list, and
    // infectTrunk then fails at once.
    final var wood = InfectableWood.of(level.getBlockState(cursor).getBlock());
    if (wood == null) return trunk;
    // Collects consecutive logs of that one wood type going upward. It stops at the first other
    // block or after MAX_TRUNK entries, so leaves or logs of another kind end the run.
    while (trunk.size() < MAX_TRUNK && level.getBlockState(cursor).is(wood.log())) {
      trunk.add(cursor.immutable());
      cursor.move(Direction.UP);
    }
    return trunk;
  }
  
  private static boolean isCanopy(BlockState state) {
    return state.isAir() || state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS);
  }
  
  private boolean infectTrunk(WorldGenLevel level, RandomSource random, List<BlockPos> trunk) {
    if (trunk.isEmpty()) return false;
    // The wood type comes from the bottom log. If that wood has no infected variant for this
    // fungus, the whole trunk fails before anything is changed.
    final var wood = InfectableWood.of(level.getBlockState(trunk.get(0)).getBlock());
    final BlockInfectedLog infected = wood == null ? null : wood.infected(fungus);
  if (infected == null) return false;
    //collects the valid sites on the trunk
    final var hosts = new ArrayList<BlockPos>();
    // A host needs at least one empty horizontal neighbour to hold a shelf, and it must pass the
    // infected block's living-tree check.
    for (BlockPos log : trunk)
      if (hasOpenSide(level, log) && infected.isLivingTree(level, log))
        hosts.add(log);
    if (hosts.isEmpty()) return false;
    //either a single fungus log or up to two in a row
    final var first = random.nextInt(hosts.size());
    // count is 1 or 2 but never runs past the list. With 5 hosts and first = 4, min(2, 1) is 1, so
    // nextInt(1) gives 0 and count is 1. With first = 2, count is 1 or 2, and the second pick is
    // the next host up the trunk.
    final var count = 1 + random.nextInt(Math.min(2, hosts.size() - first));
    BlockIngredientShelf shelf = (BlockIngredientShelf) BlockRegistry.getBlock(fungus).get();
    for (int i = first; i < first + count; i++) {
      BlockPos host = hosts.get(i);
      // UPDATE_CLIENTS sends the change to clients without updating neighbours.
      level.setBlock(host, infected.infect(level.getBlockState(host)), Block.UPDATE_CLIENTS);
      //shelves on some of the open sides, each at a random age
      for (Direction side : Direction.Plane.HORIZONTAL) {
        final var target = host.relative(side);
        // Each empty side gets a shelf with probability one half, oriented by shelf.facing for
        // that side. Its age is drawn uniformly from 0 to getMaxAge inclusive.
        if (level.isEmptyBlock(target) && !random.nextBoolean())
          level.setBlock(target, shelf.facing(side)
            .setValue(shelf.getAgeProperty(), random.nextInt(shelf.getMaxAge() + 1)), Block.UPDATE_CLIENTS);
      }
    }
    // Success only needs a host to be converted, even if no shelf was placed.
    return true;
  }
  
  private static boolean hasOpenSide(WorldGenLevel level, BlockPos log) {
    for (Direction side : Direction.Plane.HORIZONTAL)
      if (level.isEmptyBlock(log.relative(side))) return true;
    return false;
  }

  public boolean placeInfection(WorldGenLevel level, RandomSource random, BlockPos origin) {
    for (int attempt = 0; attempt < attempts; attempt++) {
      // Offsets are uniform in the range -spread to spread. With spread 6, nextInt(13) minus 6
      // covers 13 columns per axis. With spread 0, every try picks the origin column.
      final var x = origin.getX() + random.nextInt(spread * 2 + 1) - spread;
      final var z = origin.getZ() + random.nextInt(spread * 2 + 1) - spread;
      // Blocks change only on a true return, so at most one tree is altered per placement.
      if (infectTrunk(level, random, trunkAt(level, x, z)))
        return true;
    }
    return false;
  }
}
