/*
 * Draws paths and their decorations into a GUI target. Path strokes are repeated sprite stamps
 * placed by arc length: distances measures the polyline, stroke walks the dash or dot period along
 * it, at turns a distance back into a point, and stamp turns the pose so that a slice of the
 * sprite lies along the chord. Crosses, spirals, lines and rings are built from small squares that
 * Runs merges into fewer fill rectangles. Crosses, spirals and lines draw at SUPERSAMPLE times the
 * GUI coordinates inside a pushScaled/popScaled pair, and their Runs must be flushed before the
 * pose is popped.
 */
package renvorio.alchemia.client.gui;

import java.util.Arrays;
import java.util.List;

import renvorio.alchemia.common.items.helper.PathPoint;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

import org.joml.Matrix3x2fStack;

/**
 * Holds no state of its own, so every drawing method works only on the graphics target and the
 * arguments it is given.
 */
public class PathRenderer {

    /*
    * Supersample factor: crosses, spirals and lines are drawn at SUPERSAMPLE times
    * the GUI coordinates and scaled back down by 1/SUPERSAMPLE when emitted. */
    public static final double SUPERSAMPLE = 3.0;

    /**
     * Dash length along the path before the caller's scale is applied, so at scale 1 the dash
     * period is 4 + 3 = 7.
     */
    private static final double DASH_ON = 4.0;

    private static final double DASH_OFF = 3.0;

    /**
     * With DOT_OFF this gives the teleport dot period, which is 4 at scale 1.
     */
    private static final double DOT_ON = 1.0;

    private static final double DOT_ON_HOLLOW = 2.0;

    private static final double DOT_OFF = 3.0;

    /**
     * Distance from the start of each period to the centre of its dot.
     */
    private static final double DOT_CENTRE = 1.0;

    // Height of the path sprites in texels; the stroke thickness is divided by this
    // to get the scale across the stroke.
    private static final int STROKE_TEXELS = 12;

    // Width of the dash sprite in texels.
    private static final int DASH_TEXELS = 24;

    /**
     * Widths of the solid and hollow dot sprites, so a hollow dot is drawn 1.5 times as wide as a
     * solid one.
     */
    private static final int DOT_TEXELS = 12;
    private static final int HOLLOW_DOT_TEXELS = 18;

    /**
     * Lets a stamp whose ends lie just outside the clip still draw, because its body may reach
     * into view.
     */
    private static final double CLIP_MARGIN = 4.0;
    private static final double EPSILON = 1.0e-6;
    /**
     * Arc-length spacing between ring samples, which gives about one sample per unit of
     * circumference.
     */
    private static final double STEP = 1.0;
    private static final int AURA_LAYERS = 3;

    private static final double RING_DASH = 3.0;

    private static final double SPIRAL_TURNS = 1.75;

    /**
     * Visible rectangle in the same coordinates as the path points; a null clip turns off culling.
     */
    public record Clip(double left, double top, double right, double bottom) {
    }

    /**
     * Must be matched by popScaled; between them, coordinates multiplied by SUPERSAMPLE make
     * integer fill rectangles land on thirds of a GUI pixel.
     */
    private static void pushScaled(GuiGraphicsExtractor graphics) {
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.scale((float) (1.0 / SUPERSAMPLE), (float) (1.0 / SUPERSAMPLE));
    }

    private static void popScaled(GuiGraphicsExtractor graphics) {
        graphics.pose().popMatrix();
    }

    public static void dashes(GuiGraphicsExtractor graphics, List<PathPoint> points, int thickness, int argb, boolean teleport) {
        stroke(graphics, points, thickness, argb, teleport, false, 0.0, null, 1.0);
    }

    public static void dashes(GuiGraphicsExtractor graphics, List<PathPoint> points, int thickness, int argb, boolean teleport, Clip clip) {
        stroke(graphics, points, thickness, argb, teleport, false, 0.0, clip, 1.0);
    }

    public static void dashes(GuiGraphicsExtractor graphics, List<PathPoint> points, int thickness, int argb, boolean teleport, double phase, Clip clip) {
        stroke(graphics, points, thickness, argb, teleport, false, phase, clip, 1.0);
    }

