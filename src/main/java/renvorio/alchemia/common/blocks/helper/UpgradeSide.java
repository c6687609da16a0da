package renvorio.alchemia.common.blocks.helper;

import java.util.Locale;

/** The sides of the Alchemy Machine's core that take an upgrade. */
public enum UpgradeSide {
    RIGHT, LEFT, TOP;

    /** The upgrade's block and item id, the same as its {@link MachineOwner}'s. */
    public String registryName() {
        return "alchemy_machine_" + name().toLowerCase(Locale.ROOT) + "_upgrade";
    }

    /** The side's lower-case name: "right", "left" or "top". */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** How many potions the upgrade holds: one per flask it carries. */
    public int potionSlots() {
        return AlchemyMachineFlasks.forSide(this).size();
    }
}
