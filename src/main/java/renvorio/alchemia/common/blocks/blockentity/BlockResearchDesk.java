package renvorio.alchemia.common.blocks.blockentity;

import java.util.Map;

import renvorio.alchemia.client.ClientHooks;
import renvorio.alchemia.common.blocks.tileentity.TileEntityResearchDesk;
import renvorio.alchemia.common.guide.GuideResearch;
import renvorio.alchemia.common.guide.GuideSource;
import renvorio.alchemia.common.items.ItemAlchemiaGuide;
import renvorio.alchemia.common.utility.Handover;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The block behind the research desk (see {@code TileEntityResearchDesk}). The player
 * places their guide on the desk and can read it there; shift-use takes it back.
 * A second guide used on the desk shares knowledge with the one on it.
 *
 * <pre>{@code
 *                 put your guide on the desk         take your guide back
 *   EMPTY  ─────────────────────────────────▶  BOOK ─────────────────────▶ EMPTY
 *                                      read it · share with other guides
 * }</pre>
 */
public class BlockResearchDesk extends EntityBlockGeneric {

    public static final String ID = "research_desk";
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Set while a guide is on the desk. */
    public static final BooleanProperty HAS_GUIDE = BooleanProperty.create("has_guide");

    /**
     * The boxes are in pixel units, 0 to 16 across one block. The book stand tops out at 17, so it
     * stands one pixel above the block.
     */
    private static final Map<Direction, VoxelShape> SHAPES = GuideBlockShapes.rotations(
            new double[][]{
                    {1.0D, 0.0D, 1.0D, 3.0D, 12.0D, 3.0D},   // leg
                    {13.0D, 0.0D, 1.0D, 15.0D, 12.0D, 3.0D},   // leg
                    {1.0D, 0.0D, 13.0D, 3.0D, 12.0D, 15.0D},   // leg
                    {13.0D, 0.0D, 13.0D, 15.0D, 12.0D, 15.0D},   // leg
                    {1.0D, 9.0D, 1.0D, 15.0D, 12.0D, 15.0D},   // apron under the top
                    {0.0D, 12.0D, 0.0D, 16.0D, 14.0D, 16.0D},   // table top
                    {2.0D, 14.0D, 7.0D, 14.0D, 17.0D, 15.0D},   // raised book stand
            }
    );

