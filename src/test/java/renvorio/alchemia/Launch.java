package renvorio.alchemia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Game;

/**
 * Starts the game in a game folder of a test's own, on a named world with a seed.
 */
public final class Launch {
    private Launch() {}

    public static Game start(Path gameFolder, String world, long seed) {
        // System properties are shared by the whole JVM. They are set before the start call, and a
        // later start in the same JVM overwrites them.
        System.setProperty("alchemia.gamedir", gameFolder.toString());
        System.setProperty("alchemia.world", world);
        System.setProperty("alchemia.seed", Long.toString(seed));
        return Game.start();
    }

    /** Writes a config file, as a player editing it before the game starts would. */
    public static Path config(Path gameFolder, String name, String json) throws IOException {
        // The file goes in a config folder inside the game folder. Creating an existing folder is
        // not an error, and an existing file is overwritten.
        Path file = gameFolder.resolve("config").resolve(name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, json);
    }
}
