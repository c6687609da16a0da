/*
 * Registers the mod's block entity types under the alchemia namespace, pairing each block entity
 * constructor with the blocks it may live in. Each type is built in a supplier that looks its
 * blocks up by name in BlockRegistry's name map and resolves them, so the lookup runs only when
 * this register fires and needs those blocks registered by then. Most types reuse their block's ID
 * as their own name; the upgrade type has a name of its own and serves three blocks.
 */
package renvorio.alchemia.registration.registers;

import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedGuide;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedPotions;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachine;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedGuide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedPotions;
import renvorio.alchemia.common.blocks.tileentity.TileEntityResearchDesk;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Deferred registry for block entity types under the "alchemia" namespace, each for the block that keeps it.
 */
public class BlockEntityTypeRegistry {
    /**
     * Holds every type below; none is built until this register is processed, after which each
     * holder resolves to its type.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "alchemia");

    /**
     * The same ID serves as this type's name and as the key into BlockRegistry's map, so the
     * cauldron block must be registered under exactly that name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileEntityAlchemyCauldron>> ALCHEMY_CAULDRON =
            BLOCK_ENTITY_TYPES.register(BlockAlchemyCauldron.ID, () -> new BlockEntityType<>(TileEntityAlchemyCauldron::new,
                    BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyCauldron.ID).get()));

    /**
     * Only the core block is listed, so the upgrade and part blocks get no block entity from this
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileEntityAlchemyMachine>> ALCHEMY_MACHINE =
            BLOCK_ENTITY_TYPES.register(BlockAlchemyMachineCore.ID, () -> new BlockEntityType<>(TileEntityAlchemyMachine::new,
                    BlockRegistry.BLOCK_REGISTRY.get(BlockAlchemyMachineCore.ID).get()));

    /** One type for the three upgrade blocks; each block entity takes its side from its block. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileEntityAlchemyMachineUpgrade>> ALCHEMY_MACHINE_UPGRADE =
            BLOCK_ENTITY_TYPES.register("alchemy_machine_upgrade", () -> new BlockEntityType<>(TileEntityAlchemyMachineUpgrade::new,
                    BlockRegistry.BLOCK_REGISTRY.get(UpgradeSide.RIGHT.registryName()).get(),
                    BlockRegistry.BLOCK_REGISTRY.get(UpgradeSide.LEFT.registryName()).get(),
                    BlockRegistry.BLOCK_REGISTRY.get(UpgradeSide.TOP.registryName()).get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileEntityResearchDesk>> RESEARCH_DESK =
            BLOCK_ENTITY_TYPES.register(BlockResearchDesk.ID, () -> new BlockEntityType<>(TileEntityResearchDesk::new,
                    BlockRegistry.BLOCK_REGISTRY.get(BlockResearchDesk.ID).get()));

    /**
     * Like the others here, this type accepts a single block, looked up by the same ID it is
     * registered under.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileEntityPlacedGuide>> PLACED_GUIDE =
            BLOCK_ENTITY_TYPES.register(BlockPlacedGuide.ID, () -> new BlockEntityType<>(TileEntityPlacedGuide::new,
                    BlockRegistry.BLOCK_REGISTRY.get(BlockPlacedGuide.ID).get()));

    /**
     * The constructor reference is handed to the type as its factory and is called for each
     * placed-potions block entity the game creates.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileEntityPlacedPotions>> PLACED_POTIONS =
            BLOCK_ENTITY_TYPES.register(BlockPlacedPotions.ID, () -> new BlockEntityType<>(TileEntityPlacedPotions::new,
                    BlockRegistry.BLOCK_REGISTRY.get(BlockPlacedPotions.ID).get()));
}
