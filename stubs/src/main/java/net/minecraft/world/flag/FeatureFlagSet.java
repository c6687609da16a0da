// Stand-in for Minecraft's FeatureFlagSet: a set of the game's feature flags; every feature here is on, so it holds nothing to check.
package net.minecraft.world.flag;

public record FeatureFlagSet() {
}
