/*
 * Precomputes where each machine body's cells land and what selection shape each has, for every
 * body and every horizontal facing, and uses those tables to place, refresh and remove the filler
 * part blocks around a core or its upgrades. The static block rotates every north-facing cell from
 * AlchemyMachineShapes once, and placed() serves those lists to ownShape, place, remove and
 * refresh. Each part block stores its owner, facing and its index in that owner's list, so remove
 * clears only the parts that place would have set with the same arguments. An upgrade sits on the
 * core's neighbour given by UpgradeSide.directionFrom, and its cells are offset from the upgrade's
 * position, not from the core.
 */
package renvorio.alchemia.common.blocks.helper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachinePart;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public final class AlchemyMachineParts {

    /**
     * One cell after rotation: its offset from the owning block and its shape in the rotated
     * frame.
     */
    public record Placed(BlockPos offset, VoxelShape shape) {}

    /**
     * Filled once during class initialisation and read afterwards; only the four horizontal
     * facings get entries, each list copied to an immutable one.
     */
    private static final Map<MachineOwner, EnumMap<Direction, List<Placed>>> CACHE = new EnumMap<>(MachineOwner.class);

    static {
        for (MachineOwner owner : MachineOwner.values()) {
            EnumMap<Direction, List<Placed>> byFacing = new EnumMap<>(Direction.class);
            for (Direction facing : Direction.Plane.HORIZONTAL) {
                List<Placed> placed = new ArrayList<>();
                for (AlchemyMachineShapes.Cell cell : owner.cells()) {
                    // Offset and shape are rotated by the same facing so each shape stays lined up
                    // with its cell.
                    placed.add(new Placed(rotate(cell.x(), cell.y(), cell.z(), facing), rotate(cell.shape(), facing)));
                }
                byFacing.put(facing, List.copyOf(placed));
            }
            CACHE.put(owner, byFacing);
        }
    }

    private AlchemyMachineParts() {}

    public static List<Placed> placed(MachineOwner owner, Direction facing) {
        EnumMap<Direction, List<Placed>> byFacing = CACHE.get(owner);
        List<Placed> placed = byFacing.get(facing);
        // A vertical facing has no entry, so it falls back to the north list rather than returning
        // null.
        return placed != null ? placed : byFacing.get(Direction.NORTH);
    }

    /** Rotates a north-facing cell offset around the vertical axis to the given facing. */
    public static BlockPos rotate(int x, int y, int z, Direction facing) {
        return switch (facing) {
            case SOUTH -> new BlockPos(-x, y, -z);
            case WEST -> new BlockPos(z, y, -x);
            case EAST -> new BlockPos(-z, y, x);
            default -> new BlockPos(x, y, z);
        };
    }

    /**
     * Rotates each box inside the unit cell about its centre, matching the offset rotation above,
     * and unions the results. For example, a box spanning x 0.5 to 1.0 turned south spans x 0.0 to
     * 0.5, since the new minimum is 1 - 1.0 and the new maximum is 1 - 0.5. North returns the
     * input shape itself; an empty shape yields an empty shape for the other facings.
     */
    public static VoxelShape rotate(VoxelShape shape, Direction facing) {
        if (facing == Direction.NORTH) {
            return shape;
        }
        VoxelShape rotated = Shapes.empty();
        // Each box is mapped separately because a union of boxes cannot be rotated as one box.
        for (AABB box : shape.toAabbs()) {
            VoxelShape piece = switch (facing) {
                case SOUTH ->
                        Shapes.box(1 - box.maxX, box.minY, 1 - box.maxZ, 1 - box.minX, box.maxY, 1 - box.minZ);
                case WEST ->
                        Shapes.box(box.minZ, box.minY, 1 - box.maxX, box.maxZ, box.maxY, 1 - box.minX);
                case EAST ->
                        Shapes.box(1 - box.maxZ, box.minY, box.minX, 1 - box.minZ, box.maxY, box.maxX);
                default ->
                        Shapes.box(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
            };
            rotated = Shapes.or(rotated, piece);
        }
        return rotated;
    }

    /** The shape of the owner's own cell (zero offset), or a full block if it has none. */
    public static VoxelShape ownShape(MachineOwner owner, Direction facing) {
        // Scans the cached list for the zero offset; the first match wins.
        for (Placed placed : placed(owner, facing)) {
            if (placed.offset().equals(BlockPos.ZERO)) {
                return placed.shape();
            }
        }
        return Shapes.block();
    }

    /**
     * True only for a block item whose block is a core or an upgrade block.
     */
    public static boolean isMachineItem(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item
                && (item.getBlock() instanceof BlockAlchemyMachineCore
                    || item.getBlock() instanceof BlockAlchemyMachineUpgrade);
    }

    @Nullable
    public static UpgradeSide upgradeSide(ItemStack stack) {
        // Null for anything that is not an upgrade block item, which placeUpgrade treats as a
        // pass.
        return stack.getItem() instanceof BlockItem item
                && item.getBlock() instanceof BlockAlchemyMachineUpgrade upgrade ? upgrade.getSide() : null;
    }

    /**
     * Checks the core's neighbour on that side for an upgrade of the same side and the same
     * facing; an upgrade with another side or facing does not count.
     */
    public static boolean hasUpgrade(LevelReader level, BlockPos corePos, Direction facing, UpgradeSide side) {
        BlockState state = level.getBlockState(corePos.relative(side.directionFrom(facing)));
        return state.getBlock() instanceof BlockAlchemyMachineUpgrade upgrade
                && upgrade.getSide() == side
                && state.getValue(BlockAlchemyMachineUpgrade.FACING) == facing;
    }

    /**
     * Destroys, with drops, each present upgrade whose side's requires() returns the removed side.
     * This checks one level only: an upgrade that in turn depends on a dropped one is not handled
     * here.
     */
    public static void dropDependents(Level level, BlockPos corePos, Direction facing, UpgradeSide removed) {
        for (UpgradeSide side : UpgradeSide.values()) {
            if (side.requires() == removed && hasUpgrade(level, corePos, facing, side)) {
                level.destroyBlock(corePos.relative(side.directionFrom(facing)), true);
            }
        }
    }

    /**
     * Places the held upgrade item at its side of the core, failing if that side
     * already holds an upgrade or cannot be replaced.
     */
    public static InteractionResult placeUpgrade(Level level, BlockPos corePos, Direction facing, ItemStack stack, Player player, InteractionHand hand) {
        UpgradeSide side = upgradeSide(stack);
        // Returns PASS rather than FAIL so a non-upgrade item or a player who may not build falls
        // through to other handling.
        if (side == null || !player.mayBuild()) {
            return InteractionResult.PASS;
        }
        Direction offset = side.directionFrom(facing);
        BlockPos target = corePos.relative(offset);
        // Any upgrade block already at the target fails, whatever its side or facing.
        if (level.getBlockState(target).getBlock() instanceof BlockAlchemyMachineUpgrade) {
            return InteractionResult.FAIL;
        }
        // A hit at the target's centre, facing away from the core, lets the vanilla placement
        // context work as if the player had clicked the target block itself.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(target), offset, target, false);
        BlockPlaceContext context = new BlockPlaceContext(level, player, hand, stack, hit);
        // The context reports whether the clicked target can be replaced; if not, placing would
        // land elsewhere, so this fails instead.
        if (!context.replacingClickedOnBlock()) {
            return InteractionResult.FAIL;
        }
        if (level.isClientSide()) {
            // The client reports success without placing; only the server calls BlockItem.place,
            // and its result is returned.
            return InteractionResult.SUCCESS;
        }
        return ((BlockItem) stack.getItem()).place(context);
    }

    /** Re-places the part blocks of the core and of every matching upgrade around it. */
    public static void refresh(Level level, BlockPos corePos, Direction facing) {
        BlockState coreState = level.getBlockState(corePos);
        // Core parts are placed only when a core with this facing is actually there.
        if (coreState.getBlock() instanceof BlockAlchemyMachineCore && coreState.getValue(BlockAlchemyMachineCore.FACING) == facing) {
            place(level, corePos, facing, MachineOwner.CORE);
        }
        for (UpgradeSide side : UpgradeSide.values()) {
            BlockPos upgradePos = corePos.relative(side.directionFrom(facing));
            BlockState upgradeState = level.getBlockState(upgradePos);
            if (upgradeState.getBlock() instanceof BlockAlchemyMachineUpgrade upgrade
                    && upgrade.getSide() == side
                    && upgradeState.getValue(BlockAlchemyMachineUpgrade.FACING) == facing) {
                // Each upgrade's cells are laid out from the upgrade's own position, using the
                // body that matches its side.
                place(level, upgradePos, facing, MachineOwner.of(side));
            }
        }
    }

    /** Places the part blocks owned by {@code owner}'s body. Only fills replaceable positions. */
    public static void place(Level level, BlockPos pos, Direction facing, MachineOwner owner) {
        if (level.isClientSide()) {
            return;
        }
        // Fetches the registered part block by its ID each call.
        Block part = BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyMachinePart.ID).get();
        List<Placed> cells = placed(owner, facing);
        for (int index = 0; index < cells.size(); index++) {
            BlockPos target = pos.offset(cells.get(index).offset());
            // Skips the zero offset, which is the owner block itself, and any spot that cannot be
            // replaced, so existing blocks are never overwritten.
            if (!target.equals(pos) && level.getBlockState(target).canBeReplaced()) {
                level.setBlock(target,
                        part.defaultBlockState()
                                .setValue(BlockAlchemyMachinePart.FACING, facing)
                                .setValue(BlockAlchemyMachinePart.OWNER, owner)
                                .setValue(BlockAlchemyMachinePart.INDEX, index),
                        Block.UPDATE_ALL);
            }
        }
    }

    /** Removes only the part blocks matching this owner, facing and cell index. */
    public static void remove(Level level, BlockPos pos, Direction facing, MachineOwner owner) {
        if (level.isClientSide()) {
            return;
        }
        List<Placed> cells = placed(owner, facing);
        for (int index = 0; index < cells.size(); index++) {
            BlockPos target = pos.offset(cells.get(index).offset());
            // The owner block itself is not a part and is left alone.
            if (target.equals(pos)) {
                continue;
            }
            BlockState existing = level.getBlockState(target);
            // All three properties must match, so a part at this spot belonging to another body,
            // or placed under another facing or cell, survives.
            if (existing.getBlock() instanceof BlockAlchemyMachinePart
                    && existing.getValue(BlockAlchemyMachinePart.OWNER) == owner
                    && existing.getValue(BlockAlchemyMachinePart.FACING) == facing
                    && existing.getValue(BlockAlchemyMachinePart.INDEX) == index) {
                // Restores the fluid's own block, so a waterlogged part leaves water behind and a
                // dry one leaves air.
                level.setBlock(target, level.getFluidState(target).createLegacyBlock(), Block.UPDATE_ALL);
            }
        }
    }
}
