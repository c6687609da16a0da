package renvorio.alchemia.common.world;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import renvorio.alchemia.common.blocks.AncientOak;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Procedural generation of a standing Ancient Oak — shared by world generation and sapling
 * growth so both produce the same crown. A 2x2 trunk with roots along its sides, three to five
 * thick branches reaching out and up, a leaf blob around each branch tip and a crown on top.
 *
 * Logs are all collected first, then converted leaves get distances measured against exactly
 * those positions, so the non-persistent leaves decay naturally if a branch is ever cut.
 */
public final class AncientOakShape {

	/**
	 * A sapling-grown or generated trunk is MIN_HEIGHT plus 0 to HEIGHT_SPREAD - 1 blocks, so 13
	 * to 19.
	 */
	public static final int MIN_HEIGHT = 13;
	public static final int HEIGHT_SPREAD = 7;

	private static final int CROWN_RADIUS = 4;
	private static final int BRANCH_RADIUS = 3;
	private static final int MIN_BRANCHES = 3;
	private static final int EXTRA_BRANCHES = 3;
	private static final int MIN_BRANCH_LENGTH = 4;
	private static final int EXTRA_BRANCH_LENGTH = 4;
	private static final int ROOT_DEPTH = 4;
	private static final float ROOT_CHANCE = 0.55F;
	/**
	 * Matches the vanilla leaf limit. Leaves left at MAX_LEAF_DISTANCE + 1 count as unconnected
	 * and will decay.
	 */
	private static final int MAX_LEAF_DISTANCE = 6;
	private static final int PLACE_FLAGS = Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE;

	private AncientOakShape() {
	}

	/**
	 * Grows an oak from a freshly matured sapling: the sapling block is removed first, and is
	 * restored if the tree does not fit.
	 */
	public static void growFromSapling(ServerLevel level, BlockPos origin, BlockState sapling,
									   RandomSource random) {
		// The sapling is put back only when place returns false. A placed tree overwrites the
		// origin with trunk.
		level.setBlock(origin, Blocks.AIR.defaultBlockState(), 4);
		if (!place(level, random, origin, MIN_HEIGHT, HEIGHT_SPREAD)) {
			level.setBlock(origin, sapling, 4);
		}
	}

