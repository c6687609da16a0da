// Stand-in for Minecraft's MinecraftServer: a world folder with one overworld, its biomes, and the players on it.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.loot.LootModifierManager;

public class MinecraftServer {
    /** The biomes the mod names, plus the plains every column starts in. */
    private static final String[] BIOMES = {"plains", "dark_forest", "pale_garden", "deep_dark"};

    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    /** Read when the server starts, once the modifiers' codecs are registered. */
    private final LootModifierManager lootModifiers = new LootModifierManager();

    /**
     * Opens the world in {@code worldFolder}: a new world takes {@code seed}, an existing one keeps the seed it was
     * made with.
     */
    public MinecraftServer(Path worldFolder, long seed) {
        Registry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        for (String name : BIOMES) {
            biomes.register(Identifier.withDefaultNamespace(name), new Biome());
        }
        Holder<Biome> plains = biomes.get(Identifier.withDefaultNamespace("plains")).orElseThrow();
        this.overworld = new ServerLevel(this, new LevelData(readSeed(worldFolder, seed)), new RegistryAccess(biomes), plains,
                worldFolder.resolve("data"));
    }

    private static long readSeed(Path worldFolder, long seed) {
        Path file = worldFolder.resolve("level.json");
        try {
            if (Files.exists(file)) {
                // The seed lives in level.json here; Minecraft keeps it in the world's level.dat.
                return JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("seed").getAsLong();
            }
            JsonObject level = new JsonObject();
            level.addProperty("seed", seed);
            Files.createDirectories(worldFolder);
            Files.writeString(file, level.toString());
            return seed;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** NeoForge's global loot modifiers, as its data reload listener keeps them. */
    public LootModifierManager getLootModifierManager() {
        return lootModifiers;
    }

    /** Saves the world's data, as stopping the server does. */
    public void stop() {
        overworld.getDataStorage().saveAndJoin();
    }
}
