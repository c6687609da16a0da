// Stand-in for JEI's IRecipeCategoryRegistration: plugins add their recipe categories through it.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeCategoryRegistration {
    void addRecipeCategories(IRecipeCategory<?>... categories);

    IJeiHelpers getJeiHelpers();
}
