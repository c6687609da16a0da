// Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack and their levels.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.resources.ResourceKey;

/**
 * Levels are keyed by ResourceKey here; the game's getLevel takes a Holder.
 */
public record ItemEnchantments(Map<ResourceKey<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    /** The enchantment's level, 0 when the stack does not have it. */
    public int getLevel(ResourceKey<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }
}
