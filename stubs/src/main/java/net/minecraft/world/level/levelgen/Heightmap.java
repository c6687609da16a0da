// Stand-in for Minecraft's Heightmap: the kinds of column height world generation asks for.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    /**
     * Only two kinds; tests canOcclude where Minecraft tests blocksMotion.
     */
    public enum Types implements StringRepresentable {
        /** Solid blocks and fluids. */
        MOTION_BLOCKING(state -> state.canOcclude() || !state.getFluidState().isEmpty()),
        /** Solid blocks only, so it finds the floor under water. */
        OCEAN_FLOOR_WG(BlockState::canOcclude);

        /** By the constant's name, e.g. OCEAN_FLOOR_WG. */
        public static final Codec<Types> CODEC = StringRepresentable.fromEnum(Types::values);

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public boolean counts(BlockState state) {
            return counts.test(state);
        }

        @Override
        public String getSerializedName() {
            return name();
        }
    }
}
