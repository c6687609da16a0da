// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/**
 * A block with its property values, one shared instance per combination, made by its
 * StateDefinition; several queries below read the block's properties where Minecraft looks at
 * shapes or cached fields.
 */
public final class BlockState {
    /**
     * A state as {"Name": block id, "Properties": {property: value}}, values as text; a property left out keeps the
     * block's default, and an unknown property or value fails to decode.
     */
    public static final Codec<BlockState> CODEC = RecordCodecBuilder.<Written>create(i -> i.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").forGetter(Written::block),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of()).forGetter(Written::properties)
    ).apply(i, Written::new)).flatXmap(Written::read, state -> DataResult.success(Written.of(state)));

    private final Block block;
    private final StateDefinition<Block, BlockState> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, StateDefinition<Block, BlockState> definition, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.definition = definition;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        // Only plain air counts here; Minecraft's isAir is also true for cave air and void air.
        return block == Blocks.AIR;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    /** The state with the property at its next value, back to the first after the last. */
    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        List<T> possible = property.getPossibleValues();
        return setValue(property, possible.get((possible.indexOf(getValue(property)) + 1) % possible.size()));
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return block.canBeReplaced(this, context);
    }

    /** Whether anything may be put in its place, as into air or water. */
    public boolean canBeReplaced() {
        return block.properties().isReplaceable();
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public boolean isRandomlyTicking() {
        return block.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.tick(this, level, pos, random);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        block.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    /** The stack pick-block gives for the block. */
    public net.minecraft.world.item.ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {
        return block.getCloneItemStack(level, pos, this, includeData);
    }

    /** A player using the block with an empty hand. */
    public net.minecraft.world.InteractionResult useWithoutItem(Level level, net.minecraft.world.entity.player.Player player,
                                                                net.minecraft.world.phys.BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    /** A player using the block with the stack in the given hand. */
    public net.minecraft.world.InteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, Level level,
                                                           net.minecraft.world.entity.player.Player player,
                                                           net.minecraft.world.InteractionHand hand,
                                                           net.minecraft.world.phys.BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public BlockState rotate(net.minecraft.world.level.block.Rotation rotation) {
        return block.rotate(this, rotation);
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                  BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return block.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    /** Whether the face is a full solid side that things can hang from or stand on. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Ignores the position and face and reads the block's solid flag, while Minecraft tests
        // the shape of that one face.
        return block.properties().solid();
    }

    /** Whether the state is a full block that blocks sky light. */
    public boolean canOcclude() {
        return block.properties().solid();
    }

    /** A state as the codec writes it. */
    private record Written(Block block, Map<String, String> properties) {
        static Written of(BlockState state) {
            Map<String, String> properties = new LinkedHashMap<>();
            state.values.forEach((property, value) -> properties.put(property.getName(), name(value)));
            return new Written(state.block, properties);
        }

        DataResult<BlockState> read() {
            BlockState state = block.defaultBlockState();
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                Property<?> property = block.getStateDefinition().getProperties().stream()
                        .filter(p -> p.getName().equals(entry.getKey())).findFirst().orElse(null);
                Comparable<?> value = property == null ? null : property.getPossibleValues().stream()
                        .filter(v -> name(v).equals(entry.getValue())).findFirst().orElse(null);
                if (value == null) {
                    return DataResult.error(() -> "No property " + entry.getKey() + "=" + entry.getValue() + " on " + block);
                }
                state = with(state, property, value);
            }
            return DataResult.success(state);
        }

        private static String name(Comparable<?> value) {
            return value instanceof StringRepresentable named ? named.getSerializedName() : value.toString().toLowerCase(Locale.ROOT);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, Comparable<?> value) {
            return state.setValue(property, (T) value);
        }
    }

    @Override
    public String toString() {
        // Prints the values as the map prints itself, in braces, while Minecraft writes them as
        // name=value pairs in square brackets.
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
