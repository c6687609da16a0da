package renvorio.alchemia.common.blocks.blockentity;

import renvorio.alchemia.common.blocks.helper.AlchemyMachineParts;
import renvorio.alchemia.common.blocks.helper.MachineOwner;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * One side's upgrade of the Alchemy Machine (see {@code TileEntityAlchemyMachineUpgrade}, which
 * holds its flasks' potions). It stands beside a core, faces the way the core does, and passes
 * every click on to it.
 */
public class BlockAlchemyMachineUpgrade extends EntityBlockGeneric {

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Fixed at construction; every position and shape this block works out follows from it.
     */
    private final UpgradeSide side;

    public BlockAlchemyMachineUpgrade(UpgradeSide side, Properties properties) {
        super(properties);
        this.side = side;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public UpgradeSide getSide() {
        return this.side;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return BlockEntityTypeRegistry.ALCHEMY_MACHINE_UPGRADE.get().create(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    /**
     * The facing of a core that would have this side's upgrade at {@code pos}, or null when no
     * core stands so.
     */
    public @Nullable Direction findCoreFacing(Level level, BlockPos pos) {
        // Each horizontal facing is tried in turn, and the first core found at the matching place
        // and facing that way wins. A core beside the spot that faces elsewhere does not count.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            if (isCore(level.getBlockState(corePos(pos, facing)), facing)) {
                return facing;
            }
        }
        return null;
    }

    /** Where the core stands for this side's upgrade at {@code upgradePos}, the core facing {@code facing}. */
    public BlockPos corePos(BlockPos upgradePos, Direction facing) {
        // For example, with a core facing north, a RIGHT upgrade stands to the west
        // (counter-clockwise), so the core is one block east of it. For TOP the core is directly
        // below.
        return upgradePos.relative(this.side.directionFrom(facing).getOpposite());
    }

    private static boolean isCore(BlockState state, Direction facing) {
        // The facing must match too, so a core that has been turned since is no longer this
        // upgrade's core.
        return state.getBlock() instanceof BlockAlchemyMachineCore
                && state.getValue(BlockAlchemyMachineCore.FACING) == facing;
    }

    /** The upgrade faces the way its core does; with no core there, it is not placed. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = findCoreFacing(context.getLevel(), context.getClickedPos());
        // Returning null refuses the placement, so an upgrade can only be put down where a core
        // already stands for it.
        return facing == null ? null : defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return AlchemyMachineParts.ownShape(MachineOwner.of(this.side), state.getValue(FACING));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock())) {
            // As on the core, this runs only when a different block stood here before.
            AlchemyMachineParts.place(level, pos, state.getValue(FACING), MachineOwner.of(this.side));
        }
    }

    /**
     * Takes the upgrade's cells away, breaks the upgrades that need this one, and gives the core
     * back the cells the upgrade stood in.
     */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        Direction facing = state.getValue(FACING);
        // The core's place is worked out from this state's facing rather than searched for, so all
        // three steps below act on the same core.
        BlockPos core = corePos(pos, facing);
        AlchemyMachineParts.remove(level, pos, facing, MachineOwner.of(this.side));
        // The order matters. The upgrade's own cells go first, then the upgrades that require this
        // side are broken, and only then does refresh hand the freed cells back to the core.
        AlchemyMachineParts.dropDependents(level, core, facing, this.side);
        AlchemyMachineParts.refresh(level, core, facing);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // As on a part cell, a core item is not passed on.
        if (AlchemyMachineParts.isMachineItem(stack) && AlchemyMachineParts.upgradeSide(stack) == null) {
            return InteractionResult.PASS;
        }
        // The click is handed to the core with the hit moved to the core's position, so fitting an
        // upgrade works the same from any upgrade.
        BlockPos core = corePos(pos, state.getValue(FACING));
        BlockState coreState = level.getBlockState(core);
        // A missing or turned core leaves the click unhandled.
        if (!isCore(coreState, state.getValue(FACING))) {
            return InteractionResult.PASS;
        }
        return coreState.useItemOn(stack, level, player, hand,
                new BlockHitResult(hit.getLocation(), hit.getDirection(), core, hit.isInside()));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // This is the same handover as useItemOn, here for an empty hand; it opens the core's
        // menu.
        BlockPos core = corePos(pos, state.getValue(FACING));
        BlockState coreState = level.getBlockState(core);
        if (!isCore(coreState, state.getValue(FACING))) {
            return InteractionResult.PASS;
        }
        return coreState.useWithoutItem(level, player,
                new BlockHitResult(hit.getLocation(), hit.getDirection(), core, hit.isInside()));
    }
}
