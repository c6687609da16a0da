package renvorio.alchemia.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.jspecify.annotations.Nullable;

/**
 * What the cauldron renderer draws, extracted from the block entity.
 */
public class AlchemicalCauldronRenderState extends BlockEntityRenderState {
    /**
     * Fill level of the liquid as read from the block entity; the renderer decides how it maps to
     * a height.
     */
    public int liquidLevel;
    /** The liquid's colour. */
    public int potionColor;
    /** The liquid's sprite, if any. */
    public @Nullable TextureAtlasSprite fluidSprite;
}
