package renvorio.alchemia.common.items.helper;

import java.util.Locale;

/**
 * Every alchemical ingredient: its kind, the two elements it leans toward, and its potency.
 * <p>
 * The constant names are persisted (discoveries, notes, worldgen settings) and give the
 * registry and texture names, so they must not be renamed.
 */
public enum Ingredients {
	/**
	 * The last argument is the base potency at no grinding; getPotency scales it. A None secondary
	 * alignment adds nothing to the heading.
	 */
	Boombloom(IngredientType.Flower, IngredientAlignment.Fire, IngredientAlignment.Air, 3),
	Featherbloom(IngredientType.Flower, IngredientAlignment.Air, IngredientAlignment.None, 2),
	Firebell(IngredientType.Flower, IngredientAlignment.Fire, IngredientAlignment.None, 2),
	Fluffbloom(IngredientType.Flower, IngredientAlignment.Air, IngredientAlignment.Water, 2),
	Evergreen_Fern(IngredientType.Herb, IngredientAlignment.Earth, IngredientAlignment.Water, 3),
	Goldthorn(IngredientType.Herb, IngredientAlignment.Earth, IngredientAlignment.Fire, 3),
	Thornstick(IngredientType.Herb, IngredientAlignment.Earth, IngredientAlignment.None, 2),
	Mageberry(IngredientType.Herb, IngredientAlignment.Water, IngredientAlignment.Air, 3),
	Tangleweed(IngredientType.Herb, IngredientAlignment.Water, IngredientAlignment.Earth, 2),
	Sulphur_Shelf(IngredientType.Mushroom, IngredientAlignment.Fire, IngredientAlignment.Earth, 3),
	// Fire and water cancel, so its path curls from no heading of its own.
	Flameweed(IngredientType.Herb, IngredientAlignment.Fire, IngredientAlignment.Water, 2),
	Waterbloom(IngredientType.Flower, IngredientAlignment.Water, IngredientAlignment.None, 2),
	Dreambeet(IngredientType.Root, IngredientAlignment.Air, IngredientAlignment.Water, 3),
	Cloud_Crystal(IngredientType.Mineral, IngredientAlignment.Air, IngredientAlignment.None, 3),
	Earth_Pyrite(IngredientType.Mineral, IngredientAlignment.Earth, IngredientAlignment.None, 3),
	// A fire-aligned mineral, so its geodes are the nether kind.
	Fire_Citrine(IngredientType.Mineral, IngredientAlignment.Fire, IngredientAlignment.None, 3),
	Druids_Rosemary(IngredientType.Herb, IngredientAlignment.Earth, IngredientAlignment.Water, 2);

	/** The grinding of a fully ground ingredient, which doubles its potency. */
	public static final double FULL_GRIND = 3.0;

	/**
	 * All fixed at construction and shared by every stack of the ingredient.
	 */
	private final IngredientType type;
	private final IngredientAlignment primary;
	private final IngredientAlignment secondary;
	private final double potency;

	Ingredients(IngredientType type, IngredientAlignment primary, IngredientAlignment secondary, double potency) {
		this.type = type;
		this.primary = primary;
		this.secondary = secondary;
		this.potency = potency;
	}

	/** The path of the item and block ids, without a namespace: the lower-cased name. */
	public String getRegistryName() {
		// For example, Evergreen_Fern gives evergreen_fern, so renaming a constant changes the ids
		// of saved items and blocks.
		return name().toLowerCase(Locale.ROOT);
	}

	public IngredientType getType() {
		return type;
	}

	public IngredientAlignment getPrimaryAlignment() {
		return primary;
	}

	public IngredientAlignment getSecondaryAlignment() {
		return secondary;
	}

	/**
	 * The potency at a grinding of {@code grind}, from 0 (unground) to 3 (fully ground): the base
	 * potency, rising in step with the grinding to twice the base.
	 */
	public double getPotency(double grind) {
		// Linear in grind: Boombloom's 3 gives 3 unground, 4.5 at 1.5 and 6 at 3. Grind is not
		// clamped, so values above 3 go past double and negative ones fall below the base.
		return potency * (1.0 + grind / FULL_GRIND);
	}
}
