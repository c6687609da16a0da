package renvorio.alchemia.common.blocks.helper;

import java.util.EnumMap;
import java.util.Map;

import renvorio.alchemia.common.blocks.BlockInfectedLog;
import renvorio.alchemia.common.blocks.BlockIngredient;
import renvorio.alchemia.common.blocks.BlockIngredientBerry;
import renvorio.alchemia.common.blocks.BlockIngredientKelp;
import renvorio.alchemia.common.blocks.BlockIngredientPatch;
import renvorio.alchemia.common.blocks.BlockIngredientShelf;
import renvorio.alchemia.common.blocks.BlockIngredientTall;
import renvorio.alchemia.common.blocks.BlockIngredientTangle;
import renvorio.alchemia.common.blocks.BlockIngredientWild;
import renvorio.alchemia.common.blocks.BlockKelpStalk;
import renvorio.alchemia.common.blocks.BlockTangleBranch;
import renvorio.alchemia.common.items.ItemIngredientSeed;
import renvorio.alchemia.common.items.ItemIngredientSpores;
import renvorio.alchemia.common.items.helper.IngredientAlignment;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * How an ingredient grows: which block class it is built with, how its block properties
 * are adjusted, which seed item plants it, and which extra part blocks it registers.
 */
public enum PlantForm {
	SINGLE,
	TALL,
	BERRY_BUSH,
	TANGLE,
	SHELF,
	KELP,
	PATCH,
	BEET;

	public static final String BRANCH = "_branch";
	public static final String STALK = "_stalk";

	private static final Map<Ingredients, PlantForm> FORMS = new EnumMap<>(Ingredients.class);

	static {
		// Ingredients not listed here are SINGLE.
		FORMS.put(Ingredients.Evergreen_Fern, TALL);
		FORMS.put(Ingredients.Goldthorn, TALL);
		FORMS.put(Ingredients.Thornstick, TALL);
		FORMS.put(Ingredients.Mageberry, BERRY_BUSH);
		FORMS.put(Ingredients.Tangleweed, TANGLE);
		FORMS.put(Ingredients.Sulphur_Shelf, SHELF);
		FORMS.put(Ingredients.Flameweed, KELP);
		FORMS.put(Ingredients.Waterbloom, PATCH);
		FORMS.put(Ingredients.Dreambeet, BEET);
	}

	public static PlantForm of(Ingredients ingredient) {
		// Any ingredient missing from FORMS falls back to SINGLE, so adding a form only needs a
		// FORMS entry.
		return FORMS.getOrDefault(ingredient, SINGLE);
	}

	/** Builds this ingredient's growing block for the form. */
	public BlockIngredient createBlock(Ingredients ingredient, IngredientType type,
			BlockBehaviour.Properties properties) {
		return switch (this) {
			// A SINGLE ingredient gets the wild block only when BlockIngredientWild reports full
			// growth for it; otherwise it gets the plain ingredient block.
			case SINGLE -> BlockIngredientWild.hasFullGrowth(ingredient)
					? new BlockIngredientWild(ingredient, type, properties)
					: new BlockIngredient(ingredient, type, properties);
			case TALL -> new BlockIngredientTall(ingredient, type, properties);
			case BERRY_BUSH -> new BlockIngredientBerry(ingredient, type, properties);
			case TANGLE -> new BlockIngredientTangle(ingredient, type, properties);
			case SHELF -> new BlockIngredientShelf(ingredient, type, properties);
			case KELP -> new BlockIngredientKelp(ingredient, type, properties);
			case PATCH -> new BlockIngredientPatch(ingredient, type, properties);
			// BEET has no block class of its own and builds the same plain block as a SINGLE
			// without full growth.
			case BEET -> new BlockIngredient(ingredient, type, properties);
		};
	}

	/**
	 * Adjusts the base block's properties for its form: every form but SINGLE drops the
	 * random placement offset, and SHELF also takes the fungus sound.
	 */
	public BlockBehaviour.Properties adjust(BlockBehaviour.Properties properties) {
		// SINGLE keeps whatever offset type the base properties carry, so its plants may still be
		// placed with a random offset.
		if (this == SINGLE) return properties;
		// The properties object is changed in place; the same instance is returned, so callers
		// sharing it see the change.
		properties.offsetType(BlockBehaviour.OffsetType.NONE);
		return this == SHELF ? properties.sound(SoundType.FUNGUS) : properties;
	}

	/**
	 * Builds the form's planting item: spores for SHELF, the standard seed item for every
	 * other form.
	 */
	public Item createSeed(Block block, Ingredients ingredient, IngredientType type,
			IngredientAlignment alignment, Item.Properties properties) {
		// Only SHELF gets spores; every other form, BEET included, gets the standard seed item.
		return this == SHELF
				? new ItemIngredientSpores(block, ingredient, type, alignment, properties)
				: new ItemIngredientSeed(block, ingredient, type, alignment, properties);
	}

	/**
	 * Registers the form's extra blocks, named after the base block with a suffix: a
	 * tangle's branch, kelp's stalk, and one infected log per infectable wood for a shelf.
	 */
	public void registerParts(Ingredients ingredient) {
		switch (this) {
			// The branch name must match what part(ingredient, BRANCH) later looks up, so the
			// suffix constant is shared by both.
			case TANGLE -> BlockRegistry.registerBlock(ingredient.getRegistryName() + BRANCH,
					p -> new BlockTangleBranch(ingredient, p), PlantForm::aquaticPart);
			case SHELF -> {
				// One infected log is registered per entry of InfectableWood.WOODS, each named by
				// the wood, so an ingredient with N woods adds N blocks.
				for (InfectableWood.Wood wood : InfectableWood.WOODS) {
					// An infected log copies the wood's log properties and ticks randomly.
					BlockRegistry.registerBlock(wood.infectedName(ingredient),
							p -> new BlockInfectedLog(ingredient, wood, p),
							() -> copyOf(wood.log()).randomTicks());
				}
			}
			// Kelp's stalk shares the submerged-part properties with the tangle branch.
			case KELP -> BlockRegistry.registerBlock(ingredient.getRegistryName() + STALK,
					p -> new BlockKelpStalk(ingredient, p), PlantForm::aquaticPart);
			// SINGLE, TALL, BERRY_BUSH, PATCH and BEET register no extra blocks.
			default -> {
			}
		}
	}

	/** A registered extra part of the ingredient, looked up by its name suffix. */
	public static Block part(Ingredients ingredient, String suffix) {
		// This looks the part up by the same name registerParts gave it, so it only finds blocks
		// for a form that registered that suffix.
		return BlockRegistry.BLOCK_REGISTRY.get(ingredient.getRegistryName() + suffix).get();
	}

	/** A full copy of another block's properties. */
	private static BlockBehaviour.Properties copyOf(Block block) {
		return BlockBehaviour.Properties.ofFullCopy(block);
	}

	/** The shared properties of a submerged part: no collision, instant break, popped by pistons. */
	private static BlockBehaviour.Properties aquaticPart() {
		// A new Properties is built on each call, so parts never share one mutable instance.
		return BlockBehaviour.Properties.of()
				.mapColor(MapColor.WATER)
				.noCollision()
				.instabreak()
				.sound(SoundType.WET_GRASS)
				.pushReaction(PushReaction.POPPED);
	}
}
