/*
 * A geode feature configured by an Ingredients constant and a GeodeVariant. Placement hands both,
 * with the level, random source and origin, to GeodeShaper.place and returns its result. The
 * mineral is written as the constant's lower-case name and read back through a lookup table built
 * once from every Ingredients value. ShelfInfectionConfiguration reuses the same mineral codec for
 * its fungus field.
 */
package renvorio.alchemia.common.world.configuration;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.world.GeodeShaper;
import renvorio.alchemia.common.world.GeodeVariant;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

public record CrystalGeodeConfiguration(Ingredients mineral, GeodeVariant variant) implements Feature
{
  /**
   * Keys are lower-cased with Locale.ROOT, so the mapping does not change with the default locale
   * of the machine running the game.
   */
  private static final Map<String, Ingredients> BY_NAME = new HashMap<>();
  
  static {
    for (Ingredients ingredient : Ingredients.values())
      BY_NAME.put(ingredient.name().toLowerCase(Locale.ROOT), ingredient);
  }
  
  /**
   * Decoding looks the string up exactly, so a name in another case fails with an error rather
   * than matching. Encoding writes the same lower-case key, so an encoded mineral decodes back to
   * its constant.
   */
  public static final Codec<Ingredients> MINERAL = Codec.STRING.comapFlatMap(name -> {
    final Ingredients mineral = BY_NAME.get(name);
    return mineral == null
      ? DataResult.error(() -> "Unknown Alchemia mineral: " + name)
      : DataResult.success(mineral);
  }, mineral -> mineral.name().toLowerCase(Locale.ROOT));
  
  public static final MapCodec<CrystalGeodeConfiguration> CODEC = RecordCodecBuilder.mapCodec(config -> config.group(
    MINERAL.fieldOf("mineral").forGetter(CrystalGeodeConfiguration::mineral),
    GeodeVariant.CODEC.fieldOf("variant").forGetter(CrystalGeodeConfiguration::variant)
  ).apply(config, CrystalGeodeConfiguration::new));
  
  @Override
  public MapCodec<CrystalGeodeConfiguration> codec() {
    return CODEC;
  }
  
  @Override
  public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
    return placeGeode(level, random, origin);
  }
  
  public boolean placeGeode(WorldGenLevel level, RandomSource random, BlockPos origin) {
    return GeodeShaper.place(level, random, origin, mineral, variant);
  }
}
