// Stand-in for the widgets JEI's IRecipeExtrasBuilder adds: an arrow, flame or plus sign, placed, with a tooltip.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;
import net.minecraft.network.chat.Component;

public interface IWidget extends IPlaceable<IWidget> {
    IWidget setTooltip(Component tooltip);
}
