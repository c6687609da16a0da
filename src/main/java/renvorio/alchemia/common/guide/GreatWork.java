package renvorio.alchemia.common.guide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The Magnum Opus stages, as a guide keeps them.
 */
public final class GreatWork {

    private GreatWork() {
    }

    /**
     * Stage names as stored on the guide; an empty list when the guide has never learned one.
     */
    public static List<String> stored(ItemStack guide) {
        return guide.getOrDefault(DataComponentRegistry.GREAT_WORK.get(), List.of());
    }

    public static boolean knows(ItemStack guide, MagnumOpus.Stage stage) {
        return stored(guide).contains(stage.result());
    }

    public static int known(ItemStack guide) {
        int count = 0;
        for (MagnumOpus.Stage stage : MagnumOpus.stages()) {
            if (knows(guide, stage)) {
                count++;
            }
        }
        return count;
    }

    public static int total() {
        return MagnumOpus.stages().size();
    }

    /**
     * The first stage, in ladder order, the guide does not know yet; null once all are known.
     */
    public static MagnumOpus.@Nullable Stage next(ItemStack guide) {
        for (MagnumOpus.Stage stage : MagnumOpus.stages()) {
            if (!knows(guide, stage)) {
                return stage;
            }
        }
        return null;
    }

    /**
     * Returns {@code null} for an output that is not a stage of any Magnum Opus.
     */
    public static MagnumOpus.@Nullable Stage byName(String name) {
        for (MagnumOpus.Stage stage : MagnumOpus.stages()) {
            if (stage.result().equals(name)) {
                return stage;
            }
        }
        return null;
    }

    /**
     * Teach a handful of stages, by the name each is made by.
     *
     * <p>Returns whether anything was learned, so the caller knows whether to write the component
     * again.</p>
     */
    public static boolean learn(ItemStack guide, Collection<String> names) {
        // A mutable copy, so the stored list is never altered in place.
        List<String> known = new ArrayList<>(stored(guide));
        boolean grew = false;

        for (String name : names) {
            // Names that are no stage, and names already known or repeated in the input, are
            // skipped.
            if (byName(name) == null || known.contains(name)) {
                continue;
            }
            known.add(name);
            grew = true;
        }

        // Nothing new leaves the component untouched.
        if (!grew) {
            return false;
        }

        // Keep the ladder in order however the borrowed list arrived.
        List<String> ordered = new ArrayList<>();
        // Only stage names survive, in the order of MagnumOpus.stages(), so the stored list always
        // follows the ladder.
        for (MagnumOpus.Stage stage : MagnumOpus.stages()) {
            if (known.contains(stage.result())) {
                ordered.add(stage.result());
            }
        }

        // An immutable copy is stored so later changes to the working list cannot reach the
        // component.
        guide.set(DataComponentRegistry.GREAT_WORK.get(), List.copyOf(ordered));
        return true;
    }

    public static ItemStack result(MagnumOpus.Stage stage) {
        return new ItemStack(ItemRegistry.getItemFromRegistry(stage.result()));
    }

    public static ItemStack input(MagnumOpus.Stage stage) {
        // The first stage has no previous output, so it shows no input.
        if (stage.previous() == null) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(ItemRegistry.getItemFromRegistry(stage.previous()));
    }
}
