package renvorio.alchemia.common.blocks.helper;

import java.util.Locale;

/** The sides of the Alchemy Machine's core that take an upgrade. */
public enum UpgradeSide {
    RIGHT, LEFT, TOP;

    /** The upgrade's block and item id, the same as its {@link MachineOwner}'s. */
    public String registryName() {
        return "alchemy_machine_" + name().toLowerCase(Locale.ROOT) + "_upgrade";
    }
}
