// Stand-in for Minecraft's Rarity: how rare a thing is, commonest first.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
