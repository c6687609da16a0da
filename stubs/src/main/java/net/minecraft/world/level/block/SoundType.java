// Stand-in for Minecraft's SoundType: the sounds of breaking and walking on a block (never played here).
package net.minecraft.world.level.block;

public enum SoundType {
    STONE,
    WOOD,
    GRASS,
    WET_GRASS,
    FUNGUS,
    AMETHYST,
    METAL,
    GLASS;

    /** The sound of placing a block of this kind, named as the game names it. */
    public net.minecraft.sounds.SoundEvent getPlaceSound() {
        return net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                net.minecraft.resources.Identifier.withDefaultNamespace("block." + name().toLowerCase(java.util.Locale.ROOT) + ".place"));
    }
}
