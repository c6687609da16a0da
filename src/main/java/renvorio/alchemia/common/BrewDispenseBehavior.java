package renvorio.alchemia.common;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.DispenserBlock;

/**
 * A dispenser pointed at the cauldron bottles a finished brew into an empty
 * vessel, or fills the cauldron from a container.
 *
 * It wraps the behaviour the item had before rather than replacing it, and
 * falls back to it whenever there is no cauldron ahead that applies.
 */
public final class BrewDispenseBehavior implements DispenseItemBehavior {
    /**
     * Behaviour the item had before wrapping, used whenever the cauldron does not apply.
     */
    private final DispenseItemBehavior fallback;
    private final BiPredicate<TileEntityAlchemyCauldron, ItemStack> applies;
    /**
     * Runs the cauldron action, with the default dispense sound and particle handling around it.
     */
    private final DefaultDispenseItemBehavior acting;

    private BrewDispenseBehavior(DispenseItemBehavior fallback,
                                 BiPredicate<TileEntityAlchemyCauldron, ItemStack> applies,
                                 BiFunction<TileEntityAlchemyCauldron, ItemStack, ItemStack> action) {
        this.fallback = fallback;
        this.applies = applies;
        this.acting = new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack execute(BlockSource source, ItemStack stack) {
                TileEntityAlchemyCauldron cauldron = cauldronAhead(source, stack);
                // Checked again because the block ahead may have changed since dispense looked.
                if (cauldron == null) {
                    return stack;
                }
                // Uses up one of the stack and hands back what the cauldron returned.
                return consumeWithRemainder(source, stack, action.apply(cauldron, stack));
            }
        };
    }

    /** Only when the cauldron holds a finished brew. */
    public static void registerBottling(ItemLike vessel) {
        // The vessel stack itself is ignored; only the cauldron state decides.
        register(vessel, (cauldron, stack) -> cauldron.holdsFinishedBrew(), TileEntityAlchemyCauldron::bottle);
    }

    /** Only when the cauldron can be filled from the container. */
    public static void registerFilling(ItemLike container) {
        register(container, TileEntityAlchemyCauldron::canFillFrom, TileEntityAlchemyCauldron::fillFrom);
    }

    private static void register(ItemLike item,
                                 BiPredicate<TileEntityAlchemyCauldron, ItemStack> applies,
                                 BiFunction<TileEntityAlchemyCauldron, ItemStack, ItemStack> action) {
        // Read before registering so the earlier behaviour is kept instead of being overwritten.
        DispenseItemBehavior previous = DispenserBlock.DISPENSER_REGISTRY.get(item.asItem());
        DispenserBlock.registerBehavior(item, new BrewDispenseBehavior(
                previous == null ? new DefaultDispenseItemBehavior() : previous, applies, action));
    }

    private TileEntityAlchemyCauldron cauldronAhead(BlockSource source, ItemStack stack) {
        // The block directly in front of the dispenser's face.
        BlockPos target = source.pos().relative(source.state().getValue(DispenserBlock.FACING));
        return source.level().getBlockEntity(target) instanceof TileEntityAlchemyCauldron cauldron
                && applies.test(cauldron, stack) ? cauldron : null;
    }

    @Override
    public ItemStack dispense(BlockSource source, ItemStack stack) {
        // Looks ahead first so a non-matching target keeps the item's old dispense behaviour.
        return cauldronAhead(source, stack) == null
                ? fallback.dispense(source, stack)
                : acting.dispense(source, stack);
    }
}
