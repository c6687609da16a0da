/*
 * Holds the fixed cell tables of the four machine bodies, written in the north-facing frame. Each
 * cell gives an offset from the block that owns the body and a selection shape in pixel units from
 * 0 to 16, which Block.box scales to the unit cube. AlchemyMachineParts rotates these tables to
 * other facings and uses the cell with offset zero as the owner block's own shape. For example,
 * the core's cell (-1, 0, 0) uses box 8 to 16 on x, the half of the western neighbour that touches
 * the core.
 */
package renvorio.alchemia.common.blocks.helper;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The tables are immutable lists, and cell order matters: a part block stores its index into the
 * list, so reordering changes which stored index maps to which cell.
 */
public final class AlchemyMachineShapes {

    /**
     * One cell of a machine body: where it sits relative to the owning block,
     * and its selection shape in that cell's block space.
     */
    public record Cell(int x, int y, int z, VoxelShape shape) {}

    /** Intentionally unconstructable; this class is only a namespace. */
    private AlchemyMachineShapes() {}

    /** Cells of the core body. */
    public static final List<Cell> CORE = List.of(
            new Cell(-1, 0, 0, Shapes.or(Block.box(8.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 0, -1, Shapes.or(Block.box(0.0f, 0.0f, 12.0f, 16.0f, 4.0f, 16.0f))),
            new Cell(0, 0, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 0, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 12.0f, 4.0f))),
            new Cell(1, 0, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 4.0f, 12.0f, 16.0f))),
            new Cell(-1, 1, 0, Shapes.or(Block.box(8.0f, 0.0f, 0.0f, 16.0f, 8.0f, 8.0f))),
            new Cell(0, 1, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 12.0f, 16.0f))),
            new Cell(1, 1, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 8.0f, 12.0f, 8.0f)))
    );

    /**
     * Thirteen cells of the right upgrade, laid out from the upgrade block and reaching up to
     * three layers above it.
     */
    public static final List<Cell> RIGHT = List.of(
            new Cell(-1, 0, 0, Shapes.or(Block.box(12.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(-1, 0, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 0, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 0, 1, Shapes.or(Block.box(0.0f, 0.0f, 4.0f, 12.0f, 16.0f, 16.0f))),
            new Cell(-1, 1, 0, Shapes.or(Block.box(12.0f, 0.0f, 4.0f, 16.0f, 8.0f, 12.0f))),
            new Cell(-1, 1, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 1, 0, Shapes.or(Block.box(0.0f, 0.0f, 4.0f, 16.0f, 16.0f, 12.0f))),
            new Cell(0, 1, 1, Shapes.or(Block.box(0.0f, 0.0f, 4.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(1, 1, 0, Shapes.or(Block.box(0.0f, 8.0f, 4.0f, 12.0f, 16.0f, 16.0f))),
            new Cell(1, 1, 1, Shapes.or(Block.box(0.0f, 12.0f, 0.0f, 12.0f, 16.0f, 12.0f))),
            new Cell(-1, 2, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 12.0f))),
            new Cell(0, 2, 1, Shapes.or(Block.box(0.0f, 0.0f, 4.0f, 12.0f, 16.0f, 16.0f))),
            new Cell(-1, 3, 1, Shapes.or(Block.box(4.0f, 0.0f, 4.0f, 12.0f, 8.0f, 12.0f)))
    );

    /**
     * Eleven cells of the left upgrade, laid out from the upgrade block and reaching two blocks
     * along x.
     */
    public static final List<Cell> LEFT = List.of(
            new Cell(-1, 0, 0, Shapes.or(Block.box(12.0f, 8.0f, 8.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 0, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 0, 1, Shapes.or(Block.box(0.0f, 8.0f, 0.0f, 16.0f, 16.0f, 4.0f))),
            new Cell(1, 0, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(1, 0, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 12.0f, 16.0f, 8.0f))),
            new Cell(2, 0, 0, Shapes.or(Block.box(8.0f, 0.0f, 0.0f, 12.0f, 16.0f, 16.0f))),
            new Cell(0, 1, 0, Shapes.or(Block.box(4.0f, 0.0f, 0.0f, 16.0f, 12.0f, 16.0f))),
            new Cell(1, 1, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(1, 1, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 12.0f, 16.0f, 8.0f))),
            new Cell(2, 1, 0, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 12.0f, 16.0f, 16.0f))),
            new Cell(1, 2, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 12.0f, 8.0f, 8.0f)))
    );

    /**
     * Twelve cells of the top upgrade; the first one sits a layer below the upgrade block.
     */
    public static final List<Cell> TOP = List.of(
            new Cell(0, -1, 1, Shapes.or(Block.box(4.0f, 0.0f, 0.0f, 16.0f, 16.0f, 8.0f))),
            new Cell(0, 0, 0, Shapes.or(Block.box(8.0f, 8.0f, 8.0f, 16.0f, 16.0f, 12.0f))),
            new Cell(0, 0, 1, Shapes.or(Block.box(8.0f, 0.0f, 0.0f, 12.0f, 16.0f, 4.0f))),
            new Cell(1, 0, 0, Shapes.or(Block.box(8.0f, 8.0f, 4.0f, 16.0f, 16.0f, 12.0f))),
            new Cell(-1, 1, 0, Shapes.or(Block.box(8.0f, 0.0f, 4.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 1, 0, Shapes.or(Block.box(0.0f, 0.0f, 4.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(0, 1, 1, Shapes.or(Block.box(8.0f, 0.0f, 0.0f, 16.0f, 16.0f, 4.0f))),
            new Cell(1, 1, 0, Shapes.or(Block.box(0.0f, 0.0f, 4.0f, 16.0f, 16.0f, 16.0f))),
            new Cell(-1, 2, 0, Shapes.or(Block.box(8.0f, 0.0f, 4.0f, 16.0f, 12.0f, 16.0f))),
            new Cell(0, 2, 0, Shapes.or(Block.box(0.0f, 0.0f, 4.0f, 12.0f, 8.0f, 16.0f))),
            new Cell(0, 2, 1, Shapes.or(Block.box(0.0f, 0.0f, 0.0f, 12.0f, 12.0f, 4.0f))),
            new Cell(1, 2, 0, Shapes.or(Block.box(0.0f, 0.0f, 8.0f, 8.0f, 4.0f, 16.0f)))
    );
}
