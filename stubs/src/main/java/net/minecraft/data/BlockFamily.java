// Stand-in for Minecraft's BlockFamily: a wood or stone's base block and its shaped variants, for recipe and model data
// (no recipes or models are generated here).
package net.minecraft.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public record BlockFamily(Block baseBlock, Map<String, Block> variants) {
    public static class Builder {
        private final Block baseBlock;
        private final Map<String, Block> variants = new LinkedHashMap<>();

        public Builder(Block baseBlock) {
            this.baseBlock = baseBlock;
        }

        public BlockFamily getFamily() {
            return new BlockFamily(baseBlock, Map.copyOf(variants));
        }

        public Builder button(Block block) {
            return variant("button", block);
        }

        public Builder door(Block block) {
            return variant("door", block);
        }

        public Builder fence(Block block) {
            return variant("fence", block);
        }

        public Builder fenceGate(Block block) {
            return variant("fence_gate", block);
        }

        public Builder pressurePlate(Block block) {
            return variant("pressure_plate", block);
        }

        public Builder slab(Block block) {
            return variant("slab", block);
        }

        public Builder stairs(Block block) {
            return variant("stairs", block);
        }

        public Builder trapdoor(Block block) {
            return variant("trapdoor", block);
        }

        /**
         * This and recipeUnlockedBy drop their argument in this stub, unlike Minecraft, whose
         * family keeps the recipe group prefix and the unlock criterion for the recipes made from
         * it.
         */
        public Builder recipeGroupPrefix(String prefix) {
            return this;
        }

        public Builder recipeUnlockedBy(String criterion) {
            return this;
        }

        private Builder variant(String variant, Block block) {
            variants.put(variant, block);
            return this;
        }
    }
}
