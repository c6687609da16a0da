package renvorio.alchemia.common.blocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import renvorio.alchemia.common.blocks.helper.CropHooks;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An ingredient that grows as a patch on the floor and walls of wet soil banks.
 * It spreads over nearby banks while water is close, dies off when it dries out,
 * and can be waterlogged.
 */
public class BlockIngredientPatch extends BlockIngredient
        implements WildGrowth, SimpleWaterloggedBlock {
    
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * The five faces a patch may cling to: the floor and the four walls. The
     * floor comes first so that a newly placed patch rests on the ground.
     */
    public static final Direction[] FACES = {
            Direction.DOWN, Direction.NORTH, Direction.EAST,
            Direction.SOUTH, Direction.WEST
    };
    private static final Map<Direction, BooleanProperty> FACE_PROPERTIES =
            new EnumMap<>(Direction.class);
    
    /** The grown age that may bloom; everything under this is still growing. */
    public static final int GREENERY_AGE = 2;
    /** One in this many ticks grows the patch one stage closer to greenery. */
    public static final int GROWTH_CHANCE = 6;
    /** One in this many greenery ticks puts out blooms. */
    public static final int BLOOM_CHANCE = 12;
    /** One in this many greenery ticks tries to spread the patch. */
    public static final int SPREAD_CHANCE = 3;
    /** How many spots one spreading attempt tries before giving up. */
    public static final int SPREAD_ATTEMPTS = 4;
    /** How far a patch looks horizontally for the water that feeds it. */
    public static final int WATER_REACH = 3;
    /** How far below a patch it looks for water. */
    public static final int WATER_DROP = 2;
    /** How much water may stand over a waterlogged patch before it drowns. */
    public static final int MAX_SUBMERSION = 2;
    /** How far out bone meal reaches to other patches, horizontally. */
    public static final int BONEMEAL_REACH = 2;
    
    /** How far out a bloom looks for its clearing, horizontally. */
    public static final int BLOOM_CLEARING = 2;
    /** How many surrounding columns must hold greenery before a patch may bloom. */
    public static final int MIN_CLEARING_GREENERY = 8;
    /** How far out, horizontally, patches are counted towards the crowd. */
    public static final int CROWD_RADIUS = 4;
    /** The crowd at which a patch stops spreading. */
    public static final int MAX_CROWD = 32;
    /** Roughly one wall face in this many is taken when growing in the wild. */
    public static final int WILD_WALL_CHANCE = 3;
    
    /** The least light a patch needs to bloom. */
    public static final int MIN_BLOOM_LIGHT = 9;
    
    public static final int MIN_PICKED = 1;
    public static final int MAX_PICKED = 2;
    
    /** Thickness of each face's box, by age. */
    private static final double[] HEIGHT_BY_AGE = {4.0, 4.0, 5.0, 7.0};
    /** How far each face's box is set in from the block's edges, by age. */
    private static final double[] INSET_BY_AGE = {2.0, 0.0, 0.0, 1.0};

    private final Map<BlockState, VoxelShape> shapes = new HashMap<>();
    
    static {
        FACE_PROPERTIES.put(Direction.DOWN, BlockStateProperties.DOWN);
        FACE_PROPERTIES.put(Direction.NORTH, BlockStateProperties.NORTH);
        FACE_PROPERTIES.put(Direction.EAST, BlockStateProperties.EAST);
        FACE_PROPERTIES.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        FACE_PROPERTIES.put(Direction.WEST, BlockStateProperties.WEST);
    }
    
    public BlockIngredientPatch(Ingredients ingredient, IngredientType type,
                                BlockBehaviour.Properties properties) {
        super(ingredient, type, properties);
        
        // By default a patch is dry and rests on the floor only.
        BlockState state = defaultBlockState().setValue(WATERLOGGED, false);
        for (Direction face : FACES) {
            state = state.setValue(faceProperty(face), face == Direction.DOWN);
        }
        registerDefaultState(state);
        
        // Every possible state is shaped once up front, so getShape is only a map lookup; this
        // runs after createBlockStateDefinition has added the face and waterlogged properties.
        for (BlockState shaped : getStateDefinition().getPossibleStates()) {
            shapes.put(shaped, shapeOf(shaped));
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(WATERLOGGED);
        for (Direction face : FACES) {
            builder.add(faceProperty(face));
        }
    }

    public static BooleanProperty faceProperty(Direction face) {
        return FACE_PROPERTIES.get(face);
    }

    public static boolean hasFace(BlockState state, Direction face) {
        return state.getValue(faceProperty(face));
    }

    private static boolean hasAnyFace(BlockState state) {
        for (Direction face : FACES) {
            if (hasFace(state, face)) {
                return true;
            }
        }
        return false;
    }
    
    private BlockState bare(boolean wet) {
        BlockState state = defaultBlockState().setValue(WATERLOGGED, wet);
        for (Direction face : FACES) {
            state = state.setValue(faceProperty(face), false);
        }
        return state;
    }
    
    public boolean isBlooming(BlockState state) {
        return isMaxAge(state);
    }

    /** Shape the bounding box from the attached faces: one slab per face, sized by age. */
    private VoxelShape shapeOf(BlockState state) {
        int age = getAge(state);
        // Ages index the per-age tables directly, so the age property must stay within 0..3; a
        // wider age range needs longer HEIGHT_BY_AGE and INSET_BY_AGE arrays or shape building
        // throws in the constructor.
        double height = HEIGHT_BY_AGE[age];
        double inset = INSET_BY_AGE[age];
        double far = 16.0 - inset;
        VoxelShape shape = Shapes.empty();
        for (Direction face : FACES) {
            if (hasFace(state, face)) {
                // DOWN falls to the default branch, giving a floor slab; UP never reaches here
                // because FACES leaves it out. At age 3 a north face is the box from (1,1,0) to
                // (15,15,7).
                VoxelShape slice = switch (face) {
                    case NORTH -> Block.box(inset, inset, 0.0, far, far, height);
                    case SOUTH -> Block.box(inset, inset, 16.0 - height, far, far, 16.0);
                    case WEST -> Block.box(0.0, inset, inset, height, far, far);
                    case EAST -> Block.box(16.0 - height, inset, inset, 16.0, far, far);
                    default -> Block.box(inset, 0.0, inset, far, height, far);
                };
                shape = Shapes.or(shape, slice);
            }
        }
        return shape;
    }
    
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only states missing from the precomputed map fall back to an empty shape.
        return shapes.getOrDefault(state, Shapes.empty());
    }
    
    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return isBankSoil(state);
    }
    
    public static boolean isBankSoil(BlockState state) {
        if (state.is(BlockTags.SUPPORTS_VEGETATION)) {
            return true;
        }
        return state.is(BlockTags.DIRT) || state.is(BlockTags.SAND) || state.is(Blocks.GRAVEL)
                || state.is(Blocks.CLAY) || state.is(Blocks.COBBLESTONE) || state.is(Blocks.MOSSY_COBBLESTONE);
    }
    
    /**
     * Whether a patch at 'pos' may take hold of the bank on 'face'.
     */
    public static boolean canAttach(BlockGetter level, BlockPos pos, Direction face) {
        BlockPos support = pos.relative(face);
        BlockState supportState = level.getBlockState(support);
        if (!isBankSoil(supportState)) {
            return false;
        }
        // The floor only needs to be bank soil; a wall must also present a sturdy face back
        // towards the patch.
        return face == Direction.DOWN || supportState.isFaceSturdy(level, support, face.getOpposite());
    }
    
    /** Water within WATER_REACH horizontally, from the patch's own level down to WATER_DROP below it. */
    private static boolean hasWaterNearby(BlockGetter level, BlockPos pos) {
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        // The scan runs from WATER_DROP below up to the patch's own level, never above, over a 7x7
        // square at WATER_REACH 3, so up to 147 fluid lookups.
        for (int dy = -WATER_DROP; dy <= 0; dy++) {
            for (int dx = -WATER_REACH; dx <= WATER_REACH; dx++) {
                for (int dz = -WATER_REACH; dz <= WATER_REACH; dz++) {
                    scan.setWithOffset(pos, dx, dy, dz);
                    if (level.getFluidState(scan).is(FluidTags.WATER)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private static boolean isWaterSource(BlockGetter level, BlockPos pos) {
        // Only a still water source counts here, unlike the tag checks elsewhere that also accept
        // flowing water.
        return level.getFluidState(pos).getType() == Fluids.WATER;
    }
    
    private static boolean tooDeep(BlockGetter level, BlockPos pos) {
        // Drowned only when every block from one up to MAX_SUBMERSION up is water; with 2 that
        // means both of the two blocks above.
        for (int depth = 1; depth <= MAX_SUBMERSION; depth++) {
            if (!level.getFluidState(pos.above(depth)).is(FluidTags.WATER)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * A waterlogged patch must not be too deep under water; a dry one needs
     * water nearby.
     */
    private static boolean isWet(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getValue(WATERLOGGED) ? !tooDeep(level, pos) : hasWaterNearby(level, pos);
    }
    
    /**
     * Whether the spot could hold a patch at all: some face it can attach to,
     * and water nearby.
     */
    private static boolean couldHold(BlockGetter level, BlockPos pos) {
        for (Direction face : FACES) {
            if (canAttach(level, pos, face)) {
                // The first face that can attach settles the answer; the water check does not
                // depend on which face it was.
                return hasWaterNearby(level, pos);
            }
        }
        return false;
    }
    
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Asked for another block's state, only judge whether the spot is fit.
        if (!state.is(this)) {
            return couldHold(level, pos);
        }
        // A patch with every face cleared cannot stand.
        if (!hasAnyFace(state)) {
            return false;
        }
        for (Direction face : FACES) {
            if (hasFace(state, face) && !canAttach(level, pos, face)) {
                return false;
            }
        }
        return isWet(state, level, pos);
    }
    
    /**
     * Placing a patch on an existing one adds a face rather than replacing the
     * block.
     */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState existing = level.getBlockState(pos);
        // Placing into a water source starts the new patch waterlogged.
        BlockState base = existing.is(this) ? existing : bare(isWaterSource(level, pos));
        // Faces are tried in the player's looking order, so the first free face they face towards
        // is taken; UP is never offered. Returns null when no face fits, which cancels the
        // placement.
        for (Direction looking : context.getNearestLookingDirections()) {
            if (faceAllowed(looking) && !hasFace(base, looking) && canAttach(level, pos, looking)) {
                return base.setValue(faceProperty(looking), true);
            }
        }
        return null;
    }
    
    private static boolean faceAllowed(Direction face) {
        return face != Direction.UP;
    }
    
    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Only the patch's own item may merge into it; anything else gets the default replacement
        // rule.
        if (!context.getItemInHand().is(asItem())) {
            return super.canBeReplaced(state, context);
        }
        for (Direction face : FACES) {
            if (!hasFace(state, face) && canAttach(context.getLevel(), context.getClickedPos(), face)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Drops whatever faces have been left in the air. A patch with no bank left
     * to reach is never a floating block - it is water, or nothing at all.
     */
    private BlockState reshape(BlockState state, LevelReader level, BlockPos pos) {
        BlockState kept = state;
        for (Direction face : FACES) {
            if (hasFace(kept, face) && !canAttach(level, pos, face)) {
                kept = kept.setValue(faceProperty(face), false);
            }
        }
        if (hasAnyFace(kept)) {
            return kept;
        }
        // Losing the last face leaves the water that was held in the block, or air otherwise.
        return kept.getValue(WATERLOGGED) ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }
    
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos, BlockState neighbourState,
                                     RandomSource random) {
        if (state.getValue(WATERLOGGED)) {
            // Waterlogged patches keep the water flowing around them, as other waterloggable
            // blocks do.
            ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return reshape(state, level, pos);
    }
    
    @Override
    public FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED)
                ? Fluids.WATER.getSource(false)
                : Fluids.EMPTY.defaultFluidState();
    }
    
    @Override
    public boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        // A flooded patch loses its blooms.
        BlockState wilted = isBlooming(state) ? state.setValue(getAgeProperty(), GREENERY_AGE) : state;
        return SimpleWaterloggedBlock.super.placeLiquid(level, pos, wilted, fluid);
    }
    
    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return true;
    }
    
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The crowd count looks this far around the patch.
        if (!level.isAreaLoaded(pos, CROWD_RADIUS)) {
            return;
        }
        // A patch that has dried out or drowned is removed outright, not dropped back to an
        // earlier age.
        if (!isWet(state, level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        tend(state, level, pos, random);
        
        // An Ancient Oak nearby tends the patch a second time.
        BlockState now = level.getBlockState(pos);
        if (now.is(this) && AncientOak.nurtures(level, pos)) {
            tend(now, level, pos, random);
        }
    }
    
    private void tend(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = getAge(state);
        if (age < GREENERY_AGE) {
            // The chance roll goes through the crop hooks, so other code can force or veto growth.
            if (CropHooks.canGrow(level, pos, state, random.nextInt(GROWTH_CHANCE) == 0)) {
                level.setBlock(pos, state.setValue(getAgeProperty(), age + 1), Block.UPDATE_CLIENTS);
                CropHooks.grown(level, pos, state);
            }
            // A growing patch neither spreads nor blooms on the same tick.
            return;
        }
        if (random.nextInt(SPREAD_CHANCE) == 0) {
            spread(level, pos, random);
            // Spreading may have added a face to this patch itself, which the bloom keeps.
            state = level.getBlockState(pos);
        }
        if (random.nextInt(BLOOM_CHANCE) == 0
                && level.getRawBrightness(pos, 0) >= MIN_BLOOM_LIGHT
                && mayBloom(state, level, pos)) {
            level.setBlock(pos, state.setValue(getAgeProperty(), getMaxAge()), Block.UPDATE_CLIENTS);
        }
    }
    
    /**
     * Whether 'state' is this patch grown to greenery. Blooming patches do not
     * count.
     */
    private boolean isGreenery(BlockState state) {
        // A blooming patch is at max age, above GREENERY_AGE, so it is excluded here.
        return state.is(this) && getAge(state) == GREENERY_AGE;
    }
    
    /**
     * Greenery may bloom when it is not waterlogged and stands in a clearing.
     */
    private boolean mayBloom(BlockState state, LevelAccessor level, BlockPos pos) {
        return getAge(state) == GREENERY_AGE && !state.getValue(WATERLOGGED) && hasClearing(level, pos);
    }
    
    /**
     * Looks at the columns within BLOOM_CLEARING around the patch, one block up
     * and down. Any column without greenery but with a patch, or with air that
     * could hold one, rules the bloom out; otherwise at least
     * MIN_CLEARING_GREENERY columns must hold greenery.
     */
    private boolean hasClearing(LevelAccessor level, BlockPos pos) {
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        int greeneryColumns = 0;
        for (int dx = -BLOOM_CLEARING; dx <= BLOOM_CLEARING; dx++) {
            for (int dz = -BLOOM_CLEARING; dz <= BLOOM_CLEARING; dz++) {
                if (dx != 0 || dz != 0) {
                    boolean skirt = false;
                    boolean bank = false;
                    for (int dy = -1; dy <= 1; dy++) {
                        // Each column is judged on the three heights around the patch; greenery at
                        // any of them wins over a bank at another.
                        BlockState near = level.getBlockState(scan.setWithOffset(pos, dx, dy, dz));
                        if (isGreenery(near)) {
                            skirt = true;
                        } else if (near.is(this) || near.isAir() && couldHold(level, scan.immutable())) {
                            bank = true;
                        }
                    }
                    if (skirt) {
                        greeneryColumns++;
                    } else if (bank) {
                        return false;
                    }
                }
            }
        }
        // A 5x5 square less the centre gives 24 columns, of which at least 8 must hold greenery.
        return greeneryColumns >= MIN_CLEARING_GREENERY;
    }
    
    /**
     * Counts blocks of this patch within CROWD_RADIUS horizontally and one
     * block up and down, the patch itself included.
     */
    private int crowd(LevelAccessor level, BlockPos pos) {
        int count = 0;
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -CROWD_RADIUS; dx <= CROWD_RADIUS; dx++) {
                for (int dz = -CROWD_RADIUS; dz <= CROWD_RADIUS; dz++) {
                    // The 9x9x3 box covers 243 blocks, so reaching MAX_CROWD 32 means about one
                    // block in eight is a patch.
                    if (level.getBlockState(scan.setWithOffset(pos, dx, dy, dz)).is(this)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
    
    /**
     * Lays one face somewhere in the 3x3x3 around the patch: a new face on an
     * existing patch, or a new patch in air or shallow still water. Returns
     * whether anything took.
     */
    private boolean spread(ServerLevel level, BlockPos pos, RandomSource random) {
        if (crowd(level, pos) >= MAX_CROWD) {
            return false;
        }
        
        for (int attempt = 0; attempt < SPREAD_ATTEMPTS; attempt++) {
            // Each of x, y and z is picked from -1, 0 or 1, so the target can be the patch itself.
            BlockPos target = pos.offset(random.nextInt(3) - 1, random.nextInt(3) - 1, random.nextInt(3) - 1);
            Direction face = FACES[random.nextInt(FACES.length)];
            BlockState there = level.getBlockState(target);
            if (there.is(this)) {
                if (!hasFace(there, face) && canAttach(level, target, face)) {
                    level.setBlock(target, there.setValue(faceProperty(face), true), Block.UPDATE_CLIENTS);
                    return true;
                }
            } else {
                // Only still source water may be taken, so a new patch in it is waterlogged,
                // matching getFluidState.
                boolean submerged = there.is(Blocks.WATER) && isWaterSource(level, target);
                if ((there.isAir() || submerged)
                        && canAttach(level, target, face)
                        && (submerged ? !tooDeep(level, target) : hasWaterNearby(level, target))) {
                    level.setBlock(target, bare(submerged).setValue(faceProperty(face), true), Block.UPDATE_CLIENTS);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Picks a blooming patch: drops the ingredient and sometimes a seed.
     */
    private InteractionResult pick(BlockState state, Level level, BlockPos pos, Player player) {
        if (!isBlooming(state)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // nextInt(MAX_PICKED) gives 0 or 1, so from 1 to 2 items drop.
            int count = MIN_PICKED + level.getRandom().nextInt(MAX_PICKED);
            popResource(level, pos, new ItemStack(ItemRegistry.getItemFromRegistry(ingredientData.getRegistryName()), count));
            if (level.getRandom().nextBoolean()) {
                popResource(level, pos, new ItemStack(ItemRegistry.getSeedByIngredient(ingredientData)));
            }
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS, 1.0f,
                        0.8f + level.getRandom().nextFloat() * 0.4f);
            
            // Back to greenery until it blooms again.
            BlockState picked = state.setValue(getAgeProperty(), GREENERY_AGE);
            level.setBlock(pos, picked, Block.UPDATE_CLIENTS);
            level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(player, picked));
        }
        // The client also answers SUCCESS so the hand swings, while only the server changes the
        // block.
        return InteractionResult.SUCCESS;
    }
    
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        InteractionResult result = pick(state, level, pos, player);
        return result == InteractionResult.PASS ? super.useWithoutItem(state, level, pos, player, hitResult) : result;
    }
    
    /** Grows the patch one stage, blooms it if it may, or else spreads it. */
    private void fertilise(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int age = getAge(state);
        if (age < GREENERY_AGE) {
            // Bone meal skips the GROWTH_CHANCE roll and the crop hooks.
            level.setBlock(pos, state.setValue(getAgeProperty(), age + 1), Block.UPDATE_CLIENTS);
        } else if (mayBloom(state, level, pos)) {
            level.setBlock(pos, state.setValue(getAgeProperty(), getMaxAge()), Block.UPDATE_CLIENTS);
        } else {
            spread(level, pos, random);
        }
    }
    
    /**
     * Bone meal fertilises the patch it was used on first, then every other
     * patch within BONEMEAL_REACH horizontally and one block up and down, in
     * random order.
     */
    private void fertilisePatch(ServerLevel level, RandomSource random, BlockPos origin) {
        List<BlockPos> patch = new ArrayList<>();
        for (BlockPos nearby : BlockPos.betweenClosed(origin.offset(-BONEMEAL_REACH, -1, -BONEMEAL_REACH),
                                                       origin.offset(BONEMEAL_REACH, 1, BONEMEAL_REACH))) {
            if (!nearby.equals(origin) && level.getBlockState(nearby).is(this)) {
                patch.add(nearby.immutable());
            }
        }
        // Shuffling with a seed drawn from the level's random keeps the order tied to that source.
        // The origin goes first so it is always fertilised before its neighbours.
        Collections.shuffle(patch, new Random(random.nextLong()));
        patch.add(0, origin);
        for (BlockPos pos : patch) {
            // States are read again because fertilising or spreading an earlier entry may have
            // changed this one.
            BlockState state = level.getBlockState(pos);
            if (state.is(this)) {
                fertilise(level, random, pos, state);
            }
        }
    }
    
    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) {
        // Bone meal is always accepted, even when the patch cannot grow, bloom or spread.
        return true;
    }
    
    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        fertilisePatch(level, random, pos);
    }
    
    /**
     * Places a wild patch during world generation: always on the floor where it
     * can, on walls now and then, mostly as greenery and sometimes in bloom.
     */
    @Override
    public boolean growWild(WorldGenLevel level, BlockPos pos, BlockState plant, RandomSource random) {
        BlockState state = bare(isWaterSource(level, pos));
        for (Direction face : FACES) {
            if (canAttach(level, pos, face) && (face == Direction.DOWN || random.nextInt(WILD_WALL_CHANCE) == 0)) {
                state = state.setValue(faceProperty(face), true);
            }
        }
        if (hasAnyFace(state) && isWet(state, level, pos)) {
            // One wild patch in four starts at age 1; the rest start as greenery.
            state = state.setValue(getAgeProperty(), random.nextInt(4) == 0 ? 1 : GREENERY_AGE);
            // About one in six that may bloom starts in bloom; waterlogged patches never do.
            if (random.nextInt(6) == 0 && mayBloom(state, level, pos)) {
                state = state.setValue(getAgeProperty(), getMaxAge());
            }
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
            return true;
        }
        return false;
    }
}
