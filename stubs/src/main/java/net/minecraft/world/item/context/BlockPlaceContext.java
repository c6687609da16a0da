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
        super(context.getPlayer(), context.getHand(), new net.minecraft.world.phys.BlockHitResult(null,
                context.getClickedFace(), context.getClickedPos(), false));
        this.replaceClicked = getLevel().getBlockState(context.getClickedPos()).canBeReplaced(this);
    }

    /** Where the block goes: the clicked block if it gives way, else the space in front of the face. */
    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    /** The faces in the order the player looks at them: the one opposite the clicked face first. */
    public Direction[] getNearestLookingDirections() {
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
