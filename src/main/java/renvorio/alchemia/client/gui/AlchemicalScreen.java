package renvorio.alchemia.client.gui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.items.helper.PathGeometry;
import renvorio.alchemia.common.items.helper.PathPoint;
import renvorio.alchemia.common.network.packets.PacketCauldronAction;
import renvorio.alchemia.common.potion.BrewBase;
import renvorio.alchemia.common.potion.BrewCourse;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.LureReach;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.PotionMap;
import renvorio.alchemia.common.potion.PotionMap.RouteLeg;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.WorldEffects;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The brewing screen of the alchemical cauldron: the course on the base's map, the planned ingredients (click one to
 * take it back), what the brew has reached, and the stir control (hold the left button to stir, the right one to stir
 * finely). It reads the client's copy of the cauldron and sends every action to the server. While it is open, only
 * recipes become discovery toasts.
 */
public class AlchemicalScreen extends Screen {

    /** The mouse buttons as the game numbers them: 0 is left, 1 is right. */
    private static final int LEFT_BUTTON = 0;
    private static final int RIGHT_BUTTON = 1;

    /**
     * Layout in GUI pixels. The panel comes to 8+176+8+200+8 = 400 wide and 8+10+2+176+4+14+8 =
     * 222 high.
     */
    private static final int PAD = 8;
    private static final int MAP = 176;
    private static final int COLUMN = 200;
    private static final int LINE = 10;
    private static final int ROW = 18;
    /** Planned ingredients listed; the rest are counted. */
    private static final int ROWS = 5;
    private static final int STIR_H = 14;
    private static final int PANEL_W = PAD + MAP + PAD + COLUMN + PAD;
    private static final int PANEL_H = PAD + LINE + 2 + MAP + 4 + STIR_H + PAD;
    /** How long a notice of a changed world condition stays up. */
    private static final int NOTICE_TICKS = 100;

    /**
     * ARGB colours. The background's alpha of 0xE0 lets the world show faintly through.
     */
    private static final int BACKGROUND = 0xE0201810;
    private static final int MAP_GROUND = 0xFF2E261C;
    private static final int INK = 0xFFE7CD9D;
    private static final int INK_FAINT = 0xFF9A8A6A;
    private static final int INK_WARN = 0xFFE06A4A;

    private final BlockPos pos;
    private final PathAnimator animator = new PathAnimator();

    /**
     * Set in init, which runs again on every resize, so the panel stays centred.
     */
    private int left;
    private int top;
    /** The stir held down, or null. */
    private PacketCauldronAction.@Nullable Action stirring;
    /** Per reached effect, the world conditions that held at the last tick. */
    private final Map<PotionEnum, Set<WorldEffects.Condition>> holding = new EnumMap<>(PotionEnum.class);
    /**
     * Shown while noticeTicks counts down. A newer shift replaces it and restarts the count.
     */
    private @Nullable Component notice;
    private int noticeTicks;

    public AlchemicalScreen(BlockPos pos) {
        super(Component.translatable("alchemia.cauldron.title"));
        this.pos = pos;
    }

    @Override
    protected void init() {
        // On a screen smaller than the panel these go negative and the panel hangs over the edges.
        this.left = (width - PANEL_W) / 2;
        this.top = (height - PANEL_H) / 2;
    }

    /** The client's copy of the cauldron, or null once it is gone. */
    private @Nullable TileEntityAlchemyCauldron cauldron() {
        // Null once the level is gone or the block at the position is no longer a cauldron, for
        // instance after it is broken or its chunk unloads.
        return minecraft == null || minecraft.level == null ? null
                : minecraft.level.getBlockEntity(pos) instanceof TileEntityAlchemyCauldron cauldron ? cauldron : null;
    }

    private void send(PacketCauldronAction.Action action, int value) {
        // The screen changes nothing itself. The server applies the action, and the result reaches
        // this screen through the client's copy of the cauldron.
        ClientPacketDistributor.sendToServer(new PacketCauldronAction(pos, action, value));
    }

