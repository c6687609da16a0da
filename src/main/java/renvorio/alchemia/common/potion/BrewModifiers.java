package renvorio.alchemia.common.potion;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public enum BrewModifiers {
    REDSTONE,

    GUNPOWDER,

    GLOWSTONE,

    // Any attuner item (see Imbuements).
    IMBUEMENT;

    /**
     * The modifier a stack stands for, or {@code null} when it is none.
     */
    public static BrewModifiers of(ItemStack stack) {
        // Checked first, so an empty stack is never taken for a modifier.
        if (stack.isEmpty()) {
            return null;
        } else if (stack.is(Items.REDSTONE)) {
            return REDSTONE;
        } else if (stack.is(Items.GUNPOWDER)) {
            return GUNPOWDER;
        } else if (stack.is(Items.GLOWSTONE_DUST)) {
            return GLOWSTONE;
        } else if (Imbuements.isAttuner(stack)) {
            return IMBUEMENT;
        }
        return null;
    }

    public static boolean isModifier(ItemStack stack) {
        return of(stack) != null;
    }
}
