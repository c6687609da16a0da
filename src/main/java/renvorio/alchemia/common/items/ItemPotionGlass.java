package renvorio.alchemia.common.items;

import renvorio.alchemia.common.potion.PotionGlass;

import net.minecraft.world.item.Item;

/**
 * A potion container item; the {@linkplain PotionGlass shape} it is made in is fixed per item.
 */
public class ItemPotionGlass extends Item {

	/**
	 * Set once in the constructor and never changed, so every stack of this item shares one shape.
	 */
	private final PotionGlass glass;

	public ItemPotionGlass(PotionGlass glass, Properties properties) {
		super(properties);
		this.glass = glass;
	}

	public PotionGlass glass() {
		return glass;
	}
}
