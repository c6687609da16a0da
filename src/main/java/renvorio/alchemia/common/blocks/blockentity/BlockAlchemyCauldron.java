package renvorio.alchemia.common.blocks.blockentity;

import renvorio.alchemia.client.ClientHooks;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.potion.BrewModifiers;
import renvorio.alchemia.common.utility.Handover;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The block behind the alchemical cauldron (see {@code TileEntityAlchemyCauldron}). Fill it from a bucket, put
 * ingredients and modifiers in by using them on it, stir the brew in its screen, and bottle the finished brew into
 * empty vessels.
 */
public class BlockAlchemyCauldron extends EntityBlockGeneric {

    public static final String ID = "alchemical_cauldron";

    public BlockAlchemyCauldron(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return BlockEntityTypeRegistry.ALCHEMY_CAULDRON.get().create(pos, state);
    }

    /**
     * Fill, bottle, or put one of the held item in. The server acts; the client only claims the click.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Without a cauldron entity at this position, the click passes on to other handlers.
        if (!(level.getBlockEntity(pos) instanceof TileEntityAlchemyCauldron cauldron)) {
            return InteractionResult.PASS;
        }
        // Filling is checked first, so an item that can fill the cauldron is never put in as an
        // ingredient.
        if (cauldron.canFillFrom(stack)) {
            if (!level.isClientSide()) {
                // The emptied container is worked out from the stack before one item is taken from
                // it.
                ItemStack emptied = cauldron.fillFrom(stack);
                stack.consume(1, player);
                Handover.give(player, emptied);
                // A null player sends the sound to everyone nearby, including the user.
                level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            // SUCCESS is returned on both sides, so the client claims the click while only the
            // server changes anything.
            return InteractionResult.SUCCESS;
        }
        // A vessel draws only from a finished brew. Otherwise it falls through to the end and
        // opens the screen.
        if (TileEntityAlchemyCauldron.isEmptyVessel(stack) && cauldron.holdsFinishedBrew()) {
            if (!level.isClientSide()) {
                // The potion is taken from the stack before the stack shrinks.
                ItemStack potion = cauldron.bottle(player, stack);
                stack.consume(1, player);
                Handover.give(player, potion);
                level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return InteractionResult.SUCCESS;
        }
        if (TileEntityAlchemyCauldron.isIngredient(stack) || BrewModifiers.isModifier(stack)) {
            if (!level.isClientSide()) {
                // A refused item stays in the hand, and the player is told why in the overlay.
                if (cauldron.add(stack)) {
                    stack.consume(1, player);
                } else if (player instanceof ServerPlayer server) {
                    server.sendOverlayMessage(Component.translatable("alchemia.cauldron.refused", stack.getHoverName()));
                }
            }
            // SUCCESS is returned even on refusal, so the item is not used on anything else.
            return InteractionResult.SUCCESS;
        }
        // Anything else, and a vessel with nothing finished to draw, opens the screen as an empty hand would.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** Opens the brewing screen on the client. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (level.isClientSide()) {
            // The screen opens only on the client. The server still returns SUCCESS without doing
            // anything.
            ClientHooks.openCauldron(pos);
        }
        return InteractionResult.SUCCESS;
    }
}
