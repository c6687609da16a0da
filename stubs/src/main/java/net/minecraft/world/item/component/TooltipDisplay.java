// Stand-in for Minecraft's TooltipDisplay: which tooltip parts a stack shows.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
