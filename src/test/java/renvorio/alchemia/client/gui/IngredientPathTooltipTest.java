/*
 * Builds ingredient stacks after a game has been started and stopped, asks each item for its
 * tooltip image, and checks both the path values the image reports and what its client tooltip
 * part draws with a Font. One test compares an unground crystal with a fully crushed one and
 * checks where the title lands. The other trims a flower's path away and expects a part with no
 * size that draws nothing.
 */
package renvorio.alchemia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.items.helper.IngredientPathTooltip;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

class IngredientPathTooltipTest {
    @TempDir
    Path folder;

    private final Font font = new Font();

    @BeforeEach
    void start() {
        // Each test runs after a full start and stop of a game, so the registries the stacks use
        // are filled.
        Launch.start(folder, "world", 1).stop();
    }

    private static ItemStack stack(Ingredients ingredient) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(ingredient.getRegistryName()));
    }

    private static IngredientPathTooltip image(ItemStack stack) {
        // orElseThrow fails the test when the item gives no tooltip image; the cast expects an
        // IngredientPathTooltip.
        return (IngredientPathTooltip) stack.getItem().getTooltipImage(stack).orElseThrow();
    }

    /** Draws the tooltip part at (x, y), at the size it asks for, as the game draws a hovered stack's tooltip. */
    private GuiGraphicsExtractor draw(ClientTooltipComponent part, int x, int y) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The size passed in is the one the part itself asks for.
        part.renderImage(font, x, y, part.getWidth(font), part.getHeight(font), graphics);
        return graphics;
    }

    @Test
    void aGroundCrystalsTooltipDrawsItsWholeTeleportUnderItsTitle() {
        ItemStack crystal = stack(Ingredients.Cloud_Crystal);
        // Unground, the crystal reaches half of its fully ground teleport.
        IngredientPathTooltip unground = image(crystal);
        assertEquals(unground.span() / 2, unground.taken(), 1e-9);

        // A crush of 24 counts as fully ground: taken reaches the whole span and the path becomes
        // a teleport.
        crystal.set(DataComponentRegistry.CRUSH.get(), 24);
        IngredientPathTooltip ground = image(crystal);
        assertTrue(ground.teleport());
        assertEquals(ground.span(), ground.taken(), 1e-9);

        ClientTooltipComponent part = ClientTooltipComponent.create(ground);
        List<GuiGraphicsExtractor.Text> drawn = draw(part, 100, 50).texts();

        // The only text drawn is the title.
        assertEquals(1, drawn.size());
        GuiGraphicsExtractor.Text title = drawn.get(0);
        assertEquals("alchemia.tooltip.label.teleport", title.text());
        // The title is centred across the panel, inside its top.
        int titleWidth = font.width(Component.literal(title.text()));
        // Centred x is the left edge plus half the spare width: a 60-wide panel with a 20-wide
        // title at x 100 puts the title at 120.
        assertEquals(100 + (part.getWidth(font) - titleWidth) / 2, title.x());
        // The title's y must fall inside the upper half of the panel.
        assertTrue(title.y() > 50 && title.y() < 50 + part.getHeight(font) / 2);
    }

    @Test
    void aFlowerTrimmedToNothingTakesNoRoomInItsTooltipAndDrawsNothing() {
        // Featherbloom's path is 64 long when fully ground; four trims of 16 leave none.
        ItemStack flower = stack(Ingredients.Featherbloom);
        flower.set(DataComponentRegistry.PATH_TRIM.get(), 4);

        ClientTooltipComponent part = ClientTooltipComponent.create(image(flower));

        // A path with nothing left gives a part of zero width and zero height.
        assertEquals(0, part.getWidth(font));
        assertEquals(0, part.getHeight(font));
        assertEquals(List.of(), draw(part, 100, 50).texts());
    }
}
