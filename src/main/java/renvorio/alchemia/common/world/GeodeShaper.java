package renvorio.alchemia.common.world;

import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.common.blocks.BlockMineralBuddingGeneric;
import renvorio.alchemia.common.items.helper.IngredientAlignment;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Shapes Alchemia's geode variants that do not use vanilla's geometry:
 * miniature geodes, giant and supermassive caverns, and surface outcroppings
 * with a cave mouth.
 *
 * <p>Every variant checks first whether its shell would meet fluid or blocks
 * a geode may not replace, and declines without placing anything if so.
 */
public final class GeodeShaper {

    /**
     * Places the variant's geode for the given mineral. Returns false if the
     * shape declined, or if the variant is not one shaped here.
     */
    public static boolean place(WorldGenLevel level, RandomSource random, BlockPos origin, Ingredients mineral,
                                GeodeVariant variant) {
        Palette palette = paletteOf(mineral);
        return switch (variant) {
            case MINIATURE -> miniature(level, random, origin, palette);
            case GIANT -> cavern(level, random, origin, palette, GIANT);
            case SUPERMASSIVE -> cavern(level, random, origin, palette, SUPERMASSIVE);
            case SURFACE -> surface(level, random, origin, palette);
            // STANDARD is shaped by vanilla's geometry elsewhere, so this returns false and places
            // nothing.
            case STANDARD -> false;
        };
    }

    /**
     * What a geode is built out of for one mineral: the inner, budding,
     * middle and outer blocks, and the mineral's cluster states.
     */
    private record Palette(BlockState inner, BlockState budding,
                           BlockState middle, BlockState outer,
                           List<BlockState> clusters) {

        /** The lining under a shell, mostly the inner block, with the odd bud. */
        private BlockState lining(RandomSource random, float buddingChance) {
            // A chance of 0 always gives the inner block; 1 always gives the budding block, since
            // nextFloat is below 1.
            return random.nextFloat() < buddingChance ? budding : inner;
        }

        private BlockState cluster(RandomSource random) {
            // Throws if the mineral has no cluster states, as nextInt rejects a bound of 0.
            return clusters.get(random.nextInt(clusters.size()));
        }

        /** The largest stage, the last of the cluster states. */
        private BlockState largest() {
            // Assumes the cluster states run from smallest to largest; an empty list throws here.
            return clusters.get(clusters.size() - 1);
        }
    }

    private static Palette paletteOf(Ingredients mineral) {
        BlockMineralBuddingGeneric budding = BlockRegistry.getGeodeBuddingBlock(mineral);
        // Fire-aligned minerals get plain basalt as the outer layer, the others smooth basalt.
        boolean nether = mineral.getPrimaryAlignment() == IngredientAlignment.Fire;
        return new Palette(
                BlockRegistry.getGeodeBlock(mineral).defaultBlockState(),
                budding.defaultBlockState(),
                Blocks.CALCITE.defaultBlockState(),
                nether ? Blocks.BASALT.defaultBlockState()
                        : Blocks.SMOOTH_BASALT.defaultBlockState(),
                budding.getClusterStates());
    }

    // ==================================================================
    // Helpers
    // ==================================================================

    /** The wobble that makes the dome stop being a mathematical sphere. */
    private record Wobble(double amplitude, double phaseX, double phaseZ, double phaseDiagonal, double phaseY) {

        private double at(double dx, double dy, double dz) {
            // Each of the four sines lies in -1..1, so dividing the sum by 4 keeps the result
            // within plus or minus the amplitude. With an amplitude of 1.3 the surface moves at
            // most 1.3 blocks either way.
            return amplitude * (Math.sin(dx * 0.7 + phaseX)
                    + Math.sin(dz * 0.7 + phaseZ)
                    + Math.sin((dx + dz) * 0.45 + phaseDiagonal)
                    + Math.sin(dy * 0.6 + phaseY)) / 4;
        }
    }

    private static final double SURFACE_WOBBLE = 1.3;

