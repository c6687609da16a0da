// Stand-in for Minecraft's Screen: a window over the game that the client sizes, ticks, draws and sends input to.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public abstract class Screen {
    protected final Component title;
    protected @Nullable Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<EditBox> widgets = new ArrayList<>();
    private @Nullable EditBox focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by the client when the screen opens or the window resizes: takes the client's font and size, then lays out. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected void addWidget(EditBox widget) {
        widgets.add(widget);
    }

    public void setFocused(@Nullable EditBox widget) {
        this.focused = widget;
    }

    public void tick() {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks reach no widgets here, whereas Minecraft passes them to the screen's children.
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        return false;
    }

    /** Escape closes the screen; any other key goes to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        // Minecraft closes only when shouldCloseOnEsc allows, and also moves focus on Tab.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    /** A typed character goes to the focused widget. */
    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    /** Closes this screen, back to the game. */
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(null);
        }
    }

    public boolean isPauseScreen() {
        return true;
    }
}
