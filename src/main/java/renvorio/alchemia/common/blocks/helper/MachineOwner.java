/*
 * Names the four machine bodies, maps each to its cell table, and gives each body's serialized
 * name and registry name.
 */
package renvorio.alchemia.common.blocks.helper;

import java.util.List;

import net.minecraft.util.StringRepresentable;

/** Which body of the Alchemy Machine a part block stands in for. */
public enum MachineOwner implements StringRepresentable {
    /**
     * These ids are the serialized values stored in the part block's owner property.
     */
    CORE("core"), RIGHT("right"), LEFT("left"), TOP("top");

    private final String id;

    MachineOwner(String id) {
        this.id = id;
    }

    /**
     * The switch covers all four constants.
     */
    public List<AlchemyMachineShapes.Cell> cells() {
        return switch (this) {
            case CORE -> AlchemyMachineShapes.CORE;
            case RIGHT -> AlchemyMachineShapes.RIGHT;
            case LEFT -> AlchemyMachineShapes.LEFT;
            case TOP -> AlchemyMachineShapes.TOP;
        };
    }

    public String registryName() {
        // The core is alchemy_machine_core; an upgrade embeds its id, such as
        // alchemy_machine_right_upgrade.
        return this == CORE ? "alchemy_machine_core" : "alchemy_machine_" + id + "_upgrade";
    }

    /**
     * Each upgrade side maps to the body of the same name; no side maps to the core.
     */
    public static MachineOwner of(UpgradeSide side) {
        return switch (side) {
            case RIGHT -> RIGHT;
            case LEFT -> LEFT;
            case TOP -> TOP;
        };
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
