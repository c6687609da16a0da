package renvorio.alchemia.client.gui;

import renvorio.alchemia.common.items.helper.IngredientPathTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/**
 * An ingredient's path on the potion map, drawn in its tooltip as a {@link PathPanel}.
 * <p>
 * A path with nothing to draw takes no room in the tooltip.
 */
public class ClientIngredientPathTooltip implements ClientTooltipComponent {

    /** The box the path is fitted into, the size of the guide's ingredient diagrams. */
    private static final int BOX_WIDTH = 96;
    private static final int BOX_HEIGHT = 44;

    private final PathPanel panel;

    public ClientIngredientPathTooltip(IngredientPathTooltip tooltip) {
        this.panel = new PathPanel(tooltip.label(), tooltip.points(), tooltip.taken(), tooltip.teleport(), BOX_WIDTH, BOX_HEIGHT);
    }

    @Override
    public int getHeight(Font font) {
        // Width and height both go to zero together, so a path with nothing to draw leaves no gap
        // in the tooltip.
        return panel.drawable() ? panel.height() : 0;
    }

    @Override
    public int getWidth(Font font) {
        return panel.drawable() ? panel.width(font) : 0;
    }

    @Override
    public void renderImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
        // This checks the same condition as the size methods, so nothing is drawn into a box that
        // was given no room.
        if (panel.drawable()) {
            panel.draw(graphics, font, x, y);
        }
    }
}
