package renvorio.alchemia.common.blocks.helper;

import java.util.List;

import renvorio.alchemia.common.potion.PotionGlass;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Where potions stand when several share one block, and the outline they make together.
 * One potion stands in the centre, two on a diagonal, three in a triangle and four at the
 * corners; slots are laid out by the list's order.
 */
public final class PotionCluster {
	private PotionCluster() {}

	/** Half the width of each potion's footprint, in pixels. */
	private static final int HALF_WIDTH = 3;

	/** The most potions one cluster holds. */
	public static final int MAX_POTIONS = 4;

	/** Offsets per slot, indexed by count - 1, relative to the centre of the block, in pixels. */
	private static final int[][][] LAYOUT = {
		{ {0, 0} },
		{ {-HALF_WIDTH, -HALF_WIDTH}, {HALF_WIDTH, HALF_WIDTH} },
		{ {-HALF_WIDTH - 1, -HALF_WIDTH - 1}, {HALF_WIDTH + 1, -HALF_WIDTH - 1}, {0, HALF_WIDTH + 1} },
		{ {-HALF_WIDTH - 1, -HALF_WIDTH - 1}, {HALF_WIDTH + 1, -HALF_WIDTH - 1},
			{-HALF_WIDTH - 1, HALF_WIDTH + 1}, {HALF_WIDTH + 1, HALF_WIDTH + 1} }
	};

	/** The slot for the nth of <code>count</code> potions, in whole pixels. */
	public static int[] offset(int count, int slot) {
		// count runs 1..MAX_POTIONS and slot 0..count-1; anything outside these ranges indexes
		// past the layout arrays and throws.
		return LAYOUT[count - 1][slot];
	}

	/**
	 * The outline of all potions together: one box per potion, as tall as its glass.
	 */
	public static VoxelShape shape(List<PotionGlass> glasses) {
		// An empty list leaves this empty shape, so no potions give no outline.
		VoxelShape shape = Shapes.empty();
		// The list's size picks the layout, so a list longer than MAX_POTIONS fails in offset.
		int count = glasses.size();
		for (int slot = 0; slot < count; slot++) {
			int[] offset = offset(count, slot);
			// Offsets are relative to the block centre, 8 pixels in; with two potions the first
			// box spans x 2..8, z 2..8.
			double x = 8 + offset[0];
			double z = 8 + offset[1];
			shape = Shapes.or(shape, Block.box(
					x - HALF_WIDTH, 0, z - HALF_WIDTH,
					x + HALF_WIDTH, glasses.get(slot).height(), z + HALF_WIDTH));
		}
		return shape;
	}
}
