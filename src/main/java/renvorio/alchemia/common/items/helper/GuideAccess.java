package renvorio.alchemia.common.items.helper;

import java.util.function.BooleanSupplier;

import renvorio.alchemia.common.items.ItemAlchemiaGuide;

import net.minecraft.world.entity.player.Player;

/**
 * Whether the {@linkplain ItemAlchemiaGuide guide} is being read, and whether a player has one on them.
 */
public final class GuideAccess {

	/**
	 * Until a reader is bound, the guide always reads as closed, as on a dedicated server.
	 */
	private static BooleanSupplier reader = () -> false;

	private GuideAccess() {
	}

	/** Installs the check behind {@link #reading}; this class sits in common code. */
	public static void bindReader(BooleanSupplier supplier) {
		// Replaces any earlier binding; the last call wins.
		reader = supplier;
	}

	/** Whether the guide is open. */
	public static boolean reading() {
		return reader.getAsBoolean();
	}

	/**
	 * Whether {@code player} holds a guide on the cursor or has one anywhere in their inventory.
	 */
	public static boolean carriedBy(Player player) {
		// A null player never counts as carrying the guide.
		if (player == null) {
			return false;
		}
		// The cursor stack is checked first, since it is not part of the inventory search.
		if (player.containerMenu.getCarried().getItem() instanceof ItemAlchemiaGuide) {
			return true;
		}
		return player.getInventory().hasAnyMatching(stack -> stack.getItem() instanceof ItemAlchemiaGuide);
	}
}
