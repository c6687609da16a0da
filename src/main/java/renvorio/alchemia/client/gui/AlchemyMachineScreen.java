package renvorio.alchemia.client.gui;

import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachine;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.menu.AlchemyMachineMenu;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The alchemy machine's screen: the main window with the input, the fuel under its flame, the arrow and the result, the
 * brew's progress strip and the stage being brewed, and beside the window a panel of flasks for each fitted upgrade.
 * JEI keeps clear of the panels ({@link #getPanelAreas}) and opens the machine's recipes from the progress strip.
 */
public class AlchemyMachineScreen extends AbstractContainerScreen<AlchemyMachineMenu> {

    private static final int WINDOW_HEIGHT = 184;
    /** The inventory's label sits this far above the window's bottom, as in vanilla container screens. */
    private static final int INVENTORY_LABEL_FROM_BOTTOM = 94;
    private static final int ITEM_SIZE = 16;

    /** The progress strip, where JEI's click area is. */
    private static final int PROGRESS_X = 77;
    private static final int PROGRESS_Y = 76;
    private static final int PROGRESS_W = 38;
    private static final int PROGRESS_H = 8;
    /** The line naming the stage being brewed, left of the strip. */
    private static final int BREWING_X = 8;

    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int STRIP = 0xFF8B8B8B;
    private static final int STRIP_FILLED = 0xFFE0A040;
    private static final int INK = 0xFF404040;

    public AlchemyMachineScreen(AlchemyMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = AlchemyMachineMenu.WINDOW_WIDTH;
        this.imageHeight = WINDOW_HEIGHT;
        // 184 - 94 puts the inventory label at y = 90 inside the window.
        this.inventoryLabelY = WINDOW_HEIGHT - INVENTORY_LABEL_FROM_BOTTOM;
    }

    /** One panel per fitted upgrade, framing its flask slots, in screen coordinates. */
    public List<Rect2i> getPanelAreas() {
        List<Rect2i> areas = new ArrayList<>();
        for (List<Slot> flasks : menu.flaskSlots().values()) {
            // Bounds start at the extremes so the first slot sets them.
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (Slot slot : flasks) {
                minX = Math.min(minX, slot.x);
                minY = Math.min(minY, slot.y);
                // Slot positions are relative to the window, so leftPos and topPos are added
                // below.
                maxX = Math.max(maxX, slot.x + ITEM_SIZE);
                maxY = Math.max(maxY, slot.y + ITEM_SIZE);
            }
            int inset = AlchemyMachineMenu.PANEL_INSET;
            // The frame reaches PANEL_INSET beyond the slots on every side, so its size is the
            // slot span plus twice the inset.
            areas.add(new Rect2i(leftPos + minX - inset, topPos + minY - inset,
                    maxX - minX + 2 * inset, maxY - minY + 2 * inset));
        }
        return areas;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Backgrounds are filled before the default rendering, so slots, items and labels draw
        // over them.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, BACKGROUND);
        for (Rect2i panel : getPanelAreas()) {
            graphics.fill(panel.getX(), panel.getY(), panel.getX() + panel.getWidth(), panel.getY() + panel.getHeight(),
                    BACKGROUND);
        }
        int x = leftPos + PROGRESS_X;
        int y = topPos + PROGRESS_Y;
        // Multiplying before dividing keeps small progress from rounding to nothing. Halfway
        // through BREW_TICKS fills 19 of the 38 pixels.
        int filled = menu.progress() * PROGRESS_W / TileEntityAlchemyMachine.BREW_TICKS;
        graphics.fill(x, y, x + PROGRESS_W, y + PROGRESS_H, STRIP);
        graphics.fill(x, y, x + filled, y + PROGRESS_H, STRIP_FILLED);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Null while nothing is being brewed, and then no line is drawn.
        MagnumOpus.Stage stage = menu.brewing();
        if (stage != null) {
            Component result = new ItemStack(ItemRegistry.getItemFromRegistry(stage.result())).getHoverName();
            graphics.text(font, Component.translatable("alchemia.machine.brewing", result),
                    leftPos + BREWING_X, y, INK, false);
        }
    }
}
