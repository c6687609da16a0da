// Stand-in for Minecraft's reader of environment attributes at a point of a level.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class EnvironmentAttributeReader {
    private final Level level;

    public EnvironmentAttributeReader(Level level) {
        this.level = level;
    }

    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 pos) {
        return attribute.valueAt(level, pos);
    }
}
