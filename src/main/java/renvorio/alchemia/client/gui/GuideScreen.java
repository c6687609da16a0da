/*
 * Draws an alchemy guidebook, or a single loose recipe page, as a client screen, and turns clicks,
 * drags, wheel turns and keys into page changes, edits and server requests. Each frame,
 * extractRenderState draws in a scaled book-space and picks one view from the chapter and the open
 * recipe. Every drawing helper registers Hotspot regions, and later clicks and tooltips search
 * those regions from last to first. Book data is re-read from the source stack by refresh on init
 * and on every tick; renames, notes, deletes and preparing are written to the stack locally and
 * also sent to the server as PacketGuideAction. Scrolled right-page panels return where their
 * content ends, and the next frame uses that to clamp the scroll and size the scrollbar. One
 * EditBox serves the title and note editors, and an edit is committed on a click elsewhere, Enter,
 * a chapter change or close.
 */
package renvorio.alchemia.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityResearchDesk;
import renvorio.alchemia.common.crafting.MachineBlueprints;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.crafting.PotionEffectIngredient;
import renvorio.alchemia.common.guide.GreatWork;
import renvorio.alchemia.common.guide.GuideNews;
import renvorio.alchemia.common.guide.GuideSource;
import renvorio.alchemia.common.items.ItemAlbedo;
import renvorio.alchemia.common.items.ItemBark;
import renvorio.alchemia.common.items.ItemCitrinitas;
import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.items.ItemMortarPestle;
import renvorio.alchemia.common.items.ItemNigredo;
import renvorio.alchemia.common.items.ItemRecipePage;
import renvorio.alchemia.common.items.helper.IngredientAlignment;
import renvorio.alchemia.common.items.helper.IngredientPath;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.items.helper.PathGeometry;
import renvorio.alchemia.common.items.helper.PathPoint;
import renvorio.alchemia.common.network.packets.PacketGuideAction;
import renvorio.alchemia.common.potion.BrewBase;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.Imbuements;
import renvorio.alchemia.common.potion.IngredientDiscovery;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.PotionMap;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.VanillaIngredients;
import renvorio.alchemia.common.potion.WorldEffects;
import renvorio.alchemia.registration.registers.ItemRegistry;
import renvorio.alchemia.registration.registers.SoundRegistry;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Fields fall into three groups: data that refresh reloads from the book stack, navigation state
 * (chapter, open recipe, selections, sub-page flags, scroll) kept for the screen's life, and hit
 * regions rebuilt every frame. Only lastChapter is static, so it outlives the instance.
 */
public class GuideScreen extends Screen {

    /**
     * Each constant's sprite sits at u = ordinal × 13 on the widgets sheet, since the 12-pixel
     * icons are one pixel apart; a faded copy sits one row down at v = 12. COPY, ordinal 5, reads
     * from u = 65, so inserting or reordering constants shifts every later icon.
     */
    private enum Icon {
        // Ordinal picks the sprite's column on the widgets sheet.
        CONTENTS, RECIPES, EFFECTS, INGREDIENTS,
        BACK, COPY, DELETE, SEAL, UNKNOWN, PAGE, EYE, STIR, BREW, REDSTONE, SPLASH, TOOL, EYE_CLOSED, OPUS
    }

    /** The book's chapters, shown as tabs down the cover and listed on the contents page. */
    private enum Chapter {
        /**
         * Declaration order matters: extractTabs stacks the tabs by ordinal, tab art rows are
         * chosen by ordinal, and the P and O keys cycle through values() in this order.
         */
        CONTENTS(Icon.SEAL),
        RECIPES(Icon.RECIPES),
        EFFECTS(Icon.EFFECTS),
        INGREDIENTS(Icon.INGREDIENTS),
        OPUS(Icon.OPUS);

        private final Icon icon;

        Chapter(Icon icon) {
            this.icon = icon;
        }

        /**
         * The key is built from the lower-cased constant name, so EFFECTS reads
         * alchemia.guide.chapter.effects; renaming a constant changes its key.
         */
        Component title() {
            return Component.translatable("alchemia.guide.chapter." + name().toLowerCase(Locale.ROOT));
        }

        /** The chapter's one-line subtitle on the contents page. */
        Component blurb() {
            return Component.translatable("alchemia.guide.chapter." + name().toLowerCase(Locale.ROOT) + ".blurb");
        }
    }

    /** A clickable or hoverable region in book-space. */
    private record Hotspot(int x, int y, int w, int h, @Nullable Runnable action, Supplier<List<Component>> tooltip) {

        /**
         * The test is half-open: the left and top edges are inside, the right and bottom edges are
         * not. A box at x = 10 with w = 5 covers 10 up to but not including 15, so two boxes that
         * share an edge never both claim a point.
         */
        boolean covers(double bx, double by) {
            return bx >= x && bx < x + w && by >= y && by < y + h;
        }
    }

    /**
     * Both sheets are read through blit with their sheet sizes passed in, so u and v are pixel
     * positions on each PNG.
     */
    private static final Identifier BOOK = Identifier.fromNamespaceAndPath("alchemia", "textures/gui/guide/book.png");

    private static final Identifier WIDGETS = Identifier.fromNamespaceAndPath("alchemia", "textures/gui/guide/widgets.png");

    /**
     * Sheet dimensions passed to every blit; they must agree with the texture files for u and v to
     * land on the right pixels. The book sheet is 512 wide because the ribbon art sits to the
     * right of the 376-pixel book.
     */
    private static final int BOOK_SHEET_W = 512;
    private static final int BOOK_SHEET_H = 256;
    private static final int WIDGET_SHEET = 256;

    /**
     * The book's drawn size in book-space. When init fits the book to the window it adds 36 pixels
     * of width for the tabs that reach past the cover and 20 of height for the hanging ribbon.
     */
    private static final int BOOK_W = 376;
    private static final int BOOK_H = 232;

    /**
     * Ribbon art on the book sheet: a 24-pixel body tiled down from v = 0 and a 5-pixel tail at v
     * = 26, all 9 wide. Over the spine it hangs at x = 183.
     */
    private static final int RIBBON_U = 380;
    private static final int RIBBON_W = 9;
    private static final int RIBBON_BODY_H = 24;
    private static final int RIBBON_TAIL_V = 26;
    private static final int RIBBON_TAIL_H = 5;
    private static final int RIBBON_SHOWN = 15;
    private static final int RIBBON_X = 183;

    /**
     * The paper's outer edges. Corner buttons sit against the left and right edges, and the spine
     * ribbon's shadow runs from the top edge to the bottom edge.
     */
    private static final int PAGE_LEFT_EDGE = 12;
    private static final int PAGE_RIGHT_EDGE = 363;
    private static final int PAGE_TOP_EDGE = 7;
    private static final int PAGE_BOTTOM_EDGE = 218;

    private static final int PAGE_STACK = 3;

    /** How far a ribbon marking another page hangs from the spine. */
    private static final int RIBBON_OFFSET = 20;

    /**
     * The two text columns, each 155 wide: the left page spans 22 to 177 and the right page 199 to
     * 354. Content stays between TOP and BOTTOM.
     */
    private static final int LEFT_X = 22;
    private static final int RIGHT_X = 199;
    private static final int PAGE_W = 155;
    private static final int TOP = 17;
    private static final int BOTTOM = 211;

    /**
     * Tab art rows start at v = 92 and step 26 per chapter ordinal, so OPUS (ordinal 4) reads v =
     * 196. The active tab uses the straight art at u = 204; the others use the folded art at u =
     * 154, which is TAB_DROP pixels taller.
     */
    private static final int TAB_W = 48;
    private static final int TAB_STRAIGHT_U = 204;
    private static final int TAB_FOLDED_U = 154;
    private static final int TAB_ROW_V = 92;
    private static final int TAB_ROW_STEP = 26;
    private static final int TAB_DROP = 3;
    private static final int TAB_PATCH_X = 23;
    private static final int TAB_PATCH_Y = 2;
    private static final int TAB_REACH = 4;

    /**
     * Tabs are stacked 26 apart from y = 20, which puts CONTENTS at 20 and OPUS at 124.
     */
    private static final int TAB_H = 22;
    private static final int TAB_TOP = 20;
    private static final int TAB_SPACING = 26;

    /**
     * Icons are 12 square and laid out one pixel apart on the sheet.
     */
    private static final int ICON = 12;
    private static final int ICON_STEP = 13;

    /**
     * The 48-wide button sprite gives a 4-pixel cap at each end. Its state rows sit 17 apart from
     * v = 28: idle, hovered, disabled.
     */
    private static final int BUTTON_U = 40;
    private static final int BUTTON_V = 28;
    private static final int BUTTON_W = 48;
    private static final int BUTTON_H = 16;

    private static final int BUTTON_CAP = 4;

    /**
     * Small square buttons: one 16-pixel sprite per state, 17 apart from u = 92.
     */
    private static final int SMALL_U = 92;
    private static final int SMALL_V = 28;
    private static final int SMALL = 16;

    private static final int TRACK_U = 146;
    private static final int TRACK_V = 28;
    private static final int TRACK_W = 7;
    private static final int TRACK_H = 24;

    /**
     * Scrollbar thumb art; the hovered copy sits SCROLL_RAIL_W + 2 pixels to the right. THUMB_H is
     * the least height thumbHeight allows, and the cap, fill and grip offsets pick rows within the
     * thumb art.
     */
    private static final int THUMB_U = 155;
    private static final int THUMB_H = 15;
    private static final int SCROLL_CAP = 3;
    private static final int THUMB_CAP = 4;
    private static final int THUMB_FILL_V = 4;
    private static final int GRIP_V = 6;
    private static final int GRIP_H = 5;

    /**
     * Item cells are 18 square, with four states 19 apart from u = 176: 0 idle, 1 hovered, 2
     * chosen, 3 empty slot.
     */
    private static final int CELL = 18;
    private static final int CELL_U = 176;
    private static final int CELL_V = 28;

    /**
     * Corner buttons come as four 18-square sprites: next, next hovered, previous, previous
     * hovered.
     */
    private static final int CORNER_U = 176;
    private static final int CORNER_V = 48;

    private static final int MEDAL_U = 40;
    private static final int MEDAL_V = 80;
    private static final int MEDAL = 48;

    /**
     * A 150-wide ornament. Shorter dividers are cut from its middle so both ends stay symmetric.
     */
    private static final int DIVIDER_U = 90;
    private static final int DIVIDER_V = 80;
    private static final int DIVIDER_W = 150;
    private static final int DIVIDER_H = 7;

    private static final int BULLET_U = 90;
    private static final int BULLET_V = 90;
    /**
     * The rosettes on both sides of the recipe title use this one sprite.
     */
    private static final int ROSETTE_U = 0;
    private static final int ROSETTE_V = 140;
    private static final int ROSETTE = 12;

    /**
     * Vines flank an effect row when it is short enough; the left and right vines are separate 34
     * × 9 sprites.
     */
    private static final int VINE_U = 14;
    private static final int VINE_RIGHT_U = 50;
    private static final int VINE_V = 140;
    private static final int VINE_W = 34;
    private static final int VINE_H = 9;

    /**
     * Diamonds pad effect rows out to their minimum slot count.
     */
    private static final int DIAMOND_U = 86;
    private static final int DIAMOND_V = 140;
    private static final int DIAMOND = 5;

    /**
     * Joints are knots drawn where a vertical rule meets a horizontal one; subtracting 3 from both
     * coordinates centres them.
     */
    private static final int JOINT_U = 92;
    private static final int JOINT_V = 140;
    private static final int JOINT = 7;

    /**
     * The ring frames a recipe's base item, which is drawn 3 pixels in.
     */
    private static final int RING_U = 132;
    private static final int RING_V = 140;
    private static final int RING = 22;

    /**
     * INGREDIENT_ROW is the drop when an ingredient row wraps. INGREDIENT_NOTE_LINES fixes the
     * height of every ingredient or reagent notes box.
     */
    private static final int INGREDIENT_ROW = 20;
    private static final int INGREDIENT_NOTE_LINES = 4;

    /**
     * The 52-square disc behind the recipe page's potion; the halo is drawn over it at the same
     * size.
     */
    private static final int DISC_U = 0;
    private static final int DISC_V = 160;
    private static final int DISC = 52;
    /**
     * Seal sprites are 18 square and 19 apart from u = 54: close, close hovered, back, back
     * hovered.
     */
    private static final int SEAL_U = 54;
    private static final int SEAL_V = 160;
    private static final int SEAL = 18;
    private static final int SEAL_RISE = 5;
    /**
     * The cover title art. It is drawn at double scale on the contents page, so it spans 132 × 24.
     */
    private static final int TITLE_ART_U = 54;
    private static final int TITLE_ART_V = 214;
    private static final int TITLE_ART_W = 66;
    private static final int TITLE_ART_H = 12;
    /**
     * Recipe-row seals share row v = 180: the prepared seal at u = 54, the empty seal at u = 73,
     * and the empty seal's hovered copy 19 further right.
     */
    private static final int PREPARED_U = 54;
    private static final int PREPARED_V = 180;
    private static final int EMPTY_SEAL_U = 73;
    /** Width kept free at a recipe row's right end for its seal. */
    private static final int MARKER_COLUMN = 21;

    /** The recipe-page title: the largest scale at which it fits in two lines wins. */
    private static final int TITLE_W = 98;
    /**
     * Title metrics at scale 1, multiplied by the chosen scale. Lines are 15 apart, rosettes
     * centre on an 11-pixel cap height, and the editing rule sits 14 below each line's top.
     */
    private static final int TITLE_LINE = 15;
    private static final int TITLE_CAP = 11;
    private static final int TITLE_RULE = 14;
    /**
     * Tried from largest to smallest. At 7/8 a line may hold 98 / 0.875 = 112 unscaled lettered
     * pixels; at 1/2 it may hold 196.
     */
    private static final float[] TITLE_SCALES = {7f / 8f, 6f / 8f, 5f / 8f, 4f / 8f};

    /**
     * Chapter headings and detail banners are lettered at full size. Subtitles are at three
     * quarters, which gives them round(15 × 0.75) = 11 pixels of height.
     */
    private static final float EFFECT_TITLE_SCALE = 1f;

    private static final float SUBTITLE_SCALE = 3f / 4f;

    /**
     * Banner frames are 26 square and their art is drawn 4 pixels in. The divider plates on each
     * side sit FRAME_RULE − 3 below the frame's top.
     */
    private static final int FRAME_U = 0;
    private static final int FRAME_V = 28;
    private static final int FRAME = 26;
    private static final int FRAME_INSET = 4;
    private static final int FRAME_RULE = 12;

    /**
     * Effect rows show at least five slots, and their icons are spaced at most 13 apart.
     */
    private static final int EFFECT_SLOTS = 5;
    private static final int EFFECT_SLOT = 13;

    /**
     * The potion panel is 56 tall. Its five 10-pixel effect rows start 4 below its top rule and
     * end at 54.
     */
    private static final int PANEL_H = 56;
    private static final int PANEL_DIVIDER = 56;
    private static final int PANEL_ROW = 10;

    private static final int INGREDIENT_PITCH = 18;

    /**
     * Panel and notes-box borders are drawn in this tone.
     */
    private static final int RULE = 0xFFB8A27A;
    /**
     * Effect and ingredient grids hold 8 × 6 = 48 cells; anything past that is not shown.
     */
    private static final int GRID_COLUMNS = 8;
    /**
     * The glowing sprite is an 18-pixel image whose art fills the central 16. Scaling to a target
     * art size therefore divides by 16 and centres on the 9-pixel middle.
     */
    private static final int GLOWING_SIZE = 18;
    private static final float GLOWING_ART = 16f;
    private static final float GLOWING_CENTRE = GLOWING_SIZE / 2f;
    private static final int GRID_ROWS = 6;
    /**
     * Seven 24-pixel rows starting 26 below TOP fill a page exactly: 43 + 7 × 24 = 211, which is
     * BOTTOM.
     */
    private static final int INDEX_ROWS = 7;
    private static final int INDEX_ROW_H = 24;
    private static final int RECENT_ROW_H = 22;
    private static final int CHAPTER_ROW_H = 21;
    private static final int STAGE_ROW = 24;
    /**
     * Flask grids wrap after six columns.
     */
    private static final int FLASK_COLUMNS = 6;
    /**
     * A marquee waits 900 ms at each end and spends 32 ms per pixel of travel.
     */
    private static final long MARQUEE_PAUSE_MS = 900;
    private static final double MARQUEE_MS_PER_PIXEL = 32;
    private static final int STAGE_INDENT = 16;

    /**
     * The recipe bar's y. The method panel above it scrolls from TOP down to four pixels short of
     * the bar.
     */
    private static final int RECIPE_BAR_Y = 182;
    private static final int PREPARE_W = 100;

    /**
     * LINE is the height of one text line everywhere. STEP_ROW is the least height of a method
     * step, and RECENT is how many of the newest recipes the contents page lists.
     */
    private static final int LINE = 10;
    private static final int STEP_ROW = 18;
    private static final int RECENT = 3;

    /** A delete needs a second click, clearing unless it repeats in this many ticks. */
    private static final int DELETE_CONFIRM_TICKS = 60;

    /**
     * Stirs are shown as seconds at this rate. A fine stir counts a quarter of a full stir, so 40
     * fine stirs read as 40 × 0.25 / 20 = 0.5 seconds.
     */
    private static final double STIRS_PER_SECOND = 20;

    private static final double FINE_STIR = 0.25;
    /**
     * Colours are ARGB ints, as fill and text expect. The two WASH tones keep INK's colour bits
     * with a small alpha, so rows beneath them stay visible.
     */
    private static final int INK = 0xFF3B2A1E;
    private static final int INK_HEAD = 0xFF2A1D13;
    private static final int INK_SOFT = 0xFF604A34;
    private static final int INK_FAINT = 0xFF967E5C;
    private static final int INK_RED = 0xFF8E2A22;
    private static final int INK_SHADOW = 0xFFB7A27B;
    private static final int INK_LINK = 0xFF2C5F63;
    private static final int WASH = 0x223B2A1E;
    private static final int WASH_STRONG = 0x333B2A1E;

    /**
     * The source yields the book or loose page from the player. It travels with every packet so
     * the server acts on the same book.
     */
    private final GuideSource source;
    /**
     * True for a loose recipe page. That mode has no tabs, no index, no editing and no preparing,
     * and links between pages are turned off.
     */
    private final boolean pageMode;
    /**
     * Rebuilt every frame while drawing. Later entries are painted on top, so tooltips and clicks
     * search from the end.
     */
    private final List<Hotspot> hotspots = new ArrayList<>();
    /** Right-click-only hotspots, kept apart so left-click hit-testing never sees them. */
    private final List<Hotspot> rightHotspots = new ArrayList<>();

    /**
     * Everything from here to selected is replaced by refresh, so local values are overwritten by
     * whatever the stack holds at the next tick.
     */
    private ItemStack stack = ItemStack.EMPTY;
    private List<BrewRecipe> recipes = List.of();
    private Set<PotionEnum> discovered = Set.of();
    private Set<String> notes = Set.of();
    private List<Ingredients> knownIngredients = List.of();
    private Set<Item> knownReagents = Set.of();
    /**
     * The id of the prepared recipe, or null when none is marked.
     */
    private @Nullable String selected;

    /**
     * Navigation state. openRecipe holds a recipe id and is only shown while chapter is RECIPES.
     * indexSpread is clamped each time the index draws, since recipes may have been removed.
     */
    private Chapter chapter;
    private @Nullable String openRecipe;
    private int indexSpread;
    /** The chapter last opened in a guide, so the next guide screen reopens there. */
    private static Chapter lastChapter = Chapter.CONTENTS;
    /**
     * Selections persist while this screen is open, so returning to a chapter shows the same
     * detail page.
     */
    private @Nullable PotionEnum selectedEffect;

    private @Nullable Ingredients selectedIngredient;
    /**
     * A stage's result name. While it is null, the opus page selects the last stage the book
     * knows.
     */
    private @Nullable String selectedStage;

    /**
     * Result names of the stages the book has recorded.
     */
    private Set<String> greatWork = Set.of();

    /**
     * Sub-page flag inside the OPUS chapter; choosing another tab clears it.
     */
    private boolean machinePage;

    /** The stage whose flasks are shown, so the focused flask resets when the stage changes. */
    private @Nullable String flaskStage;
    /**
     * Index into the shown stage's potions: the flask whose effects the bar shows.
     */
    private int flaskFocus;

    /** The row whose marquee is animating, and when its animation began. */
    private @Nullable Object marqueeKey;
    /**
     * Start time in game milliseconds from Util.getMillis, reset whenever a different key starts
     * animating.
     */
    private long marqueeStart;

    /**
     * Any marquee that animates during a frame sets this. If none ran, the key is dropped so the
     * next hover starts again from the pause.
     */
    private boolean hoveredMarquee;
    /**
     * Sub-page flag inside INGREDIENTS. When selectedReagent is set, the ingredients panel shows
     * the reagent's page instead of the ingredient's.
     */
    private boolean reagentPage;
    private @Nullable Item selectedReagent;

    /**
     * Scroll offset, in book pixels, of the right-page panel. contentHeight and the view bounds
     * belong to the last panel drawn, so input handlers work from the previous frame's layout.
     */
    private double scroll;
    private int contentHeight;
    private int viewTop;
    private int viewBottom;
    private boolean dragging;

    /**
     * Distance from the thumb's top to the grab point, so a drag keeps the thumb under the same
     * spot of the pointer.
     */
    private double dragOffset;
    /**
     * The id of a recipe armed for deletion, and the ticks left before the arm lapses.
     */
    private @Nullable String pendingDelete;
    private int pendingDeleteTicks;

    /**
     * One EditBox serves every editor. It is never drawn itself and is kept across resizes.
     */
    private @Nullable EditBox nameField;

    /** The one open text field, named by what it writes. */
    private enum Editor { TITLE, RECIPE_NOTES, INGREDIENT_NOTES }

    /**
     * Which editor is open, and the recipe id or ingredient key it writes to; both are null when
     * nothing is being edited.
     */
    private @Nullable Editor editor;
    private @Nullable String editKey;

    /** Where the open editor sits, in book-space, so a click inside it keeps it open. */
    private int editX;
    /**
     * The rest of the editor rectangle: its book-space position and size as recorded by
     * markEditor.
     */
    private int editY;
    private int editW;
    private int editH;

