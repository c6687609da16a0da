/*
 * Maps each discoverable effect to a fixed row of data: the vanilla effect it brews, its highest
 * amplifier, a primary and a secondary alignment, and a rarity. The constructor stores these once
 * when the enum loads, and the getters only return them. The potion map places each effect from
 * its two alignments alone. Recipe discovery stores and reads effects by constant name and finds a
 * constant from a vanilla effect.
 */
package renvorio.alchemia.common.potion;

import renvorio.alchemia.common.items.helper.IngredientAlignment;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Rarity;

/**
 * Every effect a brew can carry: its vanilla effect, its highest amplifier, the two elements it
 * leans toward (which place it on the potion map) and how rare it is.
 * <p>
 * The constant names are persisted in guides, recipes and config keys, so they must not be
 * renamed.
 */
public enum PotionEnum {
    /**
     * values() follows this declaration order, and byEffect returns the first constant whose
     * effect matches. Each vanilla effect appears only once here, so that lookup is never
     * ambiguous. The 31 constants are also what total() counts.
     */
    Absorption(MobEffects.ABSORPTION, 3, IngredientAlignment.Earth, IngredientAlignment.Water, Rarity.UNCOMMON),
    Bad_Omen(MobEffects.BAD_OMEN, 4, IngredientAlignment.Fire, IngredientAlignment.Earth, Rarity.EPIC),
    Blindness(MobEffects.BLINDNESS, 0, IngredientAlignment.Earth, IngredientAlignment.None, Rarity.UNCOMMON),
    Conduit_Power(MobEffects.CONDUIT_POWER, 0, IngredientAlignment.Water, IngredientAlignment.Air, Rarity.EPIC),
    /**
     * A constant name need not match its effect's id, as NAUSEA, STRENGTH and FIRE_RESISTANCE
     * show. Guides store the constant name, while byEffect matches by the effect itself.
     */
    Confusion(MobEffects.NAUSEA, 0, IngredientAlignment.Air, IngredientAlignment.Water, Rarity.UNCOMMON),
    Damage_Boost(MobEffects.STRENGTH, 2, IngredientAlignment.Fire, IngredientAlignment.None, Rarity.COMMON),
    Damage_Resistance(MobEffects.RESISTANCE, 3, IngredientAlignment.Earth, IngredientAlignment.Fire, Rarity.UNCOMMON),
    Darkness(MobEffects.DARKNESS, 0, IngredientAlignment.Earth, IngredientAlignment.Water, Rarity.RARE),
    Dig_Slowdown(MobEffects.MINING_FATIGUE, 2, IngredientAlignment.Earth, IngredientAlignment.Water, Rarity.COMMON),
    /**
     * Order matters: Fire then Air places this at 2·Fire + Air, while Glowing's Air then Fire
     * gives 2·Air + Fire, a different place.
     */
    Dig_Speed(MobEffects.HASTE, 2, IngredientAlignment.Fire, IngredientAlignment.Air, Rarity.COMMON),
    Dolphins_Grace(MobEffects.DOLPHINS_GRACE, 0, IngredientAlignment.Water, IngredientAlignment.None, Rarity.RARE),
    Fire_Protection(MobEffects.FIRE_RESISTANCE, 0, IngredientAlignment.Fire, IngredientAlignment.Earth, Rarity.UNCOMMON),
    Glowing(MobEffects.GLOWING, 0, IngredientAlignment.Air, IngredientAlignment.Fire, Rarity.UNCOMMON),
    Harm(MobEffects.INSTANT_DAMAGE, 2, IngredientAlignment.Fire, IngredientAlignment.Earth, Rarity.COMMON),
    Healing(MobEffects.INSTANT_HEALTH, 2, IngredientAlignment.Water, IngredientAlignment.None, Rarity.COMMON),
    Health_Boost(MobEffects.HEALTH_BOOST, 4, IngredientAlignment.Water, IngredientAlignment.Earth, Rarity.RARE),
    Hunger(MobEffects.HUNGER, 2, IngredientAlignment.Earth, IngredientAlignment.Fire, Rarity.COMMON),
    Invisibility(MobEffects.INVISIBILITY, 0, IngredientAlignment.Air, IngredientAlignment.None, Rarity.UNCOMMON),
    Jump(MobEffects.JUMP_BOOST, 2, IngredientAlignment.Air, IngredientAlignment.Fire, Rarity.COMMON),
    Levitation(MobEffects.LEVITATION, 2, IngredientAlignment.Air, IngredientAlignment.None, Rarity.RARE),
    Luck(MobEffects.LUCK, 0, IngredientAlignment.Air, IngredientAlignment.Water, Rarity.EPIC),
    Night_Vision(MobEffects.NIGHT_VISION, 0, IngredientAlignment.Air, IngredientAlignment.Fire, Rarity.COMMON),
    Poison(MobEffects.POISON, 2, IngredientAlignment.Water, IngredientAlignment.Earth, Rarity.COMMON),
    Regeneration(MobEffects.REGENERATION, 2, IngredientAlignment.Water, IngredientAlignment.Air, Rarity.UNCOMMON),
    Saturation(MobEffects.SATURATION, 0, IngredientAlignment.Earth, IngredientAlignment.None, Rarity.RARE),
    Slow(MobEffects.SLOWNESS, 3, IngredientAlignment.Earth, IngredientAlignment.None, Rarity.COMMON),
    Slow_Falling(MobEffects.SLOW_FALLING, 0, IngredientAlignment.Air, IngredientAlignment.Water, Rarity.UNCOMMON),
    /**
     * Glowing, Jump, Night_Vision and Speed all lean Air then Fire, so they share one place.
     * reachedAt there returns every one of them that the base allows.
     */
    Speed(MobEffects.SPEED, 2, IngredientAlignment.Air, IngredientAlignment.Fire, Rarity.COMMON),
    Water_Breathing(MobEffects.WATER_BREATHING, 0, IngredientAlignment.Water, IngredientAlignment.Air, Rarity.UNCOMMON),
    Weakness(MobEffects.WEAKNESS, 2, IngredientAlignment.Water, IngredientAlignment.Earth, Rarity.COMMON),
    Wither(MobEffects.WITHER, 2, IngredientAlignment.Earth, IngredientAlignment.Fire, Rarity.RARE);

    private final Holder<MobEffect> effect;
    /**
     * A value of 0 allows amplifier 0 only, one level; 2 allows amplifiers 0 to 2.
     */
    private final int maxStrength;
    private final IngredientAlignment primary;
    private final IngredientAlignment secondary;
    private final Rarity rarity;

    /**
     * Swapping the primary and secondary arguments moves the effect's place, because the primary
     * counts twice.
     */
    PotionEnum(Holder<MobEffect> effect, int maxStrength, IngredientAlignment primary, IngredientAlignment secondary, Rarity rarity) {
        this.effect = effect;
        this.maxStrength = maxStrength;
        this.primary = primary;
        this.secondary = secondary;
        this.rarity = rarity;
    }

    /**
     * byEffect compares this holder's value(), not the holder object, so different holders for one
     * effect still match.
     */
    public Holder<MobEffect> getEffect() {
        return effect;
    }

    /** The highest amplifier a brew of this effect reaches, counted from 0. */
    public int getMaxStrength() {
        return maxStrength;
    }

    /**
     * placeOf weighs this alignment at two steps and the secondary at one.
     */
    public IngredientAlignment getPrimaryAlignment() {
        return primary;
    }

    public IngredientAlignment getSecondaryAlignment() {
        return secondary;
    }

    public Rarity getRarity() {
        return rarity;
    }
}
