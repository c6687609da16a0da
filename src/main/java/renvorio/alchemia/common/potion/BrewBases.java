package renvorio.alchemia.common.potion;

import java.util.List;
import java.util.Locale;

import renvorio.alchemia.common.items.helper.IngredientAlignment;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * The brew bases. Each leans toward an element and cannot brew the effects led by the opposite
 * one: water holds no fire-led effect, lava no water-led one.
 */
public enum BrewBases implements BrewBase {
    /**
     * Renaming a constant changes its id, so saved recipes would no longer find it.
     */
    WATER(IngredientAlignment.Water, Items.WATER_BUCKET),
    LAVA(IngredientAlignment.Fire, Items.LAVA_BUCKET);

    private final IngredientAlignment alignment;
    private final List<Fill> fills;

    BrewBases(IngredientAlignment alignment, Item fill) {
        this.alignment = alignment;
        // Each base has exactly one fill: its bucket.
        this.fills = List.of(new Fill(fill));
    }

    /** The base a plain cauldron of water gives. */
    public static BrewBase defaultBase() {
        return WATER;
    }

    /** The base saved under {@code id}, or null when none is. */
    public static @Nullable BrewBase byId(String id) {
        // Ids match exactly and in lower case, so "Water" finds nothing.
        for (BrewBase base : values()) {
            if (base.id().equals(id)) {
                return base;
            }
        }
        return null;
    }

    @Override
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean allows(PotionEnum effect) {
        // Only the primary alignment counts; an opposed secondary one does not shut an effect out.
        IngredientAlignment leading = effect.getPrimaryAlignment();
        // WATER is (-1, 0), so a Fire-led (1, 0) effect fails both tests and is refused. A
        // None-led (0, 0) effect is never opposed and every base allows it.
        return leading.getX() != -alignment.getX() || leading.getY() != -alignment.getY();
    }

    @Override
    public Component displayName() {
        return Component.translatable("alchemia.brew_base." + id());
    }

    @Override
    public List<Fill> fills() {
        return fills;
    }
}
