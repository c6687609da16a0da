// Stand-in for Minecraft's Font: measures text; with no glyphs loaded, every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** A 5-pixel glyph and the 1-pixel gap after it. */
    private static final int CHARACTER_WIDTH = 6;

    public int width(Component text) {
        return text.getString().length() * CHARACTER_WIDTH;
    }
}
