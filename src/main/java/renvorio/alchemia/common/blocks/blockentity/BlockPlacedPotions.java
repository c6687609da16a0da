/*
 * Block holding a cluster of one to four vessels on a surface. The vessel count and each slot's
 * glass type live in the block state, and the actual item stacks live in a TileEntityPlacedPotions
 * block entity. The two must stay in step: slot i of the state describes item i of the contents.
 * place() adds a held vessel: it picks the target cell, checks capacity, support and permission,
 * then on the server appends a one-item copy and writes both the matching state and the contents.
 * Using the block with an empty hand takes the last vessel back and deletes the block once none
 * remain.
 */
package renvorio.alchemia.common.blocks.blockentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renvorio.alchemia.common.blocks.helper.PotionCluster;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedPotions;
import renvorio.alchemia.common.potion.PotionGlass;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockPlacedPotions extends EntityBlockGeneric {
    public static final String ID = "placed_potions";

    /**
     * The minimum of 1 means no empty state exists, so a cluster that loses its last vessel must
     * be removed rather than set to zero.
     */
    public static final IntegerProperty POTIONS = IntegerProperty.create("potions", 1, PotionCluster.MAX_POTIONS);
    public static final List<EnumProperty<PotionGlass>> SLOTS = List.of(
            EnumProperty.create("slot_0", PotionGlass.class),
            EnumProperty.create("slot_1", PotionGlass.class),
            EnumProperty.create("slot_2", PotionGlass.class),
            EnumProperty.create("slot_3", PotionGlass.class)
    );

    /**
     * Per-instance shape cache. The constructor fills it for every possible state, so lookups in
     * getShape always find an entry.
     */
    private final Map<BlockState, VoxelShape> shapes = new HashMap<>();

    public BlockPlacedPotions(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState initial = stateDefinition.any().setValue(POTIONS, 1);
        // All four slots get a value, and stateFor starts from this state, so slots past the
        // vessel count always read NORMAL_POTION in states it builds.
        for (var slot : SLOTS) initial = initial.setValue(slot, PotionGlass.NORMAL_POTION);
        registerDefaultState(initial);
        // Shapes depend only on block state, so pre-compute one per state rather than per call.
        for (BlockState state : stateDefinition.getPossibleStates()) {
            // States that differ only in unused slots get equal shapes, since glasses() reads just
            // the first POTIONS slots.
            shapes.put(state, PotionCluster.shape(glasses(state)));
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return BlockEntityTypeRegistry.PLACED_POTIONS.get().create(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(POTIONS);
        for (var slot : SLOTS) builder.add(slot);
    }

    public static List<PotionGlass> glasses(BlockState state) {
        List<PotionGlass> glasses = new ArrayList<>();
        // Reads slots in order up to the vessel count, e.g. POTIONS 3 returns the glasses of
        // slot_0, slot_1 and slot_2.
        for (int i = 0; i < state.getValue(POTIONS); i++) glasses.add(state.getValue(SLOTS.get(i)));
        return glasses;
    }

    public BlockState stateFor(List<ItemStack> contents) {
        // The list must hold 1 to 4 stacks. An empty list is rejected by setValue because POTIONS
        // starts at 1, and a fifth stack has no SLOTS entry. Callers keep to this by removing the
        // block when the list empties and by refusing to add to a full cluster.
        BlockState state = defaultBlockState().setValue(POTIONS, contents.size());
        for (int i = 0; i < contents.size(); i++) {
            state = state.setValue(SLOTS.get(i), PotionGlasses.of(contents.get(i)));
        }
        return state;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The cluster survives only while the block below can support something at the centre of
        // its top face.
        return Block.canSupportCenter(level, pos.below(), Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Only a change below is checked; when support is lost, the block turns to air.
        if (direction == Direction.DOWN && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack itemStack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        // An empty hand goes on to useWithoutItem. Any held item passes, so that item's own use
        // can run.
        return itemStack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof TileEntityPlacedPotions tileEntity)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // Returns the most recently added glass.
            List<ItemStack> contents = tileEntity.contents();
            if (contents.isEmpty()) {
                // Defensive: never leave an empty block behind.
                level.removeBlock(pos, false);
                return InteractionResult.SUCCESS;
            }
            // Removal is last-in-first-out: contents [A, B, C] gives back C and leaves [A, B],
            // which stateFor turns into POTIONS 2 with slots from A and B.
            ItemStack removed = contents.remove(contents.size() - 1);
            tileEntity.setContents(contents);

            if (!removed.isEmpty()) {
                // Vanilla inventory logic drops any stack that doesn't fit at the player.
                player.getInventory().placeItemBackInInventory(removed, Prediction.SERVER_ONLY);
            }
            if (contents.isEmpty()) {
                // Deleting the block instead of setting an empty state keeps the POTIONS minimum
                // of 1.
                level.removeBlock(pos, false);
            } else {
                // UPDATE_ALL notifies neighbours and sends the new state to clients, so the shape
                // tracks the remaining glasses.
                level.setBlock(pos, stateFor(contents), Block.UPDATE_ALL);
            }
            // A null player means every nearby client hears the sound, the clicking player
            // included.
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.4f, 1.4f);
            level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
        }
        // Both sides report success, but only the server changes anything.
        return InteractionResult.SUCCESS;
    }

    /**
     * Places the held vessel as a new placed potions block, or adds it to an existing one
     * holding fewer than 4 glasses.
     */
    public static InteractionResult place(Level level, BlockPos clicked, Direction clickedFace,
                                          Player player, InteractionHand hand) {
        ItemStack itemStack = player.getItemInHand(hand);
        // Only vessels can be placed; anything else is left to normal item handling.
        if (!PotionGlasses.isVessel(itemStack)) {
            return InteractionResult.PASS;
        }

        // Clicking an existing cluster targets it directly; otherwise the target is the
        // neighbouring cell on the clicked face, e.g. the top face of a block at y 63 targets y
        // 64.
        BlockPos targetPos = level.getBlockState(clicked).getBlock() instanceof BlockPlacedPotions
                ? clicked
                : clicked.relative(clickedFace);
        if (!player.mayUseItemAt(targetPos, clickedFace, itemStack)) {
            return InteractionResult.PASS;
        }

        BlockState existing = level.getBlockState(targetPos);
        BlockPlacedPotions block;
        if (existing.getBlock() instanceof BlockPlacedPotions placedPotions) {
            // A full cluster ends the click here, so no new cluster is started beside it.
            if (existing.getValue(POTIONS) >= PotionCluster.MAX_POTIONS) {
                return InteractionResult.PASS;
            }
            block = placedPotions;
        } else {
            if (!existing.canBeReplaced()) {
                return InteractionResult.PASS;
            }
            // The cast assumes the registry entry for ID is this class.
            block = (BlockPlacedPotions) BlockRegistry.BLOCK_REGISTRY.get(ID).get();
        }

        // The check runs with the default state, since support depends only on the block below the
        // target.
        if (!block.defaultBlockState().canSurvive(level, targetPos)) {
            return InteractionResult.PASS;
        }

        if (!level.isClientSide()) {
            // Existing contents are reused only when the target already holds this block and its
            // block entity; a fresh cluster starts from an empty list.
            List<ItemStack> contents = level.getBlockEntity(targetPos) instanceof TileEntityPlacedPotions tileEntity
                    && existing.getBlock() == block
                    ? tileEntity.contents()
                    : new ArrayList<>();
            // Exactly one item is stored per vessel, whatever the size of the held stack.
            contents.add(itemStack.copyWithCount(1));

            // The state is written before the contents, because a new cluster's block entity only
            // exists after setBlock creates it.
            level.setBlock(targetPos, block.stateFor(contents), Block.UPDATE_ALL);
            if (level.getBlockEntity(targetPos) instanceof TileEntityPlacedPotions tileEntity) {
                tileEntity.setContents(contents);
            }

            // Creative players keep their vessel.
            if (!player.getAbilities().instabuild) itemStack.shrink(1);
            level.playSound(null, targetPos, SoundType.GLASS.getPlaceSound(), SoundSource.BLOCKS, 0.8f, 1.3f);
            level.gameEvent(player, GameEvent.BLOCK_PLACE, targetPos);
        }
        return InteractionResult.SUCCESS;
    }
}
