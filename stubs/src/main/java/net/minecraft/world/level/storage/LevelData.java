// Stand-in for Minecraft's LevelData: a world's seed, weather and time of day.
package net.minecraft.world.level.storage;

/**
 * The seed is fixed at construction, while weather starts clear and day time at 0 until set.
 */
public class LevelData {
    private final long seed;
    private boolean raining;
    private boolean thundering;
    private long dayTime;

    public LevelData(long seed) {
        this.seed = seed;
    }

    public long getSeed() {
        return seed;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
