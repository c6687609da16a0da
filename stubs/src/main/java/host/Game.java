// The host's part: starts the mod as NeoForge and Minecraft would, in one process, as in singleplayer.
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import renvorio.alchemia.Alchemia;

/**
 * A started game: the server, its overworld, the logged-in player, and that player's client side.
 */
public record Game(MinecraftServer server, ServerLevel overworld, ServerPlayer player, ClientLevel clientLevel, Player clientPlayer) {
    /** The overworld's seed when the system property alchemia.seed gives none. */
    public static final long DEFAULT_SEED = 20260101L;

    private static boolean loaded;

    /**
     * Loads the mod (once per process, as the game does), then starts a server and logs a player in.
     */
    public static Game start() {
        if (!loaded) {
            IEventBus modBus = BusBuilder.builder().build();
            new Alchemia(modBus, new ModContainer("alchemia", modBus));
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                modBus.post(new RegisterEvent(registry));
            }
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            loaded = true;
        }

        MinecraftServer server = new MinecraftServer(Long.getLong("alchemia.seed", DEFAULT_SEED));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        ServerPlayer player = new ServerPlayer(server.overworld(), "Alchemist");
        server.getPlayers().add(player);
        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel();
        client.player = new Player(client.level, player.getPlainName());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return new Game(server, server.overworld(), player, client.level, client.player);
    }

    /** Starts the game and prints what the mod registered. */
    public static void main(String[] args) {
        start();
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            for (Identifier id : registry.keySet()) {
                if (id.getNamespace().equals("alchemia")) {
                    System.out.println(registry.key().location().getPath() + " " + id);
                }
            }
        }
    }
}
