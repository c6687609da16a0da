// Stand-in for Minecraft's TooltipComponent: extra tooltip content an item hands to the client.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
