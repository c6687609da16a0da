package renvorio.alchemia.common.crafting;

import java.util.List;

import renvorio.alchemia.Alchemia;
import renvorio.alchemia.common.config.Configuration;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Setup for the Magnum Opus
 *
 * Everything else about the work lives in the {@link MagnumOpus} and the
 * {@link GreatWorkGenerator}, this file only decides which work each world reads
 */
public final class GreatWorkSetup {
    /**
     * Only static event handlers.
     */
    private GreatWorkSetup() {}

    /**
     * A world's Great Work is settled from its own seed the first time the
     * world is loaded and read back after that, so it does not change between
     * sessions
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Fired after the worlds are loaded, so the overworld and its saved data are there to
        // read.
        MagnumOpus.install(resolve(event.getServer()));
    }

    /**
     * Back to the classic work when the server stops, so a world is never
     * still reading from one that is gone
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Keeps a later server in the same process from starting on the previous world's work.
        MagnumOpus.install(MagnumOpus.CLASSIC);
    }

    /**
     * The classic work as-is when the configuration leaves it alone, otherwise
     * the one this world wrote down - generated from the seed and stored on
     * first use, read back after that
     */
    public static List<MagnumOpus.Stage> resolve(MinecraftServer server) {
        // Unseeded, stored data is neither read nor written.
        if (!Configuration.greatWorkSeeded()) {
            return MagnumOpus.CLASSIC;
        }

        // Only the overworld holds the record and its seed, so every dimension shares one work.
        ServerLevel world = server.overworld();
        GreatWorkData data = world.getDataStorage().computeIfAbsent(GreatWorkData.TYPE);
        // Generated again when absent, of an older VERSION or of the wrong length.
        if (!data.holds()) {
            data.store(GreatWorkGenerator.generate(world.getSeed()));
            Alchemia.LOGGER.info("Wrote the Great Work for this world from its seed");
        }
        return data.stages();
    }
}
