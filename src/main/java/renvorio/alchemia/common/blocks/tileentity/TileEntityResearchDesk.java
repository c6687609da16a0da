package renvorio.alchemia.common.blocks.tileentity;

import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.guide.GuideHolder;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Research Desk: a desk that holds a single guide.
 *
 * {@link #setGuide} keeps the block's "has guide" state in step with the contents, and {@link #sync()} carries
 * the guide to clients.
 */
public class TileEntityResearchDesk extends SyncedBlockEntity implements GuideHolder {

   /** Number of glyph particles sent when the guide is inscribed. */
   private static final int GLYPHS = 14;

   /** Height above the desk's position the glyphs start from. */
   private static final double BOOK_HEIGHT = 1.05;

   /**
    * Never null; empty means the desk stands bare.
    */
   private ItemStack guide = ItemStack.EMPTY;

   public TileEntityResearchDesk(final BlockPos pos, final BlockState state) {
      super(BlockEntityTypeRegistry.RESEARCH_DESK.get(), pos, state);
   }

   @Override
   protected void loadAdditional(final ValueInput input) {
      super.loadAdditional(input);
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

   public boolean hasGuide() {
      return !this.guide.isEmpty();
   }

   /**
    * Sets the book standing at the desk.
    *
    * Keeps the block's "has guide" blockstate in sync with the contents.
    *
    * @param stack the guide being set, only one copy is used
    */
   public void setGuide(final ItemStack stack) {
      // Only one copy is kept, detached from the caller's stack.
      this.guide = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
      if (this.level != null && !this.level.isClientSide()) {
         final BlockState state = getBlockState();
         // The block check guards against a state from another block, where reading HAS_GUIDE
         // would fail; writing only on a mismatch avoids needless updates.
         if (state.getBlock() instanceof BlockResearchDesk && state.getValue(BlockResearchDesk.HAS_GUIDE) != hasGuide()) {
            this.level.setBlock(this.worldPosition, state.setValue(BlockResearchDesk.HAS_GUIDE, hasGuide()), Block.UPDATE_ALL);
         }
      }
      sync();
   }

   /**
    * Removes and returns the standing book, leaving the desk bare.
    *
    * @return the guide, now no longer on the block
    */
   public ItemStack takeGuide() {
      final ItemStack taken = this.guide;
      // Going through setGuide also clears the HAS_GUIDE state, which a plain field reset would
      // not.
      setGuide(ItemStack.EMPTY);
      return taken;
   }

   @Override
   public void guideChanged() {
      sync();
   }

   /**
    * Syncs the guide, then sends glyphs from the desk towards the given block and plays a page turn.
    *
    * @param from the block the glyphs drift towards
    */
   public void inscribed(final BlockPos from) {
      guideChanged();
      // Particles and sound are sent only from the server, which relays them to nearby clients.
      if (!(this.level instanceof final ServerLevel server)) {
         return;
      }
      final double x = this.worldPosition.getX() + 0.5;
      final double y = this.worldPosition.getY() + BOOK_HEIGHT;
      final double z = this.worldPosition.getZ() + 0.5;
      // The motion points from the book's spot to one block above the centre of the target, so
      // glyphs drift towards it.
      final double dx = from.getX() + 0.5 - x;
      final double dy = from.getY() + 1.0 - y;
      final double dz = from.getZ() + 0.5 - z;
      for (int glyph = 0; glyph < GLYPHS; glyph++) {
         // With a count of 0 the delta is used as the particle's motion, so each glyph drifts along (dx, dy, dz).
         final double jitter = 0.35;
         server.sendParticles(ParticleTypes.ENCHANT,
               x, y, z,
               0,
               dx + (server.getRandom().nextDouble() - 0.5) * jitter,
               dy + server.getRandom().nextDouble() * jitter,
               dz + (server.getRandom().nextDouble() - 0.5) * jitter,
               1.0);
      }
      // Pitch varies between 0.9 and 1.1 so repeated inscriptions do not sound identical.
      server.playSound(null, this.worldPosition, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.8F, 0.9F + server.getRandom().nextFloat() * 0.2F);
   }

   @Override
   public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
      super.preRemoveSideEffects(pos, state);
      if (this.level != null && !this.guide.isEmpty()) {
         // The guide drops one block up, on top of the desk, and the field is then cleared so it
         // cannot drop twice.
         Containers.dropItemStack(this.level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, this.guide);
      }
      this.guide = ItemStack.EMPTY;
   }
}
