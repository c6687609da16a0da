// Stand-in for Minecraft's Level: one side's view of a world.
package net.minecraft.world.level;

public abstract class Level {
    public abstract boolean isClientSide();
}
