package renvorio.alchemia.common.guide;

import io.netty.buffer.ByteBuf;

import renvorio.alchemia.common.items.ItemAlchemiaGuide;
import renvorio.alchemia.common.items.ItemRecipePage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/// Where a guide screen found its guide, so the server can find it again: a hand, or a block holding a guide.
///
/// Re-resolved on every access rather than held by reference.
///
/// `mainHand` is only meaningful when `block` is false.
public record GuideSource(boolean block, boolean mainHand, BlockPos pos) {

    /// Slack on the interaction range.
    private static final double REACH_BUFFER = 1.0;

    /**
     * Field order here is the wire format; client and server must agree on it.
     */
    public static final StreamCodec<ByteBuf, GuideSource> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, GuideSource::block,
            ByteBufCodecs.BOOL, GuideSource::mainHand,
            BlockPos.STREAM_CODEC, GuideSource::pos,
            GuideSource::new);

    /// Whatever is held in the given hand.
    public static GuideSource hand(InteractionHand hand) {
        // The position is unused for a hand, so it is left at zero.
        return new GuideSource(false, hand == InteractionHand.MAIN_HAND, BlockPos.ZERO);
    }

    /// A guide held by the block at the given position.
    public static GuideSource block(BlockPos pos) {
        // mainHand is set but ignored for blocks; the position is made immutable so a mutable
        // position changed later by the caller does not move the source.
        return new GuideSource(true, true, pos.immutable());
    }

    public InteractionHand hand() {
        return mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }

    /// The stack being viewed right now, or empty. A block out of reach, or one that no longer holds a guide,
    /// reads as empty.
    public ItemStack resolve(Player player) {
        // A null player reads as empty rather than failing.
        if (player == null) {
            return ItemStack.EMPTY;
        }
        if (!block) {
            return player.getItemInHand(hand());
        }
        // Checked on every access, so walking away from the block makes the screen lose its guide.
        if (!player.isWithinBlockInteractionRange(pos, REACH_BUFFER)) {
            return ItemStack.EMPTY;
        }
        // Any block entity that is a GuideHolder counts; anything else reads as empty.
        return player.level().getBlockEntity(pos) instanceof GuideHolder holder ? holder.guide() : ItemStack.EMPTY;
    }

    /// The guide being viewed, empty if the slot holds anything else.
    public ItemStack guide(Player player) {
        ItemStack stack = resolve(player);
        return stack.getItem() instanceof ItemAlchemiaGuide ? stack : ItemStack.EMPTY;
    }

    /// The page being viewed, empty if the slot holds anything else.
    public ItemStack page(Player player) {
        ItemStack stack = resolve(player);
        return stack.getItem() instanceof ItemRecipePage ? stack : ItemStack.EMPTY;
    }

    /// Persist after an in-place mutation. Only a guide held by a block needs telling; a held guide belongs to
    /// its player.
    public void changed(Player player) {
        // A removed or replaced block is silently ignored.
        if (block && player.level().getBlockEntity(pos) instanceof GuideHolder holder) {
            holder.guideChanged();
        }
    }
}
