// Stand-in for Minecraft's Fluids: no fluid, still water and flowing water.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    // Lambdas, not method references: Blocks builds its water from WATER while this class is still loading.
    public static final Fluid EMPTY = new Fluid(() -> Blocks.AIR.defaultBlockState(), 0);
    public static final Fluid WATER = new Fluid(() -> Blocks.WATER.defaultBlockState(), 5);
    public static final Fluid FLOWING_WATER = new Fluid(() -> Blocks.WATER.defaultBlockState(), 5);

    private Fluids() {
    }
}
