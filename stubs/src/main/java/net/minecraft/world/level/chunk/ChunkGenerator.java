// Stand-in for Minecraft's ChunkGenerator: shapes a level's chunks; here only handed to features, which do not read it.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
