// Stand-in for Minecraft's UseRemainder: what is left in hand once an item is used up.
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemStackTemplate;

public record UseRemainder(ItemStackTemplate convertInto) {
}
