package renvorio.alchemia.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import renvorio.alchemia.common.guide.GuideNews;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.RecipeDiscovery;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import org.jspecify.annotations.Nullable;

/**
 * A toast announcing guide discoveries. There is one toast per
 * {@link GuideNews.Kind}; it collects every entry of that kind and cycles
 * through them while it is shown.
 */
public class DiscoveryToast implements Toast {

    private static final Identifier BACKGROUND = sprite("discovery");
    /** The guide's widget sheet, borrowed for the secret toast's eye icon. */
    private static final Identifier WIDGETS = Identifier.fromNamespaceAndPath("alchemia", "textures/gui/guide/widgets.png");

    private static final int WIDTH = 160;
    private static final int HEIGHT = 32;

    private static final int RIBBON_X = 143;
    private static final int RIBBON_W = 9;
    private static final int RIBBON_H = 26;
    /** The icon slot in the slip's left margin. */
    private static final int SLOT_X = 4;
    private static final int SLOT_Y = 4;
    private static final int SLOT = 24;

    /** Where the icon sits inside the slot. */
    private static final int ITEM_INSET = 4;
    private static final int EFFECT_INSET = 3;
    /** The eye icon on the widget sheet. */
    private static final int EYE_U = 130;
    private static final int EYE = 12;
    private static final int SHEET = 256;
    private static final int TEXT_X = 36;
    private static final int TITLE_Y = 6;
    private static final int NAME_Y = 19;
    private static final int TEXT_RIGHT = 140;

    /** The title is drawn scaled down relative to the slip. */
    private static final float TITLE_SCALE = 0.75F;

    private static final int INK = 0xFF3B2A1E;
    /** The red of the title's first letter. */
    private static final int INK_RED = 0xFF8E2A22;
    /** A lighter shade that makes the drop shadow behind the title. */
    private static final int INK_SHADOW = 0xFFB7A27B;

    private static final long BASE_MS = 4000L;
    private static final long PER_ENTRY_MS = 1500L;
    private static final int MAX_PACED = 6;

    private final GuideNews.Kind kind;
    private final Identifier ribbon;
    private final List<GuideNews.Entry> entries = new ArrayList<>();

    /** Reset each time a new entry arrives, so the toast's time starts over. */
    private long lastChanged;
    private boolean changed;
    private int shown;
    private Visibility wanted = Visibility.HIDE;

    /**
     * One toast exists per kind, and getToken returns the kind so the toast manager finds it again
     * by that key.
     */
    private DiscoveryToast(GuideNews.Kind kind) {
        this.kind = kind;
        // INGREDIENT and REAGENT share one ribbon, so this switch has to be extended whenever a
        // new kind is added.
        String colour = switch (kind) {
            case INGREDIENT, REAGENT -> "ingredient";
            case EFFECT -> "effect";
            case SECRET -> "secret";
            case RECIPE -> "recipe";
            case OPUS -> "opus";
        };
        this.ribbon = sprite("ribbon_" + colour);
    }

    private static Identifier sprite(String name) {
        return Identifier.fromNamespaceAndPath("alchemia", "toast/" + name);
    }

