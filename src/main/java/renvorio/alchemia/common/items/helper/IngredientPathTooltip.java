package renvorio.alchemia.common.items.helper;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip data for an ingredient's path: the whole route, and how much of its length has been taken.
 */
public record IngredientPathTooltip(List<PathPoint> points, double taken, boolean teleport, Component label)
		implements TooltipComponent {

	/** The part of the path covered so far. */
	public List<PathPoint> reached() {
		// Taken values at or below zero give just the start point; values past the end give the
		// whole route.
		return PathGeometry.truncate(points, taken);
	}

	public double span() {
		// Total length of the full route, not of the reached part.
		return PathGeometry.length(points);
	}
}
