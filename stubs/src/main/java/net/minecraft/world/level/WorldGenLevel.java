// Stand-in for Minecraft's WorldGenLevel: the level as world generation sees it.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
}
