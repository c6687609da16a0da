package renvorio.alchemia.common.blocks.tileentity;

import renvorio.alchemia.common.blocks.blockentity.BlockPlacedGuide;
import renvorio.alchemia.common.guide.GuideHolder;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A guide placed as a block.
 *
 * It holds a single guide and resizes its block state to fit whichever book it carries.
 */
public class TileEntityPlacedGuide extends SyncedBlockEntity implements GuideHolder {

   /**
    * Never null; an empty stack stands for "no guide", and saving omits the key in that case.
    */
   private ItemStack guide = ItemStack.EMPTY;

   public TileEntityPlacedGuide(final BlockPos pos, final BlockState state) {
      super(BlockEntityTypeRegistry.PLACED_GUIDE.get(), pos, state);
   }

   @Override
   protected void loadAdditional(final ValueInput input) {
      super.loadAdditional(input);
      // A missing or unreadable "Guide" entry loads as empty, matching the save that skips an
      // empty guide.
      this.guide = input.read("Guide", ItemStack.CODEC).orElse(ItemStack.EMPTY);
   }

   @Override
   protected void saveAdditional(final ValueOutput output) {
      super.saveAdditional(output);
      if (!this.guide.isEmpty()) {
         output.store("Guide", ItemStack.CODEC, this.guide);
      }
   }

   @Override
   public ItemStack guide() {
      return this.guide;
   }

   /**
    * Puts a single copy of the given guide on the block.
    *
    * Resizes the block state to the new book and syncs the change.
    *
    * @param stack the guide being set, only one copy is used
    */
   public void setGuide(final ItemStack stack) {
      // Copying with a count of one means later changes to the caller's stack never reach the
      // block.
      this.guide = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
      guideChanged();
   }

   /**
    * Removes and returns the guide, leaving the block empty.
    *
    * @return the guide, now no longer on the block
    */
   public ItemStack takeGuide() {
      // The old stack is handed over as is, not copied, since the block stops referring to it.
      final ItemStack taken = this.guide;
      this.guide = ItemStack.EMPTY;
      sync();
      return taken;
   }

   @Override
   public void guideChanged() {
      // Only the server resizes the block; an empty guide leaves the current size in place.
      if (this.level != null && !this.level.isClientSide() && !this.guide.isEmpty()) {
         final BlockState state = getBlockState();
         final BlockState sized = BlockPlacedGuide.sizedFor(state, this.guide);
         // Identity comparison skips a redundant block update when the size already fits.
         if (sized != state) {
            this.level.setBlock(this.worldPosition, sized, Block.UPDATE_ALL);
         }
      }
      // Runs on both sides and for empty guides, so clients always see the new contents.
      sync();
   }

   @Override
   public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
      super.preRemoveSideEffects(pos, state);
      // Clearing the field afterwards keeps the guide from being dropped twice if removal runs
      // again.
      if (this.level != null && !this.guide.isEmpty()) {
         Containers.dropItemStack(this.level, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5, this.guide);
      }
      this.guide = ItemStack.EMPTY;
   }
}