    private static Wobble wobbleOf(RandomSource random, double amplitude) {
        // Each phase is drawn from a full turn, so every sine can start anywhere in its cycle.
        double turn = Math.PI * 2;
        return new Wobble(amplitude,
                random.nextDouble() * turn,
                random.nextDouble() * turn,
                random.nextDouble() * turn,
                random.nextDouble() * turn);
    }

    private static boolean replaceable(WorldGenLevel level, BlockPos pos) {
        return !level.getBlockState(pos).is(BlockTags.FEATURES_CANNOT_REPLACE);
    }

    /**
     * A block that would leave the geode open: air, fluid, or something a
     * geode may not be placed into.
     */
    private static boolean leaking(BlockState state) {
        // Air counts as a leak here, unlike in the cavern check, because a miniature geode's shell
        // has to be sealed.
        return state.isAir()
                || !state.getFluidState().isEmpty()
                || state.is(BlockTags.GEODE_INVALID_BLOCKS);
    }

    /** Places a cluster facing the given way. */
    private static void setCluster(WorldGenLevel level, BlockPos pos, BlockState cluster, Direction facing) {
        level.setBlock(pos, cluster.setValue(AmethystClusterBlock.FACING, facing), FLAGS);
    }

    // ==================================================================
    // Miniature
    // ==================================================================

    private static final double MINI_CAVITY = 1.2;
    private static final double MINI_INNER = 1.8;
    private static final double MINI_MIDDLE = 2.25;
    private static final double MINI_SHELL = 2.6;
    private static final int MINI_LEAKS = 1;

    /** Chance a lining block is budding rather than the plain inner block. */
    private static final float MINI_BUDDING = 0.12F;

