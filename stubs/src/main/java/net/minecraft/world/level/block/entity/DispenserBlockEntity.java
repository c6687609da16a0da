// Stand-in for Minecraft's DispenserBlockEntity: a dispenser's nine slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[9];

    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.DISPENSER, pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** A filled slot, each as likely as the others, or -1 when all are empty. */
    public int getRandomSlot(RandomSource random) {
        int slot = -1;
        int filled = 0;
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty() && random.nextInt(++filled) == 0) {
                slot = i;
            }
        }
        return slot;
    }

    /** Puts the stack into the first slot that takes it: a like stack with room, else an empty one; returns what did not fit. */
    public ItemStack insertItem(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack held = items[i];
            if (held.isEmpty()) {
                items[i] = stack.copy();
                stack.setCount(0);
            } else if (ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack;
    }
}
