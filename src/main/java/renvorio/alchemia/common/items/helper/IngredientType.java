/*
 * Five ingredient categories, declared in this order.
 */
package renvorio.alchemia.common.items.helper;

public enum IngredientType {
	Herb,
	Root,
	Flower,
	Mushroom,
	Mineral
}
