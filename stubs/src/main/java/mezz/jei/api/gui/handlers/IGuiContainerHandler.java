// Stand-in for JEI's IGuiContainerHandler: tells JEI about a container screen, such as the areas it draws beside its window.
package mezz.jei.api.gui.handlers;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    /** Areas of the screen, in screen coordinates, outside its window that JEI must keep clear. */
    default List<Rect2i> getGuiExtraAreas(T containerScreen) {
        return List.of();
    }
}
