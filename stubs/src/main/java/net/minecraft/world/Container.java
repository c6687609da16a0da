// Stand-in for Minecraft's Container: a fixed row of item slots that menus and block entities share.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to {@code amount} items out of the slot and returns them. */
    ItemStack removeItem(int slot, int amount);

    /** Takes the whole stack out of the slot without marking the container changed. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    /** Called after the contents change. */
    void setChanged();

    boolean stillValid(Player player);

    void clearContent();
}
