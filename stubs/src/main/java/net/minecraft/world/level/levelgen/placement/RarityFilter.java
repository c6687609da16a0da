// Stand-in for Minecraft's RarityFilter: lets a chunk through with a chance of 1 in {@code chance}.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.ExtraCodecs;

public record RarityFilter(int chance) implements PlacementModifier {
    public static final MapCodec<RarityFilter> CODEC = ExtraCodecs.POSITIVE_INT.fieldOf("chance").xmap(RarityFilter::new, RarityFilter::chance);

    public static RarityFilter onAverageOnceEvery(int chance) {
        return new RarityFilter(chance);
    }

    @Override
    public String type() {
        return "minecraft:rarity_filter";
    }
}
