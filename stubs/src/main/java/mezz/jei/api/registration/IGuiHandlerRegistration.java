// Stand-in for JEI's IGuiHandlerRegistration: plugins tell JEI about their screens through it.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler);

    /** A clickable area of the screen's window, relative to the window, that shows the recipes of the types. */
    <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> guiClass, int x, int y, int width, int height,
            IRecipeType<?>... recipeTypes);
}
