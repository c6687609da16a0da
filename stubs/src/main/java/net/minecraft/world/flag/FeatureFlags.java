// Stand-in for Minecraft's FeatureFlags: the game's feature flags, all of them on.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlags REGISTRY = new FeatureFlags();

    private FeatureFlags() {
    }

    public FeatureFlagSet allFlags() {
        return new FeatureFlagSet();
    }
}
