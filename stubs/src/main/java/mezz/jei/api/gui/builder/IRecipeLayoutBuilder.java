// Stand-in for JEI's IRecipeLayoutBuilder: a category lays a recipe's slots out through it.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    /** A slot at (x, y) on the page. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** Ingredients a look-up finds on the page, with no slot that shows them. */
    IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role);
}
