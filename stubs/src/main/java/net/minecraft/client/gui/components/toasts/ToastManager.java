// Stand-in for Minecraft's ToastManager: the toasts shown, each updated every frame until it asks to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class ToastManager {
    /** Each toast shown, with how long it has been shown, in milliseconds. */
    private final Map<Toast, Long> shown = new LinkedHashMap<>();

    public void addToast(Toast toast) {
        // Every toast shows at once, whereas Minecraft queues those that find no free slot on
        // screen.
        shown.put(toast, 0L);
    }

    /** The toast of that class with that token, if one is shown. */
    public <T extends Toast> @Nullable T getToast(Class<? extends T> type, Object token) {
        for (Toast toast : shown.keySet()) {
            if (type.isInstance(toast) && toast.getToken().equals(token)) {
                return type.cast(toast);
            }
        }
        return null;
    }

    /** The player's setting for how long notifications stay; the default is 1. */
    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }

    /** The toasts shown, oldest first. */
    public List<Toast> toasts() {
        return new ArrayList<>(shown.keySet());
    }

    /** A frame, {@code elapsedMs} after the last: each toast is updated with how long it has been shown, and one that asks to hide goes. */
    public void update(long elapsedMs) {
        for (Iterator<Map.Entry<Toast, Long>> it = shown.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Toast, Long> entry = it.next();
            entry.setValue(entry.getValue() + elapsedMs);
            entry.getKey().update(this, entry.getValue());
            if (entry.getKey().getWantedVisibility() == Toast.Visibility.HIDE) {
                it.remove();
            }
        }
    }

    /** Drops every toast, as leaving a world does. */
    public void clear() {
        shown.clear();
    }
}
