// Stand-in for Minecraft's DefaultDispenseItemBehavior: drops one item in front of the dispenser, the behaviour of items with none of their own.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    /** Runs {@link #execute}; the click and the smoke the game plays after it are not played here. */
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        return execute(source, stack);
    }

    /** Drops one of the stack in front of the dispenser and returns the rest. */
    protected ItemStack execute(BlockSource source, ItemStack stack) {
        spawnItem(source, stack.copyWithCount(1));
        stack.shrink(1);
        return stack;
    }

    /**
     * Uses up one of the stack; the remainder takes the stack's place when it was the last one, else goes into the
     * dispenser, or is dropped in front when there is no room.
     */
    protected ItemStack consumeWithRemainder(BlockSource source, ItemStack stack, ItemStack remainder) {
        stack.shrink(1);
        if (stack.isEmpty()) {
            return remainder;
        }
        ItemStack left = source.blockEntity().insertItem(remainder);
        if (!left.isEmpty()) {
            spawnItem(source, left);
        }
        return stack;
    }

    /** The item appears just outside the dispenser's front face. */
    private static void spawnItem(BlockSource source, ItemStack stack) {
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        BlockPos pos = source.pos();
        // The item spawns motionless at the face centre here; Minecraft drops it a little lower
        // and throws it outward.
        source.level().addFreshEntity(new ItemEntity(source.level(),
                pos.getX() + 0.5 + 0.7 * facing.getStepX(),
                pos.getY() + 0.5 + 0.7 * facing.getStepY(),
                pos.getZ() + 0.5 + 0.7 * facing.getStepZ(), stack));
    }
}