    @Override
    public void tick() {
        super.tick();
        TileEntityAlchemyCauldron cauldron = cauldron();
        // The cauldron is gone, so the screen closes rather than show stale state.
        if (cauldron == null) {
            onClose();
            return;
        }
        // One stir per tick while the button is held, and only while there is a leg left to walk.
        if (stirring != null && cauldron.course().canStir()) send(stirring, 1);
        watchConditions(cauldron);
        // Decrements only while positive. NOTICE_TICKS of 100 keeps a notice up for 5 seconds at
        // 20 ticks a second.
        if (noticeTicks > 0 && --noticeTicks == 0) notice = null;
    }

    /** Notices when a world condition of a reached effect starts or stops holding here. */
    private void watchConditions(TileEntityAlchemyCauldron cauldron) {
        // Rebuilt every tick, so an effect no longer reached drops out of the record.
        Map<PotionEnum, Set<WorldEffects.Condition>> now = new EnumMap<>(PotionEnum.class);
        WorldEffects.Imbued imbued = cauldron.imbued();
        for (PotionEnum potion : cauldron.reached()) {
            now.put(potion, WorldEffects.holding(potion, minecraft.level, pos, imbued));
        }
        // Only effects reached both times are compared, so reaching a new effect is no shift.
        for (Map.Entry<PotionEnum, Set<WorldEffects.Condition>> entry : now.entrySet()) {
            Set<WorldEffects.Condition> before = holding.get(entry.getKey());
            // If several effects shift in the same tick, the last one looked at sets the notice.
            WorldEffects.Rule shifted = before == null ? null : WorldEffects.shifted(before, entry.getValue());
            if (shifted != null) {
                notice = Component.translatable("alchemia.cauldron.shifted." + shifted.name().toLowerCase(Locale.ROOT));
                noticeTicks = NOTICE_TICKS;
            }
        }
        // Replaced wholesale, so next tick compares against exactly this tick's conditions.
        holding.clear();
        holding.putAll(now);
    }

    private int mapX() {
        return left + PAD;
    }

    private int mapY() {
        return top + PAD + LINE + 2;
    }

    private int columnX() {
        return mapX() + MAP + PAD;
    }

    private int rowsY() {
        return mapY() + LINE + 2;
    }

    private boolean overStir(double x, double y) {
        // The stir bar sits 4 pixels under the map and spans the same width.
        int stirY = mapY() + MAP + 4;
        return x >= mapX() && x < mapX() + MAP && y >= stirY && y < stirY + STIR_H;
    }

    /** The planned index of the row under the pointer, or -1. */
    private int rowAt(double x, double y) {
        if (x < columnX() || x >= columnX() + COLUMN || y < rowsY()) return -1;
        // Rows are ROW = 18 pixels tall, so a pointer 20 pixels below rowsY is row 1. Rows from
        // ROWS (5) down return -1, even though more may be planned.
        int row = (int) ((y - rowsY()) / ROW);
        return row < ROWS ? row : -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        TileEntityAlchemyCauldron cauldron = cauldron();
        // A click on the bar never reaches the default handling, whichever button is pressed.
        if (cauldron != null && overStir(event.x(), event.y())) {
            if (event.button() == LEFT_BUTTON) stirring = PacketCauldronAction.Action.STIR;
            if (event.button() == RIGHT_BUTTON) stirring = PacketCauldronAction.Action.FINE_STIR;
            return stirring != null;
        }
        int row = rowAt(event.x(), event.y());
        // The server decides whether the entry may go: not the leg under way, nor one a reached lure has bent.
        if (cauldron != null && event.button() == LEFT_BUTTON && row >= 0 && row < cauldron.course().planned()) {
            // The row index is the planned index, since rows list the plan from its start.
            send(PacketCauldronAction.Action.REMOVE, row);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any button's release ends the stir, even when it is released off the bar.
        stirring = null;
        return super.mouseReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this is open, so the cauldron and the held stir keep
        // ticking in single player too.
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        TileEntityAlchemyCauldron cauldron = cauldron();
        // Nothing is drawn once the cauldron is gone; the next tick closes the screen.
        if (cauldron == null) return;
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, BACKGROUND);
        BrewBase base = cauldron.base();
        Component heading = base == null ? Component.translatable("alchemia.cauldron.empty")
                : Component.translatable("alchemia.cauldron.base", base.displayName(), cauldron.liquidLevel(),
                TileEntityAlchemyCauldron.MAX_LEVEL);
        graphics.text(font, heading, left + PAD, top + PAD, INK, false);

        drawMap(graphics, cauldron);
        int stirY = mapY() + MAP + 4;
        graphics.fill(mapX(), stirY, mapX() + MAP, stirY + STIR_H, stirring != null ? 0xFF5A4A30 : 0xFF3E3224);
        Component stir = Component.translatable("alchemia.cauldron.stir");
        graphics.text(font, stir, mapX() + (MAP - font.width(stir)) / 2, stirY + 3, INK, false);

        int y = drawPlanned(graphics, cauldron, mouseX, mouseY);
        y = drawProgress(graphics, cauldron, y);
        y = drawReached(graphics, cauldron, y);
        y = drawLure(graphics, cauldron, y);
        y = drawGuide(graphics, cauldron, y);
        if (notice != null) graphics.text(font, notice, columnX(), y + 2, INK_WARN, false);
    }