    private static boolean miniature(WorldGenLevel level, RandomSource random, BlockPos origin, Palette palette) {
        // With a shell radius of 2.6 the loops run from -3 to 3, which is enough for the carve
        // loop. The check band reaches 3.6, so the corners past 3 are never looked at.
        int reach = (int) Math.ceil(MINI_SHELL);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        int leaks = 0;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    // Only the outer shell and the layer around it: the inside is carved anyway.
                    if (distance <= MINI_MIDDLE || distance > MINI_SHELL + 1.0) continue;
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    // A single open block is tolerated; the second one declines before anything
                    // has been placed.
                    if (leaking(level.getBlockState(pos)) && ++leaks > MINI_LEAKS) return false;
                }
            }
        }

        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (distance > MINI_SHELL) continue;
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    // Blocks tagged as not replaceable by features are left alone, so the shell
                    // may have holes around them.
                    if (!replaceable(level, pos)) continue;

                    if (distance <= MINI_CAVITY) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
                    } else if (distance <= MINI_INNER) {
                        level.setBlock(pos, palette.lining(random, MINI_BUDDING), FLAGS);
                    } else if (distance <= MINI_MIDDLE) {
                        level.setBlock(pos, palette.middle(), FLAGS);
                    } else {
                        level.setBlock(pos, palette.outer(), FLAGS);
                    }
                }
            }
        }

        // Puts an inner block under the centre so the upright cluster placed next has something to
        // stand on.
        level.setBlock(origin.below(), palette.inner(), FLAGS);
        setCluster(level, origin, palette.largest(), Direction.UP);
        return true;
    }


    // ==================================================================
    // Giant
    // ==================================================================

    /**
     * Shell bands measured out from the hollow: lining up to SKIN, middle up
     * to MIDDLE, outer up to SHELL.
     */
    private static final double SKIN = 1.4;
    private static final double MIDDLE = 2.4;
    private static final double SHELL = 3.2;

    private static final float CAVERN_BUDDING = 0.18F;

    /** Where a cavern's size and ragged edges come from. */
    private record Cavern(
            double core, double coreVary,
            int lobes, int lobesVary, double lobe, double lobeVary, int spread, int rise,
            int spikes, int spikesVary, int spikeHeight, int spikeHeightVary,
            double spikeBase, double spikeBaseVary,
            int clusters) {
    }

    private static final Cavern GIANT = new Cavern(
            6, 1.5, 2, 3, 4.0, 2.0, 6, 3,
            6, 7, 4, 6, 1.4, 1.4, 64);

    private static final Cavern SUPERMASSIVE = new Cavern(
            13, 3, 4, 4, 7.0, 3.0, 8, 8,
            14, 11, 8, 13, 2.2, 1.8, 192);

    /**
     * How many fluid or forbidden blocks may lie around a cavern's shell
     * before it declines.
     */
    private static final int CAVERN_FLUIDS = 8;

    /** One sphere of a cavern; the cavern is the union of its lobes. */
    private record Lobe(BlockPos centre, double radius) {}

    private static double gapTo(List<Lobe> lobes, double x, double y, double z) {
        double gap = Double.MAX_VALUE;
        for (Lobe lobe : lobes) {
            double dx = x - lobe.centre().getX();
            double dy = y - lobe.centre().getY();
            double dz = z - lobe.centre().getZ();
            gap = Math.min(gap, Math.sqrt(dx * dx + dy * dy + dz * dz) - lobe.radius());
        }
        return gap;
    }

    private static boolean cavern(WorldGenLevel level, RandomSource random, BlockPos origin, Palette palette, Cavern spec) {
        // --- shape -------------------------------------------------------
        List<Lobe> lobes = new ArrayList<>();
        // The first lobe always sits at the origin, so the scattered clusters, which are centred
        // there, fall inside the cavern.
        lobes.add(new Lobe(origin, spec.core() + random.nextDouble() * spec.coreVary()));
        // nextInt needs a positive bound, so lobesVary must be at least 1; the same holds for
        // spikesVary and spikeHeightVary.
        int extra = spec.lobes() + random.nextInt(spec.lobesVary());
        for (int i = 0; i < extra; i++) {
            BlockPos at = origin.offset(
                    random.nextInt(spec.spread() * 2 + 1) - spec.spread(),
                    random.nextInt(spec.rise() * 2 + 1) - spec.rise(),
                    random.nextInt(spec.spread() * 2 + 1) - spec.spread());
            lobes.add(new Lobe(at, spec.lobe() + random.nextDouble() * spec.lobeVary()));
        }

        // --- extent --------------------------------------------------------
        int lowX = Integer.MAX_VALUE, lowY = Integer.MAX_VALUE, lowZ = Integer.MAX_VALUE;
        int highX = Integer.MIN_VALUE, highY = Integer.MIN_VALUE, highZ = Integer.MIN_VALUE;
        for (Lobe lobe : lobes) {
            // Each lobe's box is widened by the full shell thickness. For example, a radius of 6.4
            // plus 3.2 is ceiled to 10.
            int edge = (int) Math.ceil(lobe.radius() + SHELL);
            lowX = Math.min(lowX, lobe.centre().getX() - edge);
            lowY = Math.min(lowY, lobe.centre().getY() - edge);
            lowZ = Math.min(lowZ, lobe.centre().getZ() - edge);
            highX = Math.max(highX, lobe.centre().getX() + edge);
            highY = Math.max(highY, lobe.centre().getY() + edge);
            highZ = Math.max(highZ, lobe.centre().getZ() + edge);
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // --- does it fit? -------------------------------------------------
        // Only a band one block either side of the outer edge of the shell.
        int fluids = 0;
        for (int x = lowX; x <= highX; x++) {
            for (int y = lowY; y <= highY; y++) {
                for (int z = lowZ; z <= highZ; z++) {
                    // gapTo is the distance past the nearest lobe's surface, so the union of the
                    // lobes forms one cavern with one shell. The distance is negative inside any
                    // lobe.
                    double gap = gapTo(lobes, x, y, z);
                    if (gap < SHELL - 1.0 || gap > SHELL + 1.0) continue;
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Air is not counted here, so caverns may break into existing caves. Up to
                    // CAVERN_FLUIDS fluid or invalid blocks are allowed in the band.
                    if ((!state.getFluidState().isEmpty() || state.is(BlockTags.GEODE_INVALID_BLOCKS))
                            && ++fluids > CAVERN_FLUIDS) {
                        return false;
                    }
                }
            }
        }

        // --- carve and lay up ----------------------------------------------
        for (int x = lowX; x <= highX; x++) {
            for (int y = lowY; y <= highY; y++) {
                for (int z = lowZ; z <= highZ; z++) {
                    double gap = gapTo(lobes, x, y, z);
                    if (gap > SHELL) continue;
                    pos.set(x, y, z);
                    if (!replaceable(level, pos)) continue;

                    // The carving runs only after the whole fit check has passed, so a declined
                    // cavern leaves the world untouched.
                    if (gap <= 0) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
                    } else if (gap <= SKIN) {
                        level.setBlock(pos, palette.lining(random, CAVERN_BUDDING), FLAGS);
                    } else if (gap <= MIDDLE) {
                        level.setBlock(pos, palette.middle(), FLAGS);
                    } else {
                        level.setBlock(pos, palette.outer(), FLAGS);
                    }
                }
            }
        }

        // --- the formations -------------------------------------------------
        int spikes = spec.spikes() + random.nextInt(spec.spikesVary());
        for (int i = 0; i < spikes; i++) {
            Lobe lobe = lobes.get(random.nextInt(lobes.size()));
            boolean rising = random.nextBoolean();
            // The start point stays within 70% of the lobe radius horizontally. A radius under
            // about 1.43 gives a span of 0, which pins the start to the centre column.
            int span = (int) Math.floor(lobe.radius() * 0.7);
            BlockPos from = lobe.centre().offset(
                    random.nextInt(span * 2 + 1) - span, 0,
                    random.nextInt(span * 2 + 1) - span);
            // The start is at the lobe centre's height, so it is usually inside the hollow. A
            // start that is not air, or that meets no solid block within 32 blocks, skips this
            // spike.
            BlockPos anchor = anchorOf(level, from, rising);
            if (anchor != null) {
                spike(level, random, anchor, rising, palette, spec);
            }
        }

        // Half the larger of the X and Y extents is used as the scatter radius; the Z extent is
        // not considered.
        int reach = Math.max(highX - lowX, highY - lowY) / 2;
        scatterClusters(level, random, origin, reach, spec.clusters(), palette);
        return true;
    }

    /**
     * Where a formation can grow: from an air block, walk towards the floor
     * (rising) or the ceiling until the next block is solid, and return the
     * last air block. Null if the start is not air or nothing solid is met
     * within 32 blocks.
     */
    private static BlockPos anchorOf(WorldGenLevel level, BlockPos from, boolean rising) {
        BlockPos.MutableBlockPos cursor = from.mutable();
        Direction towards = rising ? Direction.DOWN : Direction.UP;
        // Starting from a non-air block returns null instead of searching, so spikes never begin
        // inside the shell.
        if (!level.getBlockState(cursor).isAir()) return null;

        for (int i = 0; i < 32; i++) {
            BlockPos next = cursor.relative(towards);
            // Returns the last air block before the solid one, so the spike's first layer lies
            // directly against the floor or ceiling.
            if (!level.getBlockState(next).isAir()) return cursor.immutable();
            cursor.set(next);
        }
        return null;
    }

    private static void spike(WorldGenLevel level, RandomSource random, BlockPos anchor, boolean rising,
                              Palette palette, Cavern spec) {
        int height = spec.spikeHeight() + random.nextInt(spec.spikeHeightVary());
        double base = spec.spikeBase() + random.nextDouble() * spec.spikeBaseVary();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int step = 0; step < height; step++) {
            // The radius tapers linearly from base to above 0. For example, with a base of 2 and a
            // height of 4 the radii are 2, 1.5, 1 and 0.5; the last layer is only the centre
            // block.
            double radius = base * (1.0 - (double) step / height);
            int span = (int) Math.floor(radius);
            int y = anchor.getY() + (rising ? step : -step);
            for (int dx = -span; dx <= span; dx++) {
                for (int dz = -span; dz <= span; dz++) {
                    if (Math.sqrt(dx * dx + dz * dz) > radius) continue;
                    pos.set(anchor.getX() + dx, y, anchor.getZ() + dz);
                    // Only air is filled, so a spike never overwrites the shell or another spike.
                    if (level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, palette.lining(random, CAVERN_BUDDING), FLAGS);
                    }
                }
            }
        }

        // A cluster on the tip.
        pos.set(anchor.getX(), anchor.getY() + (rising ? height : -height), anchor.getZ());
        if (level.getBlockState(pos).isAir()) {
            setCluster(level, pos, palette.largest(),
                    rising ? Direction.UP : Direction.DOWN);
        }
    }

    private static void scatterClusters(WorldGenLevel level, RandomSource random, BlockPos centre,
                                        int reach, int tries, Palette palette) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < tries; i++) {
            pos.set(
                    centre.getX() + random.nextInt(reach * 2 + 1) - reach,
                    centre.getY() + random.nextInt(reach * 2 + 1) - reach,
                    centre.getZ() + random.nextInt(reach * 2 + 1) - reach);

            // Random tries that land outside the hollow simply do nothing, so the number of
            // clusters placed is at most the number of tries.
            if (!level.getBlockState(pos).isAir()) continue;

            // Only where the block behind the cluster is the mineral's inner or budding block.
            Direction facing = Direction.values()[random.nextInt(Direction.values().length)];
            // The cluster faces away from the block it rests on, so it is only placed when that
            // block lies opposite its facing.
            BlockState against = level.getBlockState(pos.relative(facing.getOpposite()));
            if (!against.is(palette.inner().getBlock()) && !against.is(palette.budding().getBlock())) continue;

            setCluster(level, pos.immutable(), palette.cluster(random), facing);
        }
    }

    // ==================================================================
    // Surface out-cropping
    // ==================================================================

    /** The dome's radius is SURFACE_RADIUS plus a random 0 to SURFACE_RADIUS_VARY - 1. */
    private static final int SURFACE_RADIUS = 4;
    private static final int SURFACE_RADIUS_VARY = 3;

    /** Largest difference in ground height allowed across the footprint. */
    private static final int SURFACE_SLOPE = 3;
    /** How far past the shell the ground cover is still laid. */
    private static final double SURFACE_SKIRT = 2.6;

    private static final float SURFACE_BUDDING = 0.10F;
    private static final float SURFACE_MOTTLE = 0.22F;
    private static final int SURFACE_CLUSTERS = 24;

    /**
     * Ground cover for a column: the original top block first, then the
     * blocks that lay beneath it, sometimes mixed.
     */
    private static BlockState cover(RandomSource random, boolean capped, int depth, int index,
                                    BlockState[] top, BlockState[] upper, BlockState[] mid, BlockState[] deep) {
        // The first block laid in a column restores the column's original top block, so grass or
        // sand stays on the surface.
        if (!capped) return top[index];

        // Deeper cover uses states sampled deeper down: depth 0-1 takes from 2 below, 2-3 from 4
        // below, and deeper from 6 below.
        BlockState banded = depth <= 1 ? upper[index] : depth <= 3 ? mid[index] : deep[index];
        // 22% of the blocks take a random band instead, which blurs the lines between layers.
        if (random.nextFloat() >= SURFACE_MOTTLE) return banded;

        return switch (random.nextInt(3)) {
            case 0 -> upper[index];
            case 1 -> mid[index];
            default -> deep[index];
        };
    }

    private static boolean surface(WorldGenLevel level, RandomSource random, BlockPos origin, Palette palette) {
        int radius = SURFACE_RADIUS + random.nextInt(SURFACE_RADIUS_VARY);
        // Reach covers the radius, the shell, the skirt and the largest wobble. For a radius of 5
        // that is 5 + ceil(3.2 + 2.6 + 1.3) = 13, giving a width of 27.
        int reach = radius + (int) Math.ceil(SHELL + SURFACE_SKIRT + SURFACE_WOBBLE);
        int width = reach * 2 + 1;

        // The ground first: once everything is covered the answer is gone.
        int[] ground = new int[width * width];
        // The blocks 1, 2, 4 and 6 below the ground, reused as cover.
        BlockState[] top = new BlockState[width * width];
        BlockState[] upper = new BlockState[width * width];
        BlockState[] mid = new BlockState[width * width];
        BlockState[] deep = new BlockState[width * width];
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                // Index is row-major over the reach square, with dx picking the row; it is shared
                // by all the per-column arrays.
                int index = (dx + reach) * width + (dz + reach);
                int x = origin.getX() + dx;
                int z = origin.getZ() + dz;

                // OCEAN_FLOOR_WG ignores fluids, so height is the first position above the solid
                // ground, even underwater.
                int height = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
                ground[index] = height;
                top[index] = level.getBlockState(pos.set(x, height - 1, z));
                upper[index] = level.getBlockState(pos.set(x, height - 2, z));
                mid[index] = level.getBlockState(pos.set(x, height - 4, z));
                deep[index] = level.getBlockState(pos.set(x, height - 6, z));

                // Heights and cover states are recorded for the whole square, but only the
                // footprint's own radius is checked for fluid and slope.
                if (dx * dx + dz * dz > radius * radius) continue;

                // Inside the footprint, fluid on the ground or a leaking top block declines.
                if (!level.getBlockState(pos.set(x, height, z)).getFluidState().isEmpty()) return false;
                if (leaking(top[index])) return false;

                lowest = Math.min(lowest, height);
                highest = Math.max(highest, height);
            }
        }

        // Slope is checked only after the whole footprint has been sampled, and before anything is
        // placed.
        if (highest - lowest > SURFACE_SLOPE) return false;

        // The dome is centred one block below the lowest ground in the footprint.
        int centreY = lowest - 1;
        Wobble wobble = wobbleOf(random, SURFACE_WOBBLE);

        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                int index = (dx + reach) * width + (dz + reach);
                int x = origin.getX() + dx;
                int z = origin.getZ() + dz;
                // Cover state starts over for each column.
                boolean capped = false;
                int coverDepth = 0;

                // Columns are scanned top-down, so the first cover block laid is the topmost one
                // and depth grows downwards.
                for (int y = centreY + reach; y >= centreY - reach; y--) {
                    int dy = y - centreY;
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    double gap = distance - radius - wobble.at(dx, dy, dz);

                    if (gap > SHELL + SURFACE_SKIRT) continue;
                    pos.set(x, y, z);
                    if (!replaceable(level, pos)) continue;

                    if (gap <= 0) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
                    } else if (y >= ground[index] && gap > MIDDLE) {
                        // At or above the old ground, outside the middle band: ground cover.
                        level.setBlock(pos, cover(random, capped, coverDepth, index, top, upper, mid, deep), FLAGS);
                        capped = true;
                        coverDepth++;
                    } else if (gap > SHELL) {
                        // Past the shell and below the old ground: left as it is.
                    } else if (gap <= SKIN) {
                        level.setBlock(pos, palette.lining(random, SURFACE_BUDDING), FLAGS);
                    } else if (gap <= MIDDLE) {
                        level.setBlock(pos, palette.middle(), FLAGS);
                    } else {
                        level.setBlock(pos, palette.outer(), FLAGS);
                    }
                }
            }
        }

        // Clusters are scattered around the dome centre with the base radius, which ignores the
        // wobble.
        scatterClusters(level, random, new BlockPos(origin.getX(), centreY, origin.getZ()),
                radius, SURFACE_CLUSTERS, palette);

        // The origin column's original top block decides whether the mouth gets vines.
        mouth(level, random, origin, centreY, radius, reach, top[reach * width + reach]);
        return true;
    }

    // ==================================================================
    // The cave mouth
    // ==================================================================

    private static final double MOUTH_RADIUS = 0.9;
    private static final double MOUTH_RADIUS_VARY = 1.1;
    private static final double MOUTH_WOBBLE = 0.9;
    private static final int MOUTH_DRIFT = 2;
    private static final float MOUTH_DRIFT_CHANCE = 0.45F;
    private static final float MOUTH_NIBBLE = 0.25F;
    /** How far below the dome's top the mouth still counts as rim for vines. */
    private static final int MOUTH_RIM = 3;
    private static final float SURFACE_VINES = 0.6F;

    /**
     * Cuts a drifting, wobbly shaft from above the dome down into it, and
     * hangs vines around its upper part when the ground cover is dirt.
     */

    private static void mouth(WorldGenLevel level, RandomSource random, BlockPos origin,
                              int centreY, int radius, int reach, BlockState cover) {
        int driftX = 0;
        int driftZ = 0;
        // Vines only where the surface is dirt.
        boolean vines = cover.is(BlockTags.DIRT);
        Wobble wobble = wobbleOf(random, MOUTH_WOBBLE);
        List<BlockPos> rim = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // The shaft runs from the top of the reach down to the dome centre, drifting as it goes,
        // and never digs below the centre.
        for (int y = centreY + reach; y >= centreY; y--) {
            // The drift only moves on some steps, so the shaft wanders
            // instead of jittering.
            if (random.nextFloat() < MOUTH_DRIFT_CHANCE) {
                // Each step moves by -1, 0 or +1 and is clamped to within 2 blocks of the origin.
                driftX = Mth.clamp(driftX + random.nextInt(3) - 1, -MOUTH_DRIFT, MOUTH_DRIFT);
                driftZ = Mth.clamp(driftZ + random.nextInt(3) - 1, -MOUTH_DRIFT, MOUTH_DRIFT);
            }
            double mouthRadius = MOUTH_RADIUS + random.nextDouble() * MOUTH_RADIUS_VARY;
            // The scan is wide enough for the largest radius plus the wobble plus a margin. A
            // radius of 2 gives ceil(2.9) + 1 = 4.
            int span = (int) Math.ceil(mouthRadius + MOUTH_WOBBLE) + 1;
            boolean opened = false;

            for (int dx = -span; dx <= span; dx++) {
                for (int dz = -span; dz <= span; dz++) {
                    // The centre column is always cut, whatever the wobble does.
                    boolean throat = dx == 0 && dz == 0;
                    // The wobble here takes the absolute y, not the offset from the centre.
                    double edge = Math.sqrt(dx * dx + dz * dz) - mouthRadius - wobble.at(dx, y, dz);
                    if (!throat) {
                        if (edge > 0) continue;
                        // Blocks within half a block of the edge are skipped 25% of the time,
                        // which roughens the rim.
                        if (edge > -0.5 && random.nextFloat() < MOUTH_NIBBLE) continue;
                    }

                    pos.set(origin.getX() + driftX + dx, y, origin.getZ() + driftZ + dz);
                    // Air is skipped so that opened only counts blocks actually cut. This lets the
                    // cut reach the hollow without dropping into cave air below it.
                    if (!replaceable(level, pos) || level.getBlockState(pos).isAir()) continue;

                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
                    opened = true;
                    // The rim is only the top few cut layers, at or above MOUTH_RIM below the
                    // dome's top.
                    if (y >= centreY + radius - MOUTH_RIM) {
                        rim.add(pos.immutable());
                    }
                }
            }

            // Below the top of the dome, stop once a layer cuts nothing.
            if (!opened && y < centreY + radius) break;
        }

        if (!vines) return;
        for (BlockPos at : rim) {
            for (Direction facing : Direction.Plane.HORIZONTAL) {
                if (random.nextFloat() > SURFACE_VINES || !level.getBlockState(at).isAir()) continue;
                BlockPos against = at.relative(facing);
                // A vine needs a sturdy face on the neighbour, and it attaches on that side. Only
                // one vine is placed per rim block.
                if (!level.getBlockState(against).isFaceSturdy(level, against, facing.getOpposite())) continue;

                level.setBlock(at, Blocks.VINE.defaultBlockState()
                        .setValue(VineBlock.PROPERTY_BY_DIRECTION.get(facing), true), FLAGS);
                break;
            }
        }
    }

    /** Block update flags: send changes to clients, without neighbour updates. */
    private static final int FLAGS = Block.UPDATE_CLIENTS;

    private GeodeShaper() {}
}
