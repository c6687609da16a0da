// Stand-in for Minecraft's BlockPlaceContext: placing a block by using an item on a block's face.
package net.minecraft.world.item.context;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    /** Whether the clicked block itself gives way to the new one, rather than the space in front of it. */
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                new net.minecraft.world.phys.BlockHitResult(null, context.getClickedFace(), context.getClickedPos(), false));
    }

    public BlockPlaceContext(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player,
                             net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack itemStack,
                             net.minecraft.world.phys.BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    /** Where the block goes: the clicked block if it gives way, else the space in front of the face. */
    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
    }

    /** Whether the block goes in the clicked block's place. */
    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    /** The faces in the order the player looks at them: the one opposite the clicked face first. */
    public Direction[] getNearestLookingDirections() {
        // Ignores where the player looks, unlike Minecraft, which orders by the player's view and
        // puts this face first only when not replacing.
        List<Direction> order = new ArrayList<>();
        order.add(getClickedFace().getOpposite());
        for (Direction direction : Direction.values()) {
            if (!order.contains(direction)) {
                order.add(direction);
            }
        }
        return order.toArray(new Direction[0]);
    }
}
