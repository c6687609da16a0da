// Stand-in for Minecraft's Material: names a sprite, by its atlas and its texture.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier atlasLocation, Identifier texture) {
}
