package renvorio.alchemia.client.gui;

import java.util.List;

import renvorio.alchemia.common.items.helper.PathGeometry;
import renvorio.alchemia.common.items.helper.PathPoint;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A titled panel showing a path preview.
 *
 * The part already taken is drawn dashed, the rest as an outline. A water
 * bottle marks the origin, a mortar and pestle marks the end while the path is
 * not complete, and a spiral or a cross marks where the taken part lands.
 *
 * The preview is sized from the full path once, in the constructor, so it does
 * not change size while the taken part grows.
 */
public final class PathPanel {

    private static final int MIN_WIDTH = 64;
    /** Padding between the panel's edge and its contents. */
    private static final int INSET = 7;

    private static final int TITLE_H = 10;
    private static final int RULE_GAP = 3;
    /** The doubled rule under the title. */
    private static final int THICKNESS = 2;
    private static final int INK_ICON = 16;
    /** Margin around the path so the icons at its ends fit. */
    private static final int INK_MARGIN = 9;

    private static final int TITLE_INK = 0xFF4A2E1C;
    private static final int RULE_DARK = 0xFF9A7448;
    private static final int RULE_LIGHT = 0xFFE6CFA4;
    private static final int TAKEN_INK = 0xFF4A2E1C;
    private static final int POTENTIAL_INK = 0xFF8A6846;
    private static final int LANDING_INK = 0xFF8C2A18;

    private final Component label;
    private final List<PathPoint> points;
    private final List<PathPoint> reached;
    /** Whether the landing is marked with a spiral rather than a cross. */
    private final boolean teleport;
    /** The scaling of the full path into the preview box. */
    private final PathGeometry.Fit fit;

    /**
     * @param label     the panel title, already styled
     * @param points    the path to show
     * @param taken     how much of the path's length is already taken
     * @param teleport  whether to mark the landing with a spiral
     * @param boxWidth  the width the path is fitted into
     * @param boxHeight the height the path is fitted into
     */
    public PathPanel(Component label, List<PathPoint> points, double taken, boolean teleport, int boxWidth, int boxHeight) {
        this.label = label;
        this.points = points;
        // The taken part is cut from the unfitted path, so taken is a length in the path's own
        // units.
        this.reached = PathGeometry.truncate(points, taken);
        this.teleport = teleport;
        // The fit is computed once from the full path, so the size stays put as taken grows.
        this.fit = PathGeometry.fit(points, boxWidth, boxHeight, true);
    }

    /** Whether there is anything to draw. */
    public boolean drawable() {
        return points.size() > 1;
    }

    private int previewWidth() {
        // The minimum width applies only to the path. The margins for the end icons are added on
        // top of it.
        return Math.max(MIN_WIDTH, (int) Math.ceil(fit.width())) + 2 * INK_MARGIN;
    }

    private int previewHeight() {
        return (int) Math.ceil(fit.height()) + 2 * INK_MARGIN;
    }

    /** The title and the rule beneath it. */
    private static int headerHeight() {
        return TITLE_H + RULE_GAP + THICKNESS;
    }

    /** Never narrower than the title. */
    public int width(Font font) {
        return Math.max(previewWidth(), font.width(label)) + 2 * INSET;
    }

    public int height() {
        return headerHeight() + previewHeight() + 2 * INSET;
    }

    public void draw(GuiGraphicsExtractor graphics, Font font, int left, int y) {
        int width = width(font);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, AlchemiaSprites.PATH_TOOLTIP_PANEL, left, y, width, height());

        graphics.text(font, label, left + (width - font.width(label)) / 2, y + INSET, TITLE_INK, false);

        int ruleY = y + INSET + TITLE_H;
        graphics.fill(left + INSET, ruleY, left + width - INSET, ruleY + 1, RULE_DARK);
        graphics.fill(left + INSET, ruleY + 1, left + width - INSET, ruleY + 2, RULE_LIGHT);

        // The fitted path is centred horizontally. It stays centred even when the panel is widened
        // by the title or by the minimum width.
        drawPath(graphics, left + (width - Math.ceil(fit.width())) / 2.0, y + INSET + headerHeight() + INK_MARGIN);
    }

    /** The width of the preview alone, without the panel. */
    public int plainWidth() {
        return previewWidth();
    }

    /** The height of the preview alone, without the panel. */
    public int plainHeight() {
        return previewHeight();
    }

    /** Draws the preview alone, without the panel or title. */
    public void drawPlain(GuiGraphicsExtractor graphics, int left, int top) {
        drawPath(graphics, left + (previewWidth() - Math.ceil(fit.width())) / 2.0, top + INK_MARGIN);
    }

    /**
     * Draws the fitted path at the given origin: the remaining part outlined,
     * the taken part dashed, and the markers at its ends.
     */
    private void drawPath(GuiGraphicsExtractor graphics, double originX, double originY) {
        List<PathPoint> full = PathGeometry.translate(fit.apply(points), originX, originY);
        List<PathPoint> taken = PathGeometry.translate(fit.apply(reached), originX, originY);
        double walked = PathGeometry.length(taken);
        // A half-pixel tolerance absorbs rounding, so a fully taken path counts as complete.
        boolean complete = walked >= PathGeometry.length(full) - 0.5;

        // The remaining outline starts where the dashes end. The walked length is passed along,
        // probably so its pattern continues from that point.
        PathRenderer.outline(graphics, PathGeometry.tail(full, walked), 2, POTENTIAL_INK, teleport, walked);
        PathRenderer.dashes(graphics, taken, 2, TAKEN_INK, teleport);

        // The origin marker uses the fitted path origin rather than the first point, so it assumes
        // paths start at the origin.
        PathPoint origin = fit.apply(PathPoint.ORIGIN).plus(originX, originY);
        // drawPath needs at least one point here; drawable checks for more than one point.
        PathPoint ending = full.get(full.size() - 1);
        GuideInk.waterBottle(graphics, centred(origin.x()), centred(origin.y()), 0xFFFFFFFF);
        if (!complete) {
            /* The end is only marked while it has not been reached. */
            GuideInk.item(graphics, new ItemStack(ItemRegistry.getItemFromRegistry("mortar_and_pestle")), centred(ending.x()), centred(ending.y()), 0xFFFFFFFF);
        }

        // The landing is marked only once the taken part has at least one segment.
        if (taken.size() > 1) {
            /* Mark where the taken part lands: a spiral for a teleport, a cross otherwise. */
            PathPoint landing = taken.get(taken.size() - 1);
            if (teleport) {
                PathRenderer.spiral(graphics, landing.x(), landing.y(), 4.0, 1, LANDING_INK);
            } else {
                PathRenderer.cross(graphics, landing.x(), landing.y(), 3.0, 2, LANDING_INK);
            }
        }
    }

    /** The top-left corner of a 16-pixel icon centred on the given coordinate. */
    private static int centred(double at) {
        // Subtracting 8 centres a 16-pixel icon on the coordinate. For example, 40.6 rounds to 41
        // and gives a left edge of 33.
        return (int) Math.round(at) - 8;
    }
}
