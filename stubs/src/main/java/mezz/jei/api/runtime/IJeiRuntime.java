// Stand-in for JEI's IJeiRuntime: JEI while it runs, handed to plugins when it is available.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();
}
