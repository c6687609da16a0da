// Stand-in for Minecraft's Style: how a text is set; here only its font.
package net.minecraft.network.chat;

import org.jspecify.annotations.Nullable;

public record Style(@Nullable FontDescription font) {

    public Style withFont(FontDescription font) {
        return new Style(font);
    }
}
