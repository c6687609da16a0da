// Stand-in for JEI's IRecipeExtrasBuilder: the widgets and texts a category adds to a recipe page.
package mezz.jei.api.gui.widgets;

import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    IWidget addAnimatedRecipeArrowWidget(int ticksPerCycle);

    IWidget addAnimatedRecipeFlameWidget(int ticksPerCycle);

    IWidget addRecipePlusSignWidget();

    IWidget addRecipeArrowWidget();

    ITextWidget addText(Component text, int maxWidth, int maxHeight);
}
