package renvorio.alchemia.common.blocks.blockentity;

import renvorio.alchemia.common.blocks.helper.AlchemyMachineParts;
import renvorio.alchemia.common.blocks.helper.MachineOwner;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachine;
import renvorio.alchemia.common.menu.AlchemyMachineMenu;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * The core of the Alchemy Machine (see {@code TileEntityAlchemyMachine}). Placing it fills its
 * layout with invisible part cells ({@link BlockAlchemyMachinePart}); upgrades go on its sides
 * ({@link BlockAlchemyMachineUpgrade}) and bring the flasks the Great Work's stages are brewed
 * from.
 */
public class BlockAlchemyMachineCore extends EntityBlockGeneric {

    /**
     * The block's id is the core owner's registry name, so the block and its MachineOwner share
     * one name; the menu title key below is built from it.
     */
    public static final String ID = MachineOwner.CORE.registryName();
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BlockAlchemyMachineCore(Properties properties) {
        super(properties);
        // North is only the default; placement always sets FACING from the player.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return BlockEntityTypeRegistry.ALCHEMY_MACHINE.get().create(pos, state);
    }

    /** Brewing runs on the server only. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The type check is what lets the unchecked cast hold: only the machine's own block entity
        // type gets serverTick. The client gets no ticker at all.
        return !level.isClientSide() && type == BlockEntityTypeRegistry.ALCHEMY_MACHINE.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<TileEntityAlchemyMachine>) TileEntityAlchemyMachine::serverTick
                : null;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // FACING must be in the definition for the constructor's default state, and for every
        // getValue(FACING) here, to work.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The machine faces back toward the player who placed it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline covers only what MachineOwner.CORE owns, turned to the core's facing.
        return AlchemyMachineParts.ownShape(MachineOwner.CORE, state.getValue(FACING));
    }

    /** Fills the core's cells, and those of any upgrade already standing at its sides. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Runs only when a different block stood here, so a state change of the core itself does
        // not refill the layout.
        if (!oldState.is(state.getBlock())) {
            AlchemyMachineParts.refresh(level, pos, state.getValue(FACING));
        }
    }

    /** Takes the core's cells away with it; upgrades stay and join a core placed back facing the same way. */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Only cells owned by CORE are removed; the upgrades' own cells stay with them.
        AlchemyMachineParts.remove(level, pos, state.getValue(FACING), MachineOwner.CORE);
    }

    /** An upgrade item goes on its side of the core; anything else is used as an empty hand. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // A non-null side marks an upgrade item. It is fitted by the core's facing, whichever face
        // of the core was clicked.
        if (AlchemyMachineParts.upgradeSide(stack) != null) {
            return AlchemyMachineParts.placeUpgrade(level, pos, state.getValue(FACING), stack, player, hand);
        }
        // TRY_WITH_EMPTY_HAND lets the game go on to useWithoutItem, so any other held item still
        // opens the menu.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** Opens the machine's menu on the server. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client returns SUCCESS without opening anything; the server's openMenu is what
        // brings up the screen.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TileEntityAlchemyMachine machine) {
            // The core's position goes into the opening data so the client's menu can find the
            // same machine.
            player.openMenu(new SimpleMenuProvider(
                            (containerId, inventory, opener) -> new AlchemyMachineMenu(containerId, inventory, machine),
                            Component.translatable("block.alchemia." + ID)),
                    data -> AlchemyMachineMenu.writeCore(data, pos));
        }
        return InteractionResult.SUCCESS;
    }
}
