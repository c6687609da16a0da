// Stand-in for Minecraft's Font: measures text; with no glyphs loaded, every character is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** A 5-pixel glyph and the 1-pixel gap after it. */
    private static final int CHARACTER_WIDTH = 6;

    public int width(Component text) {
        // Here bold text is never wider, whereas Minecraft widens it.
        return text.getString().length() * CHARACTER_WIDTH;
    }

    public int width(String text) {
        return text.length() * CHARACTER_WIDTH;
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.clamp(width / CHARACTER_WIDTH, 0, text.length()));
    }

    /**
     * Wraps the text into lines no wider than the width, breaking after the last space that fits, or inside a word too
     * long for a line; a line break in the text always breaks.
     */
    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, width / CHARACTER_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int space = rest.lastIndexOf(' ', perLine);
                int end = space > 0 ? space : perLine;
                lines.add(new FormattedCharSequence(rest.substring(0, end)));
                rest = rest.substring(space > 0 ? end + 1 : end);
            }
            lines.add(new FormattedCharSequence(rest));
        }
        return lines;
    }
}
