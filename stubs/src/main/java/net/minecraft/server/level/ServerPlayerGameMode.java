// Stand-in for Minecraft's ServerPlayerGameMode: how the server carries out what a player does with blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * The player breaks the block: its playerWillDestroy, its removal, then, outside creative, its loot table rolled
     * for the state playerWillDestroy gave and the main-hand item.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // No break event fires here, and game mode limits are not checked, unlike NeoForge.
        BlockState broken = state.getBlock().playerWillDestroy(level, pos, state, player);
        level.removeBlock(pos, false);
        // Drops here whatever the tool, with no tool wear, stats or exhaustion, unlike Minecraft's
        // playerDestroy.
        if (!player.isCreative()) {
            Block.dropResources(broken, level, pos, blockEntity, player, player.getItemInHand(InteractionHand.MAIN_HAND));
        }
        return true;
    }

    /**
     * The player uses the stack in the hand on the block aimed at: RightClickBlock fires first and, cancelled, gives
     * the result. NeoForge's onItemUseFirst of the item comes next; a result other than PASS ends the use. Then the
     * block is used with the item, unless the player sneaks holding something; the block may ask for the empty-hand use
     * (main hand only); what neither block use took goes to the item's useOn. PASS and TRY_WITH_EMPTY_HAND let the use
     * go on; any other result ends it.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hitResult) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hitResult.getBlockPos(), hitResult));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        UseOnContext context = new UseOnContext(player, hand, hitResult);
        InteractionResult first = stack.getItem().onItemUseFirst(stack, context);
        if (first != InteractionResult.PASS) {
            return first;
        }
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        boolean holding = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            InteractionResult withItem = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
            if (endsUse(withItem)) {
                return withItem;
            }
            if (withItem == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, player, hitResult);
                if (endsUse(empty)) {
                    return empty;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        // A creative player's stack count is not restored afterwards here, unlike Minecraft.
        return stack.getItem().useOn(context);
    }

    private static boolean endsUse(InteractionResult result) {
        return result != InteractionResult.PASS && result != InteractionResult.TRY_WITH_EMPTY_HAND;
    }
}
