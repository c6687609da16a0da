// Stand-in for Minecraft's VoxelShape: a block's outline as a union of boxes, in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public record VoxelShape(List<double[]> boxes) {
    /** The boxes the shape is made of. */
    public List<AABB> toAabbs() {
        // Boxes as built, overlaps kept; Minecraft merges them.
        return boxes.stream().map(box -> new AABB(box[0], box[1], box[2], box[3], box[4], box[5])).toList();
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }
}
