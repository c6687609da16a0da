package renvorio.alchemia.common.blocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import renvorio.alchemia.common.blocks.helper.InfectableWood;
import renvorio.alchemia.common.items.BlockItemGeneric;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.data.BlockFamily;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * The ancient oak wood family: its block ids, registration and lookups.
 */
public final class AncientOak {

    /** The InfectableWood name of the family. */
    public static final String WOOD_NAME = "ancient_oak";

    /** The texture folder of the family. */
    public static final String TEXTURE_ROOT = "alchemia:block/elder_oak/";

    /**
     * Block ids of the family, which are also the keys for block(String) lookups.
     */
    public static final String LOG = "ancient_oak_log";
    public static final String WOOD = "ancient_oak_wood";
    public static final String STRIPPED_LOG = "stripped_ancient_oak_log";
    public static final String STRIPPED_WOOD = "stripped_ancient_oak_wood";
    public static final String PLANKS = "ancient_oak_planks";
    public static final String STAIRS = "ancient_oak_stairs";
    public static final String SLAB = "ancient_oak_slab";
    public static final String FENCE = "ancient_oak_fence";
    public static final String FENCE_GATE = "ancient_oak_fence_gate";
    public static final String DOOR = "ancient_oak_door";
    public static final String TRAPDOOR = "ancient_oak_trapdoor";
    public static final String BUTTON = "ancient_oak_button";
    public static final String PRESSURE_PLATE = "ancient_oak_pressure_plate";
    public static final String LEAVES = "ancient_oak_leaves";
    public static final String SAPLING = "ancient_oak_sapling";

    /** The log-like blocks of the family. */
    public static final List<String> LOGS = List.of(LOG, WOOD, STRIPPED_LOG, STRIPPED_WOOD);

    /** Texture names of the log faces. */
    public static final String LOG_SIDE = "log_side";
    public static final String LOG_TOP = "log_top";
    public static final String STRIPPED_LOG_SIDE = "stripped_log_side";
    public static final String STRIPPED_LOG_TOP = "stripped_log_top";

    /** How many alternate side textures logs have: log_side_alt1..N. */
    public static final int LOG_SIDE_ALTS = 4;
    /** The same for stripped logs. */
    public static final int STRIPPED_LOG_SIDE_ALTS = 3;

    /** Horizontal reach, in blocks, of the trunk search in {@link #nurtures}. */
    public static final int NURTURE_REACH = 7;
    /** How far below the position the trunk search looks. */
    public static final int NURTURE_BELOW = 2;
    /** How far above the position the trunk search looks. */
    public static final int NURTURE_ABOVE = 7;

    private AncientOak() {
    }

    /** Registers every block of the family along with its item. */
    public static void register() {
        // The stripped block is given as a supplier because it is not registered yet at this
        // point.
        block(LOG, prop -> new BlockAncientOakLog(() -> block(STRIPPED_LOG), prop), () -> copy(Blocks.OAK_LOG));
        block(WOOD, prop -> new BlockAncientOakLog(() -> block(STRIPPED_WOOD), prop), () -> copy(Blocks.OAK_WOOD));
        block(STRIPPED_LOG, RotatedPillarBlock::new, () -> copy(Blocks.STRIPPED_OAK_LOG));
        block(STRIPPED_WOOD, RotatedPillarBlock::new, () -> copy(Blocks.STRIPPED_OAK_WOOD));

        block(PLANKS, Block::new, () -> copy(Blocks.OAK_PLANKS));
        // Stairs need the planks state, so PLANKS must be registered before this line.
        block(STAIRS, prop -> new StairBlock(block(PLANKS).defaultBlockState(), prop), () -> copy(Blocks.OAK_STAIRS));
        block(SLAB, SlabBlock::new, () -> copy(Blocks.OAK_SLAB));
        block(FENCE, FenceBlock::new, () -> copy(Blocks.OAK_FENCE));
        block(FENCE_GATE, prop -> new FenceGateBlock(WoodType.OAK, prop), () -> copy(Blocks.OAK_FENCE_GATE));
        block(BUTTON, prop -> new ButtonBlock(BlockSetType.OAK, 30, prop), () -> copy(Blocks.OAK_BUTTON));
        block(PRESSURE_PLATE, prop -> new PressurePlateBlock(BlockSetType.OAK, prop), () -> copy(Blocks.OAK_PRESSURE_PLATE));
        block(TRAPDOOR, prop -> new TrapDoorBlock(BlockSetType.OAK, prop), () -> copy(Blocks.OAK_TRAPDOOR));

        // The door takes a double-high item, so it is registered by hand.
        DeferredBlock<Block> door = BlockRegistry.registerBlock(DOOR,
                prop -> new DoorBlock(BlockSetType.OAK, prop), () -> copy(Blocks.OAK_DOOR));
        // The item must be a DoubleHighBlockItem so placing it puts both halves of the door down.
        ItemRegistry.registerItem(DOOR,
                prop -> new DoubleHighBlockItem(door.get(), prop.useBlockDescriptionPrefix()));

        block(LEAVES, BlockAncientOakLeaves::new, () -> copy(Blocks.OAK_LEAVES));
        block(SAPLING, BlockAncientOakSapling::new, () -> copy(Blocks.OAK_SAPLING));
    }

