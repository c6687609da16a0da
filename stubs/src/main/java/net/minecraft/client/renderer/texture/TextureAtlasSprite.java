// Stand-in for Minecraft's TextureAtlasSprite: a texture's area in its atlas; atlases are not stitched here, so each sprite spans the whole of it.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final Identifier name;

    public TextureAtlasSprite(Identifier atlasLocation, Identifier name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public float getU0() {
        return 0f;
    }

    public float getU1() {
        return 1f;
    }

    public float getV0() {
        return 0f;
    }

    public float getV1() {
        return 1f;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + atlasLocation + " " + name + "}";
    }
}
