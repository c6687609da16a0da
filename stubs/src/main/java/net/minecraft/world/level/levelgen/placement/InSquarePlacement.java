// Stand-in for Minecraft's InSquarePlacement: moves the spot to a random column of its chunk.
package net.minecraft.world.level.levelgen.placement;

public record InSquarePlacement() implements PlacementModifier {
    public static InSquarePlacement spread() {
        return new InSquarePlacement();
    }
}
