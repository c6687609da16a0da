// Stand-in for Minecraft's Inventory: a player's slots; what does not fit is dropped at the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, Iterable<ItemStack> {
    public static final int SIZE = 36;

    private final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SIZE, ItemStack.EMPTY));
    private final List<ItemStack> dropped = new ArrayList<>();
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /**
     * Only the 36 main slots count here; Minecraft's inventory also counts its armour and off-hand
     * slots.
     */
    public int getContainerSize() {
        return SIZE;
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            items.set(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
    }

    public int getSelectedSlot() {
        return selected;
    }

    /** Merges into stacks of the same item first, then takes empty slots; returns whether all of it fit. */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < SIZE && !stack.isEmpty(); slot++) {
            ItemStack held = items.get(slot);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < SIZE && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    /** Adds the stack, dropping whatever does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) {
            // Nothing enters the level here; the rest is only kept in dropped(), where Minecraft
            // spawns an item entity.
            dropped.add(stack.copy());
            stack.setCount(0);
        }
    }

    /** As above; the client sees this inventory itself, so there is no prediction to make. */
    public void placeItemBackInInventory(ItemStack stack, net.minecraft.util.Prediction prediction) {
        placeItemBackInInventory(stack);
    }

    /** What was dropped because it did not fit. */
    public List<ItemStack> dropped() {
        return dropped;
    }

    public boolean contains(ItemStack stack) {
        return hasAnyMatching(held -> ItemStack.isSameItemSameComponents(held, stack));
    }

    public boolean contains(Predicate<ItemStack> test) {
        return hasAnyMatching(test);
    }

    public boolean hasAnyMatching(Predicate<ItemStack> test) {
        return items.stream().anyMatch(held -> !held.isEmpty() && test.test(held));
    }

    /** Every slot in order, empty ones included. */
    @Override
    public Iterator<ItemStack> iterator() {
        return items.iterator();
    }

    public Player player() {
        return player;
    }
}
