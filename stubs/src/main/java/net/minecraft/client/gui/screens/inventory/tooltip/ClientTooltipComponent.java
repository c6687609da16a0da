// Stand-in for Minecraft's ClientTooltipComponent: one part of a tooltip as the client draws it.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

public interface ClientTooltipComponent {
    int getHeight(Font font);

    int getWidth(Font font);

    /** Draws the part's image with its top-left corner at (x, y), in a tooltip of the given size. */
    void renderImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics);

    /** The client part of an item's tooltip image, made by the factory registered for its class. */
    static ClientTooltipComponent create(TooltipComponent data) {
        return RegisterClientTooltipComponentFactoriesEvent.factoryFor(data).apply(data);
    }
}
