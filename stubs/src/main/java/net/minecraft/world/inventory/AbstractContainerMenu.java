// Stand-in for Minecraft's AbstractContainerMenu: the open menu, its slots, and the stack carried on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    /** The player's own inventory menu, open while no other is. */
    public AbstractContainerMenu() {
        this(null, 0);
    }

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    public ItemStack getCarried() {
        return carried;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** A shift-click on the slot: what was moved out of it, or EMPTY when nothing moved. */
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /** Whether the player may keep this menu open; the server closes it when not. */
    public boolean stillValid(Player player) {
        return true;
    }

    /**
     * Moves the stack into the slots from {@code start} to {@code end} (exclusive), last first when {@code reverse}: onto
     * stacks of the same item first, then into empty slots that take it. Returns whether any of it moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
            Slot slot = slots.get(reverse ? end - 1 - i : start + i);
            ItemStack held = slot.getItem();
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int room = slot.getMaxStackSize(held) - held.getCount();
                if (room > 0) {
                    int count = Math.min(room, stack.getCount());
                    held.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
            Slot slot = slots.get(reverse ? end - 1 - i : start + i);
            // Keeps filling empty slots here; Minecraft's fills at most one per call.
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.set(stack.split(Math.min(slot.getMaxStackSize(stack), stack.getCount())));
                moved = true;
            }
        }
        return moved;
    }
}
