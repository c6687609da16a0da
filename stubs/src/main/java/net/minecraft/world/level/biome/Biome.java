// Stand-in for Minecraft's Biome: a named climate region (no climate or generation settings).
package net.minecraft.world.level.biome;

public class Biome {
}
