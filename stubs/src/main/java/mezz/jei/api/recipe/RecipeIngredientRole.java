// Stand-in for JEI's RecipeIngredientRole: what an ingredient of a recipe page is for.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    /**
     * JEI also has CATALYST.
     */
    RENDER_ONLY
}
