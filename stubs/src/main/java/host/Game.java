// The host's part: starts the mod as NeoForge and Minecraft would, in one process, as in singleplayer.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.tomlj.Toml;
import renvorio.alchemia.Alchemia;
import renvorio.alchemia.common.crafting.MagnumOpus;

/**
 * A started game: the server, its overworld, the logged-in player, and that player's client side.
 *
 * <p>Each start is one launch of the game, in the game folder of the system property alchemia.gamedir (else ./run),
 * on the world saves/&lt;alchemia.world, else "world"&gt;; a new world takes the seed alchemia.seed (else
 * {@link #DEFAULT_SEED}). The mod is constructed and its registries filled once per process, since classes load once;
 * setup, which reads the settings, runs at every start.
 */
public record Game(MinecraftServer server, ServerLevel overworld, ServerPlayer player, ClientLevel clientLevel, Player clientPlayer) {
    public static final long DEFAULT_SEED = 20260101L;

    private static IEventBus modBus;
    private static String modId;

    public static Game start() {
        load();
        modBus.post(new FMLCommonSetupEvent());
        // Both setup events run here one after the other on this thread. NeoForge runs mod setup
        // in parallel, off the main thread.
        modBus.post(new FMLClientSetupEvent());

        Path world = FMLPaths.GAMEDIR.get().resolve("saves").resolve(System.getProperty("alchemia.world", "world"));
        MinecraftServer server = new MinecraftServer(world, Long.getLong("alchemia.seed", DEFAULT_SEED));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        ServerPlayer player = new ServerPlayer(server.overworld(), "Alchemist");
        server.getPlayers().add(player);
        Minecraft client = Minecraft.getInstance();
        client.joinSingleplayer(server);
        client.level = new ClientLevel(server.overworld());
        client.player = new Player(client.level, player);
        client.gui.toastManager().clear();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Jei.start();
        return new Game(server, server.overworld(), player, client.level, client.player);
    }

    /** Constructs the mod its descriptor names and fills its registries, once per process. */
    private static void load() {
        if (modBus == null) {
            modId = descriptorModId();
            Bootstrap.bootStrap();
            modBus = BusBuilder.builder().build();
            new Alchemia(modBus, new ModContainer(modId, modBus));
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                modBus.post(new RegisterEvent(registry));
            }
            // Of NeoForge's own registries, only this one gets a RegisterEvent here. NeoForge
            // fires one for each registry.
            modBus.post(new RegisterEvent(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
            modBus.post(new RegisterMenuScreensEvent());
        }
    }

    /** The modId of the first [[mods]] entry in META-INF/neoforge.mods.toml, as the loader finds a mod by it. */
    private static String descriptorModId() {
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath: there is no mod to load");
            }
            return Toml.parse(in).getArray("mods").getTable(0).getString("modId");
        } catch (IOException e) {
            throw new IllegalStateException("The mod's descriptor could not be read", e);
        }
    }

    /** A data run: loads the mod, fires GatherDataEvent, and runs each provider it was handed into the folder. */
    public static void runData(Path given) {
        load();
        // The providers build their paths on the folder; made absolute, a relative folder is not resolved twice.
        Path folder = given.toAbsolutePath();
        GatherDataEvent.Client event = new GatherDataEvent.Client(folder);
        modBus.post(event);
        CachedOutput output = (path, data) -> {
            Path file = folder.resolve(path);
            Files.createDirectories(file.getParent());
            Files.write(file, data);
        };
        for (DataProvider provider : event.getProviders()) {
            provider.run(output).join();
        }
    }

    /** One game tick: the server's, then the client's, which ticks the open screen. */
    public void tick() {
        overworld.tick(() -> true);
        player.tick();
        clientPlayer.tickCount++;
        Minecraft client = Minecraft.getInstance();
        if (client.screen != null) {
            client.screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Stops the server: the world is saved, then ServerStoppedEvent fires. */
    public void stop() {
        Jei.stop();
        server.stop();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** Starts the game and prints what the mod registered and the Great Work in force; "data FOLDER" makes a data run instead. */
    public static void main(String[] args) {
        if (args.length == 2 && args[0].equals("data")) {
            runData(Path.of(args[1]));
            return;
        }
        Game game = start();
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            for (Identifier id : registry.keySet()) {
                if (id.getNamespace().equals(modId)) {
                    System.out.println(registry.key().location().getPath() + " " + id);
                }
            }
        }
        for (MagnumOpus.Stage stage : MagnumOpus.stages()) {
            System.out.println("great_work " + stage);
        }
        game.stop();
    }
}
