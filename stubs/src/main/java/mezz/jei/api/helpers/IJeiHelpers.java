// Stand-in for JEI's IJeiHelpers: the helpers JEI lends plugins while they register.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
