// Stand-in for Minecraft's RarityFilter: lets a chunk through with a chance of 1 in {@code chance}.
package net.minecraft.world.level.levelgen.placement;

public record RarityFilter(int chance) implements PlacementModifier {
    public static RarityFilter onAverageOnceEvery(int chance) {
        return new RarityFilter(chance);
    }
}