    public BlockResearchDesk(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HAS_GUIDE, false));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return BlockEntityTypeRegistry.RESEARCH_DESK.get().create(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING, HAS_GUIDE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The desk faces back toward the player who placed it, the opposite of the direction they
        // were looking.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is applied as the rotation it amounts to for the current facing, so the shape
        // table keyed by facing still covers every case.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /**
     * Put the guide on the desk — or, with one already there, use the pair to share what
     * each has learned. Bindable items are bound to the guide on the desk.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof TileEntityResearchDesk desk)) {
            return InteractionResult.PASS;
        }

        if (stack.getItem() instanceof ItemAlchemiaGuide) {
            // An empty desk takes this guide; otherwise the held guide shares with the one on it.
            return desk.hasGuide() ? share(desk, stack, level, pos, player) : insert(desk, stack, level, pos, player);
        }

        // Bind the held item to the guide on the desk.
        if (desk.hasGuide() && ItemAlchemiaGuide.canBind(stack)) {
            if (!level.isClientSide()) {
                ItemAlchemiaGuide.Binding binding = ItemAlchemiaGuide.bind(desk.guide(), stack, player, false);
                if (binding.bound()) {
                    // Only a successful binding marks the guide changed and plays the sound. The
                    // message is sent either way, so a failed binding still tells the player why.
                    desk.guideChanged();
                    level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
                notify(player, binding.message(desk.guide()));
            }
            return InteractionResult.SUCCESS;
        }

        // TRY_WITH_EMPTY_HAND lets the game go on to useWithoutItem. A player holding some
        // unrelated item can therefore still read the guide, or take it back with shift-use.
        return InteractionResult.TRY_WITH_EMPTY_HAND; // nothing of ours — leave the empty hand to it
    }

    /**
     * Read what's on the desk. Shift-use with a guide on it takes the guide back.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof TileEntityResearchDesk desk)) {
            return InteractionResult.PASS;
        }

        if (!desk.hasGuide()) {
            if (!level.isClientSide()) {
                notify(player, Component.translatable("alchemia.desk.empty"));
            }
            return InteractionResult.SUCCESS;
        }

        // Shift-use only takes the guide back when one is on the desk. An empty desk already
        // returned above with its notice.
        if (player.isSecondaryUseActive()) {
            if (!level.isClientSide()) {
                ItemStack guide = desk.takeGuide();
                // The guide is taken from the desk before it is handed over, so it is never in two
                // places at once.
                Handover.give(player, guide);
                level.playSound(null, pos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0F, 1.2F);
                level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
            }
            return InteractionResult.SUCCESS;
        }

        // Open the guide on the desk on the client.
        if (level.isClientSide()) {
            // The guide is opened by the desk's position rather than as a copy, so the client
            // reads what the desk at pos holds.
            ClientHooks.openGuide(GuideSource.block(pos));
        }
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult insert(TileEntityResearchDesk desk, ItemStack stack, Level level, BlockPos pos,
                                            Player player) {
        if (!level.isClientSide()) {
            // This runs only on the server. The client falls through to SUCCESS, so the hand
            // swings and the desk's contents reach it through the block entity rather than being
            // set here.
            desk.setGuide(stack);
            if (!player.getAbilities().instabuild) {
                // Outside creative mode the held guide is used up, since its stack now sits in the
                // desk; in creative the player keeps it, so the same guide ends up both in hand
                // and on the desk.
                stack.shrink(1);
            }
            level.playSound(null, pos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0F, 1.0F);
            level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
            notify(player, Component.translatable("alchemia.desk.placed"));
        }
        return InteractionResult.SUCCESS;
    }

    /** Use a second guide on the desk to trade knowledge with the one there. */
    private static InteractionResult share(TileEntityResearchDesk desk, ItemStack held, Level level, BlockPos pos,
                                           Player player) {
        // The exchange changes both guides, so it runs only on the server. The client answers
        // SUCCESS just so the use counts and the hand swings.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        GuideResearch.Shared traded = GuideResearch.exchange(desk.guide(), held);
        // Nothing was traded. A positive skipped count means entries were left out for lack of
        // room, not for want of anything new, and the player is told which of the two it was.
        if (!traded.any()) {
            notify(player, Component.translatable(
                    traded.skipped() > 0 ? "alchemia.desk.no_room" : "alchemia.desk.nothing_new"));
            return InteractionResult.SUCCESS;
        }

        // The desk's guide changed inside its block entity, so guideChanged must be told before
        // returning. The held guide needs no such call because it changes in the player's hand.
        desk.guideChanged();
        level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0F, 0.9F);
        level.playSound(null, pos, SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, SoundSource.BLOCKS, 0.6F, 1.2F);

        Component message = Component.translatable("alchemia.desk.shared", traded.discoveries(), traded.recipes());
        if (traded.skipped() > 0) {
            // The full "shared" message is wrapped as an argument of the partial one, so the
            // player still sees the discovery and recipe counts alongside the skipped count.
            message = Component.translatable("alchemia.desk.shared_partly", message, traded.skipped());
        }
        notify(player, message);
        return InteractionResult.SUCCESS;
    }

    private static void notify(Player player, Component message) {
        // The overlay message can only be sent to a server-side player. On the client this does
        // nothing, which is why callers don't need their own side check.
        if (player instanceof ServerPlayer server) {
            server.sendOverlayMessage(message);
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.animateTick(state, level, pos, random);
        // The particles follow the HAS_GUIDE state property, not the block entity, so they show
        // only while that state is set.
        if (!state.getValue(HAS_GUIDE)) {
            return;
        }
        // Occasional enchanting particles above the guide.
        if (random.nextInt(6) == 0) {
            level.addParticle(
                    ParticleTypes.ENCHANT,
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                    (random.nextFloat() * 2.0 - 1.0), random.nextFloat() * 0.6 + 0.2, (random.nextFloat() * 2.0 - 1.0)
            );
        }
    }

}