    /** Adds each entry to the toast of its kind, creating that toast if needed.
     *
     *  While the alchemical screen is open only recipes become toasts. */
    public static void show(List<GuideNews.Entry> news) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean brewing = minecraft.gui.screen() instanceof AlchemicalScreen;
        ToastManager toasts = toasts(minecraft);
        for (GuideNews.Entry entry : news) {
            // While brewing, everything but recipes is dropped here and is not queued for later.
            if (brewing && entry.kind() != GuideNews.Kind.RECIPE) continue;
            // The manager is asked for an existing toast with this kind as its token, so new
            // entries join a toast that is already showing instead of stacking a second one.
            DiscoveryToast toast = toasts.getToast(DiscoveryToast.class, entry.kind());
            if (toast == null) {
                toast = new DiscoveryToast(entry.kind());
                toasts.addToast(toast);
            }
            toast.add(entry);
        }
    }

    private static ToastManager toasts(Minecraft minecraft) {
        return minecraft.gui.toastManager();
    }

    private void add(GuideNews.Entry entry) {
        // An entry whose key is already held is ignored, so a repeated discovery neither restarts
        // the timer nor raises the count.
        for (GuideNews.Entry held : entries) {
            if (held.key().equals(entry.key())) return;
        }
        entries.add(entry);
        changed = true;
    }

    @Override
    public Object getToken() {
        return kind;
    }

    @Override
    public Visibility getWantedVisibility() {
        return wanted;
    }

    /** The sound of a book page turning. */
    @Override
    public @Nullable SoundEvent getSoundEvent() {
        return SoundEvents.BOOK_PAGE_TURN;
    }

    @Override
    public int width() {
        return WIDTH;
    }

    @Override
    public int height() {
        return HEIGHT;
    }

    @Override
    public void update(ToastManager manager, long fullyVisibleForMs) {
        // The timer is measured from the last new entry. With three entries and a multiplier of 1
        // the toast lasts 4000 + 1500 * 3 = 8500 ms after that entry.
        if (changed) { lastChanged = fullyVisibleForMs; changed = false; }
        if (entries.isEmpty()) { wanted = Visibility.HIDE; return; }

        /* Honour the notification display time multiplier. */
        double scale = manager.getNotificationDisplayTimeMultiplier();
        // Only six entries add time, so a burst of twenty entries still lasts at most 4000 + 9000
        // = 13000 ms, scaled.
        double lasting = (BASE_MS + PER_ENTRY_MS * Math.min(entries.size(), MAX_PACED)) * scale;
        wanted = fullyVisibleForMs - lastChanged >= lasting ? Visibility.HIDE : Visibility.SHOW;

        /* Cycle through the entries over the toast's lifetime. */
        double each = Math.max(1, lasting / entries.size());
        // Cycling uses the total visible time rather than the time since the last change, so the
        // entry shown does not reset when a new entry arrives.
        shown = (int) ((fullyVisibleForMs / each) % entries.size());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, WIDTH, HEIGHT);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, ribbon, RIBBON_X, 0, RIBBON_W, RIBBON_H);
        if (entries.isEmpty()) return;

        // The index is clamped because shown comes from the last update, and entries can grow in
        // between.
        GuideNews.Entry entry = entries.get(Math.min(shown, entries.size() - 1));
        icon(graphics, entry);
        title(graphics, font, Component.translatable(
                "alchemia.toast." + kind.name().toLowerCase(Locale.ROOT)
                        + (entries.size() > 1 ? ".many" : "")).getString());
        graphics.text(font, clip(font, entry.name().getString(), TEXT_RIGHT - TEXT_X), TEXT_X, NAME_Y, INK, false);

        /* How many entries the toast holds, drawn over the icon slot. */
        if (entries.size() > 1) {
            String count = String.valueOf(entries.size());
            // The count is right-aligned one pixel inside the slot's right edge, at 4 + 24 - 1 =
            // 27.
            graphics.text(font, count, SLOT_X + SLOT - 1 - font.width(count), NAME_Y, 0xFFFFFFFF, true);
        }
    }

    private void icon(GuiGraphicsExtractor graphics, GuideNews.Entry entry) {
        switch (entry.kind()) {
            case INGREDIENT -> graphics.fakeItem(entry.icon(), SLOT_X + ITEM_INSET, SLOT_Y + ITEM_INSET);
            case REAGENT -> graphics.fakeItem(entry.icon(), SLOT_X + ITEM_INSET, SLOT_Y + ITEM_INSET);
            case EFFECT -> {
                // An effect whose key has no matching recipe draws no icon, leaving the slot
                // empty.
                PotionEnum recipe = RecipeDiscovery.byName(entry.key());
                if (recipe != null) {
                    // The effect sprite fills the slot minus a 3-pixel inset on each side, giving
                    // 24 - 6 = 18 pixels square.
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, effectSprite(recipe), SLOT_X + EFFECT_INSET, SLOT_Y + EFFECT_INSET, SLOT - 2 * EFFECT_INSET, SLOT - 2 * EFFECT_INSET);
                }
            }
            case RECIPE -> graphics.fakeItem(entry.icon(), SLOT_X + ITEM_INSET, SLOT_Y + ITEM_INSET);
            /* Secrets show the eye icon, centred in the slot. */
            case SECRET -> graphics.blit(RenderPipelines.GUI_TEXTURED, WIDGETS, SLOT_X + (SLOT - EYE) / 2, SLOT_Y + (SLOT - EYE) / 2, EYE_U, 0, EYE, EYE, SHEET, SHEET);
            case OPUS -> graphics.fakeItem(entry.icon(), SLOT_X + ITEM_INSET, SLOT_Y + ITEM_INSET);
        }
    }

    /** The sprite the HUD uses for the recipe's effect. */
    private static Identifier effectSprite(PotionEnum recipe) {
        return Hud.getMobEffectSprite(recipe.getEffect());
    }

    /** Draws the title in the lettering font: the whole title once, offset, as a
     *  shadow; then the first letter in red and the rest in ink on top. */
    private void title(GuiGraphicsExtractor graphics, Font font, String title) {
        if (title.isEmpty()) return;
        // The initial is taken by code point, so a surrogate pair is not split.
        String initial = title.substring(0, title.offsetByCodePoints(0, 1));
        String rest = title.substring(initial.length());

        // The shadow is offset by 0.75 pixels in slip space, before the title is scaled.
        lettered(graphics, font, title, TEXT_X + 0.75F, TITLE_Y + 0.75F, INK_SHADOW);
        lettered(graphics, font, initial, TEXT_X, TITLE_Y, INK_RED);

        // The rest starts after the scaled width of the initial, measured in the lettering font,
        // because the plain font's width would not match the text that is drawn.
        float prefix = TEXT_X + font.width(Lettering.of(initial)) * TITLE_SCALE;
        lettered(graphics, font, rest, prefix, TITLE_Y, INK);
    }

    private static void lettered(GuiGraphicsExtractor graphics, Font font, String text, float x, float capTop, int colour) {
        if (text.isEmpty()) return;
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, capTop);
        graphics.pose().scale(TITLE_SCALE, TITLE_SCALE);
        // The text is drawn RISE pixels below capTop in scaled space, which lines the font's cap
        // height up with the given top.
        graphics.text(font, Lettering.of(text), 0, Lettering.RISE, colour, false);
        graphics.pose().popMatrix();
    }

    private static String clip(Font font, String text, int width) {
        if (font.width(text) <= width) return text;
        // Room for the ellipsis is reserved first, so the clipped text plus "..." fits within the
        // given width.
        return font.plainSubstrByWidth(text, width - font.width("...")) + "...";
    }
}
