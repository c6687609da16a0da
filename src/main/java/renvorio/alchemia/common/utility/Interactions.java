package renvorio.alchemia.common.utility;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;

/**
 * Bridges {@link InteractionResult} and {@link ItemInteractionResult}.
 */
public final class Interactions {
    private Interactions() {
    }

    /**
     * Translates an {@link InteractionResult} into its {@link ItemInteractionResult} equivalent.
     * {@code SUCCESS_NO_ITEM_USED} maps to {@code SUCCESS}, and {@code PASS} maps to
     * {@code PASS_TO_DEFAULT_BLOCK_INTERACTION}.
     */
    public static ItemInteractionResult item(InteractionResult result) {
        // The switch covers every constant with no default, so a new constant in the enum stops
        // compilation instead of passing silently.
        return switch (result) {
            case SUCCESS, SUCCESS_NO_ITEM_USED -> ItemInteractionResult.SUCCESS;
            case CONSUME -> ItemInteractionResult.CONSUME;
            case CONSUME_PARTIAL -> ItemInteractionResult.CONSUME_PARTIAL;
            case FAIL -> ItemInteractionResult.FAIL;
            // A pass lets the block's own empty-hand interaction run rather than ending the item
            // use.
            case PASS -> ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        };
    }
}
