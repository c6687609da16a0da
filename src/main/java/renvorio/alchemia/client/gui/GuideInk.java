package renvorio.alchemia.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

/**
 * Items drawn as ink: a 16-pixel icon, faded by the alpha of an ARGB colour.
 */
public final class GuideInk {

    private static final int ICON = 16;

    private GuideInk() {
    }

    /**
     * Draws the stack's icon with its top-left corner at (x, y). An opaque colour such as -1 draws it
     * as it is; a lower alpha washes it over with the colour at the alpha it lacks, so 0x70FFFFFF
     * dims it.
     */
    public static void item(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int argb) {
        // The icon is drawn first, so the wash lies over it.
        graphics.item(stack, x, y);
        // The wash is the alpha the colour lacks. For 0x70FFFFFF it is 255 - 0x70 = 143, which
        // lays white over the icon at alpha 143.
        int wash = 255 - ARGB.alpha(argb);
        if (wash > 0) {
            graphics.fill(x, y, x + ICON, y + ICON, ARGB.color(wash, argb));
        }
    }

    /** Draws a bottle of water, as {@link #item} draws a stack. */
    public static void waterBottle(GuiGraphicsExtractor graphics, int x, int y, int argb) {
        ItemStack bottle = new ItemStack(Items.POTION);
        // A plain potion item shows as a water bottle only once its contents are set to water.
        bottle.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        item(graphics, bottle, x, y, argb);
    }
}
