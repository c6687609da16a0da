// Stand-in for JEI's IRecipeCategory: a kind of recipe page, which lays out each of its recipes.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public interface IRecipeCategory<T> {
    IRecipeType<T> getRecipeType();

    Component getTitle();

    int getWidth();

    int getHeight();

    @Nullable IDrawable getIcon();

    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    /**
     * Abstract in this stub, so each category must implement it; JEI gives it an empty default.
     */
    void createRecipeExtras(IRecipeExtrasBuilder builder, T recipe, IFocusGroup focuses);

    @Nullable Identifier getIdentifier(T recipe);
}
