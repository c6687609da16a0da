package renvorio.alchemia.registration.registers;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import renvorio.alchemia.common.blocks.AncientOak;
import renvorio.alchemia.common.blocks.BlockMineralBuddingGeneric;
import renvorio.alchemia.common.blocks.BlockMineralClusterGeneric;
import renvorio.alchemia.common.blocks.BlockMineralGeneric;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachinePart;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedGuide;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedPotions;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.blocks.helper.PlantForm;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Everything registers in the static block when the class loads. The maps it fills are declared
 * above it because field initializers and static blocks run in textual order; moved below, they
 * would still be null there.
 */
public class BlockRegistry {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("alchemia");

    /**
     * Every block of the mod by its registry name, in registration order.
     */
    public static final Map<String, DeferredBlock<Block>> BLOCK_REGISTRY = new LinkedHashMap<>();

    /**
     * Holds an entry for every ingredient: the plant block for growing ones, the budding block for
     * minerals.
     */
    private static final Map<Ingredients, DeferredBlock<Block>> INGREDIENT_BLOCKS = new EnumMap<>(Ingredients.class);

    /**
     * The growth stages of a mineral's crystals, smallest first.
     */
    public enum BudSize {
        /**
         * The constant order is the growth order. Registration and getClusterBlocks both iterate
         * values(), and the lowercased names become registry names, so renaming or reordering
         * changes both.
         */
        SMALL,
        MEDIUM,
        LARGE,
        CLUSTER
    }

