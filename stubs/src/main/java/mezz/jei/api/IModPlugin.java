// Stand-in for JEI's IModPlugin: a mod's JEI plugin, called by JEI as it starts and stops.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.Identifier;

/**
 * This stub has only these hooks; JEI's IModPlugin also offers registerRecipes and other
 * registration methods.
 */
public interface IModPlugin {
    Identifier getPluginUid();

    default void registerItemSubtypes(ISubtypeRegistration registration) {}

    default void registerCategories(IRecipeCategoryRegistration registration) {}

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {}

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {}

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {}

    default void onRuntimeUnavailable() {}
}
