// Stand-in for Minecraft's ServerLevel: the server's level, with its seed and saved data.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, LevelData levelData, RegistryAccess registries, Holder<Biome> defaultBiome, Path dataFolder) {
        super(levelData, registries, defaultBiome);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    /** Particles are not sent here; returns how many players would have seen them. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** One tick of the world: here, its block entities' tickers. */
    public void tick(java.util.function.BooleanSupplier hasTimeLeft) {
        // The game's tick also advances time, weather, entities and chunks; here only block
        // entities tick.
        tickBlockEntities();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return levelData.getSeed();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void setDayTime(long time) {
        levelData.setDayTime(time);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime and weatherTime are ignored, whereas the game stores them as the lengths of
        // the weather spells.
        levelData.setRaining(raining);
        levelData.setThundering(thundering);
    }

    @Override
    public boolean isClientSide() {
        return false;
    }
}