    static {
        // The ancient oak comes first: the shelf fungus's infected logs copy its log.
        AncientOak.register();

        // Minerals get a set of crystal blocks; every other ingredient gets one plant block under
        // its own name.
        for (Ingredients ingredient : Ingredients.values()) {
            if (ingredient.getType() == IngredientType.Mineral) {
                registerMineral(ingredient);
                continue;
            }
            // The form decides the block class and adjusts the plant properties; the lambda holds
            // on to form and ingredient because the block is built later.
            PlantForm form = PlantForm.of(ingredient);
            INGREDIENT_BLOCKS.put(ingredient, registerBlock(ingredient.getRegistryName(),
                    p -> form.createBlock(ingredient, ingredient.getType(), form.adjust(p)), BlockRegistry::plant));
            // Runs after the main block is registered, so any extra parts come after it in
            // BLOCK_REGISTRY.
            form.registerParts(ingredient);
        }

        registerBlock(BlockAlchemyCauldron.ID, BlockAlchemyCauldron::new,
                () -> BlockBehaviour.Properties.of().strength(2.0F).sound(SoundType.METAL).noOcclusion());
        registerBlock(BlockAlchemyMachineCore.ID, BlockAlchemyMachineCore::new, BlockRegistry::machine);
        // One block per side, each under the side's registry name; the block entity type and the
        // upgrade items look them up by those names.
        for (UpgradeSide side : UpgradeSide.values()) {
            registerBlock(side.registryName(), p -> new BlockAlchemyMachineUpgrade(side, p), BlockRegistry::machine);
        }
        // The machine's invisible cells: no item of their own; breaking one breaks the body it belongs to.
        registerBlock(BlockAlchemyMachinePart.ID, BlockAlchemyMachinePart::new, BlockRegistry::machine);
        registerBlock(BlockResearchDesk.ID, BlockResearchDesk::new,
                () -> BlockBehaviour.Properties.of().strength(2.5F).sound(SoundType.WOOD).noOcclusion());
        // A guide laid down: it has no item of its own, and a piston breaks it.
        registerBlock(BlockPlacedGuide.ID, BlockPlacedGuide::new,
                () -> BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.WOOD).noOcclusion()
                        .pushReaction(PushReaction.DESTROY));
        // Potions set down on the ground: no item of its own, it breaks at once, and a piston breaks it.
        registerBlock(BlockPlacedPotions.ID, BlockPlacedPotions::new,
                () -> BlockBehaviour.Properties.of().instabreak().sound(SoundType.GLASS).noOcclusion()
                        .pushReaction(PushReaction.DESTROY));
    }

    /**
     * The supplier is asked for the properties when the block is created, so it may copy a block
     * registered before this one.
     */
    public static DeferredBlock<Block> registerBlock(String id, Function<BlockBehaviour.Properties, ? extends Block> factory,
                                                     Supplier<BlockBehaviour.Properties> props) {
        // A second registration under the same id would replace the earlier map entry, so later
        // lookups by that name would find only the newer block.
        DeferredBlock<Block> block = BLOCKS.registerBlock(id, factory, props);
        BLOCK_REGISTRY.put(id, block);
        return block;
    }

    /** The block an ingredient grows as; for a mineral, its budding block. */
    public static DeferredBlock<Block> getBlock(Ingredients ingredient) {
        // Never null once the class has loaded, since every ingredient gets an entry.
        return INGREDIENT_BLOCKS.get(ingredient);
    }

    public static Block getGeodeBlock(Ingredients mineral) {
        // Only minerals have a geode block; for any other ingredient the lookup returns null and
        // get() throws.
        return BLOCK_REGISTRY.get(geodeName(mineral)).get();
    }

    public static BlockMineralBuddingGeneric getGeodeBuddingBlock(Ingredients mineral) {
        // The cast holds only for minerals, whose entry is the budding block stored by
        // registerMineral.
        return (BlockMineralBuddingGeneric) getBlock(mineral).get();
    }

    /** The mineral's buds and cluster, one block per size, smallest first. */
    public static List<Block> getClusterBlocks(Ingredients mineral) {
        // A new list on each call, four blocks long, in BudSize order.
        List<Block> clusters = new ArrayList<>();
        for (BudSize size : BudSize.values()) {
            clusters.add(BLOCK_REGISTRY.get(clusterName(mineral, size)).get());
        }
        return clusters;
    }

    /** A mineral's block, its budding block and one bud block per size. */
    private static void registerMineral(Ingredients mineral) {
        // Registered in this order: the plain block, then the budding block, then one block per
        // bud size.
        registerBlock(geodeName(mineral), p -> new BlockMineralGeneric(mineral, p), BlockRegistry::crystal);
        // The budding block alone is stored as the mineral's block. It takes random ticks, and a
        // piston breaks it.
        INGREDIENT_BLOCKS.put(mineral, registerBlock("budding_" + mineral.getRegistryName(),
                p -> new BlockMineralBuddingGeneric(mineral, p), () -> crystal().randomTicks().pushReaction(PushReaction.DESTROY)));
        for (BudSize size : BudSize.values()) {
            registerBlock(clusterName(mineral, size), p -> new BlockMineralClusterGeneric(mineral, size, p),
                    () -> crystal().noOcclusion().pushReaction(PushReaction.DESTROY));
        }
    }

    /** The names of a mineral's blocks, as its models are named. */
    public static String geodeName(Ingredients mineral) {
        // For an ingredient registered as "foo", this gives "foo_block".
        return mineral.getRegistryName() + "_block";
    }

    public static String clusterName(Ingredients mineral, BudSize size) {
        // For "foo", MEDIUM gives "foo_bud_medium" and CLUSTER gives "foo_cluster". Locale.ROOT
        // keeps the lowercasing the same whatever the system locale.
        return mineral.getRegistryName() + (size == BudSize.CLUSTER ? "_cluster" : "_bud_" + size.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Plants have no collision, take random ticks, break at once, are shifted sideways within the
     * block, and are broken by pistons.
     */
    private static BlockBehaviour.Properties plant() {
        return BlockBehaviour.Properties.of()
                .noCollision()
                .randomTicks()
                .instabreak()
                .sound(SoundType.GRASS)
                .offsetType(BlockBehaviour.OffsetType.XZ)
                .pushReaction(PushReaction.DESTROY);
    }

    /**
     * Shared by the core, the upgrade blocks and the part cells.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of().strength(2.0F).sound(SoundType.METAL).noOcclusion();
    }

    /**
     * Each call returns new properties, so the extra settings the bud and budding blocks chain on
     * never reach the plain mineral block.
     */
    private static BlockBehaviour.Properties crystal() {
        return BlockBehaviour.Properties.of().strength(1.5F).sound(SoundType.AMETHYST);
    }
}
