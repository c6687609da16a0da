package renvorio.alchemia.client.render;

import renvorio.alchemia.common.potion.BrewBase;
import renvorio.alchemia.common.potion.BrewBases;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;

/**
 * The sprite each brew base's liquid is drawn with, taken from the block atlas: the vanilla still
 * water and lava textures, tinted by whoever draws them.
 */
public final class BrewBaseTextures {
    /** Grey water, so a tint gives it any colour; placed potions draw every liquid with it. */
    public static final Material WATER_SPRITE = block("block/water_still");
    /**
     * Lava keeps its own texture rather than a tinted water sprite.
     */
    public static final Material LAVA_SPRITE = block("block/lava_still");

    private BrewBaseTextures() {
    }

    /** The sprite of the base's liquid; a new base has to be given one here before it compiles. */
    public static Material of(BrewBase base) {
        // Only a BrewBases constant can be passed. Any other BrewBase fails this cast with a
        // ClassCastException.
        return switch ((BrewBases) base) {
            case WATER -> WATER_SPRITE;
            case LAVA -> LAVA_SPRITE;
        };
    }

    private static Material block(String texture) {
        // The textures are looked up in the default namespace, where the still water and lava
        // textures are.
        return new Material(TextureAtlas.LOCATION_BLOCKS, Identifier.withDefaultNamespace(texture));
    }
}
