package renvorio.alchemia.common.blocks.helper;

import java.util.Locale;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

/** The sides of the Alchemy Machine's core that take an upgrade. */
public enum UpgradeSide {
    RIGHT, LEFT, TOP;

    /** The upgrade's block and item id, the same as its {@link MachineOwner}'s. */
    public String registryName() {
        // For example, TOP gives "alchemy_machine_top_upgrade"; Locale.ROOT lower-cases the name
        // the same way under any default locale.
        return "alchemy_machine_" + name().toLowerCase(Locale.ROOT) + "_upgrade";
    }

    /** The side's lower-case name: "right", "left" or "top". */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * The upgrade that must be fitted before this one: LEFT needs RIGHT, TOP needs LEFT, RIGHT
     * needs none.
     */
    public @Nullable UpgradeSide requires() {
        // The chain runs RIGHT, then LEFT, then TOP; no side requires TOP.
        return switch (this) {
            case RIGHT -> null;
            case LEFT -> RIGHT;
            case TOP -> LEFT;
        };
    }

    /**
     * Where this side's upgrade stands from a core facing {@code coreFacing}: TOP above it, LEFT
     * clockwise of the facing, RIGHT counter-clockwise.
     */
    public Direction directionFrom(Direction coreFacing) {
        return switch (this) {
            // For a core facing north, RIGHT stands to the west and LEFT to the east.
            case RIGHT -> coreFacing.getCounterClockWise();
            case LEFT -> coreFacing.getClockWise();
            case TOP -> Direction.UP;
        };
    }

    /** How many potions the upgrade holds: one per flask it carries. */
    public int potionSlots() {
        // The count follows the side's flask list, so adding a flask to a side adds a potion slot.
        return AlchemyMachineFlasks.forSide(this).size();
    }
}
