// Stand-in for Minecraft's Level: one side's view of a world; the client's view shares the server's state.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelData;

public abstract class Level {
    /** Night runs from this time of day... */
    private static final long DUSK = 13000;
    /** ...to this one. */
    private static final long DAWN = 23000;

    protected final LevelData levelData;
    private final RegistryAccess registryAccess;
    /** Biomes by column (x, z); columns not set are in the default biome. */
    private final Map<Long, Holder<Biome>> biomes;
    private final Holder<Biome> defaultBiome;

    protected Level(LevelData levelData, RegistryAccess registryAccess, Holder<Biome> defaultBiome) {
        this.levelData = levelData;
        this.registryAccess = registryAccess;
        this.biomes = new HashMap<>();
        this.defaultBiome = defaultBiome;
    }

    /** A view of the same world as {@code other}. */
    protected Level(Level other) {
        this.levelData = other.levelData;
        this.registryAccess = other.registryAccess;
        this.biomes = other.biomes;
        this.defaultBiome = other.defaultBiome;
    }

    public abstract boolean isClientSide();

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public boolean isRaining() {
        return levelData.isRaining();
    }

    public boolean isThundering() {
        return levelData.isRaining() && levelData.isThundering();
    }

    public long getDayTime() {
        return levelData.getDayTime();
    }

    public boolean isDarkOutside() {
        long time = Math.floorMod(getDayTime(), 24000L);
        return time >= DUSK && time < DAWN;
    }

    public boolean isBrightOutside() {
        return !isDarkOutside();
    }

    public EnvironmentAttributeReader environmentAttributes() {
        return new EnvironmentAttributeReader(this);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.getOrDefault(column(pos), defaultBiome);
    }

    /** Puts the column of {@code pos} in a biome, as world generation would. */
    public void setBiome(BlockPos pos, Holder<Biome> biome) {
        biomes.put(column(pos), biome);
    }

    private static long column(BlockPos pos) {
        return (long) pos.getX() << 32 | pos.getZ() & 0xFFFFFFFFL;
    }
}
