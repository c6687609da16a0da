// Stand-in for Minecraft's ItemStackTemplate: the item and count a stack will be made from.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStackTemplate(Item item) {
        this(item, 1);
    }

    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
