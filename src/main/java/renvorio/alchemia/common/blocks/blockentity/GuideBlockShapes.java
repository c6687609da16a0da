package renvorio.alchemia.common.blocks.blockentity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Outlines of the blocks that hold a guide, turned to each horizontal facing.
 */
public final class GuideBlockShapes {

    private GuideBlockShapes() {
    }

    /**
     * The union of the boxes for each horizontal facing. Each row is {@code {x1, y1, z1, x2, y2, z2}} in pixels,
     * drawn for a block facing north; the other facings turn it about the block's centre.
     */
    public static Map<Direction, VoxelShape> rotations(double[][] boxes) {
        // The map is keyed by the four horizontal facings only; any other direction looks up null.
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // An empty boxes array gives an empty shape for every facing.
            VoxelShape shape = Shapes.empty();
            for (double[] box : boxes) {
                shape = Shapes.or(shape, turned(box, facing));
            }
            shapes.put(facing, shape);
        }
        return shapes;
    }

    /** One north-facing box turned to face {@code facing}. */
    private static VoxelShape turned(double[] box, Direction facing) {
        double x1 = box[0], y1 = box[1], z1 = box[2], x2 = box[3], y2 = box[4], z2 = box[5];
        return switch (facing) {
            // For example, the guide's north box 3,y1,2 to 13,y2,14 turns west to 2,y1,3 to
            // 14,y2,13. South leaves it unchanged, because the box is centred in x and z.
            case SOUTH -> Block.box(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case WEST -> Block.box(z1, y1, 16 - x2, z2, y2, 16 - x1);
            case EAST -> Block.box(16 - z2, y1, x1, 16 - z1, y2, x2);
            // North keeps the box as drawn.
            default -> Block.box(x1, y1, z1, x2, y2, z2);
        };
    }
}
