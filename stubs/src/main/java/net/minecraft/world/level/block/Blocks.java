// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, and the ground the host's worlds stand on.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers each block under the default namespace as it is built, with only the properties shown;
 * several use a plainer class than Minecraft's.
 */
public final class Blocks {
    /**
     * A plain Block, where Minecraft uses AirBlock.
     */
    public static final Block AIR = register("air", Block::new, Properties.of().noCollision().replaceable());
    /**
     * Minecraft's water also has no loot table and is marked liquid; neither is set here.
     */
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().noCollision().replaceable());
    public static final Block FIRE = register("fire", FireBlock::new, Properties.of().noCollision().replaceable());
    public static final Block VINE = register("vine", VineBlock::new, Properties.of().noCollision().replaceable());
    /**
     * Plain Block, so no axis property, where Minecraft's basalt is a rotated pillar.
     */
    public static final Block BASALT = register("basalt", Block::new, Properties.of());
    public static final Block SMOOTH_BASALT = register("smooth_basalt", Block::new, Properties.of());
    public static final Block CALCITE = register("calcite", Block::new, Properties.of());
    public static final Block CLAY = register("clay", Block::new, Properties.of());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of());
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, Properties.of());
    /**
     * Gravel and sand here are plain blocks that never fall, unlike Minecraft's falling-block
     * classes.
     */
    public static final Block GRAVEL = register("gravel", Block::new, Properties.of());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of());
    public static final Block DIRT = register("dirt", Block::new, Properties.of());
    /**
     * Plain Block: no spreading or snowy state as Minecraft's GrassBlock has.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of());
    public static final Block SAND = register("sand", Block::new, Properties.of());
    /**
     * Plain Block, without the moisture property and trampling of Minecraft's FarmBlock.
     */
    public static final Block FARMLAND = register("farmland", Block::new, Properties.of());
    /**
     * Default properties only; Minecraft's stone sets its strength and needs the right tool to
     * drop.
     */
    public static final Block STONE = register("stone", Block::new, Properties.of());
    /**
     * Cauldron and campfire are plain blocks here, with no contents, lit state or block entity as
     * in Minecraft.
     */
    public static final Block CAULDRON = register("cauldron", Block::new, Properties.of());
    public static final Block CAMPFIRE = register("campfire", Block::new, Properties.of());
    public static final Block DISPENSER = register("dispenser", DispenserBlock::new, Properties.of());
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", p -> new BrushableBlock(SAND, p), Properties.of());
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", p -> new BrushableBlock(GRAVEL, p), Properties.of());
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block ACACIA_LOG = register("acacia_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block BIRCH_LOG = register("birch_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block CHERRY_LOG = register("cherry_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block JUNGLE_LOG = register("jungle_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block MANGROVE_LOG = register("mangrove_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block PALE_OAK_LOG = register("pale_oak_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block POPLAR_LOG = register("poplar_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block OAK_WOOD = register("oak_wood", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block STRIPPED_OAK_WOOD = register("stripped_oak_wood", RotatedPillarBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block BIRCH_LEAVES = register("birch_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block PALE_OAK_LEAVES = register("pale_oak_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block ORANGE_POPLAR_LEAVES = register("orange_poplar_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block RED_POPLAR_LEAVES = register("red_poplar_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block YELLOW_POPLAR_LEAVES = register("yellow_poplar_leaves", LeavesBlock::new, Properties.of().noOcclusion().sound(SoundType.GRASS));
    public static final Block OAK_SAPLING = register("oak_sapling", p -> new SaplingBlock(TreeGrower.OAK, p), Properties.of().noCollision().randomTicks());
    public static final Block OAK_STAIRS = register("oak_stairs", p -> new StairBlock(OAK_PLANKS.defaultBlockState(), p), Properties.of());
    public static final Block OAK_SLAB = register("oak_slab", SlabBlock::new, Properties.of());
    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, Properties.of());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", p -> new FenceGateBlock(WoodType.OAK, p), Properties.of());
    public static final Block OAK_DOOR = register("oak_door", p -> new DoorBlock(BlockSetType.OAK, p), Properties.of().noOcclusion());
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", p -> new TrapDoorBlock(BlockSetType.OAK, p), Properties.of().noOcclusion());
    public static final Block OAK_BUTTON = register("oak_button", p -> new ButtonBlock(BlockSetType.OAK, 30, p), Properties.of().noCollision());
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", p -> new PressurePlateBlock(BlockSetType.OAK, p), Properties.of().noCollision());

    private Blocks() {
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key.location(), factory.apply(properties.setId(key)));
    }
}