    /** A point of the map on the screen: the map's centre in the middle of its box, the rim just inside it. */
    private PathPoint onScreen(PathPoint point) {
        // The box is 176 wide, so the rim lands 88 - 4 = 84 pixels from the centre. A point at x =
        // RIM maps to mapX + 88 + 84 = mapX + 172.
        double scale = (MAP / 2.0 - 4) / PotionMap.RIM;
        return new PathPoint(mapX() + MAP / 2.0 + point.x() * scale, mapY() + MAP / 2.0 + point.y() * scale);
    }

    private List<PathPoint> onScreen(List<PathPoint> points) {
        List<PathPoint> placed = new ArrayList<>(points.size());
        for (PathPoint point : points) placed.add(onScreen(point));
        return placed;
    }

    /** The base's map: its rim, the effects' places, the planned route, the walked part and the brew. */
    private void drawMap(GuiGraphicsExtractor graphics, TileEntityAlchemyCauldron cauldron) {
        PotionMap map = cauldron.map();
        BrewCourse course = cauldron.course();
        PathRenderer.Clip clip = new PathRenderer.Clip(mapX(), mapY(), mapX() + MAP, mapY() + MAP);
        graphics.fill(mapX(), mapY(), mapX() + MAP, mapY() + MAP, MAP_GROUND);
        PathPoint centre = onScreen(PathPoint.ORIGIN);
        // The radius matches the rim's 84 pixels in onScreen.
        PathRenderer.ring(graphics, centre.x(), centre.y(), MAP / 2.0 - 4, PathPalette.ENDING, true);

        Set<PotionEnum> reached = cauldron.reached();
        map.places().forEach((effect, place) -> {
            PathPoint at = onScreen(place);
            // A reached effect gets an aura under its marker, so the marker stays on top.
            if (reached.contains(effect)) PathRenderer.aura(graphics, at.x(), at.y(), 6, effect.getEffect().value().getColor(), 160);
            PathRenderer.marker(graphics, at.x(), at.y(), 2, effect.getEffect().value().getColor());
        });

        // The whole route morphs when the plan changes; the walked part is drawn over it, leg by leg.
        List<RouteLeg> legs = course.legs(map);
        List<PathPoint> route = new ArrayList<>();
        for (RouteLeg leg : legs) route.addAll(leg.path().points());
        // Timed by wall-clock milliseconds, so the morph runs at the same speed at any frame rate.
        List<PathPoint> shown = animator.update(route, route, Util.getMillis());
        PathRenderer.outline(graphics, onScreen(shown), 1, PathPalette.POTENTIAL, false, 0.0, clip, 1.0);
        // Only legs up to and including the one under way count as walked; later legs show only in
        // the planned outline.
        for (int i = 0; i < legs.size() && i <= course.spent(); i++) {
            PotionMap.PotionPath path = legs.get(i).path();
            boolean under = i == course.spent();
            // A teleport lands all at once, so the leg under way shows nothing walked until it does.
            if (under && (path.teleport() || !course.started())) continue;
            // The leg under way is cut at the distance stirred so far.
            List<PathPoint> walked = onScreen(under ? PathGeometry.truncate(path.points(), course.progress()) : path.points());
            PathRenderer.dashes(graphics, walked, 2, PathPalette.TAKEN, path.teleport(), 0.0, clip);
            // Only a finished leg gets a landing mark at its end.
            if (!under && !walked.isEmpty()) {
                PathPoint landing = walked.get(walked.size() - 1);
                PathRenderer.ending(graphics, landing.x(), landing.y(), 3, 1, PathPalette.LANDING, path.teleport());
            }
        }
        PathPoint origin = onScreen(new PathPoint(course.originX(), course.originY()));
        PathRenderer.dot(graphics, origin.x(), origin.y(), 1, PathPalette.ORIGIN);
        // The end of the course is marked only while a leg is left to stir.
        if (course.canStir()) {
            PathPoint end = onScreen(course.end(map));
            PathRenderer.cross(graphics, end.x(), end.y(), 2, 1, PathPalette.ENDING);
        }
        PathPoint brew = onScreen(course.position(map));
        PathRenderer.ring(graphics, brew.x(), brew.y(), 3, PathPalette.LANDING, false);
    }

