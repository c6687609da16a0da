// Stand-in for Minecraft's SpriteGetter: finds the sprite a material names; each is made the first time it is asked for and kept.
package net.minecraft.client.resources.model.sprite;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SpriteGetter {
    private final Map<Material, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite get(Material material) {
        return sprites.computeIfAbsent(material, m -> new TextureAtlasSprite(m.atlasLocation(), m.texture()));
    }
}
