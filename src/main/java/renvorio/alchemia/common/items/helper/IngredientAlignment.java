package renvorio.alchemia.common.items.helper;

/**
 * An element an ingredient or an effect leans toward, as a unit step on the potion map.
 * <p>
 * Opposed elements point opposite ways, so they cancel when summed; {@link #None} points nowhere.
 */
public enum IngredientAlignment {
	/**
	 * Constant names are capitalised and give the lang keys {@code alchemia.alignment.<name>}.
	 */
	Fire(1, 0),
	Water(-1, 0),
	Air(0, 1),
	Earth(0, -1),
	None(0, 0);

	/**
	 * Fire and Water lie on the x axis, Air and Earth on y, so an opposed pair sums to (0, 0).
	 */
	private final int x;
	private final int y;

	IngredientAlignment(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
