/*
 * Enumerates potion bottle shapes, each with a height and a drinking time in seconds, serialized
 * by lower-cased constant name through a string-backed codec. byName turns a stored name back into
 * a shape and falls back to the normal potion for any name it does not recognise.
 */
package renvorio.alchemia.common.potion;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum PotionGlass implements StringRepresentable {
    NORMAL_POTION(10, 1.6f),
    POTION_PHIAL(12, 0.8f),
    SQUARE_PHIAL(9, 0.8f);

    public static final Codec<PotionGlass> CODEC = StringRepresentable.fromEnum(PotionGlass::values);

    private final int height;
    private final float drinkSeconds;

    PotionGlass(int height, float drinkSeconds) {
        this.height = height;
        this.drinkSeconds = drinkSeconds;
    }

    public int height() {
        return height;
    }

    public float drinkSeconds() {
        return drinkSeconds;
    }

    /**
     * NORMAL_POTION is the one shape without a separate empty item, so PotionGlasses.apply leaves
     * such potions unchanged.
     */
    public boolean hasEmptyItem() {
        return this != NORMAL_POTION;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static PotionGlass byName(String name) {
        for (PotionGlass glass : values()) {
            if (glass.getSerializedName().equals(name)) {
                return glass;
            }
        }

        return NORMAL_POTION;
    }
}
