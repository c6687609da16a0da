// Stand-in for Minecraft's Enchantment: a data-driven enchantment, known here only by its key.
package net.minecraft.world.item.enchantment;

/**
 * Holds no data here, unlike the game's enchantment record.
 */
public final class Enchantment {
    private Enchantment() {
    }
}
