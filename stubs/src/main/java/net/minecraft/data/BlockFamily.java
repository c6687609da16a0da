// Stand-in for Minecraft's BlockFamily: a wood or stone's base block and its shaped variants, for recipe and model data.
package net.minecraft.data;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class BlockFamily {
    private final Block baseBlock;
    private final Map<Variant, Block> variants = new EnumMap<>(Variant.class);

    private BlockFamily(Block baseBlock) {
        this.baseBlock = baseBlock;
    }

    public Block getBaseBlock() {
        return baseBlock;
    }

    public Map<Variant, Block> getVariants() {
        return variants;
    }

    public enum Variant {
        BUTTON,
        DOOR,
        FENCE,
        FENCE_GATE,
        PRESSURE_PLATE,
        SLAB,
        STAIRS,
        TRAPDOOR
    }

    public static class Builder {
        private final BlockFamily family;

        public Builder(Block baseBlock) {
            this.family = new BlockFamily(baseBlock);
        }

        public BlockFamily getFamily() {
            return family;
        }

        public Builder button(Block block) {
            return variant(Variant.BUTTON, block);
        }

        public Builder door(Block block) {
            return variant(Variant.DOOR, block);
        }

        public Builder fence(Block block) {
            return variant(Variant.FENCE, block);
        }

        public Builder fenceGate(Block block) {
            return variant(Variant.FENCE_GATE, block);
        }

        public Builder pressurePlate(Block block) {
            return variant(Variant.PRESSURE_PLATE, block);
        }

        public Builder slab(Block block) {
            return variant(Variant.SLAB, block);
        }

        public Builder stairs(Block block) {
            return variant(Variant.STAIRS, block);
        }

        public Builder trapdoor(Block block) {
            return variant(Variant.TRAPDOOR, block);
        }

        /** Recipes are not generated here, so the recipe group and unlock criterion are not kept. */
        public Builder recipeGroupPrefix(String prefix) {
            return this;
        }

        public Builder recipeUnlockedBy(String criterion) {
            return this;
        }

        private Builder variant(Variant variant, Block block) {
            family.variants.put(variant, block);
            return this;
        }
    }
}
