// Stand-in for Minecraft's EnvironmentAttribute: a value of the surroundings, worked out from the level at a point.
package net.minecraft.world.attribute;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class EnvironmentAttribute<T> {
    private final BiFunction<Level, Vec3, T> source;

    EnvironmentAttribute(BiFunction<Level, Vec3, T> source) {
        this.source = source;
    }

    T valueAt(Level level, Vec3 pos) {
        return source.apply(level, pos);
    }
}
