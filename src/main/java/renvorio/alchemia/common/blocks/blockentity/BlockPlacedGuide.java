package renvorio.alchemia.common.blocks.blockentity;

import java.util.Map;

import renvorio.alchemia.client.ClientHooks;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedGuide;
import renvorio.alchemia.common.guide.GuideResearch;
import renvorio.alchemia.common.guide.GuideSource;
import renvorio.alchemia.common.utility.Handover;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A guide laid down as a block (see {@code TileEntityPlacedGuide}). The book grows thicker and shows more tabs
 * as the guide inside it fills; it can be read where it lies, and shift-use picks it up again. It has no item
 * of its own: breaking it drops the guide.
 */
public class BlockPlacedGuide extends EntityBlockGeneric {

    public static final String ID = "placed_guide";
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** How full the guide is, from {@link GuideResearch#thickness}. */
    public static final IntegerProperty THICKNESS = IntegerProperty.create("thickness", 0, GuideResearch.MAX_THICKNESS);

    /** The tabs sticking out of the pages, from {@link GuideResearch#tabs}. */
    public static final IntegerProperty TABS = IntegerProperty.create("tabs", 0, GuideResearch.MAX_TABS);

    /**
     * One shape per thickness: a closed book lying flat, 10 by 12 pixels, two pixels thick when thin and one
     * pixel more for each level.
     */
    private static final Map<Direction, VoxelShape>[] SHAPES = shapes();

    public BlockPlacedGuide(Properties properties) {
        super(properties);
        // A new block starts thin and without tabs; sizedFor brings the state up to the guide
        // inside it.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(THICKNESS, 0)
                .setValue(TABS, 0));
    }

    @SuppressWarnings("unchecked")
    private static Map<Direction, VoxelShape>[] shapes() {
        // There is one entry per thickness from 0 to MAX_THICKNESS, so the array is one longer
        // than the top value and getShape can index it by THICKNESS directly.
        Map<Direction, VoxelShape>[] shapes = new Map[GuideResearch.MAX_THICKNESS + 1];
        for (int thickness = 0; thickness <= GuideResearch.MAX_THICKNESS; thickness++) {
            // For example, at thickness 3 the box runs from 0 to 5 pixels high, while its width (3
            // to 13) and depth (2 to 14) stay fixed.
            shapes[thickness] = GuideBlockShapes.rotations(new double[][]{
                    {3.0D, 0.0D, 2.0D, 13.0D, 2.0D + thickness, 14.0D}
            });
        }
        return shapes;
    }

    /**
     * The state sized to the guide: its thickness and tabs. Returns the same state when both already fit.
     */
    public static BlockState sizedFor(BlockState state, ItemStack guide) {
        // Both values must fall in the properties' ranges, 0 to MAX_THICKNESS and 0 to MAX_TABS,
        // or setValue throws.
        return state.setValue(THICKNESS, GuideResearch.thickness(guide))
                .setValue(TABS, GuideResearch.tabs(guide));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return BlockEntityTypeRegistry.PLACED_GUIDE.get().create(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING, THICKNESS, TABS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The book's spine is away from the player who puts it down, so it reads toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // This is indexed straight by THICKNESS; the property's range and the array's length are
        // both taken from MAX_THICKNESS.
        return SHAPES[state.getValue(THICKNESS)].get(state.getValue(FACING));
    }

    /**
     * Read the guide where it lies; shift-use picks it up, and the block goes with it.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // An empty guide, or a block entity of another kind, leaves the click to other handlers.
        if (!(level.getBlockEntity(pos) instanceof TileEntityPlacedGuide placed) || placed.guide().isEmpty()) {
            return InteractionResult.PASS;
        }

        if (player.isSecondaryUseActive()) {
            if (!level.isClientSide()) {
                // Taken before the block is removed, so removing it drops nothing.
                ItemStack guide = placed.takeGuide();
                level.removeBlock(pos, false);
                Handover.give(player, guide);
                // With a null player the sound goes to everyone nearby, including the player who
                // picked the guide up.
                level.playSound(null, pos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0F, 1.2F);
                level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
            }
            // Both sides return SUCCESS, but only the server changes the world.
            return InteractionResult.SUCCESS;
        }

        // The screen is opened only on the client; the server just reports SUCCESS.
        if (level.isClientSide()) {
            // Opened by position, like the desk, so the screen reads what lies here.
            ClientHooks.openGuide(GuideSource.block(pos));
        }
        return InteractionResult.SUCCESS;
    }
}
