// Stand-in for Minecraft's FluidState: a fluid and how much of it there is, 8 being a source.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public record FluidState(Fluid fluid, int amount) {
    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean isSource() {
        return !isEmpty() && amount == 8;
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(fluid);
    }

    /** The block that holds this fluid alone: the liquid block, or air for no fluid. */
    public BlockState createLegacyBlock() {
        BlockState block = fluid.block();
        return isEmpty() ? block : block.setValue(LiquidBlock.LEVEL, isSource() ? 0 : 8 - amount);
    }
}
