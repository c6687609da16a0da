/*
 * Shelf-shaped ingredient block that sits on a horizontal side of an infected log whose fungus
 * equals this block's ingredient data, faces away from that log, and grows one age step at a time
 * on random ticks. The constructor builds a table of outline shapes for every facing and age up
 * front, and getShape only looks the shape up from that table. Placement accepts only horizontal
 * clicked faces, and canSurvive looks at the block behind the facing. Random ticking switches off
 * once the shelf reaches its maximum age.
 */
package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.blocks.helper.CropHooks;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A shelf fungus growing out of the side of a {@link BlockInfectedLog}
 * infected with the same fungus. The shelf grows larger with age.
 */
public class BlockIngredientShelf extends BlockIngredient
{
    /**
     * Passed to random.nextInt, so the default growth roll succeeds 1 time in 5 before
     * CropHooks.canGrow has the final say.
     */
    public static final int GROWTH_CHANCE = 5;

    /**
     * First index is the facing's 2D data value (0 to 3); second is the age, from 0 to
     * getMaxAge().
     */
    private final VoxelShape[][] shapes = new VoxelShape[4][];

    public BlockIngredientShelf(Ingredients ingredient, IngredientType type, BlockBehaviour.Properties properties)
    {
        super(ingredient, type, properties);
        // North is the default facing; placement replaces it with the clicked face.
        this.registerDefaultState(this.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        
        for (Direction facing : Direction.Plane.HORIZONTAL)
        {
        	VoxelShape[] byAge = new VoxelShape[this.getMaxAge() + 1];
        	
        	for (int age = 0; age <= this.getMaxAge(); age++)
        	{
        		byAge[age] = shelfShape(facing, age);
        	}
        	this.shapes[facing.get2DDataValue()] = byAge;
        }
    }

    /**
     * Shape grows 3 pixels deeper and 1 pixel wider on each side per age, with height fixed at 6
     * to 10. Age 0 is 6 wide and 4 deep; age 2 gives depth 10 and half-width 5, so x runs 3 to 13.
     */
    private static VoxelShape shelfShape(Direction facing, int age)
    {
    	double depth = 4 + 3.0 * age;
    	double half = 3 + age;
    	double bottom = 6.0;
        double top = 10.0;
        
        return switch (facing)
        {
            // Each box hugs the side opposite its facing, where canSurvive expects the log: a
            // south-facing shelf starts at z = 0, the north edge.
            case SOUTH -> Block.box(8 - half, bottom, 0.0D, 8 + half, top, depth);
            case WEST -> Block.box(16 - depth, bottom, 8 - half, 16.0, top, 8 + half);
            case EAST -> Block.box(0.0D, bottom, 8 - half, depth, top, 8 + half);
            default -> Block.box(8 - half, bottom, 16 - depth, 8 + half, top, 16.0);
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        super.createBlockStateDefinition(builder);
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    public BlockState facing(Direction side)
    {
        return this.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, side);
    }

    public static Direction getFacing(BlockState state)
    {
        return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return this.shapes[getFacing(state).get2DDataValue()][this.getAge(state)];
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
    {
        Direction face = context.getClickedFace();
        // A null state cancels placement on top or bottom faces; facing the clicked face puts the
        // clicked log directly behind the shelf.
        return face.getAxis().isHorizontal() ? this.facing(face) : null;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos)
    {
        // Falls back to north for a state without the facing property, so getFacing cannot fail on
        // it.
        Direction facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? getFacing(state) : Direction.NORTH;
        Block host = level.getBlockState(pos.relative(facing.getOpposite())).getBlock();
        // Survives only against an infected log carrying this shelf's own fungus; any other block
        // behind it fails the check.
        return host instanceof BlockInfectedLog log && log.getFungus() == this.ingredientData;
    }

    @Override
    public boolean isRandomlyTicking(BlockState state)
    {
        // Fully grown shelves stop receiving random ticks at all.
        return !isMaxAge(state);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
    {
    	// Skips growth when the area within one block is not loaded.
    	if (isMaxAge(state) || !level.isAreaLoaded(pos, 1))
    		return;
        // The 1-in-5 roll is only the default; CropHooks.canGrow decides whether growth happens.
        if (CropHooks.canGrow(level, pos, state, random.nextInt(GROWTH_CHANCE) == 0))
        {
        	// UPDATE_CLIENTS sends the new age to clients without a neighbour update.
        	level.setBlock(pos, state.setValue(this.getAgeProperty(), this.getAge(state) + 1), Block.UPDATE_CLIENTS);
            // Receives the state from before the age increase.
            CropHooks.grown(level, pos, state);
        }
    }
}
