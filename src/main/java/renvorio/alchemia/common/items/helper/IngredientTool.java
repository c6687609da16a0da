package renvorio.alchemia.common.items.helper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An item that works an ingredient one step at a time.
 */
public interface IngredientTool {

	/** Game ticks per step. */
	int ticksPerStep();

	/**
	 * Whether this tool may work the given stack.
	 */
	boolean canApply(ItemStack target);

	/**
	 * Applies one step of the tool to {@code target}.
	 *
	 * @param tool the tool stack
	 * @param user who applied it, if anyone
	 */
	void applyStep(ItemStack tool, ItemStack target, ServerLevel level, @Nullable LivingEntity user);

	/** Plays the step's feedback at {@code pos}. */
	void playStep(Level level, BlockPos pos);

	/** Translation key describing the action. */
	String actionKey();

	/** How far the given stack has been worked. */
	float progress(ItemStack stack);

	/** The stack's item as a tool, or {@code null} if it is not one. */
	@Nullable
	static IngredientTool of(ItemStack stack) {
		// Only the stack's item is checked, not its count or data; an empty stack yields null
		// unless its item is a tool.
		return stack.getItem() instanceof IngredientTool tool ? tool : null;
	}
}
