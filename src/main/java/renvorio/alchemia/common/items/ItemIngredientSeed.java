package renvorio.alchemia.common.items;

import renvorio.alchemia.common.items.helper.IngredientAlignment;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The seed of an ingredient plant: used on a block, it plants the ingredient's
 * growing block where that block may stand, as a vanilla seed does.
 */
public class ItemIngredientSeed extends BlockItem
{
	/**
	 * Kept for subclasses; the spores choose the infected log by it.
	 */
	protected final Ingredients ingredientData;

	/**
	 * The type and alignment are the caller's record of the ingredient; planting needs only the
	 * block.
	 */
	public ItemIngredientSeed(Block block, Ingredients ingredient, IngredientType type,
			IngredientAlignment alignment, Item.Properties properties)
	{
		// Type and alignment are not stored; only the block and the ingredient are.
		super(block, properties);
		this.ingredientData = ingredient;
	}
}
