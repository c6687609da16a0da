// Stand-in for Minecraft's client: the client level, the local player of a singleplayer game, and the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The window's size in GUI pixels, at first a 1920 by 1080 window at GUI scale 3. */
    private int guiWidth = 640;
    private int guiHeight = 360;

    public ClientLevel level;
    public Player player;
    public @Nullable Screen screen;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    private final SoundManager soundManager = new SoundManager();
    /** The server this client plays on, in the same process. */
    private @Nullable MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens the screen, sized to the window, or with null goes back to the game. */
    public void setScreen(@Nullable Screen screen) {
        // Unlike Minecraft, the old screen is not told it is removed.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    /** The window takes a new size: the open screen is laid out anew at it. */
    public void resizeDisplay(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public @Nullable MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** The host starts the server, then this client joins it. */
    public void joinSingleplayer(MinecraftServer server) {
        this.singleplayerServer = server;
    }
}