    /**
     * The scale multiplies the dash lengths and the stroke thickness together, and a scale of zero
     * or below draws nothing.
     */
    public static void dashes(GuiGraphicsExtractor graphics, List<PathPoint> points, int thickness, int argb, boolean teleport, double phase, Clip clip, double scale) {
        stroke(graphics, points, thickness, argb, teleport, false, phase, clip, scale);
    }

    /**
     * Uses the hollow dash and dot sprites instead of the solid ones.
     */
    public static void outline(GuiGraphicsExtractor graphics, List<PathPoint> points, int thickness, int argb, boolean teleport, double phase) {
        stroke(graphics, points, thickness, argb, teleport, true, phase, null, 1.0);
    }

    public static void outline(GuiGraphicsExtractor graphics, List<PathPoint> points, int thickness, int argb, boolean teleport, double phase, Clip clip, double scale) {
        stroke(graphics, points, thickness, argb, teleport, true, phase, clip, scale);
    }

    /**
     * Entry i is the path length from point 0 to point i, and entry 0 is 0. For example, points
     * (0,0), (3,4), (3,10) give 0, 5, 11.
     */
    private static double[] distances(List<PathPoint> points) {
        double[] along = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            along[i] = along[i - 1] + points.get(i).distanceTo(points.get(i - 1));
        }
        return along;
    }

    /**
     * Distances are clamped to the path ends. Otherwise a binary search finds the bracketing
     * points and lerps between them: with along {0,5,11} and distance 8, the search returns -3, so
     * after=2, before=1 and t=(8-5)/6=0.5.
     */
    private static PathPoint at(List<PathPoint> points, double[] along, double distance) {
        int last = along.length - 1;
        if (distance <= 0.0) return points.get(0);
        if (distance >= along[last]) return points.get(last);
        int found = Arrays.binarySearch(along, distance);
        if (found >= 0) return points.get(found);
        int after = -found - 1;
        int before = after - 1;
        double span = along[after] - along[before];
        // Consecutive duplicate points give a span of zero, so this returns early rather than
        // dividing by it.
        if (span < EPSILON) return points.get(before);
        return points.get(before).lerp(points.get(after), (distance - along[before]) / span);
    }

    /**
     * True only when a clip is given and the point lies more than CLIP_MARGIN beyond it on some
     * side.
     */
    private static boolean outside(PathPoint point, Clip clip) {
        return clip != null
                && (point.x() < clip.left() - CLIP_MARGIN || point.x() > clip.right() + CLIP_MARGIN
                || point.y() < clip.top() - CLIP_MARGIN || point.y() > clip.bottom() + CLIP_MARGIN);
    }

    private static void stroke(GuiGraphicsExtractor graphics, List<PathPoint> points, int thickness, int argb,
                               boolean teleport, boolean hollow, double phase, Clip clip, double scale) {
        // Fewer than two points, a non-positive scale or a path of near-zero length draw nothing.
        if (points.size() < 2 || scale <= 0.0) return;
        double[] along = distances(points);
        double total = along[along.length - 1];
        if (total < EPSILON) return;

        double on = (teleport ? DOT_ON_HOLLOW : DASH_ON) * scale;
        double period = (teleport ? DOT_ON + DOT_OFF : DASH_ON + DASH_OFF) * scale;

        /*
         * Offset the pattern by the caller's phase so it can scroll along the path.
         */
        double origin = -(Math.max(0.0, phase) % period);

        // Pose scale across the stroke: thickness 4 at scale 1 gives 4/12, so the 12-texel-tall
        // sprite covers 4 units, and a thickness below 1 is raised to 1.
        double across = Math.max(1, thickness) * scale / STROKE_TEXELS;

        for (double start = origin; start < total; start += period) {
            if (teleport) {
                double centre = start + DOT_CENTRE * scale;
                // A dot whose centre falls beyond either end of the path is skipped, so no dot is
                // cut off by the path ends.
                if (centre < 0.0 || centre > total) continue;
                Identifier sprite = hollow ? AlchemiaSprites.PATH_DOT_HOLLOW : AlchemiaSprites.PATH_DOT;
                int texels = hollow ? HOLLOW_DOT_TEXELS : DOT_TEXELS;
                // The dot's length equals its drawn height, so it keeps the sprite's texel
                // proportions, and it starts half that length before its centre.
                stamp(graphics, points, along, sprite, texels,
                        centre - texels * across / 2.0, texels * across, 0, texels, across, argb, clip);
            } else {
                double from = Math.max(0.0, start);
                double to = Math.min(total, start + on);
                double run = to - from;
                if (run < EPSILON) continue;

                // Picks the sprite columns that match the part of the dash left after trimming. In
                // the origin -3 example, from 0 and to 1 give first=round(3/4*24)=18 and last=24,
                // so only the last 6 columns are drawn rather than a squashed whole dash.
                int first = (int) Math.round((from - start) / on * DASH_TEXELS);
                int last = (int) Math.round((to - start) / on * DASH_TEXELS);
                // Rounding can leave no columns for a very short slice.
                if (last <= first) continue;
                stamp(graphics, points, along, hollow ? AlchemiaSprites.PATH_DASH_HOLLOW : AlchemiaSprites.PATH_DASH, DASH_TEXELS,
                        from, to - from, first, last - first, across, argb, clip);
            }
        }
    }

    /**
     * Places the sprite along the straight chord from the head to the tail, so bends between the
     * two ends are not followed within one stamp.
     */
    private static void stamp(GuiGraphicsExtractor graphics, List<PathPoint> points, double[] along, Identifier sprite, int texels,
                              double from, double length, int firstTexel, int texelCount, double across, int argb, Clip clip) {

        PathPoint head = at(points, along, from);
        PathPoint tail = at(points, along, from + length);
        // Culled only when both ends lie outside the clip.
        if (outside(head, clip) && outside(tail, clip)) return;

        PathPoint run = tail.minus(head);
        // When the head and tail coincide, a point slightly past the tail supplies the direction;
        // if that is still zero, no angle exists and nothing is drawn.
        if (run.isZero()) {
            run = at(points, along, from + length + EPSILON * 10).minus(head);
        }
        if (run.isZero()) return;

        Matrix3x2fStack pose = graphics.pose();
        // Transforms apply to vertices in reverse order: shift the sprite up by half its height so
        // it is centred on the path, scale it so that texelCount columns span the length and its
        // height matches across, rotate it to the chord, then move it to the head.
        pose.pushMatrix();
        pose.translate((float) head.x(), (float) head.y());
        pose.rotate((float) Math.atan2(run.y(), run.x()));
        pose.scale((float) (length / texelCount), (float) across);
        pose.translate(0.0f, -STROKE_TEXELS / 2.0f);

        // Draws texelCount columns of the sprite, starting at column firstTexel, at full sprite
        // height.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, texels, STROKE_TEXELS, firstTexel, 0,
                0, 0, texelCount, STROKE_TEXELS, argb);
        pose.popMatrix();
    }

    /**
     * Fills a square with sides of 2*radius around the rounded centre, so a radius of 0 fills
     * nothing.
     */
    public static void dot(GuiGraphicsExtractor graphics, double x, double y, int radius, int argb) {
        final int px = (int) Math.round(x);
        final int py = (int) Math.round(y);

        graphics.fill(px - radius, py - radius, px + radius, py + radius, argb);
    }

    /**
     * Draws a small diagonal cross centred on (x, y).
     */
    public static void cross(GuiGraphicsExtractor graphics, double x, double y, double radius, int thickness, int argb) {
        double reach = radius * SUPERSAMPLE;
        int weight = Math.max(1, (int) Math.round(thickness * SUPERSAMPLE));
        // Each arm takes at least 2 steps. For example, radius 2 gives reach 6 and 6 steps, so
        // samples fall one supersampled unit apart on both diagonals.
        int steps = Math.max(2, (int) Math.round(reach));

        Runs runs = new Runs(graphics);
        pushScaled(graphics);
        for (int step = -steps; step <= steps; step++) {
            double along = (reach * step) / steps;
            runs.stamp(x * SUPERSAMPLE + along, y * SUPERSAMPLE + along, weight, argb);
            runs.stamp(x * SUPERSAMPLE + along, y * SUPERSAMPLE - along, weight, argb);
        }
        // Flushing before popScaled draws the last pending rectangle under the scaled pose.
        runs.flush();
        popScaled(graphics);
    }

    public static void spiral(GuiGraphicsExtractor graphics, double x, double y, double radius, int thickness, int argb) {
        double reach = radius * SUPERSAMPLE;
        int weight = Math.max(1, (int) Math.round(thickness * SUPERSAMPLE));
        double sweep = 2.0 * Math.PI * SPIRAL_TURNS;
        // Starts at the centre facing up (angle -π/2), and its distance from the centre grows
        // linearly to reach over the sweep, using at least 24 samples and about 6 per supersampled
        // unit of reach.
        int steps = Math.max(24, (int) Math.round(reach * 6.0));

        Runs runs = new Runs(graphics);
        pushScaled(graphics);
        for (int step = 0; step <= steps; step++) {
            double travelled = (double) step / steps;
            double angle = -Math.PI / 2.0 + sweep * travelled;
            double along = reach * travelled;
            runs.stamp(x * SUPERSAMPLE + Math.cos(angle) * along,
                    y * SUPERSAMPLE + Math.sin(angle) * along, weight, argb);
        }
        runs.flush();
        popScaled(graphics);
    }

    /**
     * Draws a path's ending: a spiral for a teleport, a cross for anything else.
     * Centred on (x, y) in GUI pixels.
     */
    public static void ending(GuiGraphicsExtractor graphics, double x, double y, double radius, int thickness, int argb, boolean teleport) {
        if (teleport) {
            spiral(graphics, x, y, radius, thickness, argb);
        } else {
            cross(graphics, x, y, radius, thickness, argb);
        }
    }

    /**
     * Keeps at most one pending rectangle. A new square of the same colour that continues it edge
     * to edge, along the same row band or column band, widens it; any other square flushes it
     * first, which cuts down on fill calls.
     */
    private static final class Runs {

        private final GuiGraphicsExtractor graphics;
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int colour;
        private boolean pending;

        private Runs(GuiGraphicsExtractor graphics) {
            this.graphics = graphics;
        }

        private void stamp(double x, double y, int thickness, int argb) {

            int size = Math.max(1, thickness);
            int half = size / 2;
            int x0 = (int) Math.round(x) - half;
            int y0 = (int) Math.round(y) - half;

            if (pending && argb == colour) {
                // For example, a pending square covering 10..13 horizontally and a new square with
                // x0=13 and size 3 in the same row band merge into 10..16.
                if (y0 == top && y0 + size == bottom && (x0 == right || x0 + size == left)) {
                    left = Math.min(left, x0);
                    right = Math.max(right, x0 + size);
                    return;
                }
                if (x0 == left && x0 + size == right && (y0 == bottom || y0 + size == top)) {
                    top = Math.min(top, y0);
                    bottom = Math.max(bottom, y0 + size);
                    return;
                }
            }

            flush();
            left = x0;
            top = y0;
            right = x0 + size;
            bottom = y0 + size;
            colour = argb;
            pending = true;
        }

        /**
         * Must be called after the last stamp, or the final rectangle is never filled.
         */
        private void flush() {
            if (!pending) return;
            graphics.fill(left, top, right, bottom, colour);
            pending = false;
        }
    }

    /**
     * Draws an inner square outline with sides of 2*radius at alpha 200, plus an outline one pixel
     * larger on every side at alpha 80, which softens the edge.
     */
    public static void marker(GuiGraphicsExtractor graphics, double x, double y, int radius, int rgb) {
        final int px = (int) Math.round(x);
        final int py = (int) Math.round(y);

        graphics.outline(px - radius, py - radius, radius * 2, radius * 2,
                ARGB.color(200, rgb));

        graphics.outline(px - radius - 1, py - radius - 1, radius * 2 + 2, radius * 2 + 2,
                ARGB.color(80, rgb));
    }

    /**
     * Draws a soft halo around (cx, cy): AURA_LAYERS concentric discs shrinking from
     * the full radius, each drawn at {@code alpha / AURA_LAYERS}, so the overlapping
     * layers grow brighter towards the centre.
     */
    public static void aura(GuiGraphicsExtractor graphics, double cx, double cy, double radius, int rgb, int alpha) {
        // Draws the largest disc first. For example, radius 9 and alpha 90 give discs of radius 9,
        // 6 and 3, each at alpha 30, so the centre is covered three times; the max keeps each
        // layer visible when alpha is below 3.
        for (int layer = AURA_LAYERS; layer >= 1; layer--) {
            disc(graphics, cx, cy, radius * layer / AURA_LAYERS,
                    ARGB.color(Math.max(1, alpha / AURA_LAYERS), rgb));
        }
    }

    /**
     * Fills one row per pixel, using a half-width from the circle equation. For example, reach 3
     * gives half 0 at dy=±3, and those rows are skipped, while dy=±2 gives round(√5)=2.
     */
    public static void disc(GuiGraphicsExtractor graphics, double cx, double cy, double radius, int argb) {

        int reach = (int) Math.round(radius);
        if (reach < 1) return;

        int px = (int) Math.round(cx);
        int py = (int) Math.round(cy);

        for (int dy = -reach; dy <= reach; dy++) {
            int half = (int) Math.round(Math.sqrt((double) reach * reach - (double) dy * dy));
            if (half < 1) continue;
            graphics.fill(px - half, py + dy, px + half, py + dy + 1, argb);
        }
    }

    /**
     * Draws a straight segment from (x0, y0) to (x1, y1). A dotted line is drawn as
     * dots as long as the line is thick, separated by fixed gaps.
     */
    public static void line(GuiGraphicsExtractor graphics, double x0, double y0, double x1, double y1,
                            double thickness, int argb, boolean dotted) {
        // Works in supersampled units and takes about one sample per unit of length, so adjacent
        // squares overlap and merge into runs.
        double dx = (x1 - x0) * SUPERSAMPLE;
        double dy = (y1 - y0) * SUPERSAMPLE;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length < EPSILON) return;

        int weight = Math.max(1, (int) Math.round(thickness * SUPERSAMPLE));
        int steps = Math.max(1, (int) Math.ceil(length));
        double dotGap = 3 * SUPERSAMPLE;

        Runs runs = new Runs(graphics);
        pushScaled(graphics);
        for (int step = 0; step <= steps; step++) {
            double travelled = (length * step) / steps;
            // Keeps only samples whose distance, modulo gap plus weight, is below the weight. For
            // example, thickness 1 gives weight 3 and gap 9, so samples 0..2 of every 12 are
            // drawn.
            if (dotted && travelled % (dotGap + weight) >= weight) continue;
            runs.stamp(x0 * SUPERSAMPLE + (dx * step) / steps, y0 * SUPERSAMPLE + (dy * step) / steps, weight, argb);
        }
        runs.flush();
        popScaled(graphics);
    }

    /**
     * A V-shaped arrow head centred on (x, y) and pointing along {@code angle}
     * (radians, 0 = right): two strokes back down the barbs.
     */
    public static void chevron(GuiGraphicsExtractor graphics, double x, double y, double angle, double size,
                               double thickness, int argb) {
        // The tip sits half the size ahead of (x, y), and each barb runs back for the full size at
        // 45 degrees either side of the reverse direction.
        double back = angle + Math.PI;
        double spread = Math.PI / 4.0;
        double tipX = x + Math.cos(angle) * size / 2.0;
        double tipY = y + Math.sin(angle) * size / 2.0;

        line(graphics, tipX, tipY, tipX + Math.cos(back - spread) * size,
                tipY + Math.sin(back - spread) * size, thickness, argb, false);
        line(graphics, tipX, tipY, tipX + Math.cos(back + spread) * size,
                tipY + Math.sin(back + spread) * size, thickness, argb, false);
    }

    /**
     * Draws a one-pixel ring of {@code radius} around ({@code cx}, {@code cy}).
     * A {@code dashed} ring skips every other arc of RING_DASH length.
     */
    public static void ring(GuiGraphicsExtractor graphics, double cx, double cy, double radius, int argb, boolean dashed) {

        double circumference = 2.0 * Math.PI * radius;
        // Uses GUI coordinates directly without supersampling, with at least 8 samples.
        int steps = Math.max(8, (int) Math.round(circumference / STEP));

        Runs runs = new Runs(graphics);

        for (int step = 0; step < steps; step++) {
            if (dashed) {
                double travelled = (circumference * step) / steps;
                // Arcs are counted in RING_DASH units of travelled length, and odd-numbered arcs
                // are skipped.
                if ((int) (travelled / RING_DASH) % 2 == 1) continue;
            }

            double angle = 2.0 * Math.PI * step / steps;

            runs.stamp(cx + Math.cos(angle) * radius, cy + Math.sin(angle) * radius, 1, argb);
        }
        runs.flush();
    }
}