    /** What an open editor accepts beyond the box's length. */
    private Predicate<String> editFits = text -> true;
    /**
     * Screen position of the book's origin; extractRenderState translates by these and scales by
     * scale.
     */
    private int left;
    private int top;
    /**
     * The last text the open editor accepted; the responder restores it when a keystroke breaks
     * editFits.
     */
    private String editValid = "";
    private float scale = 1f;

    private GuideScreen(GuideSource source, boolean pageMode) {
        super(Component.translatable("alchemia.guide.title"));
        this.source = source;
        this.pageMode = pageMode;
        // A loose page always opens on its recipe. A guide reopens on the chapter last used in any
        // guide.
        this.chapter = pageMode ? Chapter.RECIPES : lastChapter;
    }

    public static GuideScreen guide(GuideSource source) {
        // Opens the full guide for the source's book stack.
        return new GuideScreen(source, false);
    }

    public static GuideScreen page(GuideSource source) {
        // Opens a single loose recipe page from the source.
        return new GuideScreen(source, true);
    }

    @Override
    protected void init() {
        // Fits the book and its overhangs inside the window with 4 pixels spare on each side, and
        // never enlarges it. With a 300 × 200 window, scale = min(1, 292/412, 192/252) ≈ 0.709 and
        // left = round((300 − 292) / 2) = 4.
        int totalW = BOOK_W + 36;
        int totalH = BOOK_H + 20;
        this.scale = Math.min(1f, Math.min((width - 8) / (float) totalW, (height - 8) / (float) totalH));
        this.left = Math.round((width - totalW * scale) / 2f);
        // The extra 5 × scale lowers the book so the close seal, drawn 5 pixels above its top
        // edge, stays inside the window.
        this.top = Math.round((height - totalH * scale) / 2f + 5 * scale);
        // A resize keeps the box, so a title or note being edited keeps its text.
        if (this.nameField == null) {
            // A 147 × 10 box at the origin. Its position does not matter because the pages paint
            // the text and caret themselves from its value and cursor.
            this.nameField = new EditBox(font, 0, 0, 147, 10, Component.translatable("alchemia.guide.rename")) {
                @Override
                public void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
                    // The page draws the edited text itself.
                }
            };
            this.nameField.setBordered(false);
            // This limit is only a starting value; startEdit sets each editor's own length.
            this.nameField.setMaxLength(32);
            // When a change breaks the open editor's rule, the box is put back to the last
            // accepted text. The inequality check stops a second reset when the restored value
            // comes back through the responder.
            this.nameField.setResponder(value -> {
                if (editFits.test(value)) editValid = value;
                else if (!value.equals(editValid)) nameField.setValue(editValid);
            });
        }
        // Screen.init runs on a rebuilt widget list, so the kept box is added again each time;
        // focus is restored if an edit was open.
        addWidget(nameField);
        if (editor != null) setFocused(nameField);
        // Loads the book before the first frame, so a screen opened on an empty source draws
        // nothing.
        refresh();
    }

    private boolean editing(Editor kind, String key) {
        // Both kind and key must match, so opening the notes of one ingredient never shows the
        // caret in another ingredient's box.
        return editor == kind && key.equals(editKey) && nameField != null;
    }

    /** Opens an editor, committing any editor already open. */
    private void startEdit(Editor kind, String key, String current, int maxLength, int width, int maxLines) {
        // Any open edit is saved first, so clicking from the title to the notes keeps the title.
        // The rule is reset before setValue so the previous editor's line limit cannot reject the
        // new starting text. maxLines 0, as the title passes, leaves only the length limit.
        if (nameField == null) return;
        commitEdit();
        editor = kind;
        editKey = key;
        editFits = unused -> true;
        nameField.setMaxLength(maxLength);
        nameField.setValue(current);
        editValid = current;
        // Limits typed text to the lines the box can show.
        if (maxLines > 0) editFits = text -> wrapLines(text, width).size() <= maxLines;

        // The caret and the selection anchor both go to the end, so nothing is selected and typing
        // appends.
        nameField.setCursorPosition(current.length());
        nameField.setHighlightPos(current.length());
        setFocused(nameField);
        nameField.setFocused(true);
    }

    /** Records where the open editor sits so a click landing inside it keeps it open. */
    private void markEditor(int x, int y, int w, int h) {
        // The page calls this while drawing the open editor, so the rectangle follows the panel's
        // scroll each frame.
        editX = x;
        editY = y;
        editW = w;
        editH = h;
    }

    private void commitEdit() {
        // Kind and key are copied before stopEdit clears them. Surrounding whitespace is stripped,
        // so '  Moon Tea ' is stored as 'Moon Tea'.
        if (editor == null || editKey == null || nameField == null) return;
        Editor kind = editor;
        String key = editKey;
        String text = nameField.getValue().strip();
        stopEdit();
        // The book is changed locally first. A packet is sent only when BrewRecipeBook reports a
        // change, and refresh then reloads the lists so the new text shows at once.
        switch (kind) {
            case TITLE -> {
                if (BrewRecipeBook.rename(stack, key, text)) {
                    send(PacketGuideAction.Action.RENAME, PacketGuideAction.renaming(key, text));
                }
            }
            case RECIPE_NOTES -> {
                if (BrewRecipeBook.annotate(stack, key, text)) {
                    send(PacketGuideAction.Action.NOTE, PacketGuideAction.renaming(key, text));
                }
            }
            case INGREDIENT_NOTES -> {
                if (BrewRecipeBook.annotateIngredient(stack, key, text)) {
                    send(PacketGuideAction.Action.NOTE_INGREDIENT, PacketGuideAction.renaming(key, text));
                }

            }
        }
        refresh();
    }

    private void stopEdit() {
        // Closes the editor without saving. commitEdit uses it after copying the value, and Escape
        // uses it to cancel.
        editor = null;
        editKey = null;
        if (nameField != null) nameField.setFocused(false);
        setFocused(null);
    }

    /**
     * Wraps edit text as [start, end) spans into the string itself, so word breaks keep every
     * caret position. A line without room for a single character takes one anyway rather than looping.
     */
    private List<int[]> wrapLines(String text, int width) {
        // Spans cover the text end to end, so every caret index falls in some line. With room for
        // four characters, 'ab cdef' scans 'ab c', then backs up to just after the space at index
        // 2, giving [0,3) and then [3,7). The kept space is stripped only when drawn.
        List<int[]> lines = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int brokeAt = -1;
            while (end < text.length() && font.width(text.substring(start, end + 1)) <= width) {
                if (text.charAt(end) == ' ') brokeAt = end;
                end++;
            }
            if (end < text.length() && brokeAt >= start) end = brokeAt + 1;
            // When the width cannot hold even one character, end equals start; taking one
            // character anyway keeps start moving so the outer loop ends.
            if (end == start) end = start + 1;
            lines.add(new int[]{start, end});
            start = end;
        }
        return lines;
    }

    /** The hint a blank note shows. */
    private void noteHint(GuiGraphicsExtractor graphics, int x, int y, int width, int lines) {
        // Only as many hint lines as the box holds are drawn.
        List<FormattedCharSequence> hint = font.split(Component.translatable("alchemia.guide.notes.hint"), width);
        for (int i = 0; i < Math.min(lines, hint.size()); i++) {
            graphics.text(font, hint.get(i), x, y + i * LINE, INK_FAINT, false);
        }
    }

    /** The player's note wrapped over the rule lines, with a blinking caret while editing. */
    private void drawNote(GuiGraphicsExtractor graphics, String text, int x, int y, int width, int maxLines, boolean editing) {
        // Lines past maxLines are not drawn; editFits keeps typed text from reaching them.
        List<int[]> wrapped = wrapLines(text, width);
        for (int i = 0; i < Math.min(maxLines, wrapped.size()); i++) {
            int[] span = wrapped.get(i);
            text(graphics, Component.literal(text.substring(span[0], span[1]).stripTrailing()), x, y + i * LINE, INK_SOFT);
        }
        // The caret is drawn only while editing, and only in alternate 400 ms windows, which makes
        // it blink.
        if (!editing || nameField == null || System.currentTimeMillis() / 400 % 2 != 0) return;

        int cursor = Mth.clamp(nameField.getCursorPosition(), 0, text.length());
        int row = 0;
        int caretX = x;
        // The cursor belongs to the first span that holds it, and the last line takes a cursor at
        // the very end. With spans [0,3) and [3,7), cursor 3 lands at the start of row 1 and
        // cursor 7 at its end. Empty text has no spans, so the caret stays at row 0 and x.
        for (int i = 0; i < wrapped.size(); i++) {
            int[] span = wrapped.get(i);
            if (cursor >= span[0] && (cursor < span[1] || i == wrapped.size() - 1)) {
                row = i;
                caretX = x + font.width(text.substring(span[0], Math.min(cursor, span[1])));
                break;
            }
        }
        graphics.fill(caretX, y + row * LINE - 1, caretX + 1, y + row * LINE + LINE - 2, INK);
    }

    @Override
    public void onClose() {
        commitEdit(); // Keeps a title or note typed but not yet committed.
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the book in single-player.
        return false;
    }

    /**
     * Re-reads the book from its source. Returns false when the book is gone, or when a loose
     * page holds no recipe.
     */
    private boolean refresh() {
        // A loose page reads known effects and notes from the player and leaves the guide-only
        // lists empty. A guide reads all of them from its stack and sorts its ingredients by shown
        // name.
        this.stack = minecraft == null ? ItemStack.EMPTY : pageMode ? source.page(minecraft.player) : source.guide(minecraft.player);
        if (stack.isEmpty()) return false;
        if (pageMode) {
            BrewRecipe only = ItemRecipePage.recipe(stack);
            this.recipes = only == null ? List.of() : List.of(only);
            this.openRecipe = only == null ? null : only.id();
            this.discovered = RecipeDiscovery.knownTo(minecraft.player);
            this.notes = WorldEffects.notesOf(minecraft.player);
            this.knownIngredients = List.of();
            this.knownReagents = Set.of();
            this.greatWork = Set.of();
            this.selected = null;
            return only != null;
        }
        this.recipes = BrewRecipeBook.recipes(stack);
        this.discovered = RecipeDiscovery.knownTo(stack);
        this.notes = WorldEffects.notesIn(stack);
        this.selected = BrewRecipeBook.selected(stack);
        this.knownReagents = IngredientDiscovery.knownReagents(stack);
        this.greatWork = Set.copyOf(GreatWork.stored(stack));
        this.knownIngredients = new ArrayList<>(IngredientDiscovery.knownTo(stack));
        // Sorting by the displayed name keeps the grid alphabetical in the player's language.
        this.knownIngredients.sort(Comparator.comparing(ingredient -> ingredientStack(ingredient).getHoverName().getString()));
        // Clears an open recipe that the book no longer holds, which falls back to the index.
        if (openRecipe != null && BrewRecipeBook.find(stack, openRecipe) == null) openRecipe = null;
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // The arm lapses after DELETE_CONFIRM_TICKS ticks, three seconds at the game's 20 ticks a
        // second. The pre-decrement makes the wait exactly 60 ticks.
        if (pendingDeleteTicks > 0 && --pendingDeleteTicks == 0) pendingDelete = null;
        // Re-reading every tick keeps the screen in step with changes from the server. The screen
        // closes when the source yields nothing, or when a page has no recipe.
        if (!refresh()) onClose();
    }

    private void send(PacketGuideAction.Action action, String argument) {
        // Every action goes to the server with the source, so the server finds the same book.
        ClientPacketDistributor.sendToServer(new PacketGuideAction(source, action, argument));
    }

    /** The page-turn sound. */
    private void turnPage() {
        // A UI sound, heard at full level wherever the player stands.
        if (minecraft == null) return;
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1));
    }

    /** Opens a chapter, remembering it for the next guide screen. */
    private void goTo(Chapter next) {
        // The sound plays only when the view really changes; clicking the current tab with no
        // recipe open turns no page. A loose page never writes lastChapter, so reading one does
        // not change where the guide reopens.
        commitEdit();
        if (next != chapter || openRecipe != null) turnPage();
        chapter = next;
        if (!pageMode) lastChapter = next;
        openRecipe = null;
        resetScroll();
    }

    private void openRecipe(BrewRecipe recipe) {
        // Clearing the armed delete means a recipe always opens with its delete button unarmed.
        commitEdit();
        chapter = Chapter.RECIPES;
        openRecipe = recipe.id();
        pendingDelete = null;
        resetScroll();
        turnPage();
    }

    private void resetScroll() {
        // Also drops any drag, so a new page does not keep following the pointer.
        scroll = 0;
        dragging = false;
    }

    private @Nullable BrewRecipe currentRecipe() {
        // Finds the recipe by id in the current list. It also returns null when the id is missing,
        // and the caller then shows the index.
        if (openRecipe == null) return null;
        for (BrewRecipe recipe : recipes) if (recipe.id().equals(openRecipe)) return recipe;
        return null;
    }

    private void toBook(double mouseX, double mouseY) {
        // Inverts the translate and scale applied while drawing: with left 4 and scale 0.709,
        // screen x 75 becomes (75 − 4) / 0.709 ≈ 100 in book-space.
        this.bookMouseX = (mouseX - left) / scale;
        this.bookMouseY = (mouseY - top) / scale;
    }

    private double bookMouseX;
    private double bookMouseY;

    private boolean hovered(int x, int y, int w, int h) {
        // The same half-open test as Hotspot.covers, applied to the pointer position last
        // converted by toBook.
        return bookMouseX >= x && bookMouseX < x + w && bookMouseY >= y && bookMouseY < y + h;
    }

    private void hotspot(int x, int y, int w, int h, @Nullable Runnable action, Supplier<List<Component>> tooltip) {
        // Registration order is paint order, so where hotspots overlap, the one added later wins
        // clicks and tooltips.
        hotspots.add(new Hotspot(x, y, w, h, action, tooltip));
    }

    private void hotspot(int x, int y, int w, int h, @Nullable Runnable action) {
        // Overload for regions whose tooltip is empty.
        hotspot(x, y, w, h, action, List::of);
    }

    /** A right-click hotspot, clipped to the scrolled panel's view. */
    private void clippedRightClick(int x, int y, int w, int h, Runnable action) {
        // Must run inside a scrollPanel body, which sets viewTop and viewBottom. A cell from y 170
        // to 188 with the view ending at 178 becomes a region 8 tall; a cell wholly outside the
        // view is dropped.
        int top = Math.max(y, viewTop);
        int bottom = Math.min(y + h, viewBottom);
        if (bottom <= top) return;
        rightHotspots.add(new Hotspot(x, top, w, bottom - top, action, List::of));
    }

    /** A scrolled item's hotspot, clipped to the panel's view. */
    private void clippedHotspot(int x, int y, int w, int h, @Nullable Runnable action, Supplier<List<Component>> tooltip) {
        // Keeps the scrolled-away part of an item from catching clicks meant for what lies above
        // or below the panel.
        int top = Math.max(y, viewTop);
        int bottom = Math.min(y + h, viewBottom);
        if (bottom > top) hotspot(x, top, w, bottom - top, action, tooltip);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The hotspot lists are cleared first so only regions painted this frame take input.
        // hoveredMarquee is reset so the end-of-frame check sees only this frame's marquees.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (stack.isEmpty()) return;
        toBook(mouseX, mouseY);
        hotspots.clear();
        rightHotspots.clear();
        hoveredMarquee = false;

        // From here to popMatrix, all coordinates are book-space: translated to the book's origin
        // and then scaled.
        graphics.pose().pushMatrix();
        graphics.pose().translate(left, top);
        graphics.pose().scale(scale, scale);

        graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK, 0, 0, 0, 0, BOOK_W, BOOK_H, BOOK_SHEET_W, BOOK_SHEET_H);
        if (!pageMode) {
            extractTabs(graphics);
        }
        // The tabs and ribbon are drawn before the pages so chapter content can paint over them;
        // the close seal sits over the book's top-right corner.
        ribbon(graphics);

        seal(graphics, 363, -5, false, this::onClose, Component.translatable("alchemia.guide.close"));

        // An open recipe takes precedence over the recipe index; other chapters ignore openRecipe.
        if (chapter == Chapter.RECIPES && currentRecipe() != null) {
            extractRecipe(graphics, currentRecipe());
        } else switch (chapter) {
            case CONTENTS -> extractContents(graphics);
            case RECIPES -> extractIndex(graphics);
            case EFFECTS -> extractEffects(graphics);
            case INGREDIENTS -> extractIngredients(graphics);
            case OPUS -> extractOpus(graphics);
        }

        if (!hoveredMarquee) marqueeKey = null;
        graphics.pose().popMatrix();

        // The last-painted hotspot under the cursor supplies the tooltip.
        for (int i = hotspots.size() - 1; i >= 0; i--) {
            // A covering hotspot with an empty tooltip still ends the search, so regions beneath
            // it show no tooltip.
            Hotspot hotspot = hotspots.get(i);
            if (!hotspot.covers(bookMouseX, bookMouseY)) continue;
            List<Component> tooltip = hotspot.tooltip().get();
            if (!tooltip.isEmpty()) graphics.setTooltipForNextFrame(font, tooltip, Optional.empty(), mouseX, mouseY);
            break;
        }
    }

    private void widget(GuiGraphicsExtractor graphics, int x, int y, int u, int v, int w, int h) {
        // All widgets come from one 256-square sheet.
        graphics.blit(RenderPipelines.GUI_TEXTURED, WIDGETS, x, y, u, v, w, h, WIDGET_SHEET, WIDGET_SHEET);
    }

    /** Paints a piece of the book sheet itself, used to cover things drawn beneath the book. */
    private void bookPart(GuiGraphicsExtractor graphics, int x, int y, int u, int v, int w, int h) {
        // Callers pass u and v equal to x and y, so the book art from the same place is repainted
        // over whatever was drawn there.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK, x, y, u, v, w, h, BOOK_SHEET_W, BOOK_SHEET_H);
    }

    /** A seal button: close or back. */
    private void seal(GuiGraphicsExtractor graphics, int x, int y, boolean back, Runnable action, Component tooltip) {
        // The hit box is the sprite inset by one pixel. The sprite index is 0 close, 1 close
        // hovered, 2 back, 3 back hovered, giving u = 54 + index × 19.
        boolean over = hovered(x + 1, y + 1, 16, 16);
        int index = (back ? 2 : 0) + (over ? 1 : 0);
        widget(graphics, x, y, SEAL_U + index * (SEAL + 1), SEAL_V, SEAL, SEAL);
        hotspot(x + 1, y + 1, 16, 16, action, () -> List.of(tooltip));
    }

    /**
     * The ribbon marking the prepared recipe: down the spine when that recipe is open, otherwise
     * hanging below the book on the side where the marked page lies.
     */
    private void ribbon(GuiGraphicsExtractor graphics) {
        // Nothing hangs on a loose page, when nothing is prepared, or when the prepared id is no
        // longer in the book.
        if (pageMode || selected == null) return;
        BrewRecipe marked = BrewRecipeBook.find(stack, selected);
        if (marked == null) return;

        BrewRecipe shown = chapter == Chapter.RECIPES ? currentRecipe() : null;
        // On the prepared recipe's own page, the ribbon runs down the spine from y 8, with a thin
        // shadow along its right side.
        if (shown != null && shown.id().equals(marked.id())) {
            hangRibbon(graphics, RIBBON_X, 8);
            graphics.fill(RIBBON_X + RIBBON_W, PAGE_TOP_EDGE, RIBBON_X + RIBBON_W + 1, PAGE_BOTTOM_EDGE + 1, 0x30000000);
            return;
        }

        // Compares reading positions. A recipe at index 3 sits at position 5: from the contents
        // page (position 0) it lies ahead, so the ribbon hangs 20 right of the spine; from the
        // effects chapter it lies behind, so it hangs 20 left.
        boolean ahead = viewPosition() < INDEX_VIEW + recipes.indexOf(marked);
        int x = RIBBON_X + (ahead ? RIBBON_OFFSET : -RIBBON_OFFSET);
        int from = PAGE_BOTTOM_EDGE + 1;
        hangRibbon(graphics, x, from);
        // Repaints the ribbon's first 3 pixels with page art so it seems to tuck under the page's
        // edge, then shades the line where it comes out.
        bookPart(graphics, x, from, x, from, RIBBON_W, 3);
        graphics.fill(x, from + 3, x + RIBBON_W, from + 3 + 1, 0x60000000);
        graphics.fill(x, from + 3 + 1, x + RIBBON_W, from + 3 + 2, 0x28000000);
    }

    /** A hanging ribbon from {@code from} down to its tail, shaded where it leaves the page. */
    private void hangRibbon(GuiGraphicsExtractor graphics, int x, int from) {
        // The body is tiled in 24-pixel pieces down to y 242, with the last piece cut short;
        // starting from 219 that is a single 23-pixel piece. The tail follows, then two rows of
        // shade at the top.
        int tailY = 242;
        for (int y = from; y < tailY; y += RIBBON_BODY_H) {
            bookPart(graphics, x, y, RIBBON_U, 0, RIBBON_W, Math.min(RIBBON_BODY_H, tailY - y));
        }
        bookPart(graphics, x, tailY, RIBBON_U, RIBBON_TAIL_V, RIBBON_W, RIBBON_TAIL_H);

        graphics.fill(x, from, x + RIBBON_W, from + 1, 0x66000000);
        graphics.fill(x, from + 1, x + RIBBON_W, from + 2, 0x2A000000);
    }

    /** Positions of the views in reading order, used to decide which way the ribbon hangs. */
    private static final int RECIPES_VIEW = 1;
    /**
     * The index is position 1 and recipe n is position 2 + n. The later chapters take values near
     * Integer.MAX_VALUE so any recipe index sorts before them.
     */
    private static final int INDEX_VIEW = RECIPES_VIEW + 1;
    private static final int EFFECTS_VIEW = Integer.MAX_VALUE - 2;
    private static final int INGREDIENTS_VIEW = Integer.MAX_VALUE - 1;
    private static final int OPUS_VIEW = Integer.MAX_VALUE;

    /** Where the player is reading: contents first, then the index, each recipe, and the later chapters. */
    private int viewPosition() {
        // Returns RECIPES_VIEW on the index; currentRecipe yields only recipes in the list, so
        // indexOf finds any recipe it returns.
        return switch (chapter) {
            case CONTENTS -> 0;
            case RECIPES -> {
                BrewRecipe open = currentRecipe();
                yield open == null ? RECIPES_VIEW : INDEX_VIEW + recipes.indexOf(open);
            }
            case EFFECTS -> EFFECTS_VIEW;
            case INGREDIENTS -> INGREDIENTS_VIEW;
            case OPUS -> OPUS_VIEW;
        };
    }

    private void icon(GuiGraphicsExtractor graphics, Icon icon, int x, int y, boolean faded) {
        // The column is u = ordinal × 13; the faded row is 12 pixels down.
        widget(graphics, x, y, icon.ordinal() * (ICON + 1), faded ? ICON : 0, ICON, ICON);
    }

    /** A divider centred on the page, cut from the middle of the sheet's divider. */
    private void divider(GuiGraphicsExtractor graphics, int pageX, int y, int width) {
        // With width 145, 145 pixels are cut starting 2 pixels into the sheet's divider and placed
        // 5 pixels in from the page's left.
        int drawn = Math.min(width, DIVIDER_W);
        int sheetX = DIVIDER_U + (DIVIDER_W - drawn) / 2;
        widget(graphics, pageX + (PAGE_W - drawn) / 2, y, sheetX, DIVIDER_V, drawn, DIVIDER_H);
    }

    /** A button of any width: fixed end caps with the middle band repeated between them. */
    private void button(GuiGraphicsExtractor graphics, int x, int y, int w, int state) {
        // The middle band is tiled in 40-pixel pieces from just after the left cap, with the last
        // piece trimmed. A 100-wide button draws caps at 0 and 96 and bands at 4, 44 and 84, the
        // last one 12 wide. State picks the row: 0 idle, 1 hovered, 2 disabled.
        int v = BUTTON_V + state * (BUTTON_H + 1);
        widget(graphics, x, y, BUTTON_U, v, BUTTON_CAP, BUTTON_H);
        int bandU = BUTTON_U + BUTTON_CAP;
        for (int drawn = BUTTON_CAP; drawn < w - BUTTON_CAP; ) {
            int piece = Math.min(bandU - BUTTON_CAP, w - BUTTON_CAP - drawn);
            widget(graphics, x + drawn, y, bandU, v, piece, BUTTON_H);
            drawn += bandU - BUTTON_CAP;
        }
        widget(graphics, x + w - BUTTON_CAP, y, BUTTON_U + BUTTON_W - BUTTON_CAP, v, BUTTON_CAP, BUTTON_H);
    }

    /** A square icon button. */
    private void smallButton(GuiGraphicsExtractor graphics, int x, int y, int state, Icon icon) {
        // State 2 also fades the icon, which marks the button as unavailable.
        widget(graphics, x, y, SMALL_U + state * (SMALL + 1), SMALL_V, SMALL, SMALL);
        icon(graphics, icon, x + (SMALL - ICON) / 2, y + (SMALL - ICON) / 2, state == 2);
    }

    /** An item cell from the sheet. */
    private void cell(GuiGraphicsExtractor graphics, int x, int y, int state) {
        // States: 0 idle, 1 hovered, 2 chosen, 3 empty.
        widget(graphics, x, y, CELL_U + state * (CELL + 1), CELL_V, CELL, CELL);
    }

    private void text(GuiGraphicsExtractor graphics, Component text, int x, int y, int colour) {
        // Draws without the font shadow, as ink on paper.
        graphics.text(font, text, x, y, colour, false);
    }

    private void centred(GuiGraphicsExtractor graphics, Component text, int pageX, int y, int colour) {
        // Centres across the page's full width; an odd leftover pixel goes to the right.
        text(graphics, text, pageX + (PAGE_W - font.width(text)) / 2, y, colour);
    }

    private int wrapped(GuiGraphicsExtractor graphics, Component text, int x, int y, int width, int colour) {
        // Returns the y below the last line, so calls can chain down a page.
        for (FormattedCharSequence line : font.split(text, width)) {
            graphics.text(font, line, x, y, colour, false);
            y += LINE;
        }
        return y;
    }

    private int wrappedCentred(GuiGraphicsExtractor graphics, Component text, int pageX, int y, int colour) {
        // Wraps eight pixels narrower than the page, leaving four pixels on each side, and centres
        // each line on its own.
        for (FormattedCharSequence line : font.split(text, PAGE_W - 8)) {
            graphics.text(font, line, pageX + (PAGE_W - font.width(line)) / 2, y, colour, false);
            y += LINE;
        }
        return y;
    }

    /** Shortens text to fit, appending an ellipsis. */
    private String clip(Component text, int width) {
        // The ellipsis's width is held back so the result never exceeds width. The result is a
        // plain string, so any styling on the component is lost.
        String full = text.getString();
        if (font.width(full) <= width) return full;
        return font.plainSubstrByWidth(full, width - font.width("…")) + "…";
    }

    /** A centred heading with a divider beneath. */
    private int heading(GuiGraphicsExtractor graphics, Component title, int pageX, int y) {
        // Returns y + 21: the 10-pixel line, a one-pixel gap, the 7-pixel divider and 4 pixels of
        // space.
        centred(graphics, title, pageX, y, INK_HEAD);
        divider(graphics, pageX, y + LINE + 1, PAGE_W - 10);
        return y + LINE + DIVIDER_H + 4;
    }

    /** A chapter's lettered heading with a divider beneath. */
    private int chapterHeading(GuiGraphicsExtractor graphics, Component title, int pageX, int y) {
        // Returns y + 25, below the lettered title and its divider.
        initialled(graphics, title.getString(), pageX + PAGE_W / 2f, y, EFFECT_TITLE_SCALE);
        divider(graphics, pageX, y + TITLE_RULE, PAGE_W - 10);
        return y + TITLE_RULE + DIVIDER_H + 4;
    }

    /** Lettered text centred on {@code centreX}, with a red initial. */
    private void initialled(GuiGraphicsExtractor graphics, String caption, float centreX, float y, float scale) {
        // The left edge is the centre minus half the scaled lettered width.
        inked(graphics, caption, centreX - letteredWidth(caption) * scale / 2f, y, scale, INK, true);
    }

    /**
     * One lettered line at {@code scale} from its top: a shadow beneath, then the initial in red
     * when {@code accent} is set, then the rest in {@code colour}.
     */
    private void inked(GuiGraphicsExtractor graphics, String caption, float x, float y, float scale, int colour, boolean accent) {
        // The initial is the first code point, so a character outside the basic plane is not
        // split. An empty caption, or no accent, gives an empty initial, which lettered skips.
        String initial = accent && !caption.isEmpty() ? caption.substring(0, caption.offsetByCodePoints(0, 1)) : "";
        String rest = caption.substring(initial.length());

        // The shadow is the whole caption offset one scaled pixel down and right. It is drawn
        // first so both parts sit above it.
        lettered(graphics, caption, x + scale, y + scale, scale, INK_SHADOW);
        lettered(graphics, initial, x, y, scale, INK_RED);
        lettered(graphics, rest, x + letteredWidth(initial) * scale, y, scale, colour);
    }

    /** A translucent highlight behind a hovered or chosen row. */
    private void wash(GuiGraphicsExtractor graphics, int x, int y, int w, int h, boolean pressed) {
        // The pressed tone is used for chosen rows and the lighter one for hover.
        graphics.fill(x, y, x + w, y + h, pressed ? WASH_STRONG : WASH);
    }

    /**
     * The chapters as tabs along the cover's edge. The active tab sits flush; the rest drop a
     * little and slide out when hovered. The book's edge is repainted over each tab's root.
     */
    private void extractTabs(GuiGraphicsExtractor graphics) {
        // For RECIPES at y 46: when inactive it drops 3 pixels and sits at x 360, when hovered it
        // slides to 362, and when active it sits at 364 with no drop. Its art row is v = 92 + 26 =
        // 118.
        for (Chapter tab : Chapter.values()) {
            int y = TAB_TOP + tab.ordinal() * TAB_SPACING;
            boolean active = tab == chapter;
            int drop = active ? 0 : TAB_DROP;
            // The hover and hit box stay at x 364 whatever the tab's slide, so a sliding tab never
            // moves out from under the pointer.
            boolean over = hovered(364, y, 44, TAB_H + drop);
            int fold = active ? TAB_REACH : over ? 2 : 0;
            int x = 360 + fold;
            int foot = 367;
            int art = TAB_ROW_V + tab.ordinal() * TAB_ROW_STEP;
            if (active) {
                widget(graphics, x, y, TAB_STRAIGHT_U, art, TAB_W, TAB_H);
            } else {
                widget(graphics, x, y, TAB_FOLDED_U, art, TAB_W, TAB_H + drop);
            }

            // Each tab shows its own emblem: a healing potion for recipes, the tablet for opus,
            // the glowing sprite for effects, and the chapter's icon for the rest, with the seal
            // nudged one pixel further left.
            int patchX = x + TAB_PATCH_X;
            int patchY = y + TAB_PATCH_Y + drop;
            if (tab == Chapter.RECIPES) {
                graphics.item(healingPotion(), patchX, patchY);
            } else if (tab == Chapter.OPUS) {
                graphics.item(tabletIcon(), patchX + 1, patchY);
            } else if (tab == Chapter.EFFECTS) {
                glowing(graphics, patchX + 8.5f, patchY + 8.5f, ICON);
            } else {
                icon(graphics, tab.icon, patchX + (tab.icon == Icon.SEAL ? 2 : 3), patchY + 3, false);
            }
            // Repaints the book from the tab's left edge to x 367 so each tab seems to come out
            // from under the cover, then shades the seam.
            bookPart(graphics, x, y, x, y, foot - x, TAB_H + drop);
            graphics.fill(foot, y + 1, foot + 1, y + TAB_H + drop - 1, 0x55000000);

            hotspot(364, y, 44, TAB_H + drop, () -> {
                // Switching chapters leaves the reagent and machine sub-pages.
                if (tab != chapter) {
                    reagentPage = false;
                    machinePage = false;
                }
                // Clicking the current tab still closes an open recipe, because goTo clears it.
                goTo(tab);
            }, () -> List.of(tab.title()));
        }
    }

    /** A page-corner navigation button at the foot of the spread. */
    private void corner(GuiGraphicsExtractor graphics, boolean next, Runnable action, Component tooltip) {
        // The next corner sits against the right page edge at x 346 and the previous one against
        // the left edge at x 12, both 10 pixels above BOTTOM.
        int x = next ? PAGE_RIGHT_EDGE - CELL + 1 : PAGE_LEFT_EDGE;
        int y = BOTTOM - 10;
        boolean over = hovered(x, y, CELL, CELL);
        // Sprite index: 0 next, 1 next hovered, 2 previous, 3 previous hovered.
        int index = (next ? 0 : 2) + (over ? 1 : 0);
        widget(graphics, x, y, CORNER_U + index * (CELL + 1), CORNER_V, CELL, CELL);
        hotspot(x, y, CELL, CELL, action, () -> List.of(tooltip));
    }

    private void extractContents(GuiGraphicsExtractor graphics) {
        graphics.pose().pushMatrix();
        // An offset of 11.5 centres the doubled 132-pixel title art across the 155-pixel page.
        graphics.pose().translate(LEFT_X + 11.5f, TOP);
        graphics.pose().scale(2f, 2f);
        widget(graphics, 0, 0, TITLE_ART_U, TITLE_ART_V, TITLE_ART_W, TITLE_ART_H);
        graphics.pose().popMatrix();

        int y = wrappedCentred(graphics, Component.translatable("alchemia.guide.cover_subtitle"), LEFT_X, TOP + 27, INK_FAINT);
        divider(graphics, LEFT_X, y + 1, PAGE_W - 20);
        y += LINE + 4;

        // Each stat row sits 17 pixels below the last; stat returns the next row's y.
        int used = recipes.size();
        int pages = BrewRecipeBook.pages(stack);
        // The pages figure counts bound pages; used counts written recipes.
        y = stat(graphics, y, (x, row) -> graphics.item(new ItemStack(Items.WRITABLE_BOOK), x, row), "alchemia.guide.stat.pages",
                Component.translatable("alchemia.guide.stat.of", used, pages));
        y = stat(graphics, y, (x, row) -> glowing(graphics, x + 8.5f, row + 8.5f, GLOWING_ART),
                "alchemia.guide.stat.effects", Component.translatable("alchemia.guide.stat.of", discovered.size(), RecipeDiscovery.total()));
        y = stat(graphics, y, (x, row) -> graphics.item(new ItemStack(Items.BRUSH), x, row), "alchemia.guide.stat.secrets",
                Component.literal(String.valueOf(notes.size())));
        y = stat(graphics, y, (x, row) -> graphics.item(ingredientStack(Ingredients.Druids_Rosemary), x, row), "alchemia.guide.stat.ingredients",
                Component.translatable("alchemia.guide.stat.of", IngredientDiscovery.found(stack), IngredientDiscovery.totalAll()));
        y = stat(graphics, y, (x, row) -> graphics.item(tabletIcon(), x, row), "alchemia.guide.stat.opus",
                Component.translatable("alchemia.guide.stat.of", greatWork.size(), GreatWork.total()));

        // Clicking the prepared line opens that recipe.
        BrewRecipe prepared = selected == null ? null : BrewRecipeBook.find(stack, selected);
        // With nothing prepared, the row reads 'none' and has no link. The name is clipped to 70
        // pixels so it fits beside its label.
        Component measure = prepared == null ? Component.translatable("alchemia.guide.stat.none") : prepared.displayName();
        int preparedY = y;
        y = stat(graphics, y, (x, row) -> icon(graphics, Icon.SEAL, x + 2, row + 2, false), "alchemia.guide.stat.prepared", Component.literal(clip(measure, 70)));
        if (prepared != null) {
            // The link covers the whole row, starting two pixels above its text.
            hotspot(LEFT_X, preparedY - 2, PAGE_W, LINE + 4, () -> openRecipe(prepared));
        }

        int ry = scrolledHeading(graphics, Component.translatable("alchemia.guide.chapters"), RIGHT_X, TOP + 1, PAGE_W);
        // The chapter list skips CONTENTS, the page already being shown.
        for (Chapter entry : new Chapter[]{Chapter.RECIPES, Chapter.EFFECTS, Chapter.INGREDIENTS, Chapter.OPUS}) {
            boolean over = hovered(RIGHT_X - 2, ry - 2, PAGE_W + 4, CHAPTER_ROW_H);
            if (over) wash(graphics, RIGHT_X - 2, ry - 2, PAGE_W + 4, CHAPTER_ROW_H + 1, false);
            cell(graphics, RIGHT_X, ry, over ? 1 : 0);
            if (entry == Chapter.RECIPES) {
                graphics.item(healingPotion(), RIGHT_X, ry + 1);
            } else if (entry == Chapter.OPUS) {
                graphics.item(tabletIcon(), RIGHT_X + 1, ry + 1);
            } else if (entry == Chapter.EFFECTS) {
                glowing(graphics, RIGHT_X + 9f, ry + 9f, ICON);
            } else {
                icon(graphics, entry.icon, RIGHT_X + 3, ry + 3, false);
            }
            text(graphics, entry.title(), RIGHT_X + 24, ry + 1, over ? INK_LINK : INK_HEAD);
            // A long blurb scrolls while its row is hovered and is clipped otherwise.
            marquee(graphics, entry.blurb(), RIGHT_X + 24, ry + 11, 129, INK_FAINT, over ? entry : null);
            // The Chapter object is the marquee key, so moving to another row restarts the scroll
            // from its pause.
            hotspot(RIGHT_X - 2, ry - 2, PAGE_W + 4, CHAPTER_ROW_H, () -> goTo(entry));
            ry += CHAPTER_ROW_H;
        }

        ry = scrolledHeading(graphics, Component.translatable("alchemia.guide.recent"), RIGHT_X, ry + 1, PAGE_W);
        if (recipes.isEmpty()) {
            wrappedCentred(graphics, Component.translatable("alchemia.guide.recipes.none"), RIGHT_X, ry, INK_FAINT);
            return;
        }
        // Newest first, at most RECENT rows: with 5 recipes it lists indices 4, 3 and 2; with 2 it
        // lists 1 and 0.
        for (int index = recipes.size() - 1; index >= Math.max(0, recipes.size() - RECENT); index--) {
            BrewRecipe recipe = recipes.get(index);
            recipeRow(graphics, recipe, RIGHT_X, ry, PAGE_W, RECENT_ROW_H);
            ry += RECENT_ROW_H;
        }
    }

    /**
     * Text that fits is drawn as is. Text too long is clipped with an ellipsis, unless a hover key
     * is given: then it slides back and forth, pausing at each end.
     */
    private void marquee(GuiGraphicsExtractor graphics, Component text, int x, int y, int width, int colour, @Nullable Object key) {
        // The hover key can be any object; the animation restarts whenever a different key
        // arrives.
        int full = font.width(text);
        if (full <= width) {
            text(graphics, text, x, y, colour);
            return;
        }
        if (key == null) {
            text(graphics, Component.literal(clip(text, width)), x, y, colour);
            return;
        }
        hoveredMarquee = true;
        long now = Util.getMillis();
        if (!key.equals(marqueeKey)) {
            marqueeKey = key;
            marqueeStart = now;
        }
        // For text 169 wide in a 129-pixel box: travel 40, glide 40 × 32 = 1280 ms, cycle 2 × (900
        // + 1280) = 4360 ms. The text holds at 0 until 900, slides to 40 by 2180, holds until
        // 3080, then slides back to 0 by 4360.
        int travel = full - width;
        long glide = (long) (travel * MARQUEE_MS_PER_PIXEL);
        long cycle = 2 * (MARQUEE_PAUSE_MS + glide);
        long at = (now - marqueeStart) % cycle;
        double offset;
        if (at < MARQUEE_PAUSE_MS) offset = 0;
        else if (at < MARQUEE_PAUSE_MS + glide) offset = (at - MARQUEE_PAUSE_MS) / MARQUEE_MS_PER_PIXEL;
        else if (at < 2 * MARQUEE_PAUSE_MS + glide) offset = travel;
        else offset = travel - (at - 2 * MARQUEE_PAUSE_MS - glide) / MARQUEE_MS_PER_PIXEL;

        // The scissor keeps the shifted text inside its box; the translate moves it left by the
        // offset, rounded to a whole pixel.
        graphics.enableScissor(x, y - 1, x + width, y + LINE);
        graphics.pose().pushMatrix();
        graphics.pose().translate(-Math.round(offset), 0);
        text(graphics, text, x, y, colour);
        graphics.pose().popMatrix();
        graphics.disableScissor();
    }

    /** Whether the book's source block is a research desk. */
    private String deskHint() {
        // Returns the desk hint key only when a level is loaded and the block entity at the
        // source's position is a research desk. canPrepare compares against that key.
        return minecraft != null
                && minecraft.level != null
                && minecraft.level.getBlockEntity(source.pos()) instanceof TileEntityResearchDesk
                ? "alchemia.guide.desk_hint" : "alchemia.guide.tome_hint";
    }

    private int stat(GuiGraphicsExtractor graphics, int y, Glyph glyph, String labelKey, Component measure) {
        // The glyph sits 4 pixels above the text row. The measure is right-aligned 2 pixels short
        // of the page edge, over a faint rule.
        glyph.draw(LEFT_X, y - 4);
        text(graphics, Component.translatable(labelKey), LEFT_X + 20, y, INK);
        text(graphics, measure, LEFT_X + PAGE_W - 2 - font.width(measure), y, INK_HEAD);
        graphics.fill(LEFT_X + 20, y + LINE, LEFT_X + PAGE_W - 2, y + LINE + 1, 0x22604A34);
        return y + 17;
    }

    /**
     * A drawing callback for a stat row's 16-pixel emblem at the given top-left.
     */
    @FunctionalInterface
    private interface Glyph {

        void draw(int x, int y);
    }

    private static ItemStack potionFor(BrewRecipe recipe) {
        // The same icon the book shows for this recipe elsewhere.
        return GuideNews.potionIcon(recipe);
    }

    private Component effectSummary(BrewRecipe recipe) {
        // Each effect becomes its label, and the labels are joined with commas; effectLabel hides
        // undiscovered effects.
        List<String> parts = new ArrayList<>();
        for (BrewRecipe.BrewEffect effect : recipe.effects()) {
            parts.add(effectLabel(effect).getString());
        }
        return Component.literal(String.join(", ", parts));
    }

    private Component effectLabel(BrewRecipe.BrewEffect effect) {
        // Effects with no matching PotionEnum are always named. The level uses the vanilla
        // enchantment.level keys, so potency 2 reads as that key's numeral.
        PotionEnum potion = effect.asPotion();
        // Undiscovered effects are not named.
        Component name = potion == null || discovered.contains(potion)
                ? effect.displayName()
                : Component.translatable("alchemia.guide.effect.unknown");
        return Component.translatable("alchemia.guide.effect.line", name, Component.translatable("enchantment.level." + effect.potency()));
    }

    /** One recipe row: its potion, name and summary, opening the recipe on click, with a seal to prepare it. */
    private void recipeRow(GuiGraphicsExtractor graphics, BrewRecipe recipe, int x, int y, int width, int rowHeight) {
        // The row's hover box is rowHeight − 2 tall, which leaves a gap between rows. The text
        // gets the width less 20 for the potion and 21 for the seal: 114 on a 155-pixel page.
        boolean over = hovered(x - 2, y - 2, width + 4, rowHeight - 2);
        boolean prepared = recipe.id().equals(selected);
        if (over) wash(graphics, x - 2, y - 2, width + 4, rowHeight - 2, false);

        graphics.item(potionFor(recipe), x, y + 1);
        int textW = width - 20 - MARKER_COLUMN;
        text(graphics, Component.literal(clip(recipe.displayName(), textW)), x + 20, y + 1, over ? INK_LINK : INK_HEAD);
        Component detail = Component.translatable("alchemia.guide.recipe.entry", recipe.brewBase().displayName(), effectSummary(recipe));
        text(graphics, Component.literal(clip(detail, textW)), x + 20, y + 1 + LINE, INK_FAINT);

        // The seal is centred in the row; in a 24-pixel row it sits 1 pixel below y. It is drawn
        // only when the recipe is prepared or can be prepared.
        int sealX = x + width - SEAL;
        int sealY = y + (rowHeight - 2 - SEAL) / 2 - 1;
        boolean overSeal = hovered(sealX + 1, sealY + 1, 16, 16);
        if (prepared) {
            widget(graphics, sealX, sealY, SEAL_U, PREPARED_V, SEAL, SEAL);
        } else if (canPrepare()) {
            widget(graphics, sealX, sealY, EMPTY_SEAL_U + (overSeal ? SEAL + 1 : 0), PREPARED_V, SEAL, SEAL);
        }

        // The row hotspot is added before the seal's, so the seal, painted later, takes clicks on
        // itself while the rest of the row opens the recipe.
        hotspot(x - 2, y - 2, width + 4, rowHeight - 2, () -> openRecipe(recipe), () -> {
            List<Component> lines = new ArrayList<>();
            lines.add(recipe.displayName());
            lines.add(Component.translatable("alchemia.guide.recipe.base", recipe.brewBase().displayName()));
            for (BrewRecipe.BrewEffect effect : recipe.effects()) lines.add(effectLabel(effect));
            if (prepared) lines.add(Component.translatable("alchemia.guide.prepared"));

            return lines;
        });
        // The seal toggles the prepared mark from the list without opening the recipe.
        if (canPrepare()) {
            hotspot(sealX + 1, sealY + 1, 16, 16, () -> prepare(recipe),
                    () -> List.of(Component.translatable(prepared ? "alchemia.guide.prepared.clear" : "alchemia.guide.prepare.quick")));
        }
    }

    /** A bound page with no recipe written on it yet. */
    private void blankRow(GuiGraphicsExtractor graphics, int x, int y, int width) {
        // Drawn for bound pages past the written recipes, so the index shows how many pages remain
        // free.
        icon(graphics, Icon.PAGE, x + 2, y + 3, true);
        text(graphics, Component.translatable("alchemia.guide.blank_page"), x + 20, y + 5, INK_FAINT);
        graphics.fill(x + 20, y + 15, x + width - 4, y + 16, 0x18604A34);
    }

    /** Spreads of the index, each holding two pages of seven rows. */
    private int indexSpreads() {
        // The larger of bound pages and recipes decides the count, at 14 entries per spread: 20
        // pages give 2 spreads. An empty book still has 1.
        int entries = Math.max(BrewRecipeBook.pages(stack), recipes.size());
        return Math.max(1, Mth.ceil(entries / (float) (INDEX_ROWS * 2)));
    }

    private void extractIndex(GuiGraphicsExtractor graphics) {
        int spreads = indexSpreads();
        // Clamped while drawing because the spread count falls when recipes are removed.
        indexSpread = Mth.clamp(indexSpread, 0, spreads - 1);
        int pages = Math.max(BrewRecipeBook.pages(stack), recipes.size());

        chapterHeading(graphics, Component.translatable("alchemia.guide.recipes.title"), LEFT_X, TOP + 2);
        heading(graphics, Component.translatable("alchemia.guide.recipes.used", recipes.size(), pages), RIGHT_X, TOP + 5);

        // Spread 1 shows entries 14 to 27. Slots 0 to 6 go down the left page and slots 7 to 13
        // down the right, each row 24 pixels apart.
        int first = indexSpread * INDEX_ROWS * 2;
        for (int slot = 0; slot < INDEX_ROWS * 2; slot++) {
            int entry = first + slot;
            // Entries past the page count are left empty; entries within it but past the recipes
            // show a blank page row.
            if (entry >= pages) break;

            int pageX = slot < INDEX_ROWS ? LEFT_X : RIGHT_X;
            int y = TOP + 26 + slot % INDEX_ROWS * INDEX_ROW_H;
            if (entry < recipes.size()) {
                recipeRow(graphics, recipes.get(entry), pageX, y, PAGE_W, INDEX_ROW_H);
            } else {
                blankRow(graphics, pageX, y, PAGE_W);
            }
        }
        if (recipes.isEmpty()) {
            wrappedCentred(graphics, Component.translatable("alchemia.guide.recipes.none"), LEFT_X, TOP + 164, INK_FAINT);
        }

        int bottom = BOTTOM - 7;
        Component folio = Component.translatable("alchemia.guide.page", indexSpread + 1, spreads);
        centred(graphics, folio, LEFT_X, bottom, INK_FAINT);
        centred(graphics, Component.translatable("alchemia.guide.bind_more"), RIGHT_X, bottom, INK_FAINT);

        // Corners appear only where there is a spread to turn to.
        if (indexSpread > 0) corner(graphics, false, () -> flipIndex(-1), Component.translatable("alchemia.guide.previous"));
        if (indexSpread < spreads - 1) corner(graphics, true, () -> flipIndex(1), Component.translatable("alchemia.guide.next"));
    }

    /** Turns the index by {@code delta} spreads. */
    private void flipIndex(int delta) {
        // The page sound plays only when the spread actually changes.
        int next = Mth.clamp(indexSpread + delta, 0, indexSpreads() - 1);
        if (next == indexSpread) return;
        indexSpread = next;
        turnPage();
    }

    /** Opens the next or previous recipe; does nothing without an open recipe or past either end. */
    private void flipRecipe(int delta) {
        BrewRecipe current = currentRecipe();
        // Keeps the index spread on the recipe just opened, so going back shows it: recipe 15
        // belongs to spread 15 / 14 = 1.
        if (current == null) return;
        int index = recipes.indexOf(current);
        int next = index + delta;
        if (next < 0 || next >= recipes.size()) return;
        openRecipe(recipes.get(next));
        indexSpread = next / (INDEX_ROWS * 2);
    }

    private void extractRecipe(GuiGraphicsExtractor graphics, BrewRecipe recipe) {
        // A loose page has no index to go back to.
        if (!pageMode) {
            // Going back clears openRecipe directly rather than through goTo, so the chapter, the
            // index spread and lastChapter stay as they were.
            seal(graphics, LEFT_X - 8, TOP - 8, true, () -> {
                commitEdit();
                openRecipe = null;
                resetScroll();
                turnPage();
            }, Component.translatable("alchemia.guide.back"));
        }

        // Each part returns the y below it, and these gaps separate the parts down the left page;
        // the notes box takes what is left, down to y 199.
        int y = recipeTitle(graphics, recipe, TOP);

        y = effectRow(graphics, recipe, y + 4);
        y = potionPanel(graphics, recipe, y + 4);
        y = ingredientRow(graphics, recipe, y + 5);
        notesBox(graphics, recipe, y + 5, 199);

        // A loose page has no folio or corners. In a guide, the folio counts from 1 against the
        // number of bound pages.
        if (pageMode) {
            centred(graphics, Component.translatable("alchemia.page.loose"), LEFT_X, BOTTOM - 7, INK_FAINT);
        } else {
            int index = recipes.indexOf(recipe);
            centred(graphics, Component.translatable("alchemia.guide.folio", index + 1, BrewRecipeBook.pages(stack)), LEFT_X, BOTTOM - 7, INK_FAINT);
            if (index > 0) corner(graphics, false, () -> flipRecipe(-1), Component.translatable("alchemia.guide.previous_recipe"));
            if (index < recipes.size() - 1) corner(graphics, true, () -> flipRecipe(1), Component.translatable("alchemia.guide.next_recipe"));
        }

        // The method scrolls on the right page above the recipe bar.
        scrollPanel(graphics, TOP, RECIPE_BAR_Y - 4, () -> recipeMethod(graphics, recipe));
        extractRecipeBar(graphics, recipe, RECIPE_BAR_Y);
    }

    /** An effect's tooltip: its label, plus the book's notes about it. */
    private List<Component> effectTooltip(BrewRecipe.BrewEffect effect, @Nullable PotionEnum potion) {
        // The label, then whatever notes the book holds about that effect.
        List<Component> lines = new ArrayList<>();
        lines.add(effectLabel(effect));
        if (potion != null) lines.addAll(WorldEffects.guideLines(notes, potion));
        return lines;
    }

    /**
     * The icon an effect wears wherever it is listed: the sprite when discovered, a closed eye
     * when noted, an unknown mark otherwise.
     */
    private void effectIcon(GuiGraphicsExtractor graphics, @Nullable PotionEnum potion, int x, int y, int size) {
        // A known effect shows its sprite, an effect that is only noted shows a closed eye, and
        // anything else shows the faded unknown mark.
        if (potion != null && discovered.contains(potion)) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, effectSprite(potion), x, y, size, size);
        } else if (potion != null && WorldEffects.anyVisible(notes, potion)) {
            icon(graphics, Icon.EYE_CLOSED, x + (size - ICON) / 2, y + (size - ICON) / 2, false);
        } else {
            icon(graphics, Icon.UNKNOWN, x + (size - ICON) / 2, y + (size - ICON) / 2, true);
        }
    }

    /**
     * One icon per effect level, padded with diamonds to at least five slots. Short rows are
     * flanked by vines; long rows take the page width and shrink their icons.
     */
    private int effectRow(GuiGraphicsExtractor graphics, BrewRecipe recipe, int y) {
        // Each effect adds one slot per level of potency, and one slot for potency 0.
        List<BrewRecipe.BrewEffect> levels = new ArrayList<>();
        for (BrewRecipe.BrewEffect effect : recipe.effects()) {
            for (int level = 0; level < Math.max(1, effect.potency()); level++) {
                levels.add(effect);
            }
        }
        // With 4 levels there are 5 slots; 5 × 9 = 45 fits in 81, so vines flank a row at pitch
        // min(13, 81 / 5) = 13 with 12-pixel icons. With 12 levels the row takes the whole page:
        // pitch 155 / 12 = 12 with 11-pixel icons. Pitch never drops below 6.
        int slots = Math.max(EFFECT_SLOTS, levels.size());
        int available = 81;
        boolean vines = slots * 9 <= available;
        if (!vines) available = PAGE_W;
        int pitch = Math.max(6, Math.min(EFFECT_SLOT, available / slots));
        int size = Math.min(ICON, pitch - 1);
        int rowW = slots * pitch;
        int x0 = LEFT_X + (PAGE_W - rowW) / 2;
        if (vines) {
            widget(graphics, x0 - VINE_W - 2, y + 2, VINE_U, VINE_V, VINE_W, VINE_H);
            widget(graphics, x0 + rowW + 1, y + 2, VINE_RIGHT_U, VINE_V, VINE_W, VINE_H);
        }

        for (int slot = 0; slot < slots; slot++) {
            int x = x0 + slot * pitch;
            if (slot >= levels.size()) {
                widget(graphics, x + (pitch - DIAMOND) / 2, y + 4, DIAMOND_U, DIAMOND_V, DIAMOND, DIAMOND);
                continue;
            }

            BrewRecipe.BrewEffect effect = levels.get(slot);
            PotionEnum potion = effect.asPotion();
            effectIcon(graphics, potion, x + (pitch - size) / 2, y + (ICON - size) / 2, size);
            // A link exists only for effects that map to a PotionEnum, and only in a guide.
            Runnable follow = potion == null || pageMode ? null : () -> followEffect(potion);
            hotspot(x, y, pitch, ICON, follow, () -> effectTooltip(effect, potion));
        }

        return y + ICON;
    }

    /** The potion panel: the potion on a disc at the left, its effects listed at the right. */
    private int potionPanel(GuiGraphicsExtractor graphics, BrewRecipe recipe, int y) {
        int bottom = y + PANEL_H;
        // The divider 56 pixels into the page splits the disc from the list; joints cover where it
        // meets the top and bottom rules.
        int dividerX = LEFT_X + 56;
        graphics.fill(LEFT_X - 3, y, LEFT_X + PAGE_W + 3, y + 1, RULE);
        graphics.fill(LEFT_X - 3, bottom, LEFT_X + PAGE_W + 3, bottom + 1, RULE);
        graphics.fill(dividerX, y, dividerX + 1, bottom, RULE);
        widget(graphics, dividerX - 3, y - 3, JOINT_U, JOINT_V, JOINT, JOINT);
        widget(graphics, dividerX - 3, bottom - 3, JOINT_U, JOINT_V, JOINT, JOINT);

        int discX = LEFT_X + 2;
        int discY = y + 3;
        widget(graphics, discX, discY, DISC_U, DISC_V, DISC, DISC);

        // A glowing recipe gets a pulsing halo behind its potion.
        if (recipe.steps().contains("#")) {
            // Alpha swings between 135 and 245 as a sine with a period of 2π × 260 ≈ 1634 ms. The
            // halo shows for a recipe whose steps include the bare glow marker.
            int glow = (int) Math.round(190 + 55 * Math.sin(Util.getMillis() / 260.0));
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, AlchemiaSprites.RADIANT_HALO, discX, discY, DISC, DISC, ARGB.color(glow, 0xFFFFFF));
        }
        graphics.pose().pushMatrix();
        // Drawn at double size, the 16-pixel potion fills 32 pixels; the offset of 10 centres it
        // on the 52-pixel disc.
        graphics.pose().translate(discX + 10f, discY + 10f);
        graphics.pose().scale(2f, 2f);
        graphics.item(potionFor(recipe), 0, 0);
        graphics.pose().popMatrix();

        // Five ruled rows; the last reads "more" when there are more effects than rows.
        int listX = dividerX + 5;
        // The text width leaves 11 pixels for the icon and one pixel of margin at the right.
        int textW = LEFT_X + PAGE_W - listX - 12;
        int rowY = y + 4;
        List<BrewRecipe.BrewEffect> effects = recipe.effects();
        int rule = 0x40B8A27A;
        int rows = 5;
        for (int i = 0; i < rows; i++) {
            int lineY = rowY + i * PANEL_ROW + PANEL_ROW - 1;
            graphics.fill(listX, lineY, LEFT_X + PAGE_W + 1, lineY + 1, rule);
            if (i >= effects.size()) continue;

            // With 7 effects, the row at index 4 reads 'more' for the 7 − 4 = 3 not listed; with
            // exactly 5 effects, all five are listed.
            boolean overflow = i == rows - 1 && effects.size() > rows;
            int textY = rowY + i * PANEL_ROW;
            if (overflow) {
                text(graphics, Component.translatable("alchemia.guide.more_effects", effects.size() - i), listX + 11, textY, INK_FAINT);
            } else {
                BrewRecipe.BrewEffect effect = effects.get(i);
                PotionEnum potion = effect.asPotion();
                // Only mapped effects in a guide get a link, and only they are inked as links when
                // hovered.
                boolean over = potion != null && !pageMode && hovered(listX, textY - 1, LEFT_X + PAGE_W - listX, PANEL_ROW);
                effectIcon(graphics, potion, listX, textY - 1, 9);
                text(graphics, Component.literal(clip(effectLabel(effect), textW)), listX + 11, textY, over ? INK_LINK : INK);
                Runnable follow = potion == null || pageMode ? null : () -> followEffect(potion);
                hotspot(listX, textY - 1, LEFT_X + PAGE_W - listX, PANEL_ROW, follow, () -> effectTooltip(effect, potion));
            }
        }

        return bottom;
    }

    /** The base in its ring, then each ingredient with its count, dimmed and red when the player carries too few. */
    private int ingredientRow(GuiGraphicsExtractor graphics, BrewRecipe recipe, int y) {
        centred(graphics, Component.translatable("alchemia.guide.ingredients"), LEFT_X, y, INK_HEAD);
        y += LINE + 2;

        Item baseItem = baseItem(recipe);
        widget(graphics, LEFT_X, y, RING_U, RING_V, RING, RING);
        if (baseItem != null) {
            GuideInk.item(graphics, new ItemStack(baseItem), LEFT_X + 3, y + 3, -1);
        }
        hotspot(LEFT_X, y, RING, RING, null, () -> List.of(
                Component.translatable("alchemia.guide.recipe.base", recipe.brewBase().displayName())));

        // Adding attuners to a copy leaves the recipe's tally untouched; the linked map keeps the
        // recipe's order.
        Map<ItemStack, Integer> tally = new LinkedHashMap<>(recipe.tally());
        // Attuners count as ingredients too.
        for (Imbuements.Attuner attuner : Imbuements.of(recipe)) tally.merge(attuner.stack(), 1, Integer::sum);
        // Every entry is spaced by the widest count, so the columns line up: pitch = 16 + widest +
        // 3.
        int countW = 0;
        for (int needed : tally.values()) countW = Math.max(countW, font.width(String.valueOf(needed)));
        int pitch = SMALL + countW + 3;
        int rowStart = LEFT_X + 26;
        int x = rowStart;
        int rowY = y + 3;
        for (Map.Entry<ItemStack, Integer> entry : tally.entrySet()) {
            // Wraps to a new row 20 pixels lower when the next icon and count would reach more
            // than two pixels past the page's right edge.
            if (x + SMALL + countW > LEFT_X + PAGE_W + 2) {
                x = rowStart;
                rowY += INGREDIENT_ROW;
            }
            ItemStack item = entry.getKey();
            int needed = entry.getValue();
            // The colour and tint compare what the player carries with what the recipe needs.
            int held = countHeld(item);
            boolean enough = held >= needed;
            GuideInk.item(graphics, item, x, rowY, enough ? -1 : 0x70FFFFFF);
            text(graphics, Component.literal(String.valueOf(needed)), x + 17, rowY + 8, enough ? INK : INK_RED);
            // In a guide, each ingredient links to its ingredient or reagent page when it has one.
            hotspot(x - 1, rowY - 1, pitch, CELL, pageMode ? null : followItem(item), () -> ingredientTooltip(item, needed, held));
            x += pitch;
        }
        // Returns whichever is lower: the ring's bottom or the last ingredient row's bottom.
        return Math.max(y + RING, rowY + CELL - 1);
    }

    private List<Component> ingredientTooltip(ItemStack item, int needed, int held) {
        // Count and name, the preparation when there is one, then how many the player carries.
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("alchemia.guide.ingredient.count", needed, item.getHoverName()));
        Component treatment = treatment(item);
        if (treatment != null) lines.add(treatment);
        lines.add(Component.translatable("alchemia.guide.ingredient.carried", held));
        return lines;
    }

    private static @Nullable Item baseItem(BrewRecipe recipe) {
        // Takes the first fill that resolves to an item; when none does, the ring stays empty.
        for (BrewBase.Fill fill : recipe.brewBase().fills()) {
            Item item = fill.itemValue();
            if (item != null) return item;
        }
        return null;
    }

    /** The recipe's ruled notes box, filling what is left of the left page; skipped when too short. */
    private void notesBox(GuiGraphicsExtractor graphics, BrewRecipe recipe, int y, int bottom) {
        // Skipped when fewer than 22 pixels remain, since that would hold at most one line.
        if (bottom - y < 22) return;

        graphics.fill(LEFT_X - 3, y, LEFT_X + PAGE_W + 3, y + 1, RULE);
        graphics.fill(LEFT_X - 3, bottom, LEFT_X + PAGE_W + 3, bottom + 1, RULE);
        graphics.fill(LEFT_X - 3, y, LEFT_X - 2, bottom, RULE);
        graphics.fill(LEFT_X + PAGE_W + 2, y, LEFT_X + PAGE_W + 3, bottom + 1, RULE);
        widget(graphics, LEFT_X + PAGE_W / 2 - 3, y - 3, JOINT_U, JOINT_V, JOINT, JOINT);

        int textX = LEFT_X + 1;
        int textY = y + 4;
        int textW = PAGE_W - 2;
        // The number of lines that fit below the text start: from y 150, (199 − 154) / 10 = 4
        // lines.
        int maxLines = (bottom - textY) / LINE;
        for (int i = 0; i < maxLines; i++) {
            int lineY = textY + i * LINE + LINE - 1;
            graphics.fill(LEFT_X, lineY, LEFT_X + PAGE_W, lineY + 1, 0x33B8A27A);
        }

        boolean editing = editing(Editor.RECIPE_NOTES, recipe.id());
        // While editing, the box shows the field's live value; the check in editing guarantees
        // nameField is set.
        String shown = editing ? nameField.getValue() : recipe.notes();
        if (editing) markEditor(LEFT_X - 3, y, PAGE_W + 6, bottom - y);
        if (shown.isEmpty() && !editing && !pageMode) noteHint(graphics, textX, textY, textW, maxLines);
        drawNote(graphics, shown, textX, textY, textW, maxLines, editing);
        if (!pageMode && !editing) {
            // Editing starts from the stored notes. The text width and visible line count are
            // passed so typing can never outgrow the box, and notes hold up to 256 characters.
            hotspot(LEFT_X - 3, y, PAGE_W + 6, bottom - y,
                    () -> startEdit(Editor.RECIPE_NOTES, recipe.id(), recipe.notes(), 256, textW, maxLines),
                    () -> List.of(Component.translatable("alchemia.guide.notes.tip")));
        }
    }

    /**
     * The recipe's title at the largest scale that fits two lines, between two rosettes. Clicking
     * it opens it for renaming.
     *
     * @return the y below the title.
     */
    private int recipeTitle(GuiGraphicsExtractor graphics, BrewRecipe recipe, int y) {
        boolean editing = editing(Editor.TITLE, recipe.id());
        String shown = editing ? nameField.getValue() : recipe.displayName().getString();

        // Starts at the smallest scale, so if no scale fits two lines, the last one tried stays.
        float scale = TITLE_SCALES[TITLE_SCALES.length - 1];
        List<int[]> lines = List.of();
        for (float tried : TITLE_SCALES) {
            scale = tried;
            lines = titleLines(shown, scale);
            if (lines.size() <= 2) break;
        }
        float line = TITLE_LINE * scale;
        int height = Mth.ceil(lines.size() * line);

        int titleX = LEFT_X + 28;
        // The rosettes centre on the first line's capitals: at scale 0.75 that is y + round(4.125)
        // − 6 = y − 2.
        int rosetteY = y + Math.round(TITLE_CAP * scale / 2f) - ROSETTE / 2;
        widget(graphics, titleX - ROSETTE - 2, rosetteY, ROSETTE_U, ROSETTE_V, ROSETTE, ROSETTE);
        widget(graphics, titleX + TITLE_W + 2, rosetteY, ROSETTE_U, ROSETTE_V, ROSETTE, ROSETTE);

        // While editing, each line gets its own rule, and the whole title area is marked so clicks
        // on it keep the editor open.
        if (editing) {
            markEditor(LEFT_X, y - 2, PAGE_W, height + 3);
            int cursor = Mth.clamp(nameField.getCursorPosition(), 0, shown.length());
            boolean blink = System.currentTimeMillis() / 400 % 2 == 0;
            for (int i = 0; i < lines.size(); i++) {
                int[] span = lines.get(i);
                float drawY = y + i * line;
                int ruleY = Math.round(drawY + TITLE_RULE * scale);
                graphics.fill(titleX, ruleY, titleX + TITLE_W, ruleY + 1, INK_FAINT);
                String lineText = shown.substring(span[0], span[1]);
                float lineX = LEFT_X + (PAGE_W - letteredWidth(lineText) * scale) / 2f;
                // An empty title shows a faint hint in place of text; the caret still draws, at
                // the centre.
                if (shown.isEmpty()) {
                    String hint = Component.translatable("alchemia.guide.rename.hint").getString();
                    lettered(graphics, hint, LEFT_X + (PAGE_W - letteredWidth(hint) * scale) / 2f, drawY, scale, INK_FAINT);
                }
                inked(graphics, lineText, lineX, drawY, scale, INK, i == 0);
                // The caret belongs to the line whose span holds the cursor; the last line takes the end.
                boolean here = cursor >= span[0] && (i == lines.size() - 1 || cursor < lines.get(i + 1)[0]);
                // Title spans skip the space at each break, so a cursor on that space counts
                // toward the earlier line, whose span ends there.
                if (blink && here) {
                    int caret = Math.round(lineX + letteredWidth(shown.substring(span[0], cursor)) * scale);
                    graphics.fill(caret, Math.round(drawY - scale), caret + 1, Math.round(drawY + TITLE_RULE * scale) - 1, INK);
                }
            }
            return y + height + 2;
        }

        // The hotspot spans the widest line, centred, so clicking either line opens the rename.
        int titleW = 0;
        for (int[] span : lines) titleW = Math.max(titleW, Mth.ceil(letteredWidth(shown.substring(span[0], span[1])) * scale));
        boolean editable = !pageMode;
        boolean over = editable && hovered(LEFT_X + (PAGE_W - titleW) / 2 - 2, y - 2, titleW + 4, height + 2);
        for (int i = 0; i < lines.size(); i++) {
            String lineText = shown.substring(lines.get(i)[0], lines.get(i)[1]);
            inked(graphics, lineText, LEFT_X + (PAGE_W - letteredWidth(lineText) * scale) / 2f, y + i * line, scale, over ? INK_LINK : INK, i == 0);
        }
        // Renaming starts from the recipe's name with a 32-character limit and no line rule; a
        // longer title is handled by shrinking the scale.
        if (editable) {
            hotspot(LEFT_X + (PAGE_W - titleW) / 2 - 2, y - 2, titleW + 4, height + 2,
                    () -> startEdit(Editor.TITLE, recipe.id(), recipe.name(), 32, 0, 0),
                    () -> List.of(Component.translatable("alchemia.guide.rename.tip")));
        }
        return y + height;
    }

    /** Wraps a lettered title into [start, end) spans at the given scale, breaking at spaces where possible. */
    private List<int[]> titleLines(String text, float scale) {
        return titleLines(text, scale, TITLE_W);
    }

    private List<int[]> titleLines(String text, float scale, int columnWidth) {
        // The budget is in unscaled lettered pixels: 98 / 0.75 = 130 at three-quarter scale.
        int budget = (int) (columnWidth / scale);
        List<int[]> lines = new ArrayList<>();
        int start = 0;
        while (true) {
            int end = start;
            while (end < text.length() && letteredWidth(text.substring(start, end + 1)) <= budget) end++;
            // When the rest of the text fits, it becomes the last line; empty text gives one span,
            // [0,0).
            if (end >= text.length()) {
                lines.add(new int[]{start, text.length()});
                return lines;
            }
            // Breaks at the last space at or before the first character that did not fit, and
            // drops the space. For 'Tincture of Dawn' with 'Tincture of D' fitting, end is 13, the
            // space at 11 gives [0,11), and the next line starts at 12.
            int space = text.lastIndexOf(' ', end);
            // With no space after the line's start, the line breaks hard where the text stopped
            // fitting, taking at least one character so the loop moves on.
            if (space <= start) {
                int overflow = Math.max(end, start + 1);
                lines.add(new int[]{start, overflow});
                start = overflow;
            } else {
                lines.add(new int[]{start, space});
                start = space + 1;
            }
        }
    }

    /** Draws lettered text scaled, with {@code captop} as the top of its capitals. */
    private void lettered(GuiGraphicsExtractor graphics, String text, float x, float captop, float scale, int colour) {
        // Empty text is skipped, which inked relies on for captions without an initial.
        if (text.isEmpty()) return;
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, captop);
        graphics.pose().scale(scale, scale);
        graphics.text(font, Lettering.of(text), 0, Lettering.RISE, colour, false);
        graphics.pose().popMatrix();
    }

    private int letteredWidth(String text) {
        // The unscaled width of the lettered form; callers multiply it by their scale.
        return text.isEmpty() ? 0 : font.width(Lettering.of(text));
    }

    private static boolean splash(BrewRecipe recipe) {
        // A recipe is a splash when one of its steps is exactly the bare splash marker.
        return recipe.steps().contains("^");
    }

    private static Identifier effectSprite(PotionEnum potion) {
        // Uses the HUD's sprite for the effect, so the book matches the status icons.
        return mobSprite(potion.getEffect());
    }

    /** Turns to an effect's page, learning it if it is not yet known. */
    private void followEffect(PotionEnum potion) {
        // Learning is requested from the server. The local known set catches up on a later
        // refresh, and until then the effect page shows the effect as noted or unknown.
        if (!discovered.contains(potion)) {
            send(PacketGuideAction.Action.LEARN_EFFECT, potion.name());
        }

        selectedEffect = potion;
        goTo(Chapter.EFFECTS);
    }

    /** Turns to an ingredient's page, learning it if it is not yet known. */
    private void followIngredient(Ingredients ingredient) {
        // Clears any selected reagent, because the ingredients panel shows a reagent's page
        // whenever one is set.
        if (!knownIngredients.contains(ingredient)) {
            send(PacketGuideAction.Action.LEARN_INGREDIENT, ingredient.name());
        }

        selectedIngredient = ingredient;
        selectedReagent = null;
        goTo(Chapter.INGREDIENTS);
        reagentPage = false;
    }

    /** Turns to a reagent's page, learning it if it is not yet known. */
    private void followReagent(Item item) {
        if (!knownReagents.contains(item)) {
            // Reagents are learned under their registry id string, the same key their notes use.
            send(PacketGuideAction.Action.LEARN_INGREDIENT, reagentKey(item));
        }

        selectedReagent = item;
        selectedIngredient = null;
        goTo(Chapter.INGREDIENTS);
        // Direct reagents live on the main ingredient grid; the rest on the reagent page.
        reagentPage = !directReagents().contains(item);
    }

    /** A link to the page of an ingredient or reagent stack, or null when the item has none. */
    private @Nullable Runnable followItem(ItemStack item) {
        // Ingredient items link to their ingredient page and reagents to theirs; any other item
        // has no page.
        if (item.getItem() instanceof ItemIngredient ingredient) return () -> followIngredient(ingredient.getIngredient());
        if (isReagent(item.getItem())) return () -> followReagent(item.getItem());
        return null;
    }

    private static boolean isReagent(Item item) {
        return IngredientDiscovery.isReagent(new ItemStack(item));
    }

    /** The drift reagents, either lures or direct ones, sorted by name. */
    private static List<Item> sortedReagents(boolean lures) {
        // Rebuilt and sorted on every call, so the order always follows the current language's
        // names.
        List<Item> items = new ArrayList<>();
        for (var entry : VanillaIngredients.drifts().entrySet()) {
            if (entry.getValue().lure() == lures) items.add(entry.getKey());
        }
        items.sort(Comparator.comparing(item -> new ItemStack(item).getHoverName().getString()));
        return items;
    }

    private static List<Item> directReagents() {
        return sortedReagents(false);
    }

    private static List<Item> lureReagents() {
        return sortedReagents(true);
    }

    private static String reagentKey(Item item) {
        // The item's registry id as a namespace:path string.
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    /**
     * The right page's scrolled panel between {@code from} and {@code to}. The body draws itself
     * at the current scroll and returns where it ended, which sets the content height for the
     * scrollbar.
     */
    private void scrollPanel(GuiGraphicsExtractor graphics, int from, int to, Supplier<Integer> body) {
        // Works across two frames: the scroll is clamped with the content height measured last
        // frame, the body draws starting at TOP − scroll, and its returned end sets the new
        // height. Content ending at 400 with scroll 139 and the view starting at 17 gives a height
        // of 400 + 139 − 17 = 522.
        this.viewTop = from;
        this.viewBottom = to;
        int maxScroll = Math.max(0, contentHeight - (to - from));
        this.scroll = Mth.clamp(this.scroll, 0, maxScroll);

        // Clips drawing to the right page's width and the panel's height.
        graphics.enableScissor(RIGHT_X - 2, from, RIGHT_X - 2 + PAGE_W + 4, to);
        int end = body.get();
        graphics.disableScissor();

        this.contentHeight = end + (int) this.scroll - from;
        maxScroll = Math.max(0, contentHeight - (to - from));
        // The scrollbar appears only when the content is taller than the view.
        if (maxScroll > 0) extractScrollbar(graphics, from, to, maxScroll);
    }

    private static final int SCROLL_RAIL_W = 7;

    private int scrollX() {
        // The rail hugs the right page's edge at x 351, to the right of the 144-wide panel
        // content.
        return RIGHT_X + PAGE_W + 4 - SCROLL_RAIL_W;
    }

    private void extractScrollbar(GuiGraphicsExtractor graphics, int from, int to, int maxScroll) {
        int x = scrollX();
        int height = to - from;
        // The track has 3-pixel caps, with its middle tiled in 18-pixel pieces and the last piece
        // trimmed.
        widget(graphics, x, from, TRACK_U, TRACK_V, SCROLL_RAIL_W, SCROLL_CAP);
        for (int y = from + SCROLL_CAP; y < to - SCROLL_CAP; y += 18) {
            widget(graphics, x, y, TRACK_U, TRACK_V + SCROLL_CAP, SCROLL_RAIL_W, Math.min(18, to - SCROLL_CAP - y));
        }
        widget(graphics, x, to - SCROLL_CAP, TRACK_U, TRACK_V + 21, SCROLL_RAIL_W, SCROLL_CAP);

        int thumbH = thumbHeight(height);
        // The thumb's top moves across the track's free space in proportion to scroll / maxScroll.
        int thumbY = from + (int) Math.round((height - thumbH) * this.scroll / maxScroll);
        boolean over = dragging || hovered(x, thumbY, SCROLL_RAIL_W, thumbH);
        int u = THUMB_U + (over ? SCROLL_RAIL_W + 2 : 0);
        widget(graphics, x, thumbY, u, TRACK_V, SCROLL_RAIL_W, THUMB_CAP);
        // The thumb's middle is tiled two pixels at a time between its caps, and the grip is
        // centred over it.
        for (int y = thumbY + THUMB_CAP; y < thumbY + thumbH - THUMB_CAP; y += 2) {
            widget(graphics, x, y, u, TRACK_V + THUMB_CAP, SCROLL_RAIL_W, Math.min(2, thumbY + thumbH - THUMB_CAP - y));
        }
        widget(graphics, x, thumbY + thumbH - THUMB_CAP, u, TRACK_V + 11, SCROLL_RAIL_W, THUMB_CAP);
        widget(graphics, x, thumbY + (thumbH - GRIP_H) / 2, u, TRACK_V + GRIP_V, SCROLL_RAIL_W, GRIP_H);
    }

    private int thumbHeight(int height) {
        // The thumb's share of the track equals the view's share of the content: a 161-pixel view
        // over 322 pixels of content gives 80, and over 3000 gives 8, which is raised to 15.
        if (contentHeight <= 0) return height;
        return Mth.clamp(height * height / contentHeight, THUMB_H, height);
    }

    /** The recipe's numbered steps, then the tools it requires. */
    private int recipeMethod(GuiGraphicsExtractor graphics, BrewRecipe recipe) {
        // Content is 144 wide so it clears the scrollbar rail.
        int width = 144;

        // Drawing starts scroll pixels above TOP; the scissor set by scrollPanel hides whatever
        // falls outside.
        int y = TOP - (int) scroll;
        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.method"), RIGHT_X, y, width);
        int number = 1;
        // Step numbers are right-aligned to end 15 pixels in. Each row is at least 18 tall, or as
        // tall as its wrapped text plus 6, with the text centred vertically.
        for (Step step : steps(recipe)) {
            Component numeral = Component.literal(number + ".");
            text(graphics, numeral, RIGHT_X + 15 - font.width(numeral), y + 4, INK_RED);
            int iconX = RIGHT_X + STAGE_INDENT + 3;
            if (!step.item().isEmpty()) {
                GuideInk.item(graphics, step.item(), iconX - 2, y, -1);
            } else if (step.icon() != null) {
                icon(graphics, step.icon(), iconX, y + 2, false);
            }
            int textX = iconX + SMALL;
            List<FormattedCharSequence> lines = font.split(step.text(), width - (textX - RIGHT_X));
            int rowH = Math.max(STEP_ROW, lines.size() * LINE + 6);
            int lineY = y + (rowH - lines.size() * LINE) / 2 + 1;
            for (FormattedCharSequence line : lines) {
                graphics.text(font, line, textX, lineY, INK, false);
                lineY += LINE;
            }
            // Linked steps highlight only while the pointer is inside the panel's view.
            boolean linked = step.action() != null;
            // The pointer must also be inside the panel; otherwise a row scrolled under the bar
            // could still highlight.
            if (linked && hovered(RIGHT_X - 2, y, width + 4, rowH) && inView()) {
                wash(graphics, RIGHT_X - 2, y, width + 4, rowH, false);
            }
            // Only steps with a tooltip or a link register a region.
            if (!step.tooltip().isEmpty() || linked) {
                clippedHotspot(RIGHT_X - 2, y, width + 4, rowH, step.action(), step::tooltip);
            }

            y += rowH;

            number++;
        }

        // The tools section appears only when some tool is required, and each required tool gets
        // its own row.
        if (recipe.requiresGrinding() || recipe.requiresTrimming() || recipe.requiresTurning()) {
            y = scrolledHeading(graphics, Component.translatable("alchemia.guide.tools"), y + 4, width);
            y = requirement(graphics, recipe.requiresGrinding(), "alchemia.guide.needs_mortar", "mortar_and_pestle", y, width,
                    held -> held.getItem() instanceof ItemMortarPestle);
            y = requirement(graphics, recipe.requiresTrimming(), "alchemia.guide.needs_nigredo", "nigredo", y, width,
                    held -> held.getItem() instanceof ItemNigredo);
            y = requirement(graphics, recipe.requiresTurning(), "alchemia.guide.needs_turning", "albedo", y, width,
                    held -> held.getItem() instanceof ItemAlbedo || held.getItem() instanceof ItemCitrinitas);
        }

        return y + 4;
    }

    private boolean inView() {
        // The vertical bounds of the last scroll panel drawn.
        return bookMouseY >= viewTop && bookMouseY < viewBottom;
    }

    /**
     * A detail page's heading: the lettered title, then a framed picture drawn by {@code art}
     * with rules either side.
     */
    private int banner(GuiGraphicsExtractor graphics, String title, int y, int width, Slot art) {
        float centre = RIGHT_X + width / 2f;
        // The title wraps at full scale within the width less four; each line is centred and sits
        // 15 pixels below the last.
        for (int[] span : titleLines(title, 1f, width - 4)) {
            initialled(graphics, title.substring(span[0], span[1]), centre, y + 2, EFFECT_TITLE_SCALE);
            y += Math.round(TITLE_LINE * EFFECT_TITLE_SCALE);
        }

        int frameX = RIGHT_X + (width - FRAME) / 2;
        int frameY = y + 2;
        // With width 144, each side plate is (138 − 26) / 2 = 56 wide: the left one is cut from u
        // 96 to 152 and the right one from u 178, both from the divider art.
        int span = (Math.min(width - 6, DIVIDER_W) - FRAME) / 2;
        int plateY = frameY + FRAME_RULE - 3;
        widget(graphics, frameX - span, plateY, 152 - span, DIVIDER_V, span, DIVIDER_H);
        widget(graphics, frameX + FRAME, plateY, 178, DIVIDER_V, span, DIVIDER_H);
        widget(graphics, frameX, frameY, FRAME_U, FRAME_V, FRAME, FRAME);
        art.draw(frameX + FRAME_INSET, frameY + FRAME_INSET);
        // Returns the y 6 pixels below the frame.
        return frameY + FRAME + 6;
    }

    /**
     * A drawing callback for a banner's framed art, at its inner top-left.
     */
    @FunctionalInterface
    private interface Slot {

        void draw(int x, int y);
    }

    /** A subtitle with a divider beneath, on the right page unless an x is given. */
    private int scrolledHeading(GuiGraphicsExtractor graphics, Component title, int y, int width) {
        // Overload that places the heading on the right page.
        return scrolledHeading(graphics, title, RIGHT_X, y, width);
    }

    private int scrolledHeading(GuiGraphicsExtractor graphics, Component title, int x, int y, int width) {
        // The divider is cut from the middle of the sheet's divider at min(width − 6, 150) wide.
        // The next content starts 11 pixels below the rule's top.
        int ruleY = subtitle(graphics, title, x, y, width);
        int w = Math.min(width - 6, DIVIDER_W);
        widget(graphics, x + (width - w) / 2, ruleY, DIVIDER_U + (DIVIDER_W - w) / 2, DIVIDER_V, w, DIVIDER_H);
        return ruleY + DIVIDER_H + 4;
    }

    /** A small lettered subtitle, on the right page unless an x is given. */
    private int subtitle(GuiGraphicsExtractor graphics, Component title, int y, int width) {
        // Overload that places the subtitle on the right page.
        return subtitle(graphics, title, RIGHT_X, y, width);
    }

    private int subtitle(GuiGraphicsExtractor graphics, Component title, int x, int y, int width) {
        // Returns the y below the title, 11 pixels down at three-quarter scale.
        initialled(graphics, title.getString(), x + width / 2f, y, SUBTITLE_SCALE);
        return y + Math.round(TITLE_LINE * SUBTITLE_SCALE);
    }

    /** A tool the recipe needs, dimmed and red when the player carries none; nothing when not needed. */
    private int requirement(GuiGraphicsExtractor graphics, boolean needed, String hintKey, String toolId, int y, int width, Predicate<ItemStack> kind) {
        // When the tool is not needed, no row is drawn and the y comes back unchanged.
        if (!needed) return y;
        boolean carried = minecraft != null && minecraft.player != null
                && minecraft.player.getInventory().contains(kind::test);
        // The icon is looked up by registry name each time the row is drawn.
        ItemStack icon = new ItemStack(ItemRegistry.getItemFromRegistry(toolId));
        GuideInk.item(graphics, icon, RIGHT_X, y, carried ? -1 : 0x70FFFFFF);
        List<FormattedCharSequence> lines = font.split(Component.translatable(hintKey), width - 20);
        // Rows are at least one cell tall, and the text is centred against the cell.
        int rowH = Math.max(CELL, lines.size() * LINE + 4);
        int textY = y + Math.max(0, (CELL - lines.size() * LINE) / 2) + 1;
        for (FormattedCharSequence line : lines) {
            graphics.text(font, line, RIGHT_X + 20, textY, carried ? INK : INK_RED, false);
            textY += LINE;
        }
        clippedHotspot(RIGHT_X - 2, y, width + 4, rowH, null, () -> List.of(Component.translatable(
                carried ? "alchemia.guide.tool.carried" : "alchemia.guide.tool.missing")));
        return y + rowH;
    }

    /** One step of a recipe's method, optionally linking to a page. */
    private record Step(Component text, ItemStack item, @Nullable Icon icon, List<Component> tooltip, @Nullable Runnable action) {

        /**
         * A step with no link.
         */
        Step(Component text, ItemStack item, @Nullable Icon icon, List<Component> tooltip) {
            this(text, item, icon, tooltip, null);
        }
    }

    /** The recipe's steps, each read from its leading marker character; unknown markers are skipped. */
    private List<Step> steps(BrewRecipe recipe) {
        // Each step string is a marker character followed by a value. Empty strings and unknown
        // markers add nothing, so the numbering in recipeMethod counts only the steps shown.
        List<Step> steps = new ArrayList<>();
        for (String step : recipe.steps()) {
            if (step.isEmpty()) continue;
            char kind = step.charAt(0);
            String value = step.substring(1);
            switch (kind) {
                case '+' -> {
                    // An add step names its item by the value; a step that resolves to no stack is
                    // skipped.
                    ItemStack item = BrewRecipe.stackFor(value);
                    if (item.isEmpty()) break;
                    Component treatment = treatment(item);
                    Component text = treatment == null
                            ? Component.translatable("alchemia.guide.step.add", item.getHoverName())
                            : Component.translatable("alchemia.guide.step.add_treated", item.getHoverName(), treatment);
                    steps.add(new Step(text, item, null, List.of(item.getHoverName()), pageMode ? null : followItem(item)));
                }
                // Fine and full stirs differ only in weight: a fine stir counts FINE_STIR of a
                // full one.
                case '-' -> steps.add(stirStep(stirs(value), FINE_STIR));
                case '~' -> steps.add(stirStep(stirs(value), 1.0));
                case '=' -> steps.add(new Step(
                        Component.translatable("alchemia.guide.step.settle"), ItemStack.EMPTY, Icon.STIR, List.of()));
                case '!' -> steps.add(new Step(
                        Component.translatable("alchemia.guide.step.brew"), ItemStack.EMPTY, Icon.BREW,
                        List.of(Component.translatable("alchemia.guide.step.brew.tip"))));
                // The glow, redstone and splash steps each show the vanilla item they add, and in
                // a guide they link to its reagent page.
                case '#' -> steps.add(new Step(
                        Component.translatable("alchemia.guide.step.glow"), new ItemStack(Items.GLOWSTONE_DUST), null,
                        List.of(Component.translatable("alchemia.guide.step.glow.tip")),
                        pageMode ? null : () -> followReagent(Items.GLOWSTONE_DUST)));
                case '*' -> steps.add(new Step(
                        Component.translatable("alchemia.guide.step.redstone"), new ItemStack(Items.REDSTONE), null,
                        List.of(Component.translatable("alchemia.guide.step.redstone.tip")),
                        pageMode ? null : () -> followReagent(Items.REDSTONE)));
                case '^' -> steps.add(new Step(
                        Component.translatable("alchemia.guide.step.splash"), new ItemStack(Items.GUNPOWDER), null,
                        List.of(Component.translatable("alchemia.guide.step.splash.tip")),
                        pageMode ? null : () -> followReagent(Items.GUNPOWDER)));
                case '%' -> {
                    // The attune marker is parsed from the whole step string, marker included; a
                    // step that does not parse is skipped.
                    Imbuements.Attuner attuner = Imbuements.parse(step);
                    if (attuner == null) break;
                    ItemStack shown = attuner.stack();
                    steps.add(new Step(
                            Component.translatable("alchemia.guide.step.attune", shown.getHoverName()), shown, null,
                            List.of(Component.translatable("alchemia.guide.reagent.attunes", attuner.region()), Component.translatable("alchemia.guide.step.bark.tip")),
                            pageMode ? null : () -> followReagent(shown.getItem())));
                }
                default -> {}
            }
        }
        return steps;
    }

    private static int stirs(String value) {
        // Negative counts become 0, and so do values that are not integers.
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException unreadable) {
            return 0;
        }
    }

    /** A stir step shown in seconds, its count weighted by {@code weight}. */
    private Step stirStep(int count, double weight) {
        // 40 full stirs give 2.0 seconds, whole enough to print as '2'; 30 give 1.5, printed with
        // one decimal. Anything under 0.1 second reads '0.1', and exactly '1' takes the singular
        // key.
        double seconds = count * weight / STIRS_PER_SECOND;
        String measure = seconds < 0.1 ? "0.1"
                : seconds % 1 < 0.05 ? String.valueOf(Math.round(seconds))
                : String.format("%.1f", seconds);
        Component text = Component.translatable(measure.equals("1") ? "alchemia.guide.step.stir_one" : "alchemia.guide.step.stir", measure);
        // The tooltip gives the raw stir count behind the seconds.
        List<Component> tooltip = List.of(
                Component.translatable("alchemia.guide.step.stir.count", count),
                Component.translatable("alchemia.guide.step.stir.tip"));

        return new Step(text, ItemStack.EMPTY, Icon.STIR, tooltip);
    }

    /** How an ingredient was ground, trimmed and turned, or null when untreated. */
    private static @Nullable Component treatment(ItemStack item) {
        List<Component> parts = new ArrayList<>();
        // Grinding reads as a rounded percentage of a full crush; a crush of half FULL_CRUSH reads
        // 50.
        int crush = ItemIngredient.crushOf(item);
        if (crush > 0) {
            parts.add(Component.translatable("alchemia.guide.step.ground", Math.round(100f * crush / ItemIngredient.FULL_CRUSH)));
        }
        if (ItemIngredient.trimOf(item) > 0) parts.add(Component.translatable("alchemia.guide.step.trimmed"));

        int rotation = ItemIngredient.rotationOf(item);
        if (rotation > 0) {
            // Rotation counts 45-degree turns, so 2 reads as 90.
            parts.add(Component.translatable("alchemia.guide.step.turned", rotation * 45));
        }
        if (parts.isEmpty()) return null;

        // Parts are joined left to right: three parts become join(join(ground, trimmed), turned).
        Component joined = parts.getFirst();
        for (int i = 1; i < parts.size(); i++) {
            joined = Component.translatable("alchemia.guide.step.join", joined, parts.get(i));
        }

        return joined;
    }

    /** Prepare, copy and delete buttons beneath the method. */
    private void extractRecipeBar(GuiGraphicsExtractor graphics, BrewRecipe recipe, int y) {
        // A loose page has no buttons, only a hint.
        if (pageMode) {
            wrappedCentred(graphics, Component.translatable("alchemia.page.brew_hint"), RIGHT_X, y, INK_FAINT);
            return;
        }

        boolean prepared = recipe.id().equals(selected);
        boolean canPrepare = canPrepare();
        int prepareX = RIGHT_X + 8;
        boolean overPrepare = canPrepare && hovered(prepareX, y, PREPARE_W, BUTTON_H);
        // State 0 is idle, 1 hovered, 2 disabled; hover shows only when the button works.
        button(graphics, prepareX, y, PREPARE_W, canPrepare ? overPrepare ? 1 : 0 : 2);

        Component label = Component.translatable(prepared ? "alchemia.guide.prepared" : "alchemia.guide.prepare");
        // When the recipe is prepared, the seal icon counts toward the label's width so the icon
        // and text centre together.
        int labelW = font.width(label) + (prepared ? SEAL - 3 : 0);
        int labelX = prepareX + (PREPARE_W - labelW) / 2;
        if (prepared) {
            icon(graphics, Icon.SEAL, labelX, y + 2, !canPrepare);
            labelX += SEAL - 3;
        }
        text(graphics, label, labelX, y + 4, canPrepare ? INK_HEAD : INK_FAINT);
        // A disabled button has no action but keeps its tooltip, which says why: a tome that
        // cannot prepare, a desk, or a held guide.
        hotspot(prepareX, y, PREPARE_W, BUTTON_H, canPrepare ? () -> prepare(recipe) : null, () -> List.of(Component.translatable(
                !canPrepare ? "alchemia.guide.prepare.tome" : source.block() ? "alchemia.guide.prepare.desk" : "alchemia.guide.prepare.tip")));

        int copyX = prepareX + PREPARE_W + 3;
        boolean overCopy = hovered(copyX, y, SMALL, SMALL);
        smallButton(graphics, copyX, y, overCopy ? 1 : 0, Icon.COPY);
        // The server handles the copy; the page sound acknowledges the click.
        hotspot(copyX, y, SMALL, SMALL, () -> {
            send(PacketGuideAction.Action.COPY, recipe.id());
            turnPage();
        }, () -> List.of(Component.translatable("alchemia.guide.copy"), Component.translatable("alchemia.guide.copy.tip")));

        // The delete button stays raised while it waits for the confirming click.
        int deleteX = copyX + SMALL + 3;
        // Armed means this recipe's id is the pending delete; tick clears it when its countdown
        // runs out.
        boolean armed = recipe.id().equals(pendingDelete);
        boolean overDelete = hovered(deleteX, y, SMALL, SMALL);
        smallButton(graphics, deleteX, y, overDelete || armed ? 1 : 0, Icon.DELETE);
        if (armed) wash(graphics, deleteX + 1, y + 1, SMALL - 2, SMALL - 2, true);
        hotspot(deleteX, y, SMALL, SMALL, () -> delete(recipe), () -> List.of(Component.translatable(
                armed ? "alchemia.guide.delete.confirm" : "alchemia.guide.delete.tip")));
    }

    /** Recipes can be prepared in a held guide, or in a block source only when it is a research desk. */
    private boolean canPrepare() {
        // A loose page never prepares, a held guide always may, and a block source may only when
        // deskHint finds a research desk there.
        return !pageMode && (!source.block() || "alchemia.guide.desk_hint".equals(deskHint()));
    }

    private static ItemStack tabletIcon() {
        // Looked up by registry name, with a new stack made on every call.
        return new ItemStack(ItemRegistry.getItemFromRegistry("alchemy_tablet"));
    }

    private ItemStack healingPotion() {
        // A fresh healing potion stack, used as the recipes emblem.
        ItemStack potion = new ItemStack(Items.POTION);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.HEALING));
        return potion;
    }

    /** The glowing effect's sprite, scaled so its art is {@code art} pixels and centred on the point given. */
    private static void glowing(GuiGraphicsExtractor graphics, float centreX, float centreY, float art) {
        // For art 12: scale 0.75, so the 18-pixel sprite is drawn 13.5 wide with its top-left 6.75
        // up and to the left of the centre.
        float scale = art / GLOWING_ART;
        graphics.pose().pushMatrix();
        graphics.pose().translate(centreX - GLOWING_CENTRE * scale, centreY - GLOWING_CENTRE * scale);
        graphics.pose().scale(scale, scale);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, glowing(), 0, 0, GLOWING_SIZE, GLOWING_SIZE);
        graphics.pose().popMatrix();
    }

    private static Identifier glowing() {
        // Uses the HUD sprite of the vanilla glowing effect.
        return mobSprite(MobEffects.GLOWING);
    }

    private static Identifier mobSprite(Holder<MobEffect> effect) {
        // The HUD's sprite id for an effect.
        return Hud.getMobEffectSprite(effect);
    }

    /** Toggles the recipe as prepared. */
    private void prepare(BrewRecipe recipe) {
        // Toggles: preparing the recipe that is already prepared clears the mark. The book is
        // updated locally and the local field changes at once; the server is told too, with an
        // empty string meaning none.
        String next = recipe.id().equals(selected) ? "" : recipe.id();
        BrewRecipeBook.select(stack, next.isEmpty() ? null : next);
        this.selected = next.isEmpty() ? null : next;
        send(PacketGuideAction.Action.SELECT, next);
        // Clearing plays the page-turn sound; preparing plays the stamp with a pitch between 0.95
        // and 1.05 at volume 0.9.
        if (minecraft != null) {
            minecraft.getSoundManager().play(next.isEmpty()
                    ? SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1)
                    : SimpleSoundInstance.forUI(
                            SoundRegistry.GUIDE_STAMP.get(), 0.95f + (float) Math.random() * 0.1f, 0.9f));
        }
    }

    /** The first click arms the delete; a second click on the same recipe removes it. */
    private void delete(BrewRecipe recipe) {
        // A first click, or a click on a different recipe, only arms the delete and restarts the
        // countdown.
        if (!recipe.id().equals(pendingDelete)) {
            pendingDelete = recipe.id();
            pendingDeleteTicks = DELETE_CONFIRM_TICKS;
            return;
        }

        // The second click forgets the recipe locally, tells the server, and returns to the index
        // with refreshed lists.
        pendingDelete = null;
        BrewRecipeBook.forget(stack, recipe.id());
        send(PacketGuideAction.Action.FORGET, recipe.id());
        openRecipe = null;
        refresh();
        if (minecraft != null) minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.BOOK_PUT, 0.8f));
    }

    /** The grid of effects on the left, the selected effect's details on the right. */
    private void extractEffects(GuiGraphicsExtractor graphics) {
        // The left page shows a grid of effect cells and the right page the selected effect's
        // scrolled details.
        int y = chapterHeading(graphics, Component.translatable("alchemia.guide.chapter.effects"), LEFT_X, TOP + 2);
        centred(graphics, Component.translatable("alchemia.guide.effects.known", discovered.size(), RecipeDiscovery.total()), LEFT_X, y, INK_FAINT);

        // Known effects first by name, then noted ones, then unknown slots.
        List<PotionEnum> known = new ArrayList<>();
        // Known effects are sorted by display name; noted ones stay in enum order.
        List<PotionEnum> noted = new ArrayList<>();
        for (PotionEnum potion : PotionEnum.values()) {
            if (discovered.contains(potion)) known.add(potion);
            else if (WorldEffects.anyVisible(notes, potion)) noted.add(potion);
        }
        known.sort(Comparator.comparing(potion -> potion.getEffect().value().getDisplayName().getString()));

        int gridX = LEFT_X + 5;
        int gridY = y + LINE + 4;
        int total = RecipeDiscovery.total();
        // Up to 48 cells, or fewer when there are fewer effects in all. Known effects fill first,
        // then noted ones, then unknown placeholders.
        for (int slot = 0; slot < Math.min(total, GRID_COLUMNS * GRID_ROWS); slot++) {
            int x = gridX + slot % GRID_COLUMNS * CELL;
            int gy = gridY + slot / GRID_COLUMNS * CELL;
            PotionEnum potion = slot < known.size() ? known.get(slot) : slot < known.size() + noted.size() ? noted.get(slot - known.size()) : null;
            boolean isKnown = slot < known.size();
            boolean over = potion != null && hovered(x, gy, CELL, CELL);
            // Cell state: 3 for an unknown slot, 2 for the selected effect, 1 when hovered, 0
            // otherwise.
            cell(graphics, x, gy, potion == null ? 3 : potion == selectedEffect ? 2 : over ? 1 : 0);
            if (potion == null) {
                icon(graphics, Icon.UNKNOWN, x + (CELL - ICON) / 2, gy + (CELL - ICON) / 2, true);
                // Unknown slots carry only a tooltip, so clicking them does nothing.
                hotspot(x, gy, CELL, CELL, null, () -> List.of(Component.translatable("alchemia.guide.effects.undiscovered")));
            } else {
                if (isKnown) {
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, effectSprite(potion), x + 1, gy + 1, 16, 16);
                } else {
                    icon(graphics, Icon.EYE_CLOSED, x + (CELL - ICON) / 2, gy + (CELL - ICON) / 2, false);
                }
                PotionEnum chosen = potion;
                // Choosing an effect scrolls its detail back to the top.
                hotspot(x, gy, CELL, CELL, () -> {
                    selectedEffect = chosen;
                    resetScroll();
                }, () -> List.of(effectName(chosen)));
            }
        }

        // The legend sits below the full six rows, however many cells are filled.
        int legendY = gridY + GRID_ROWS * CELL + 8;
        wrappedCentred(graphics, Component.translatable("alchemia.guide.effects.legend"), LEFT_X, legendY, INK_FAINT);
        scrollPanel(graphics, TOP, BOTTOM, () -> effectDetail(graphics));
    }

    private Component effectName(PotionEnum potion) {
        // Unknown effects are never named, even when they are noted.
        return discovered.contains(potion) ? potion.getEffect().value().getDisplayName() : Component.translatable("alchemia.guide.effect.unknown");
    }

    private static Component alignmentName(IngredientAlignment alignment) {
        // The key follows the lower-cased alignment constant name.
        return Component.translatable("alchemia.alignment." + alignment.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The selected effect's page: rarity and alignment when known, the book's notes about its
     * conditions, and the recipes that produce it.
     */
    private int effectDetail(GuiGraphicsExtractor graphics) {
        // Returns the y where the content ends, which scrollPanel uses as the content height.
        int width = 144;

        int y = TOP - (int) scroll;
        // With nothing selected, a prompt is the whole content.
        if (selectedEffect == null) {
            return wrapped(graphics, Component.translatable("alchemia.guide.effects.select"), RIGHT_X, y + 30, width, INK_FAINT);
        }

        boolean known = discovered.contains(selectedEffect);
        PotionEnum shown = selectedEffect;
        y = banner(graphics, effectName(shown).getString(), y, width, (x, row) -> {
            if (known) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, effectSprite(shown), x, row, 18, 18);
            } else {
                icon(graphics, Icon.EYE_CLOSED, x + (CELL - ICON) / 2, row + (CELL - ICON) / 2, false);
            }
        });
        // Rarity and alignments show only for discovered effects.
        if (known) {
            y = wrapped(graphics, Component.translatable("alchemia.guide.effect.rarity",
                    Component.translatable("alchemia.guide.rarity." + selectedEffect.getRarity().name().toLowerCase(Locale.ROOT))), RIGHT_X, y, width, INK_SOFT);
            y = wrapped(graphics, Component.translatable("alchemia.guide.effect.alignment",
                    alignmentName(selectedEffect.getPrimaryAlignment()), alignmentName(selectedEffect.getSecondaryAlignment())), RIGHT_X, y + 2, width, INK_SOFT) + 4;
        } else {
            y = wrapped(graphics, Component.translatable("alchemia.guide.effect.unbrewed"), RIGHT_X, y, width, INK_FAINT) + 4;
        }
        // Each note about the effect gets a row at least 20 pixels tall, with an eye on an empty
        // seal and the text centred.
        List<Component> lines = WorldEffects.guideLines(notes, selectedEffect);
        if (!lines.isEmpty()) {
            y = scrolledHeading(graphics, Component.translatable("alchemia.guide.effect.conditions"), y + 2, width);
            for (Component line : lines) {
                List<FormattedCharSequence> parts = font.split(line, width - 18 - 4);
                int rowH = Math.max(CELL + 2, parts.size() * LINE + 4);
                widget(graphics, RIGHT_X, y + (rowH - CELL) / 2, EMPTY_SEAL_U, PREPARED_V, CELL, CELL);
                icon(graphics, Icon.EYE, RIGHT_X + 3, y + (rowH - CELL) / 2 + 3, false);
                int textY = y + (rowH - parts.size() * LINE) / 2 + 1;
                for (FormattedCharSequence part : parts) {
                    graphics.text(font, part, RIGHT_X + CELL + 4, textY, INK, false);
                    textY += LINE;
                }
                y += rowH;
            }
        }
        // Lists each recipe once, at the first of its effects that names this enum constant.
        List<BrewRecipe> using = new ArrayList<>();
        for (BrewRecipe recipe : recipes) {
            for (BrewRecipe.BrewEffect effect : recipe.effects()) {
                if (effect.recipe().equals(selectedEffect.name())) {
                    using.add(recipe);
                    break;
                }
            }
        }

        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.effect.recipes"), y + 4, width);
        if (using.isEmpty()) {
            return wrapped(graphics, Component.translatable("alchemia.guide.effect.no_recipes"), RIGHT_X, y, width, INK_FAINT);
        }

        return linkedRecipes(graphics, using, y, width);
    }

    private static ItemStack ingredientStack(Ingredients ingredient) {
        // Resolves the ingredient's item in the alchemia namespace by its registry name.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(
                "alchemia", ingredient.getRegistryName())));
    }

    /**
     * The great work: its stages listed down the left page, the selected stage's details on the
     * right. A corner turns to the machine page.
     */
    private void extractOpus(GuiGraphicsExtractor graphics) {
        // The machine page replaces the stage list while machinePage is set.
        if (machinePage) {
            extractMachine(graphics);
            return;
        }

        int y = chapterHeading(graphics, Component.translatable("alchemia.guide.chapter.opus"), LEFT_X, TOP + 2);
        centred(graphics, Component.translatable("alchemia.guide.opus.known", greatWork.size(), GreatWork.total()), LEFT_X, y, INK_FAINT);

        List<MagnumOpus.Stage> stages = MagnumOpus.stages();
        // With nothing chosen, the last known stage is selected.
        if (selectedStage == null) {
            // Every known stage overwrites the choice, so the last known one wins.
            for (MagnumOpus.Stage stage : stages) {
                if (greatWork.contains(stage.result())) selectedStage = stage.result();
            }
        }

        // Stages run down the page 24 pixels apart, with their cells 16 pixels in from the left.
        final int cellX = LEFT_X + 16;
        int rowY = y + LINE + 4;
        for (int index = 0; index < stages.size(); index++) {
            MagnumOpus.Stage stage = stages.get(index);
            boolean known = greatWork.contains(stage.result());
            boolean chosen = stage.result().equals(selectedStage);
            int top = rowY + index * STAGE_ROW;
            boolean over = hovered(LEFT_X - 2, top - 2, 159, STAGE_ROW - 2);

            // A line joins each stage to the next: solid when both are known, dotted otherwise.
            if (index + 1 < stages.size()) {
                // The connector fills the gap below the cell; when either stage is unknown, only
                // every other pixel is drawn.
                boolean bound = known && greatWork.contains(stages.get(index + 1).result());
                int lineX = cellX + 9;
                for (int lineY = top + CELL; lineY < top + STAGE_ROW; lineY++) {
                    if (bound || (lineY - top) % 2 == 0) graphics.fill(lineX, lineY, lineX + 1, lineY + 1, bound ? INK_SOFT : INK_FAINT);
                }
            }

            if (over || chosen) wash(graphics, LEFT_X - 2, top - 2, 159, STAGE_ROW - 2, chosen);
            // Stages are numbered with the enchantment level numerals.
            String rank = Component.translatable("enchantment.level." + (index + 1)).getString();
            // The numeral is right-aligned three pixels left of the cell, in red when the stage is
            // known.
            inked(graphics, rank, cellX - 3 - letteredWidth(rank) * SUBTITLE_SCALE, top + 4.875f, SUBTITLE_SCALE, known ? INK_RED : INK_FAINT, false);

            // Cell state 3 marks an unknown stage; a known one shows 2 when chosen and 1 when
            // hovered.
            cell(graphics, cellX, top, known ? chosen ? 2 : over ? 1 : 0 : 3);
            if (known) {
                graphics.item(GreatWork.result(stage), cellX + 1, top + 1);
                text(graphics, GreatWork.result(stage).getHoverName(), cellX + CELL + 6, top, over ? INK_LINK : INK_HEAD);
                text(graphics, Component.translatable("alchemia.opus." + stage.result() + ".epithet"), cellX + CELL + 6, top + LINE, INK_FAINT);
            } else {
                icon(graphics, Icon.UNKNOWN, cellX + 3, top + 3, true);
                text(graphics, Component.translatable("alchemia.guide.opus.unrevealed"), cellX + CELL + 6, top, INK_FAINT);
                text(graphics, Component.translatable("alchemia.guide.opus.buried"), cellX + CELL + 6, top + LINE, INK_FAINT);
            }
            // Unknown stages can still be chosen; their detail shows them as locked.
            hotspot(LEFT_X - 2, top - 2, 159, STAGE_ROW - 2, () -> {
                selectedStage = stage.result();
                resetScroll();
            });
        }

        // The legend sits at the foot of the left page.
        Component legend = Component.translatable("alchemia.guide.opus.legend");
        // Placed so its last line ends at BOTTOM, whatever the line count.
        int lines = font.split(legend, PAGE_W - 8).size();
        wrappedCentred(graphics, legend, LEFT_X, BOTTOM - lines * LINE, INK_FAINT);

        corner(graphics, true, () -> {
            machinePage = true;
            resetScroll();
            turnPage();
        }, Component.translatable("alchemia.guide.machine.title"));

        // The detail panel stops 20 pixels short of BOTTOM, above the corner button.
        scrollPanel(graphics, TOP, BOTTOM - 20, () -> opusDetail(graphics));
    }

    /** The selected stage's page: its lore, its input, the flasks it needs, and what it yields. */
    private int opusDetail(GuiGraphicsExtractor graphics) {
        int width = 144;

        int y = TOP - (int) scroll;
        // Stages are found by result name; a name that resolves to nothing shows a prompt.
        MagnumOpus.Stage stage = selectedStage == null ? null : GreatWork.byName(selectedStage);
        if (stage == null) {
            String hint = greatWork.isEmpty() ? "alchemia.guide.opus.none" : "alchemia.guide.opus.select";
            return wrapped(graphics, Component.translatable(hint), RIGHT_X, y + 30, width, INK_FAINT);
        }

        // Unknown stages show a locked banner and nothing of their contents.
        if (!greatWork.contains(stage.result())) {
            y = banner(graphics, Component.translatable("alchemia.guide.opus.unrevealed").getString(), y, width,
                    (x, row) -> icon(graphics, Icon.UNKNOWN, x + 3, row + 3, true));
            return wrapped(graphics, Component.translatable("alchemia.guide.opus.locked"), RIGHT_X, y, width, INK_FAINT);
        }

        ItemStack result = GreatWork.result(stage);
        y = banner(graphics, result.getHoverName().getString(), y, width, (x, row) -> graphics.item(result, x + 1, row + 1));
        y = wrapped(graphics, Component.translatable("alchemia.opus." + stage.result() + ".lore"), RIGHT_X, y, width, INK_SOFT) + 4;

        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.opus.input"), y + 2, width);

        ItemStack input = GreatWork.input(stage);
        if (input.isEmpty()) {
            icon(graphics, Icon.UNKNOWN, RIGHT_X + 2, y + 2, true);
            y = wrapped(graphics, Component.translatable("alchemia.guide.opus.input.empty"), RIGHT_X + 20, y + 4, width - 20, INK) + 6;
        } else {
            // The input links back to the stage that produces it.
            MagnumOpus.Stage before = GreatWork.byName(stage.previous());
            // The input row links to the stage that produces it, when that stage exists.
            boolean over = hovered(RIGHT_X - 2, y - 1, width + 4, 18) && inView();
            if (over) wash(graphics, RIGHT_X - 2, y - 1, width + 4, 18, false);
            graphics.item(input, RIGHT_X, y);
            text(graphics, input.getHoverName(), RIGHT_X + 20, y + 4, over ? INK_LINK : INK);
            if (before != null) {
                clippedHotspot(RIGHT_X - 2, y - 1, width + 4, 18,
                        () -> {
                            selectedStage = before.result();
                            resetScroll();
                        }, () -> List.of(input.getHoverName()));
            }
            y += 20;
        }

        // Fuel, flasks and yield follow the input, in that order.
        y = wrapped(graphics, Component.translatable("alchemia.guide.opus.fuel"), RIGHT_X, y, width, INK_FAINT) + 4;
        y = subtitle(graphics, Component.translatable("alchemia.guide.opus.flasks"), y + 2, width) + 3;
        y = flaskGrid(graphics, stage, y, width);

        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.opus.yields"), y + 4, width);
        graphics.item(result, RIGHT_X, y);
        text(graphics, result.getHoverName(), RIGHT_X + 20, y + 4, INK_HEAD);

        return y + 18;
    }

    /** The machine page: an assembly diagram on the left, the crafting recipes on the right. */
    private void extractMachine(GuiGraphicsExtractor graphics) {
        int y = chapterHeading(graphics, Component.translatable("alchemia.guide.machine.title"), LEFT_X, TOP + 2);
        y = wrappedCentred(graphics, Component.translatable("alchemia.guide.machine.lore"), LEFT_X, y, INK_SOFT) + 4;
        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.machine.assembly"), LEFT_X, y, PAGE_W);

        // The core in the middle, with the top upgrade above and the side upgrades either side.
        final int centre = LEFT_X + PAGE_W / 2;
        // With centre 99, the top upgrade's cell is at x 90; on the row 20 pixels lower, the left
        // upgrade is at 70, the core at 90 and the right upgrade at 110.
        int rowY = y + CELL + 2;
        schematicCell(graphics, UpgradeSide.TOP, centre - CELL / 2, y);
        schematicCell(graphics, UpgradeSide.LEFT, centre - CELL / 2 - CELL - 2, rowY);
        cell(graphics, centre - CELL / 2, rowY, 2);
        graphics.item(MachineBlueprints.CORE.resultStack(), centre - CELL / 2 + 1, rowY + 1);
        hotspot(centre - CELL / 2, rowY, CELL, CELL, null, () -> List.of(MachineBlueprints.CORE.resultStack().getHoverName()));
        schematicCell(graphics, UpgradeSide.RIGHT, centre + CELL / 2 + 2, rowY);

        int frontY = rowY + CELL + 4;
        centred(graphics, Component.translatable("alchemia.guide.machine.front"), LEFT_X, frontY, INK_FAINT);
        wrappedCentred(graphics, Component.translatable("alchemia.guide.machine.attach"), LEFT_X, frontY + LINE + 6, INK_SOFT);

        // Returns to the stage list.
        corner(graphics, false, () -> {
            machinePage = false;
            resetScroll();
            turnPage();
        }, Component.translatable("alchemia.guide.chapter.opus"));

        // The recipes scroll over the full right page.
        scrollPanel(graphics, TOP, BOTTOM, () -> machineRecipes(graphics));
    }

    /** The core's recipe, then each upgrade's. */
    private int machineRecipes(GuiGraphicsExtractor graphics) {
        int width = 144;

        int y = TOP - (int) scroll;
        // The core comes first, then the upgrades in right, left, top order, each with its slot
        // count.
        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.machine.core"), y + 2, width);
        y = blueprintGrid(graphics, MachineBlueprints.CORE, y, width);

        y = wrapped(graphics, Component.translatable("alchemia.guide.opus.fuel"), RIGHT_X, y, width, INK_FAINT) + 4;
        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.machine.upgrades"), y + 2, width);
        for (UpgradeSide side : new UpgradeSide[]{UpgradeSide.RIGHT, UpgradeSide.LEFT, UpgradeSide.TOP}) {
            y = wrapped(graphics, Component.translatable("alchemia.guide.machine.upgrade." + side.getSerializedName(),
                    side.potionSlots()), RIGHT_X, y, width, INK) + 2;
            y = blueprintGrid(graphics, MachineBlueprints.upgrade(side), y, width) + 2;
        }

        return y;
    }

    /** One upgrade in the assembly diagram, labelled with its potion slot count. */
    private void schematicCell(GuiGraphicsExtractor graphics, UpgradeSide side, int x, int y) {
        // The slot count is printed in white with a shadow in the cell's lower-right corner.
        ItemStack upgrade = MachineBlueprints.upgrade(side).resultStack();
        cell(graphics, x, y, 0);
        graphics.item(upgrade, x + 1, y + 1);
        String slots = String.valueOf(side.potionSlots());
        graphics.text(font, slots, x + CELL - font.width(slots), y + CELL - 8, 0xFFFFFFFF, true);

        hotspot(x, y, CELL, CELL, null, () -> List.of(upgrade.getHoverName(),
                Component.translatable("alchemia.guide.machine.slots", side.potionSlots())));
    }

    /** A crafting blueprint as its grid, an arrow, and the result. */
    private int blueprintGrid(GuiGraphicsExtractor graphics, MachineBlueprints.Blueprint blueprint, int y, int width) {
        // The column count comes from the first row's length. With 3 columns the whole is 54 + 6 +
        // 12 + 6 + 18 = 96 wide, so x0 = 199 + (144 − 96) / 2 = 223.
        int rows = blueprint.rows().size();
        int columns = blueprint.rows().getFirst().length();
        int gridW = columns * CELL;
        int arrowW = 12;
        int total = gridW + 6 + arrowW + 6 + CELL;
        int x0 = RIGHT_X + (width - total) / 2;

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int x = x0 + column * CELL;
                int cy = y + row * CELL;
                ItemStack item = blueprint.at(row, column);
                // Empty cells use state 3 and get no hotspot.
                cell(graphics, x, cy, item.isEmpty() ? 3 : 0);
                if (!item.isEmpty()) {
                    graphics.item(item, x + 1, cy + 1);
                    clippedHotspot(x, cy, CELL, CELL, null, () -> List.of(item.getHoverName()));
                }
            }
        }

        int arrowX = x0 + gridW + 6;
        int arrowY = y + rows * CELL / 2;
        // A shaft, then a four-step head whose columns are 7, 5, 3 and 1 pixels tall, pointing
        // right.
        graphics.fill(arrowX, arrowY, arrowX + arrowW - 3, arrowY + 1, INK_SOFT);
        for (int step = 0; step < 4; step++) {
            graphics.fill(arrowX + arrowW - 4 + step, arrowY - 3 + step, arrowX + arrowW - 3 + step, arrowY + 4 - step, INK_SOFT);
        }

        ItemStack result = blueprint.resultStack();
        int resultX = arrowX + arrowW + 6;
        // The result cell is centred on the arrow and drawn in the chosen state.
        int resultY = arrowY - CELL / 2;
        cell(graphics, resultX, resultY, 2);
        graphics.item(result, resultX + 1, resultY + 1);

        clippedHotspot(resultX, resultY, CELL, CELL, null, () -> List.of(result.getHoverName()));
        return y + rows * CELL + 4;
    }

    /**
     * The stage's flasks: the focused flask's effects in a bar, then a grid of all flasks. The
     * focus resets when the stage changes. In creative, right-clicking a flask summons it.
     *
     * @return the y below the grid.
     */
    private int flaskGrid(GuiGraphicsExtractor graphics, MagnumOpus.Stage stage, int y, int width) {
        // Focus returns to the first flask whenever a different stage is shown.
        if (!stage.result().equals(flaskStage)) {
            flaskStage = stage.result();
            flaskFocus = 0;
        }
        int count = stage.potionCount();
        // A stage that needs no flasks draws nothing.
        if (count == 0) return y;
        flaskFocus = Mth.clamp(flaskFocus, 0, count - 1);

        // 8 flasks give 6 columns and ceil(8 / 6) = 2 rows, centred in the width.
        int columns = Math.min(count, FLASK_COLUMNS);
        int rows = Mth.ceil((float) count / columns);
        int x0 = RIGHT_X + (width - columns * CELL) / 2;
        int gridY = y + ICON + 6;

        // The bar for the focused flask comes first, and the grid starts 18 pixels below it.
        effectBar(graphics, stage.potions().get(flaskFocus), y, width);
        y = gridY;

        // Summoning is offered only to players with infinite materials, through right-click
        // regions kept apart from left clicks.
        boolean creative = minecraft != null && minecraft.player != null && minecraft.player.hasInfiniteMaterials();
        for (int index = 0; index < count; index++) {
            int x = x0 + index % columns * CELL;
            int cy = y + index / columns * CELL;
            boolean over = hovered(x, cy, CELL, CELL) && inView();
            cell(graphics, x, cy, index == flaskFocus ? 2 : over ? 1 : 0);
            PotionEffectIngredient flask = stage.potions().get(index);
            graphics.item(flaskPotion(flask), x + 1, cy + 1);
            // The index is copied to an effectively final local for use in the lambdas.
            int flaskIndex = index;
            List<Component> names = flaskNames(flask);
            clippedHotspot(x, cy, CELL, CELL, () -> flaskFocus = flaskIndex, () -> names);
            if (creative) {
                clippedRightClick(x, cy, CELL, CELL, () -> send(PacketGuideAction.Action.SUMMON_FLASK, PacketGuideAction.flask(stage.result(), flaskIndex)));
            }
        }

        return y + rows * CELL + 4;
    }

    /** One icon per required effect level of a flask, padded with diamonds to at least five slots. */
    private int effectBar(GuiGraphicsExtractor graphics, PotionEffectIngredient flask, int y, int width) {
        List<Component> names = flaskNames(flask);
        // Amplifier 0 adds one slot, amplifier 1 adds two, and so on.
        List<PotionEffectIngredient.Requirement> levels = new ArrayList<>();
        for (PotionEffectIngredient.Requirement requirement : flask.required()) {
            for (int level = 0; level <= requirement.amplifier(); level++) {
                levels.add(requirement);
            }
        }
        int slots = Math.max(EFFECT_SLOTS, levels.size());
        int rowW = slots * EFFECT_SLOT;
        int x0 = RIGHT_X + (width - rowW) / 2;
        // Vines flank the bar only when there is room for them: 5 slots take 65 pixels and 65 + 74
        // = 139 fits in 144, but 6 slots do not fit.
        if (rowW + 20 + 54 <= width) {
            widget(graphics, x0 - VINE_W - 2, y + 2, VINE_U, VINE_V, VINE_W, VINE_H);
            widget(graphics, x0 + rowW + 1, y + 2, VINE_RIGHT_U, VINE_V, VINE_W, VINE_H);
        }

        for (int slot = 0; slot < slots; slot++) {
            int x = x0 + slot * EFFECT_SLOT;
            if (slot >= levels.size()) {
                widget(graphics, x + (EFFECT_SLOT - DIAMOND) / 2, y + (EFFECT_SLOT - DIAMOND) / 2, DIAMOND_U, DIAMOND_V, DIAMOND, DIAMOND);
                continue;
            }

            PotionEffectIngredient.Requirement requirement = levels.get(slot);
            PotionEnum recipe = RecipeDiscovery.byEffect(requirement.effect());
            // Only discovered effects show their sprite and link to their page.
            boolean known = recipe != null && discovered.contains(recipe);
            int iconX = x + (EFFECT_SLOT - ICON) / 2;
            if (known) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, mobSprite(requirement.effect()), iconX, y, ICON, ICON);
            } else {
                icon(graphics, Icon.UNKNOWN, iconX, y, true);
            }
            // The tooltip name is found by the requirement's position in the flask's list.
            Component name = names.get(flask.required().indexOf(requirement));
            clippedHotspot(x, y, EFFECT_SLOT, ICON, known ? () -> followEffect(recipe) : null, () -> List.of(name));
        }

        return y + ICON + 6;
    }

    /** The flask's required effects with their levels; undiscovered effects are shown as unknown. */
    private List<Component> flaskNames(PotionEffectIngredient flask) {
        List<Component> names = new ArrayList<>();
        for (PotionEffectIngredient.Requirement requirement : flask.required()) {
            PotionEnum known = RecipeDiscovery.byEffect(requirement.effect());
            // Undiscovered effects are shown as unknown; the level numeral is amplifier + 1.
            Component effectName = known != null && discovered.contains(known)
                    ? requirement.effect().value().getDisplayName()
                    : Component.translatable("alchemia.guide.effect.unknown");
            names.add(Component.translatable("alchemia.guide.opus.flask.effect", effectName,
                    Component.translatable("enchantment.level." + (requirement.amplifier() + 1))));
        }

        return names;
    }

    /** A potion tinted with the average colour of the flask's required effects. */
    private static ItemStack flaskPotion(PotionEffectIngredient flask) {
        // Averages each colour channel over the required effects: two effects with red 200 and 100
        // give 150. With no requirements the count is 1 and the colour is black.
        int red = 0;
        int green = 0;
        int blue = 0;
        for (PotionEffectIngredient.Requirement requirement : flask.required()) {
            int colour = requirement.effect().value().getColor();
            red += colour >> 16 & 0xFF;
            green += colour >> 8 & 0xFF;
            blue += colour & 0xFF;
        }

        // A potion carrying only a custom colour, with no base potion and no effects.
        int count = Math.max(1, flask.required().size());
        ItemStack potion = new ItemStack(Items.POTION);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(
                Optional.empty(), Optional.of(red / count << 16 | green / count << 8 | blue / count),
                List.of(), Optional.empty()));
        return potion;
    }

    /** One cell of the ingredient grid: an ingredient or a reagent, with the stack it shows. */
    private record GridEntry(@Nullable Ingredients ingredient, @Nullable Item reagent, ItemStack stack) {

    }

    /**
     * The grid of known ingredients and direct reagents on the left, the selected one's details
     * on the right. A corner turns to the reagent page.
     */
    private void extractIngredients(GuiGraphicsExtractor graphics) {
        if (reagentPage) {
            extractReagents(graphics);
            return;
        }

        // Known ingredients and known direct reagents share one grid, sorted together by shown
        // name.
        List<GridEntry> entries = new ArrayList<>();
        for (Ingredients ingredient : knownIngredients) {
            entries.add(new GridEntry(ingredient, null, ingredientStack(ingredient)));
        }

        List<Item> direct = directReagents();
        for (Item reagent : direct) {
            if (knownReagents.contains(reagent)) {
                entries.add(new GridEntry(null, reagent, new ItemStack(reagent)));
            }
        }
        entries.sort(Comparator.comparing(entry -> entry.stack().getHoverName().getString()));

        // Lure reagents are counted on the reagent page, not here.
        int total = IngredientDiscovery.total() + direct.size();
        int y = chapterHeading(graphics, Component.translatable("alchemia.guide.chapter.ingredients"), LEFT_X, TOP + 2);
        centred(graphics, Component.translatable("alchemia.guide.ingredients.known", entries.size(), total), LEFT_X, y, INK_FAINT);

        int gridX = LEFT_X + 5;
        int gridY = y + LINE + 4;
        // Unknown placeholders fill the slots beyond the known entries, up to 48.
        for (int slot = 0; slot < Math.min(total, GRID_COLUMNS * GRID_ROWS); slot++) {
            int x = gridX + slot % GRID_COLUMNS * CELL;
            int gy = gridY + slot / GRID_COLUMNS * CELL;
            GridEntry entry = slot < entries.size() ? entries.get(slot) : null;
            // Each entry is compared with the selection of its own kind; otherwise a reagent
            // entry's null ingredient would match a null ingredient selection and be marked
            // chosen.
            boolean chosen = entry != null && (entry.ingredient() != null
                    ? entry.ingredient() == selectedIngredient
                    : entry.reagent() == selectedReagent);
            boolean over = entry != null && hovered(x, gy, CELL, CELL);

            cell(graphics, x, gy, entry == null ? 3 : chosen ? 2 : over ? 1 : 0);
            if (entry == null) {
                icon(graphics, Icon.UNKNOWN, x + (CELL - ICON) / 2, gy + (CELL - ICON) / 2, true);
                hotspot(x, gy, CELL, CELL, null, () -> List.of(Component.translatable("alchemia.guide.ingredients.undiscovered")));
            } else {
                graphics.item(entry.stack(), x + 1, gy + 1);
                // Choosing sets both selections from the entry, which clears the other kind.
                hotspot(x, gy, CELL, CELL, () -> {
                    selectedIngredient = entry.ingredient();
                    selectedReagent = entry.reagent();
                    resetScroll();
                }, () -> List.of(entry.stack().getHoverName()));
            }
        }

        int legendY = gridY + GRID_ROWS * CELL + 8;
        wrappedCentred(graphics, Component.translatable("alchemia.guide.ingredients.legend"), LEFT_X, legendY, INK_FAINT);

        corner(graphics, true, () -> {
            reagentPage = true;
            resetScroll();
            turnPage();
        }, Component.translatable("alchemia.guide.reagents.title"));

        // A selected reagent takes the panel; otherwise the selected ingredient does.
        scrollPanel(graphics, TOP, BOTTOM - 20, () -> selectedReagent != null
                ? reagentDetail(graphics)
                : ingredientDetail(graphics));
    }

    /** The reagent page: grids of lures, modifiers and imbuements, with the selected reagent's details. */
    private void extractReagents(GuiGraphicsExtractor graphics) {
        // Three sections, each with a centred count heading and a grid whose height follows its
        // item count.
        int y = chapterHeading(graphics, Component.translatable("alchemia.guide.reagents.title"), LEFT_X, TOP + 2);

        int gridX = LEFT_X + 5;
        List<Item> lures = lureReagents();
        centred(graphics, Component.translatable("alchemia.guide.reagents.lures", known(lures), lures.size()), LEFT_X, y, INK_HEAD);
        int gridY = reagentGrid(graphics, lures, gridX, y + LINE + 2);

        List<Item> modifiers = VanillaIngredients.MODIFIERS;
        centred(graphics, Component.translatable("alchemia.guide.reagents.modifiers", known(modifiers), modifiers.size()), LEFT_X, gridY + 6, INK_HEAD);
        gridY = reagentGrid(graphics, modifiers, gridX, gridY + LINE + 8);

        List<Item> imbuements = Imbuements.items();
        centred(graphics, Component.translatable("alchemia.guide.reagents.imbuements", known(imbuements), imbuements.size()), LEFT_X, gridY + 6, INK_HEAD);
        reagentGrid(graphics, imbuements, gridX, gridY + LINE + 8);

        corner(graphics, false, () -> {
            reagentPage = false;
            resetScroll();
            turnPage();
        }, Component.translatable("alchemia.guide.chapter.ingredients"));

        scrollPanel(graphics, TOP, BOTTOM - 20, () -> reagentDetail(graphics));
    }

    /** An imbuement's text: what it attunes to, where it works, and how it is gathered when a hint exists. */
    private int imbuementDetail(GuiGraphicsExtractor graphics, Item item, int y, int width) {
        Imbuements.Attuner attuner = Imbuements.of(new ItemStack(item));
        // Bark has its own region text; other items use their attuner's region, or nothing when
        // they have no attuner.
        Component region = item instanceof ItemBark ? Component.translatable("alchemia.guide.reagent.attunes.bark")
                : attuner == null ? Component.empty() : attuner.region();
        y = wrapped(graphics, Component.translatable("alchemia.guide.reagent.imbuement"), RIGHT_X, y, width, INK_HEAD) + 2;
        y = wrapped(graphics, Component.translatable("alchemia.guide.reagent.attunes", region), RIGHT_X, y, width, INK_HEAD) + 2;
        // Attuners that place by altitude get a different placement line.
        boolean altitude = attuner != null && attuner.placesAltitude();
        y = wrapped(graphics, Component.translatable(altitude ? "alchemia.guide.reagent.imbuement.altitude"
                : "alchemia.guide.reagent.imbuement.land"), RIGHT_X, y, width, INK_SOFT) + 2;

        // The gather key is built from the item's registry path.
        String gather = "alchemia.guide.reagent." + BuiltInRegistries.ITEM.getKey(item).getPath() + ".gather";

        // Items without a gather text show no hint.
        Component gathered = Component.translatableWithFallback(gather, "");
        if (!gathered.getString().isEmpty()) {
            y = wrapped(graphics, gathered, RIGHT_X, y, width, INK_SOFT) + 2;
        }

        return y + 2;
    }

    private int known(List<Item> items) {
        // Counts the items in the list that the book knows as reagents.
        int count = 0;
        for (Item item : items) if (knownReagents.contains(item)) count++;
        return count;
    }

    /** A grid sized to all the items: known ones first, unknown slots after. */
    private int reagentGrid(GuiGraphicsExtractor graphics, List<Item> items, int gridX, int gridY) {
        // Known items are packed first, in the list's order, so an item's cell can move as more
        // items are learned.
        List<Item> shown = new ArrayList<>();
        for (Item item : items) {
            if (knownReagents.contains(item)) shown.add(item);
        }
        for (int slot = 0; slot < items.size(); slot++) {
            int x = gridX + slot % GRID_COLUMNS * CELL;
            int gy = gridY + slot / GRID_COLUMNS * CELL;
            Item reagent = slot < shown.size() ? shown.get(slot) : null;
            boolean over = reagent != null && hovered(x, gy, CELL, CELL);
            cell(graphics, x, gy, reagent == null ? 3 : reagent == selectedReagent ? 2 : over ? 1 : 0);
            if (reagent == null) {
                icon(graphics, Icon.UNKNOWN, x + (CELL - ICON) / 2, gy + (CELL - ICON) / 2, true);
                hotspot(x, gy, CELL, CELL, null, () -> List.of(Component.translatable("alchemia.guide.ingredients.undiscovered")));
            } else {
                ItemStack stack = new ItemStack(reagent);
                graphics.item(stack, x + 1, gy + 1);
                hotspot(x, gy, CELL, CELL, () -> {
                    selectedReagent = reagent;
                    selectedIngredient = null;
                    resetScroll();
                }, () -> List.of(stack.getHoverName()));
            }
        }

        // Returns the y below the grid: 10 items fill two rows, 36 pixels.
        return gridY + Mth.ceil(items.size() / (float) GRID_COLUMNS) * CELL;
    }

    /**
     * The selected reagent's page: its drift and path, its imbuement, or its modifier use; then
     * the player's notes and the recipes that use it.
     */
    private int reagentDetail(GuiGraphicsExtractor graphics) {
        int width = 144;

        int y = TOP - (int) scroll;
        // With nothing selected, a prompt is the whole content.
        if (selectedReagent == null) return wrapped(graphics, Component.translatable("alchemia.guide.reagents.select"), RIGHT_X, y + 30, width, INK_FAINT);

        ItemStack item = new ItemStack(selectedReagent);
        boolean attuning = Imbuements.isAttuner(item);
        y = banner(graphics, item.getHoverName().getString(), y, width, (x, row) -> graphics.item(item, x + 1, row + 1));

        VanillaIngredients.Drift drift = VanillaIngredients.driftOf(item);
        if (drift != null) {
            Component target = drift.target().getEffect().value().getDisplayName();
            // The drift line links to its target effect's page. The link box is placed relative to
            // the y after the text, so it covers the line when the text fits on one line.
            boolean over = hovered(RIGHT_X - 2, y - 1, width + 4, 11) && inView();
            y = wrapped(graphics, Component.translatable(drift.lure() ? "alchemia.guide.reagent.lure" : "alchemia.guide.reagent.drift", target),
                    RIGHT_X, y, width, over ? INK_LINK : INK_HEAD) + 2;
            clippedHotspot(RIGHT_X - 2, y - LINE - 3, width + 4, 11,
                    () -> followEffect(drift.target()), () -> List.of(target));
            y = wrapped(graphics, Component.translatable(drift.lure() ? "alchemia.guide.reagent.lure.detail" : "alchemia.guide.reagent.drift.detail"), RIGHT_X, y, width, INK_SOFT) + 2;
            // The grind scale is printed with one decimal under Locale.ROOT, so the separator is
            // always a point.
            String scale = String.format(Locale.ROOT, "%.1f", VanillaIngredients.grindScale(ItemIngredient.FULL_CRUSH));
            y = wrapped(graphics, Component.translatable(drift.lure() ? "alchemia.guide.reagent.lure.grind" : "alchemia.guide.reagent.drift.grind", scale), RIGHT_X, y, width, INK_SOFT) + 4;

            // Lures have no path diagram.
            PathPanel panel = drift.lure() || !PotionMap.isReady() ? null : driftPanel(drift);
            if (panel != null && panel.drawable()) {
                y = subtitle(graphics, Component.translatable("alchemia.tooltip.label.path"), y + 2, width) + 6;
                int pathW = panel.plainWidth();
                int pathH = panel.plainHeight();
                int pathX = RIGHT_X + (width - pathW) / 2;
                inkCorners(graphics, pathX - 4, y - 2, pathW + 8, pathH + 4);
                panel.drawPlain(graphics, pathX, y);
                y += pathH + 8;
            }
        } else {
            // Without a drift, attuners show their imbuement text and any other reagent is a
            // modifier; a modifier other than redstone, gunpowder or glowstone gets the dragon
            // breath text.
            if (attuning) {
                y = imbuementDetail(graphics, selectedReagent, y, width);
            } else {
                String use = selectedReagent == Items.REDSTONE ? "alchemia.tooltip.use.redstone"
                        : selectedReagent == Items.GUNPOWDER ? "alchemia.tooltip.use.gunpowder"
                        : selectedReagent == Items.GLOWSTONE_DUST ? "alchemia.tooltip.use.glowstone"
                        : "alchemia.tooltip.use.dragon_breath";
                y = wrapped(graphics, Component.translatable("alchemia.guide.reagent.modifier"), RIGHT_X, y, width, INK_HEAD) + 2;
                y = wrapped(graphics, Component.translatable(use), RIGHT_X, y, width, INK_SOFT) + 4;
            }
        }

        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.your_notes"), y, width);
        // The reagent's notes are keyed by its registry id.
        y = ingredientNotes(graphics, reagentKey(selectedReagent), y, width) + 6;

        // Recipes using the reagent as an ingredient, as a modifier step, or as an attuner.
        List<BrewRecipe> using = new ArrayList<>();
        for (BrewRecipe recipe : recipes) {
            boolean uses = false;
            // For an attuner, its appearances among a recipe's fills do not count as uses; the
            // recipe's attunements count instead.
            for (ItemStack fill : recipe.resolve()) uses |= fill.getItem() == selectedReagent && !attuning;
            if (selectedReagent == Items.REDSTONE) uses |= recipe.steps().contains("*");
            if (selectedReagent == Items.GUNPOWDER) uses |= splash(recipe);
            if (selectedReagent == Items.GLOWSTONE_DUST) uses |= recipe.steps().contains("#");
            if (attuning) uses |= Imbuements.of(recipe).stream().anyMatch(attuner -> attuner.item() == selectedReagent);
            if (uses) using.add(recipe);
        }

        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.ingredient.recipes"), y, width);
        if (using.isEmpty()) return wrapped(graphics, Component.translatable("alchemia.guide.effect.no_recipes"), RIGHT_X, y, width, INK_FAINT);

        return linkedRecipes(graphics, using, y, width);
    }

    /** A drift reagent's path on the default base's map, fully ground against unground. */
    private static PathPanel driftPanel(VanillaIngredients.Drift drift) {
        // The path is shown on the default base's map: the full-crush drift is drawn against the
        // length of the unground drift.
        PotionMap map = PotionMap.get(BrewBases.defaultBase());
        List<PathPoint> full = map.fixedDriftOffsets(drift.target(), ItemIngredient.FULL_CRUSH);
        double base = PathGeometry.length(map.fixedDriftOffsets(drift.target(), 0));

        return new PathPanel(Component.translatable("alchemia.tooltip.label.path"), full, base, false, 96, 44);
    }

    /** The selected ingredient's page: its path or teleport, the player's notes, and the recipes that use it. */
    private int ingredientDetail(GuiGraphicsExtractor graphics) {
        int width = 144;

        int y = TOP - (int) scroll;
        // With nothing selected, a prompt is the whole content.
        if (selectedIngredient == null) return wrapped(graphics, Component.translatable("alchemia.guide.ingredients.select"), RIGHT_X, y + 30, width, INK_FAINT);

        ItemStack icon = ingredientStack(selectedIngredient);
        y = banner(graphics, icon.getHoverName().getString(), y, width, (x, row) -> graphics.item(icon, x + 1, row + 1));

        PathPanel panel = pathPanel(selectedIngredient);
        if (panel != null && panel.drawable()) {
            // The subtitle reads teleport or path depending on the ingredient's path shape.
            boolean teleports = IngredientPath.of(selectedIngredient).teleports();
            y = subtitle(graphics, Component.translatable(teleports ? "alchemia.tooltip.label.teleport" : "alchemia.tooltip.label.path"), y + 2, width) + 6;
            int pathW = panel.plainWidth();
            int pathH = panel.plainHeight();
            int pathX = RIGHT_X + (width - pathW) / 2;
            inkCorners(graphics, pathX - 4, y - 2, pathW + 8, pathH + 4);
            panel.drawPlain(graphics, pathX, y);
            y += pathH + 8;
        }

        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.your_notes"), y, width);
        // Ingredient notes are keyed by the enum constant name.
        y = ingredientNotes(graphics, selectedIngredient.name(), y, width) + 6;

        List<BrewRecipe> using = new ArrayList<>();
        // Each recipe is listed once, at its first fill of this ingredient.
        for (BrewRecipe recipe : recipes) {
            for (ItemStack fill : recipe.resolve()) {
                if (fill.getItem() instanceof ItemIngredient ingredient && ingredient.getIngredient() == selectedIngredient) {
                    using.add(recipe);
                    break;
                }
            }
        }

        y = scrolledHeading(graphics, Component.translatable("alchemia.guide.ingredient.recipes"), y, width);
        if (using.isEmpty()) return wrapped(graphics, Component.translatable("alchemia.guide.effect.no_recipes"), RIGHT_X, y, width, INK_FAINT);

        return linkedRecipes(graphics, using, y, width);
    }

    /** A list of recipes, each linking to its page. */
    private int linkedRecipes(GuiGraphicsExtractor graphics, List<BrewRecipe> using, int y, int width) {
        // Rows are 18 pixels apart, and a link highlights only while the pointer is inside the
        // panel.
        for (BrewRecipe recipe : using) {
            boolean over = hovered(RIGHT_X - 2, y - 1, width + 4, 18) && inView();
            if (over) wash(graphics, RIGHT_X - 2, y - 1, width + 4, 18, false);
            graphics.item(potionFor(recipe), RIGHT_X, y);
            text(graphics, Component.literal(clip(recipe.displayName(), width - 22)), RIGHT_X + 20, y + 4, over ? INK_LINK : INK);
            clippedHotspot(RIGHT_X - 2, y - 1, width + 4, 18, () -> openRecipe(recipe), () -> List.of(recipe.displayName()));
            y += 18;
        }

        return y;
    }

    /** The player's ruled notes box for an ingredient or reagent, keyed by {@code key}. */
    private int ingredientNotes(GuiGraphicsExtractor graphics, String key, int y, int width) {
        // Four lines of 10 pixels plus 5 pixels of margin give a 45-pixel box.
        int height = LINE * INGREDIENT_NOTE_LINES + 5;
        int boxX = RIGHT_X - 2;
        int boxW = width + 4;
        graphics.fill(boxX, y, boxX + boxW, y + 1, RULE);
        graphics.fill(boxX, y + height, boxX + boxW, y + height + 1, RULE);
        graphics.fill(boxX, y, boxX + 1, y + height, RULE);
        graphics.fill(boxX + boxW - 1, y, boxX + boxW, y + height, RULE);

        int textX = RIGHT_X + 1;
        int textY = y + 4;
        for (int i = 0; i < INGREDIENT_NOTE_LINES; i++) {
            int lineY = textY + i * LINE + LINE - 1;
            graphics.fill(RIGHT_X, lineY, RIGHT_X + width, lineY + 1, 0x33B8A27A);
        }

        boolean editing = editing(Editor.INGREDIENT_NOTES, key);
        // The saved note is read from the stack every frame, as an empty string when the key has
        // none.
        String saved = BrewRecipeBook.ingredientNotes(stack).getOrDefault(key, "");
        String shown = editing ? nameField.getValue() : saved;
        int textW = width - 2;
        if (editing) markEditor(boxX, y, boxW, height);
        if (shown.isEmpty() && !editing) noteHint(graphics, textX, textY, textW, INGREDIENT_NOTE_LINES);
        drawNote(graphics, shown, textX, textY, textW, INGREDIENT_NOTE_LINES, editing);
        if (!editing) {
            // Editing starts from the saved note, with a 256-character limit and the box's four
            // lines.
            clippedHotspot(boxX, y, boxW, height, () -> startEdit(Editor.INGREDIENT_NOTES, key, saved, 256, textW, INGREDIENT_NOTE_LINES),
                    () -> List.of(Component.translatable("alchemia.guide.notes.tip")));
        }

        return y + height;
    }

    /** Four corner marks framing a path diagram. */
    private static void inkCorners(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        // Each corner gets two 5-pixel arms.
        final int arm = 5;
        final int colour = 0xA0967E5C;
        graphics.fill(x, y, x + arm, y + 1, colour);
        graphics.fill(x, y, x + 1, y + arm, colour);
        graphics.fill(x + w - arm, y, x + w, y + 1, colour);
        graphics.fill(x + w - 1, y, x + w, y + arm, colour);
        graphics.fill(x, y + h - 1, x + arm, y + h, colour);
        graphics.fill(x, y + h - arm, x + 1, y + h, colour);
        graphics.fill(x + w - arm, y + h - 1, x + w, y + h, colour);
        graphics.fill(x + w - 1, y + h - arm, x + w, y + h, colour);
    }

    /**
     * An ingredient's path diagram toward the direction of its alignments, full potency against
     * none, or null when its path needs a direction and the alignments cancel out.
     */
    private static @Nullable PathPanel pathPanel(Ingredients ingredient) {
        // The direction is the sign of the summed alignment vectors: (1, 0) and (1, −1) sum to (2,
        // −1), giving (1, −1). Opposed alignments such as (1, 0) and (−1, 0) give (0, 0).
        IngredientPath shape = IngredientPath.of(ingredient);
        int dx = Integer.signum(ingredient.getPrimaryAlignment().getX() + ingredient.getSecondaryAlignment().getX());
        int dy = Integer.signum(ingredient.getPrimaryAlignment().getY() + ingredient.getSecondaryAlignment().getY());
        if (shape.needsDirection() && dx == 0 && dy == 0) return null;

        // A teleport previews its full-potency jump at the ceiling and its base jump at the reach
        // for zero grind; a walking path compares full grind with none.
        double ceiling = IngredientPath.teleportCeiling(ingredient);
        List<PathPoint> full = shape.teleports()
                ? shape.teleportPreview(dx, dy, ceiling, ceiling)
                : IngredientPath.pathFor(ingredient, dx, dy, ingredient.getPotency(Ingredients.FULL_GRIND));
        List<PathPoint> base = shape.teleports()
                ? shape.teleportPreview(dx, dy, ceiling, IngredientPath.reachFor(ingredient.getPotency(0.0), 0))
                : IngredientPath.pathFor(ingredient, dx, dy, ingredient.getPotency(0.0));
        Component label = Component.translatable(shape.teleports() ? "alchemia.tooltip.label.teleport" : "alchemia.tooltip.label.path");

        return new PathPanel(label, full, PathGeometry.length(base), shape.teleports(), 96, 44);
    }

    /** How many of the wanted item the player carries; bark only counts when of the same kind. */
    private int countHeld(ItemStack wanted) {
        // Without a player, nothing is carried.
        if (minecraft == null || minecraft.player == null) return 0;

        int found = 0;
        for (ItemStack held : minecraft.player.getInventory()) {
            // Counts are summed over every inventory stack of the same item; bark must also be of
            // the same kind.
            if (held.getItem() == wanted.getItem() && (!(wanted.getItem() instanceof ItemBark) || Imbuements.sameKind(held, wanted))) {
                found += held.getCount();
            }
        }
        return found;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Works against the hotspots of the last frame drawn. The order is: a click inside the
        // open editor stays there, otherwise the edit is committed; then come the scrollbar, the
        // left-click regions, the right-click regions, and right-click as back.
        toBook(event.x(), event.y());
        // A click inside the open editor keeps it open; a click elsewhere commits it.
        if (editor != null) {
            if (bookMouseX >= editX && bookMouseX < editX + editW && bookMouseY >= editY && bookMouseY < editY + editH) return true;

            commitEdit();
        }

        if (event.button() == 0) {
            // The scrollbar is checked first so its rail takes clicks over any row beneath it.
            if (startDrag()) return true;
            // The topmost hotspot under the cursor takes the click; one without an action lets it through.
            for (int i = hotspots.size() - 1; i >= 0; i--) {
                Hotspot hotspot = hotspots.get(i);
                if (!hotspot.covers(bookMouseX, bookMouseY)) continue;
                if (hotspot.action() != null) {
                    hotspot.action().run();
                    return true;
                }
                // A topmost hotspot without an action still stops the search, so regions beneath
                // it never get the click.
                break;
            }
        }

        if (event.button() == 1) {
            // Right-click regions are searched topmost first, and the first covering one with an
            // action runs.
            for (int i = rightHotspots.size() - 1; i >= 0; i--) {
                Hotspot hotspot = rightHotspots.get(i);
                if (hotspot.covers(bookMouseX, bookMouseY) && hotspot.action() != null) {
                    hotspot.action().run();
                    return true;
                }
            }
        }

        // Otherwise, a right click on a recipe page goes back to the index.
        if (event.button() == 1 && openRecipe != null && !pageMode) {
            openRecipe = null;
            resetScroll();
            turnPage();
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    /** Whether the current view has a scroll panel whose content overflows. */
    private boolean scrollable() {
        // On views without a panel, viewTop, viewBottom and contentHeight keep the last panel's
        // values, so the chapter check stops the contents page and the index from scrolling.
        return contentHeight > viewBottom - viewTop && (
                openRecipe != null || chapter == Chapter.EFFECTS || chapter == Chapter.INGREDIENTS
                        || chapter == Chapter.OPUS);
    }

    /** Grabs the thumb to drag it; a click elsewhere on the track first moves the thumb there. */
    private boolean startDrag() {
        // Returns false when the click is not on the rail, which lets hotspots take it.
        if (!scrollable()) return false;

        int height = viewBottom - viewTop;
        // maxScroll is at least 1 so the divisions below are defined.
        int maxScroll = Math.max(1, contentHeight - height);
        int thumbH = thumbHeight(height);
        int thumbY = viewTop + (int) Math.round((height - thumbH) * this.scroll / maxScroll);
        int x = scrollX();
        if (bookMouseX < x || bookMouseX >= x + SCROLL_RAIL_W || bookMouseY < viewTop || bookMouseY >= viewBottom) return false;
        // A click on the track away from the thumb centres the thumb on the pointer. With a
        // 161-pixel view over 483 pixels of content the thumb is 53 tall, and a click at y 150
        // from scroll 0 sets the scroll to about 317.
        if (bookMouseY < thumbY || bookMouseY >= thumbY + thumbH) {
            this.scroll = Mth.clamp((bookMouseY - viewTop - thumbH / 2.0) / (height - thumbH) * maxScroll, 0, maxScroll);
            thumbY = viewTop + (int) Math.round((height - thumbH) * this.scroll / maxScroll);
        }

        dragging = true;
        // The drag keeps this offset so the thumb does not jump under the pointer.
        dragOffset = bookMouseY - thumbY;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // Without a drag, the event goes to the screen as usual.
        if (!dragging) return super.mouseDragged(event, deltaX, deltaY);

        toBook(event.x(), event.y());
        int height = viewBottom - viewTop;
        int maxScroll = Math.max(1, contentHeight - height);
        int thumbH = thumbHeight(height);
        // Maps the thumb's top back to a scroll value along the free track.
        this.scroll = Mth.clamp((bookMouseY - dragOffset - viewTop) / Math.max(1, height - thumbH) * maxScroll, 0, maxScroll);

        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any release ends a drag.
        dragging = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // A wheel delta of 1 scrolls 20 pixels.
        toBook(mouseX, mouseY);
        // The wheel scrolls the panel anywhere over the right page.
        boolean overRight = bookMouseX >= RIGHT_X - 4 && bookMouseX < RIGHT_X + PAGE_W + 6;
        // The panel takes the wheel only when it can scroll; otherwise, on the index, the wheel
        // turns spreads.
        if (scrollable() && overRight) {
            this.scroll = Mth.clamp(this.scroll - deltaY * LINE * 2, 0, Math.max(0, contentHeight - (viewBottom - viewTop)));
            return true;
        }
        if (chapter == Chapter.RECIPES && openRecipe == null) {
            // Wheel up turns back, wheel down turns forward.
            flipIndex(deltaY > 0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    /** Keys page the book: recipes on a recipe page, spreads on the index, chapters elsewhere. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // While editing, every key goes to the box, so P, O and Backspace edit rather than
        // navigate. Typed characters reach the box through the focus that startEdit gave it.
        if (editor != null && nameField != null) {
            if (key == 257 || key == 335) { // Enter or keypad Enter
                commitEdit();
                return true;
            }
            // Escape cancels the edit without closing the book.
            if (event.isEscape()) {
                stopEdit();
                return true;
            }
            nameField.keyPressed(event);
            return true;
        }

        // P steps back and O steps forward: by recipe on a recipe page, by spread on the index,
        // and by chapter elsewhere, wrapping from CONTENTS back to OPUS.
        if (key == 80 || key == 79) { // P or O
            int delta = key == 80 ? -1 : 1;
            if (openRecipe != null && !pageMode) flipRecipe(delta);
            else if (chapter == Chapter.RECIPES) flipIndex(delta);
            else if (!pageMode) goTo(Chapter.values()[Math.floorMod(chapter.ordinal() + delta, Chapter.values().length)]);
            return true;
        }

        // Backspace returns from a recipe to the index, as a right click does.
        if (key == 259 && openRecipe != null && !pageMode) { // Backspace
            openRecipe = null;
            resetScroll();
            turnPage();
            return true;
        }

        return super.keyPressed(event);
    }
}
