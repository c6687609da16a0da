// Stand-in for Minecraft's BlockBehaviour: a block's properties and the behaviour hooks the game calls on it.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block's properties and default hooks; one solid flag here stands for Minecraft's separate
 * collision and occlusion flags.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** A tick the block scheduled for itself, run when it comes due. */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.randomTicks;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Runs on the server once the block has been replaced by another; the state is the one removed. */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    /** Using the block with an item in hand; by default the item does nothing here and the empty hand is tried. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state;
    }

    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Minecraft's default shape is always a full block; here a block set with noCollision or
        // noOcclusion gets an empty shape.
        return properties.solid ? Shapes.block() : Shapes.empty();
    }

    /** Whether placing a block here may replace this one, as placing into air or water does. */
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // The context is ignored here, while Minecraft also refuses replacement when the item
        // being placed is this block's own item.
        return properties.replaceable;
    }

    /** Nothing is drawn here; a block says how it would be. */
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Mobs do not find paths here; a block that does not say otherwise is not walked through. */
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Always false in this stub, while Minecraft's default lets land and air paths through
        // blocks without a full-cube collision shape and water paths through water.
        return false;
    }

    /** What pick-block on the block gives: its item. */
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(asItem());
    }

    public abstract net.minecraft.world.item.Item asItem();

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public enum OffsetType {
        NONE,
        XZ,
        XYZ
    }

    public static class Properties {
        private MapColor mapColor = MapColor.NONE;
        private SoundType sound = SoundType.STONE;
        private PushReaction pushReaction = PushReaction.NORMAL;
        private OffsetType offsetType = OffsetType.NONE;
        private boolean solid = true;
        private boolean randomTicks;
        private boolean replaceable;
        private float destroyTime;
        private ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        /** A new set of properties equal to the block's own. */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties from = block.properties;
            Properties copy = new Properties();
            copy.mapColor = from.mapColor;
            copy.sound = from.sound;
            copy.pushReaction = from.pushReaction;
            copy.offsetType = from.offsetType;
            copy.solid = from.solid;
            copy.randomTicks = from.randomTicks;
            copy.replaceable = from.replaceable;
            copy.destroyTime = from.destroyTime;
            return copy;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        public Properties offsetType(OffsetType offsetType) {
            this.offsetType = offsetType;
            return this;
        }

        public Properties noCollision() {
            this.solid = false;
            return this;
        }

        public Properties noOcclusion() {
            // Clears the same flag as noCollision, so it also removes collision here, unlike
            // Minecraft, where it only stops occlusion.
            this.solid = false;
            return this;
        }

        public Properties instabreak() {
            this.destroyTime = 0;
            return this;
        }

        public Properties strength(float destroyTime) {
            // Minecraft's strength also sets explosion resistance to this value; here only the
            // destroy time is kept.
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties randomTicks() {
            this.randomTicks = true;
            return this;
        }

        public boolean solid() {
            return solid;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public SoundType sound() {
            return sound;
        }

        public OffsetType offsetType() {
            return offsetType;
        }
    }
}