    private static void block(String id, Function<BlockBehaviour.Properties, ? extends Block> factory,
                              Supplier<BlockBehaviour.Properties> props) {
        DeferredBlock<Block> block = BlockRegistry.registerBlock(id, factory, props);
        ItemRegistry.registerItem(id, prop -> new BlockItemGeneric(block.get(), prop));
    }

    /** Properties copied in full from the vanilla block. */
    private static BlockBehaviour.Properties copy(Block vanilla) {
        return BlockBehaviour.Properties.ofFullCopy(vanilla);
    }

    /** The side texture name followed by its _alt1.._altN variants. */
    public static List<String> sideVariants(String side, int alts) {
        List<String> variants = new ArrayList<>();
        variants.add(side);
        for (int i = 1; i <= alts; i++) {
            variants.add(side + "_alt" + i);
        }
        return variants;
    }

    /** Looks a block of the family up by its bare name. */
    public static Block block(String name) {
        // Fails if the name is not in the registry or the block is not created yet, so use it only
        // after registration.
        return BlockRegistry.BLOCK_REGISTRY.get(name).get();
    }

    /** The vanilla block family of the wood. */
    public static BlockFamily family() {
        // Every block here must already be registered, so call this only after register().
        return new BlockFamily.Builder(block(PLANKS))
                .stairs(block(STAIRS))
                .slab(block(SLAB))
                .fence(block(FENCE))
                .fenceGate(block(FENCE_GATE))
                .door(block(DOOR))
                .trapdoor(block(TRAPDOOR))
                .button(block(BUTTON))
                .pressurePlate(block(PRESSURE_PLATE))
                .recipeGroupPrefix("wooden")
                .recipeUnlockedBy("has_planks")
                .getFamily();
    }

    /**
     * Whether a block is an ancient oak log or wood, or an infected log of
     * this wood.
     */
    public static boolean isTrunk(BlockState state) {
        Block block = state.getBlock();
        if (block == block(LOG) || block == block(WOOD)) {
            return true;
        }
        // Infected logs only count when they belong to this wood, matched by WOOD_NAME.
        return block instanceof BlockInfectedLog infected
                && infected.getWood().name().equals(WOOD_NAME);
    }

    /**
     * True when a trunk of this wood stands within {@link #NURTURE_REACH}
     * blocks horizontally of {@code pos}, from {@link #NURTURE_BELOW} below to
     * {@link #NURTURE_ABOVE} above it. The search goes ring by ring outward
     * from the centre.
     */
    public static boolean nurtures(BlockGetter level, BlockPos pos) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Band is the Chebyshev distance; band 0 is the position's own column.
        for (int band = 0; band <= NURTURE_REACH; band++) {
            for (int x = -band; x <= band; x++) {
                for (int z = -band; z <= band; z++) {
                    // Keeps only the ring edge, for example the 8 cells around band 1, so no
                    // column is tested twice.
                    if (Math.max(Math.abs(x), Math.abs(z)) != band) {
                        continue;
                    }
                    // Ten layers, -2 to +7; the whole search reaches up to 15 x 15 x 10 block
                    // states.
                    for (int y = -NURTURE_BELOW; y <= NURTURE_ABOVE; y++) {
                        cursor.setWithOffset(pos, x, y, z);
                        if (isTrunk(level.getBlockState(cursor))) {
                            // Stops at the first hit; with the ring order, near trunks are found
                            // early.
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The InfectableWood.Wood entry for this family, or null if there is none. */
    public static InfectableWood.Wood wood() {
        // A linear search through the list, with the first name match returned.
        for (InfectableWood.Wood candidate : InfectableWood.WOODS) {
            if (candidate.name().equals(WOOD_NAME)) {
                return candidate;
            }
        }
        return null;
    }
}
