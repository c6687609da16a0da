// Stand-in for Minecraft's Abilities: what the player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: blocks break at once and nothing used up is taken. */
    public boolean instabuild;
}
