// Stand-in for Minecraft's Fluid: a kind of fluid, with its source and flowing states.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final Supplier<BlockState> block;
    private final int tickDelay;

    public Fluid(Supplier<BlockState> block, int tickDelay) {
        this.block = block;
        this.tickDelay = tickDelay;
    }

    public FluidState defaultFluidState() {
        return new FluidState(this, 0);
    }

    /** The still, full state of the fluid. */
    public FluidState getSource(boolean falling) {
        // Ignores falling, which Minecraft sets on the returned state.
        return new FluidState(this, 8);
    }

    public int getTickDelay(net.minecraft.world.level.LevelReader level) {
        return tickDelay;
    }

    BlockState block() {
        return block.get();
    }
}
