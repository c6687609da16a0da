// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, a length limit and a change listener.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class EditBox {
    private static final int BACKSPACE = 259;
    private static final int RIGHT = 262;
    private static final int LEFT = 263;

    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private boolean bordered = true;
    private boolean focused;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
    }

    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    /** A shorter limit cuts the text down to it. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            changed(value.substring(0, maxLength));
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Sets the text, cut to the limit, with the cursor at its end; the responder hears of it. */
    public void setValue(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
        setCursorPosition(value.length());
        setHighlightPos(cursor);
    }

    public String getValue() {
        return value;
    }

    public void setCursorPosition(int position) {
        this.cursor = Math.clamp(position, 0, value.length());
    }

    public int getCursorPosition() {
        return cursor;
    }

    /** The other end of the selection; at the cursor, nothing is selected. */
    public void setHighlightPos(int position) {
        this.highlight = Math.clamp(position, 0, value.length());
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** Backspace deletes the selection or the character before the cursor; the arrows move the cursor. */
    public boolean keyPressed(KeyEvent event) {
        // Keys act here even when the box is not focused, unlike Minecraft.
        switch (event.key()) {
            case BACKSPACE -> {
                if (cursor != highlight) {
                    insert("");
                } else if (cursor > 0) {
                    int at = cursor - 1;
                    changed(value.substring(0, at) + value.substring(cursor));
                    setCursorPosition(at);
                    setHighlightPos(at);
                }
                return true;
            }
            case LEFT, RIGHT -> {
                setCursorPosition(cursor + (event.key() == LEFT ? -1 : 1));
                setHighlightPos(cursor);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /** Types the character over the selection, if the text stays within the limit. */
    public boolean charTyped(CharacterEvent event) {
        if (!focused) {
            return false;
        }
        // Minecraft refuses characters not allowed in chat, such as control characters, but this
        // stub inserts any codepoint.
        insert(Character.toString(event.codepoint()));
        return true;
    }

    private void insert(String text) {
        int from = Math.min(cursor, highlight);
        int to = Math.max(cursor, highlight);
        int room = maxLength - (value.length() - (to - from));
        String typed = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        changed(value.substring(0, from) + typed + value.substring(to));
        setCursorPosition(from + typed.length());
        setHighlightPos(cursor);
    }

    private void changed(String text) {
        this.value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }
}
