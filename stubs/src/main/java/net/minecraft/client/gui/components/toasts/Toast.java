// Stand-in for Minecraft's Toast: a notification slip in the screen's corner, updated and drawn by the ToastManager.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.sounds.SoundEvent;
import org.jspecify.annotations.Nullable;

public interface Toast {
    /** What the manager finds the toast by. */
    Object getToken();

    Visibility getWantedVisibility();

    /** Played when the toast comes in; sounds do nothing here. */
    @Nullable SoundEvent getSoundEvent();

    int width();

    int height();

    /** Called each frame with how long the toast has been fully shown. */
    void update(ToastManager manager, long fullyVisibleForMs);

    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs);

    enum Visibility {
        SHOW,
        HIDE
    }
}
