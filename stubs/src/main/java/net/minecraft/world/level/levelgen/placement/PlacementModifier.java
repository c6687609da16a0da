// Stand-in for Minecraft's PlacementModifier: one step of a placed feature's placement; here each holds only its settings.
package net.minecraft.world.level.levelgen.placement;

public interface PlacementModifier {
}
