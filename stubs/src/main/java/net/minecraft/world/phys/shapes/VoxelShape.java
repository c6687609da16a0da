// Stand-in for Minecraft's VoxelShape: a block's outline as a union of boxes, in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;

public record VoxelShape(List<double[]> boxes) {
    public boolean isEmpty() {
        return boxes.isEmpty();
    }
}
