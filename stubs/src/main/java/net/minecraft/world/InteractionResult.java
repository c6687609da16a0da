// Stand-in for Minecraft's InteractionResult: how a use of an item or block turned out.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    /** The item did nothing here: the game goes on to use the block with an empty hand. */
    TRY_WITH_EMPTY_HAND,
    FAIL
}
