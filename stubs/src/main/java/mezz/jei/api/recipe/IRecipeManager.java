// Stand-in for JEI's IRecipeManager: the recipes JEI shows, added, hidden and shown again at run time.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeManager {
    <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes);

    <T> void hideRecipes(IRecipeType<T> recipeType, Collection<T> recipes);

    <T> void unhideRecipes(IRecipeType<T> recipeType, Collection<T> recipes);
}