    /** The planned ingredients, one row each, marked when they cannot be taken back. */
    private int drawPlanned(GuiGraphicsExtractor graphics, TileEntityAlchemyCauldron cauldron, int mouseX, int mouseY) {
        BrewCourse course = cauldron.course();
        graphics.text(font, Component.translatable("alchemia.cauldron.planned"), columnX(), mapY(), INK, false);
        List<ItemStack> planned = course.plannedStacks();
        int hovered = rowAt(mouseX, mouseY);
        // At most ROWS rows are drawn. With 8 planned, 5 are listed and the line below reads 3
        // more.
        for (int i = 0; i < Math.min(ROWS, planned.size()); i++) {
            int y = rowsY() + i * ROW;
            ItemStack stack = planned.get(i);
            // While stirring has started, the first row is the leg under way and is labelled as
            // being stirred.
            String key = i == 0 && course.started() ? "alchemia.cauldron.planned.stirring"
                    : course.bentByLure(i) ? "alchemia.cauldron.planned.bent" : "alchemia.cauldron.planned.entry";
            if (i == hovered) graphics.fill(columnX(), y, columnX() + COLUMN, y + ROW, 0x40FFFFFF);
            graphics.item(stack, columnX(), y + 1);
            graphics.text(font, Component.translatable(key, stack.getHoverName()), columnX() + 18, y + 5,
                    course.canRemove(i) ? INK : INK_FAINT, false);
        }
        if (planned.size() > ROWS) {
            graphics.text(font, Component.translatable("alchemia.cauldron.planned.more", planned.size() - ROWS),
                    columnX(), rowsY() + ROWS * ROW, INK_FAINT, false);
        }
        // The section always takes the height of ROWS rows plus the overflow line, so the sections
        // below do not jump as the plan grows or shrinks.
        return rowsY() + ROWS * ROW + LINE + 2;
    }

    /** How far the leg under way has been stirred, or that the brew is finished or ruined. */
    private int drawProgress(GuiGraphicsExtractor graphics, TileEntityAlchemyCauldron cauldron, int y) {
        BrewCourse course = cauldron.course();
        RouteLeg leg = course.current(cauldron.map());
        Component line;
        if (cauldron.ruined()) {
            line = Component.translatable("alchemia.cauldron.ruined");
        } else if (leg != null) {
            // Progress is floored and the length ceiled: 11.7 stirred of 12.2 reads 11 of 13.
            line = Component.translatable("alchemia.cauldron.progress", (int) Math.floor(course.progress()),
                    (int) Math.ceil(BrewCourse.lengthOf(leg)));
        } else {
            line = Component.translatable(cauldron.holdsFinishedBrew() ? "alchemia.cauldron.finished" : "alchemia.cauldron.idle");
        }
        graphics.text(font, line, columnX(), y, cauldron.ruined() ? INK_WARN : INK, false);
        return y + LINE + 2;
    }

