// Stand-in for Minecraft's AbstractContainerScreen: a screen showing a menu in a window centred on the screen, with its slots' items and labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int LABEL_COLOR = 0xFF404040;

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    /** The window's top left corner on the screen, set when the screen is laid out. */
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    /** Draws each slot's item where the slot sits in the window, then the title and the inventory's label. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only items and labels are drawn here, whereas Minecraft also draws the background, slot
        // highlight, carried item and tooltips.
        for (Slot slot : menu.slots) {
            graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        graphics.text(font, title, leftPos + titleLabelX, topPos + titleLabelY, LABEL_COLOR, false);
        graphics.text(font, playerInventoryTitle, leftPos + inventoryLabelX, topPos + inventoryLabelY, LABEL_COLOR, false);
    }
}
