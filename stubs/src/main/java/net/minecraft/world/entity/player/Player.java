// Stand-in for Minecraft's Player: a named player in a level.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final String name;

    public Player(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level level() {
        return level;
    }

    public String getPlainName() {
        return name;
    }
}
