// Stand-in for JEI's IPlaceable: something put at a place on a recipe page.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int x, int y);
}