	/**
	 * Places a full Ancient Oak with its origin (the base of the north-west trunk column, directly
	 * above the soil) at {@code origin}. Returns false — placing nothing — when the trunk
	 * cannot fit.
	 */
	public static boolean place(WorldGenLevel level, RandomSource random, BlockPos origin,
								int minHeight, int heightSpread) {
		// A spread of 0 or less still yields minHeight, because nextInt needs a positive bound.
		int height = minHeight + random.nextInt(Math.max(1, heightSpread));
		if (!fits(level, origin, height)) {
			return false;
		}

		Map<BlockPos, Direction.Axis> logs = new LinkedHashMap<>();
		Set<BlockPos> leaves = new LinkedHashSet<>();

		// Trunk: a 2x2 pillar rising from the origin.
		for (int y = 0; y < height; y++) {
			for (int dx = 0; dx <= 1; dx++) {
				for (int dz = 0; dz <= 1; dz++) {
					logs.put(origin.offset(dx, y, dz), Direction.Axis.Y);
				}
			}
		}

		// Roots are only recorded here. Whether each one is actually placed is checked again when
		// the logs are written.
		roots(level, random, origin, logs);

		// Branches: roughly radial, rising slightly, starting from the trunk's mid-point upwards.
		double cx = origin.getX() + 1.0;
		// This is the shared corner of the 2x2 trunk, so branches and the crown are centred on the
		// pillar, not on one column.
		double cz = origin.getZ() + 1.0;
		// Gives 3 to 5 branches, spread evenly around a random start angle with up to about 0.3
		// rad of jitter each.
		int branches = MIN_BRANCHES + random.nextInt(EXTRA_BRANCHES);
		double startAngle = random.nextDouble() * Math.PI * 2.0;
		for (int i = 0; i < branches; i++) {
			double angle = startAngle + i * (2.0 * Math.PI / branches)
					+ (random.nextDouble() - 0.5) * 0.6;
			// For height 13 this starts each branch 6 to 9 blocks above the origin.
			int startY = origin.getY() + height / 2 + random.nextInt(Math.max(1, height / 3));
			// Gives 4 to 7 steps, so a branch rises at most 3 blocks.
			int length = MIN_BRANCH_LENGTH + random.nextInt(EXTRA_BRANCH_LENGTH);
			BlockPos tip = branch(logs, cx, startY, cz, angle, length);
			blob(leaves, tip.getX() + 0.5, tip.getY() + 0.5, tip.getZ() + 0.5, BRANCH_RADIUS, random);
		}

		// Crown: the main canopy, topping the trunk.
		blob(leaves, cx, origin.getY() + height + 0.5, cz, CROWN_RADIUS, random);

		// Logs first, so the leaf distances below measure against the final wood.
		Set<BlockPos> placedLogs = new LinkedHashSet<>();
		BlockState log = AncientOak.block("ancient_oak_log").defaultBlockState();
		for (Map.Entry<BlockPos, Direction.Axis> entry : logs.entrySet()) {
			BlockPos pos = entry.getKey();
			// Only blocks below the origin count as roots, which may replace soil. Everything else
			// needs open space, or it is silently skipped.
			if (!canHoldLog(level, pos, pos.getY() < origin.getY())) {
				continue;
			}
			level.setBlock(pos, log.setValue(RotatedPillarBlock.AXIS, entry.getValue()), PLACE_FLAGS);
			placedLogs.add(pos);
		}

		Set<BlockPos> placedLeaves = new LinkedHashSet<>();
		for (BlockPos pos : leaves) {
			// Any position planned for a log is kept clear of leaves, even if that log was not
			// placed.
			if (logs.containsKey(pos) || !isOpen(level.getBlockState(pos))) {
				continue;
			}
			placedLeaves.add(pos);
		}

		Map<BlockPos, Integer> distances = leafDistances(placedLogs, placedLeaves);
		BlockState leaf = AncientOak.block("ancient_oak_leaves").defaultBlockState()
				.setValue(LeavesBlock.PERSISTENT, false);
		for (BlockPos pos : placedLeaves) {
			// A leaf that the search never reached gets 7, one past the limit.
			int distance = distances.getOrDefault(pos, MAX_LEAF_DISTANCE + 1);
			level.setBlock(pos, leaf.setValue(LeavesBlock.DISTANCE, distance), PLACE_FLAGS);
		}
		return true;
	}

