/*
 * Lists the tree woods whose logs can turn into fungus-infected logs and links each wood to its
 * log, its leaf blocks, its log textures and the registry names of its infected logs. The
 * vanilla-style woods are built from fixed blocks, while the ancient oak resolves its blocks
 * through suppliers on each call. Callers find a wood by its log with of(), then use its record to
 * test trunk blocks, look up an infected variant for a fungus, or search nearby for its leaves.
 */
package renvorio.alchemia.common.blocks.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import renvorio.alchemia.common.blocks.AncientOak;
import renvorio.alchemia.common.blocks.BlockInfectedLog;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Every tree wood whose logs can be infected by a fungus, with its leaf blocks
 * and log textures.
 */
public final class InfectableWood {

    /**
     * @param leavesSupplier the leaf blocks belonging to this wood, resolved lazily
     */
    public record Wood(String name, Supplier<Block> logSupplier, Supplier<List<Block>> leavesSupplier, String sideTexture, String endTexture) {

        /**
         * Builds textures from the wood name: oak gets minecraft:block/oak_log for the sides and
         * minecraft:block/oak_log_top for the ends.
         */
        public Wood(String name, Block log, List<Block> leaves) {
            this(name, () -> log, () -> leaves, "minecraft:block/" + name + "_log", "minecraft:block/" + name + "_log_top");
        }

        public Block log() {
            // Calls the supplier on every use; for the ancient oak that means a fresh lookup.
            return logSupplier.get();
        }

        public List<Block> leaves() {
            return leavesSupplier.get();
        }

        public String infectedName(Ingredients fungus) {
            // The fungus's constant name in lower case with the root locale, then the wood name; a
            // constant named MOSS with oak would give moss_infected_oak_log.
            return fungus.name().toLowerCase(Locale.ROOT) + "_infected_" + name + "_log";
        }

        public boolean isTrunk(BlockState state) {
            // A trunk is either the plain log or an infected log whose wood is this same record
            // instance, compared by reference.
            return state.is(log()) || state.getBlock() instanceof BlockInfectedLog infected
                    && infected.getWood() == this;
        }

        public BlockInfectedLog infected(Ingredients fungus) {
            DeferredBlock<Block> holder = BlockRegistry.BLOCK_REGISTRY.get(infectedName(fungus));
            // Null when no block is registered under the infected name for this fungus.
            return holder == null ? null : (BlockInfectedLog) holder.get();
        }

        /** Whether any of this wood's leaf blocks sits within {@code reach}. */
        public boolean hasLeavesNear(BlockGetter level, BlockPos pos, int reach) {
            // One mutable cursor is reused so the scan does not allocate a position per block.
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dy = -reach; dy <= reach; dy++) {
                    // Scans the full cube of side 2 * reach + 1 around pos, pos itself included;
                    // reach 2 checks 125 blocks, reach 0 only pos, and a negative reach checks
                    // nothing and returns false.
                    for (int dz = -reach; dz <= reach; dz++) {
                        cursor.setWithOffset(pos, dx, dy, dz);
                        if (leaves().contains(level.getBlockState(cursor).getBlock())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Fixed order of woods; of() returns the first match in this order.
     */
    public static final List<Wood> WOODS;

    static {
        List<Wood> woods = new ArrayList<>();
        woods.add(new Wood("oak", Blocks.OAK_LOG, List.of(Blocks.OAK_LEAVES, Blocks.AZALEA_LEAVES, Blocks.FLOWERING_AZALEA_LEAVES)));
        woods.add(new Wood("spruce", Blocks.SPRUCE_LOG, List.of(Blocks.SPRUCE_LEAVES)));
        woods.add(new Wood("birch", Blocks.BIRCH_LOG, List.of(Blocks.BIRCH_LEAVES)));
        woods.add(new Wood("jungle", Blocks.JUNGLE_LOG, List.of(Blocks.JUNGLE_LEAVES)));
        woods.add(new Wood("acacia", Blocks.ACACIA_LOG, List.of(Blocks.ACACIA_LEAVES)));
        woods.add(new Wood("cherry", Blocks.CHERRY_LOG, List.of(Blocks.CHERRY_LEAVES)));
        woods.add(new Wood("dark_oak", Blocks.DARK_OAK_LOG, List.of(Blocks.DARK_OAK_LEAVES)));
        woods.add(new Wood("mangrove", Blocks.MANGROVE_LOG, List.of(Blocks.MANGROVE_LEAVES)));
        woods.add(new Wood("pale_oak", Blocks.PALE_OAK_LOG, List.of(Blocks.PALE_OAK_LEAVES)));
        woods.add(new Wood("poplar", Blocks.POPLAR_LOG, List.of(
                Blocks.RED_POPLAR_LEAVES,
                Blocks.ORANGE_POPLAR_LEAVES,
                Blocks.YELLOW_POPLAR_LEAVES
        )));
        // The ancient oak blocks are looked up by name lazily, when first needed.
        woods.add(new Wood(AncientOak.WOOD_NAME, () -> AncientOak.block(AncientOak.LOG),
                () -> List.of(AncientOak.block(AncientOak.LEAVES)),
                AncientOak.TEXTURE_ROOT + AncientOak.LOG_SIDE, AncientOak.TEXTURE_ROOT + AncientOak.LOG_TOP));
        // Wrapped read-only so callers cannot add or drop woods after initialisation.
        WOODS = Collections.unmodifiableList(woods);
    }

    private InfectableWood() {}

    /**
     * Matches by block identity and returns null for a block that is not any listed wood's log;
     * for the ancient oak this triggers its supplier lookup.
     */
    public static Wood of(Block log) {
        for (Wood wood : WOODS) {
            if (wood.log() == log) {
                return wood;
            }
        }
        return null;
    }
}
