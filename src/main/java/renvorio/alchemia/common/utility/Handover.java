package renvorio.alchemia.common.utility;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Hands stacks to players without losing any of them.
 */
public final class Handover {

    /**
     * Only static helpers; never instantiated.
     */
    private Handover() {
    }

    /**
     * Puts {@code stack} into the player's inventory; whatever does not fit is dropped at the
     * player.
     */
    public static void give(Player player, ItemStack stack) {
        player.getInventory().placeItemBackInInventory(stack);
    }
}