	private static boolean fits(WorldGenLevel level, BlockPos origin, int height) {
		// This leaves room above the tallest trunk for the crown blob. For example, height 19
		// needs origin.getY() + 25 < getMaxY().
		if (origin.getY() + height + CROWN_RADIUS + 2 >= level.getMaxY()) {
			return false;
		}
		for (int dx = 0; dx <= 1; dx++) {
			for (int dz = 0; dz <= 1; dz++) {
				// All four trunk columns need soil directly beneath, and open space for the full
				// height.
				if (!isSoil(level.getBlockState(origin.offset(dx, -1, dz)))) {
					return false;
				}
				for (int y = 0; y < height; y++) {
					if (!isOpen(level.getBlockState(origin.offset(dx, y, dz)))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public static boolean isSoil(BlockState state) {
		return state.is(BlockTags.DIRT) || state.is(BlockTags.SUPPORTS_VEGETATION);
	}

	private static boolean isOpen(BlockState state) {
		return state.isAir() || state.canBeReplaced() || state.is(BlockTags.LEAVES)
				|| state.getBlock() instanceof SaplingBlock;
	}

	/** Logs go into open space; below the origin they may also replace soil. */
	private static boolean canHoldLog(WorldGenLevel level, BlockPos pos, boolean isRoot) {
		BlockState state = level.getBlockState(pos);
		return isOpen(state) || (isRoot && isSoil(state));
	}

	private static void roots(WorldGenLevel level, RandomSource random, BlockPos origin,
							  Map<BlockPos, Direction.Axis> logs) {
		// The eight columns hugging the trunk's four sides, two per side.
		int[][] columns = {{-1, 0}, {-1, 1}, {2, 0}, {2, 1}, {0, -1}, {1, -1}, {0, 2}, {1, 2}};
		for (int[] column : columns) {
			// Each of the eight columns gets a root with a 55% chance.
			if (random.nextFloat() >= ROOT_CHANCE) {
				continue;
			}
			// A root starts 0 to 2 blocks above the origin and runs down to 4 below it. Soil is
			// only accepted below the surface.
			int topY = random.nextInt(3);
			for (int y = topY; y >= -ROOT_DEPTH; y--) {
				BlockPos pos = origin.offset(column[0], y, column[1]);
				BlockState state = level.getBlockState(pos);
				boolean belowSurface = y < 0;
				if (isOpen(state) || (belowSurface && isSoil(state))) {
					logs.put(pos, Direction.Axis.Y);
				} else {
					break; // blocked: the root stops here
				}
			}
		}
	}

	/**
	 * A branch: a trail of axis-logs sloping slightly up as it reaches out.
	 * Returns the branch tip for the canopy to be grown around.
	 */
	private static BlockPos branch(Map<BlockPos, Direction.Axis> logs, double cx, int startY,
								   double cz, double angle, int length) {
		double dx = Math.cos(angle);
		double dz = Math.sin(angle);
		Direction.Axis axis = Math.abs(dx) >= Math.abs(dz) ? Direction.Axis.X : Direction.Axis.Z;
		BlockPos previous = null;
		for (int s = 0; s <= length; s++) {
			double along = 1.0 + s;
			// With integer division, steps 0 and 1 share a level and step 7 ends 3 blocks up.
			int y = startY + s / 2; // one block of rise for every two steps outward
			BlockPos pos = BlockPos.containing(cx + dx * along, y, cz + dz * along);
			if (previous != null) {
				// Fill diagonal and vertical steps so the logs stay face-connected.
				if (pos.getX() != previous.getX() && pos.getZ() != previous.getZ()) {
					logs.putIfAbsent(new BlockPos(pos.getX(), previous.getY(), previous.getZ()), axis);
				}
				if (pos.getY() != previous.getY()) {
					logs.putIfAbsent(new BlockPos(pos.getX(), previous.getY(), pos.getZ()), axis);
				}
			}
			logs.putIfAbsent(pos, axis);
			previous = pos;
		}
		// Never null, because the loop always runs at least once for length 0 or more.
		return previous;
	}

	/** A leaf blob of the given radius, flattened vertically so the canopy domes. */
	private static void blob(Set<BlockPos> leaves, double cx, double cy, double cz, int radius,
							 RandomSource random) {
		// With radius 4 the half-height is 2.6; with radius 3 it is 1.95.
		double radiusY = radius * 0.65;
		// The box is padded by one block because the random threshold can reach 1.15, past the
		// nominal radius.
		int minX = (int) Math.floor(cx - radius - 1), maxX = (int) Math.ceil(cx + radius + 1);
		int minY = (int) Math.floor(cy - radiusY - 1), maxY = (int) Math.ceil(cy + radiusY + 1);
		int minZ = (int) Math.floor(cz - radius - 1), maxZ = (int) Math.ceil(cz + radius + 1);
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					double nx = (x + 0.5 - cx) / radius;
					double ny = (y + 0.5 - cy) / radiusY;
					double nz = (z + 0.5 - cz) / radius;
					// The noisy threshold leaves the edge ragged rather than a perfect ball.
					if (nx * nx + ny * ny + nz * nz <= 0.85 + random.nextDouble() * 0.3) {
						leaves.add(new BlockPos(x, y, z));
					}
				}
			}
		}
	}

	/** Breadth-first distances from the nearest trunk or branch log — vanilla leaf rules. */
	private static Map<BlockPos, Integer> leafDistances(Set<BlockPos> logs, Set<BlockPos> leaves) {
		Map<BlockPos, Integer> distances = new HashMap<>();
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		for (BlockPos log : logs) {
			distances.put(log, 0);
			queue.add(log);
		}
		while (!queue.isEmpty()) {
			BlockPos pos = queue.poll();
			int next = distances.get(pos) + 1;
			// Because the search is breadth-first, the first value stored for a leaf is its
			// shortest face-connected distance. The search stops spreading past 6, so farther
			// leaves stay unreached.
			if (next > MAX_LEAF_DISTANCE) {
				continue;
			}
			for (Direction direction : Direction.values()) {
				BlockPos neighbour = pos.relative(direction);
				if (leaves.contains(neighbour) && !distances.containsKey(neighbour)) {
					distances.put(neighbour, next);
					queue.add(neighbour);
				}
			}
		}
		return distances;
	}
}
