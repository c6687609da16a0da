// Stand-in for Minecraft's LivingEntity: an entity in a level (no health, movement or AI).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** The stack being used, and the use ticks it has left. */
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;

    protected LivingEntity(Level level) {
        super(level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    /** Starts a held use of the stack in that hand, as long as its item's use duration. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // When the ticks run out the use only stops here; Minecraft also calls the item's
        // finishUsingItem.
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useItemRemaining = stack.getItem().getUseDuration(stack, this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** One game tick: the tick count goes up; a held use calls its item's onUseTick with the ticks left, and ends when they run out. */
    public void tick() {
        tickCount++;
        if (isUsingItem()) {
            useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
            if (isUsingItem() && --useItemRemaining <= 0) {
                stopUsingItem();
            }
        }
    }
}
