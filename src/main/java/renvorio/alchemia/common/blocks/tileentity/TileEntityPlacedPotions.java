package renvorio.alchemia.common.blocks.tileentity;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The block entity behind the placed potions block.
 *
 * It holds the potions standing on the block and drops them when the block is removed.
 */
public class TileEntityPlacedPotions extends SyncedBlockEntity {

   private final List<ItemStack> potions = new ArrayList<>();

   public TileEntityPlacedPotions(final BlockPos pos, final BlockState state) {
      super(BlockEntityTypeRegistry.PLACED_POTIONS.get(), pos, state);
   }

   @Override
   protected void loadAdditional(final ValueInput input) {
      super.loadAdditional(input);
      this.potions.clear();
      // Clearing first means loading replaces the list rather than appending to stale contents.
      this.potions.addAll(input.read("Potions", ItemStack.CODEC.listOf()).orElse(List.of()));
   }

   @Override
   protected void saveAdditional(final ValueOutput output) {
      super.saveAdditional(output);
      // A snapshot is stored so the encoder never sees the live list.
      output.store("Potions", ItemStack.CODEC.listOf(), List.copyOf(this.potions));
   }

   /**
    * @return a copy of the standing potions
    */
   public List<ItemStack> contents() {
      // Callers get a new list, so edits to it do not change the block until passed to
      // setContents.
      return new ArrayList<>(this.potions);
   }

   /**
    * Replaces what stands on the block.
    *
    * @param contents what should stand on the block
    */
   public void setContents(final List<ItemStack> contents) {
      this.potions.clear();
      // The given stacks are kept as they are, not copied, so the caller should not reuse them.
      this.potions.addAll(contents);
      sync();
   }

   /**
    * @param slot a glass position
    * @return the liquid colour of the potion in that slot, empty when the slot holds no potion
    */
   public OptionalInt liquidColor(final int slot) {
      // A negative slot is not checked here and would throw; slots past the end or holding
      // non-potions give empty.
      if (slot < this.potions.size() && PotionGlasses.isPotion(this.potions.get(slot))) {
         return OptionalInt.of(PotionGlasses.liquidColor(this.potions.get(slot)));
      }
      return OptionalInt.empty();
   }

   @Override
   public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
      super.preRemoveSideEffects(pos, state);
      if (this.level == null) {
         return;
      }
      for (final ItemStack potion : this.potions) {
         // Stacks drop at the block's corner coordinates, unlike the centred drops of the guide
         // blocks.
         Containers.dropItemStack(this.level, pos.getX(), pos.getY(), pos.getZ(), potion);
      }
      // Emptying the list prevents the potions being dropped a second time.
      this.potions.clear();
   }
}
