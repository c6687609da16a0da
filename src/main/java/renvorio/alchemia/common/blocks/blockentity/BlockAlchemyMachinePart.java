/*
 * Invisible proxy block for the cells of a multiblock machine. Its block state records which
 * machine type owns it, the machine's horizontal facing, and the cell's slot in that machine's
 * layout. Shape, core position and pick-block item are all found by fetching the layout list from
 * AlchemyMachineParts.placed(owner, facing) and reading the entry at INDEX. Breaking and clicking
 * work out the core position this way and check that the block there really is the owner's
 * registered block. Only then do they act on the core; on a mismatch they pass or do nothing.
 */
package renvorio.alchemia.common.blocks.blockentity;

import java.util.List;

import renvorio.alchemia.common.blocks.helper.AlchemyMachineParts;
import renvorio.alchemia.common.blocks.helper.MachineOwner;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * A single invisible cell of a multiblock Alchemy Machine. These cells are invisible
 * collision/interaction proxies, and every interaction is forwarded to the core block.
 * Each cell knows which core it belongs to ({@link #OWNER}) and its position in that
 * core's layout ({@link #INDEX}).
 */
public class BlockAlchemyMachinePart extends Block {

    public static final String ID = "alchemy_machine_part";

    /**
     * Upper bound of INDEX, giving 16 possible slot values, 0 to 15; a layout with more cells than
     * that cannot be addressed.
     */
    public static final int MAX_INDEX = 15;

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Selects both the layout consulted and the registry name that isOwner compares the core
     * against; the constructor defaults it to CORE.
     */
    public static final EnumProperty<MachineOwner> OWNER = EnumProperty.create("owner", MachineOwner.class);
    public static final IntegerProperty INDEX = IntegerProperty.create("index", 0, MAX_INDEX);

    public BlockAlchemyMachinePart(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(OWNER, MachineOwner.CORE)
                .setValue(INDEX, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OWNER, INDEX);
    }

    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // A held machine item may place over this cell; any other item falls back to the parent's
        // replaceability rule.
        return AlchemyMachineParts.isMachineItem(context.getItemInHand()) || super.canBeReplaced(state, context);
    }

    // Parts are never rendered themselves.
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mob path-finding never treats part cells as passable.
        return false;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        List<AlchemyMachineParts.Placed> cells = AlchemyMachineParts.placed(
                state.getValue(OWNER), state.getValue(FACING));
        int index = state.getValue(INDEX);
        // An index beyond the layout's end falls back to a full cube, e.g. INDEX 5 with a
        // four-cell layout gives Shapes.block().
        return index < cells.size() ? cells.get(index).shape() : Shapes.block();
    }

    /** World position of the core block that this part belongs to. */
    public static BlockPos ownerPos(BlockState state, BlockPos pos) {
        List<AlchemyMachineParts.Placed> cells = AlchemyMachineParts.placed(
                state.getValue(OWNER), state.getValue(FACING));
        int index = state.getValue(INDEX);
        // The offset is the cell's displacement from the core, so subtracting it finds the core: a
        // part at (10,64,10) with offset (1,0,0) resolves to (9,64,10). An out-of-range index
        // returns the part's own position.
        return index < cells.size() ? pos.subtract(cells.get(index).offset()) : pos;
    }

    private static boolean isOwner(BlockState ownerState, MachineOwner owner) {
        // A null holder for the owner's registry name yields false, and so does a core position
        // that now holds any other block.
        DeferredBlock<Block> holder = BlockRegistry.BLOCK_REGISTRY.get(owner.registryName());
        return holder != null && ownerState.is(holder.get());
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        BlockPos owner = ownerPos(state, pos);
        BlockState ownerState = level.getBlockState(owner);
        // Pick-block yields the core's item, or an empty stack when the core is gone.
        return isOwner(ownerState, state.getValue(OWNER)) ? new ItemStack(ownerState.getBlock()) : ItemStack.EMPTY;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking any cell also breaks the core block, dropping it outside creative mode.
        if (!level.isClientSide()) {
            // This block runs only on the server; the part cell itself is still removed by the
            // super call below.
            BlockPos owner = ownerPos(state, pos);
            if (isOwner(level.getBlockState(owner), state.getValue(OWNER))) {
                level.destroyBlock(owner, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Machine items that are not side upgrades are not forwarded to the core.
        if (AlchemyMachineParts.isMachineItem(stack) && AlchemyMachineParts.upgradeSide(stack) == null) {
            return InteractionResult.PASS;
        }
        BlockPos owner = ownerPos(state, pos);
        BlockState ownerState = level.getBlockState(owner);
        if (!isOwner(ownerState, state.getValue(OWNER))) {
            return InteractionResult.PASS;
        }
        // The hit result is rebuilt at the core's position so the core's handler sees itself as
        // the clicked block; location, face and inside flag are kept.
        return ownerState.useItemOn(stack, level, player, hand,
                new BlockHitResult(hit.getLocation(), hit.getDirection(), owner, hit.isInside()));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        BlockPos owner = ownerPos(state, pos);
        BlockState ownerState = level.getBlockState(owner);
        if (!isOwner(ownerState, state.getValue(OWNER))) {
            return InteractionResult.PASS;
        }
        // Same forwarding as useItemOn, but for an empty hand.
        return ownerState.useWithoutItem(level, player,
                new BlockHitResult(hit.getLocation(), hit.getDirection(), owner, hit.isInside()));
    }
}
