// Stand-in for Minecraft's RenderType: names how geometry is drawn and with which texture; nothing is drawn here.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
