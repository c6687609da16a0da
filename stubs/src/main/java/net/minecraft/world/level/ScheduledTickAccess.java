// Stand-in for Minecraft's ScheduledTickAccess: where block and fluid ticks are scheduled.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;

public interface ScheduledTickAccess {
    /** Fluids do not flow in this stand-in, so a scheduled fluid tick never runs. */
    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }
}