    /** The reached effects with the level a bottle would carry here, or why it sleeps or is held back. */
    private int drawReached(GuiGraphicsExtractor graphics, TileEntityAlchemyCauldron cauldron, int y) {
        Level level = minecraft.level;
        WorldEffects.Imbued imbued = cauldron.imbued();
        Map<PotionEnum, MobEffectInstance> carried = new EnumMap<>(PotionEnum.class);
        // Effects are keyed by their potion. An effect with no matching potion is dropped and
        // never shown.
        for (MobEffectInstance effect : cauldron.effects()) {
            PotionEnum potion = RecipeDiscovery.byEffect(effect.getEffect());
            if (potion != null) carried.put(potion, effect);
        }
        for (PotionEnum potion : cauldron.reached()) {
            Component name = potion.getEffect().value().getDisplayName();
            MobEffectInstance effect = carried.get(potion);
            Component line;
            int colour = INK;
            // An effect reached on the map but not carried is either dormant, because its
            // requirement does not hold here, or lost.
            if (effect == null) {
                boolean dormant = WorldEffects.dormant(potion, level, pos, imbued);
                line = dormant ? Component.translatable("alchemia.cauldron.effect.dormant", name, WorldEffects.requirement(potion).hint())
                        : Component.translatable("alchemia.cauldron.effect.lost", name);
                colour = INK_FAINT;
            } else {
                // Amplifier 0 is level I. The enchantment.level keys give vanilla's Roman
                // numerals.
                int shown = effect.getAmplifier() + 1;
                int cap = WorldEffects.levelCap(potion, level, pos, imbued);
                Component roman = Component.translatable("enchantment.level." + shown);
                // At its cap, the gate one level up tells what the place lacks.
                line = shown >= cap ? Component.translatable("alchemia.cauldron.effect.capped", name, roman, WorldEffects.levelHint(potion, cap + 1))
                        : Component.translatable("alchemia.cauldron.effect.line", name, roman);
            }
            graphics.text(font, line, columnX(), y, colour, false);
            y += LINE;
        }
        return y + 2;
    }

    /** What a lure in the hand would do if added now. */
    private int drawLure(GuiGraphicsExtractor graphics, TileEntityAlchemyCauldron cauldron, int y) {
        PotionMap map = cauldron.map();
        // Only the main hand is checked for a lure.
        ItemStack held = minecraft.player.getItemInHand(InteractionHand.MAIN_HAND);
        LureReach.Span span = LureReach.pending(cauldron.course(), map, held);
        // No lure pending means no line and no space taken.
        if (span == null) return y;
        Component target = span.target().getEffect().value().getDisplayName();
        PathPoint place = map.places().get(span.target());
        if (place != null) {
            PathPoint at = onScreen(place);
            PathRenderer.ring(graphics, at.x(), at.y(), 7, PathPalette.LANDING, true);
        }
        Component line = span.bendsAnything()
                ? Component.translatable("alchemia.cauldron.lure", target, span.lure() - span.from(), String.format(Locale.ROOT, "%.1f", span.strength()))
                : Component.translatable("alchemia.cauldron.lure.none", target);
        graphics.text(font, line, columnX(), y, INK, false);
        return y + LINE + 2;
    }

    /** The prepared recipe, whether a carried guide already holds this brew, and the pages left. */
    private int drawGuide(GuiGraphicsExtractor graphics, TileEntityAlchemyCauldron cauldron, int y) {
        List<ItemStack> guides = RecipeDiscovery.guidesOf(minecraft.player);
        if (guides.isEmpty()) {
            graphics.text(font, Component.translatable("alchemia.cauldron.no_guide"), columnX(), y, INK_FAINT, false);
            return y + LINE;
        }
        // The first guide found supplies the prepared recipe and the free pages, but the known
        // check below looks at every carried guide.
        ItemStack guide = guides.get(0);
        BrewRecipe prepared = BrewRecipeBook.selectedRecipe(guide);
        if (prepared != null) {
            graphics.text(font, Component.translatable("alchemia.cauldron.prepared", prepared.displayName()), columnX(), y, INK, false);
            y += LINE;
        }
        BrewRecipe brewed = cauldron.brewed();
        if (brewed != null) {
            boolean known = guides.stream().anyMatch(carried -> BrewRecipeBook.holds(carried, brewed));
            graphics.text(font, Component.translatable(known ? "alchemia.cauldron.known" : "alchemia.cauldron.new"), columnX(), y, INK, false);
            y += LINE;
        }
        graphics.text(font, Component.translatable("alchemia.cauldron.pages", BrewRecipeBook.freePages(guide)), columnX(), y, INK_FAINT, false);
        return y + LINE;
    }
}
