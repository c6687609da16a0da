// Stand-in for Minecraft's EnvironmentAttributes: the attributes the mod reads.
package net.minecraft.world.attribute;

import net.minecraft.world.level.MoonPhase;

public final class EnvironmentAttributes {
    /** One phase a day, starting at full moon. */
    public static final EnvironmentAttribute<MoonPhase> MOON_PHASE = new EnvironmentAttribute<>(
            (level, pos) -> MoonPhase.values()[(int) Math.floorMod(level.getDayTime() / 24000L, 8L)]);

    private EnvironmentAttributes() {}
}
