package renvorio.alchemia.common.items;

import renvorio.alchemia.common.blocks.BlockInfectedLog;
import renvorio.alchemia.common.blocks.helper.InfectableWood;
import renvorio.alchemia.common.items.helper.IngredientAlignment;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The spores of a shelf fungus. Used on the log of an infectable wood, they
 * infect it, and the infected log then grows the shelves by itself. Used
 * anywhere else they place a shelf, as a seed would.
 */
public class ItemIngredientSpores extends ItemIngredientSeed
{
	public ItemIngredientSpores(Block block, Ingredients ingredient, IngredientType type,
			IngredientAlignment alignment, Item.Properties properties)
	{
		super(block, ingredient, type, alignment, properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context)
	{
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		BlockState log = level.getBlockState(pos);
		// Null when the clicked block is not an infectable wood.
		InfectableWood.Wood wood = InfectableWood.of(log.getBlock());
		// Null when the wood has no infected form for this fungus.
		BlockInfectedLog infected = wood == null ? null : wood.infected(this.ingredientData);
		// Falls back to planting as a seed when no infected log exists for this wood and fungus.
		if (infected == null)
			return super.useOn(context);

		// The infected state is built from the log's current state.
		level.setBlock(pos, infected.infect(log), Block.UPDATE_ALL);
		// Creative players keep their spores.
		if (!context.getPlayer().isCreative())
			context.getItemInHand().shrink(1);
		return InteractionResult.SUCCESS;
	}
}
