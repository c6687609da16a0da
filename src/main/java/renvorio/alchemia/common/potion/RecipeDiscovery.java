package renvorio.alchemia.common.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import renvorio.alchemia.common.items.ItemAlchemiaGuide;
import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Which effects a guide has discovered, kept as the effects' {@link PotionEnum} names.
 */
public final class RecipeDiscovery {

    /**
     * Holds only static helpers, so it is never constructed.
     */
    private RecipeDiscovery() {
    }

    /**
     * The effect of that constant name, or null for any string that names none.
     */
    public static @Nullable PotionEnum byName(@Nullable String name) {
        // Enum.valueOf throws on null, so null is handled before it.
        if (name == null) {
            return null;
        }
        try {
            return PotionEnum.valueOf(name);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }

    /**
     * The discoverable effect brewing {@code effect}, or null when the mod has none for it.
     */
    public static @Nullable PotionEnum byEffect(Holder<MobEffect> effect) {
        // Declaration order decides which constant wins if two carry the same effect.
        for (PotionEnum potion : PotionEnum.values()) {
            Holder<MobEffect> held = potion.getEffect();
            // Compared by the effect itself, so holders of different kinds for one effect match.
            if (held != null && held.value() == effect.value()) {
                return potion;
            }
        }
        return null;
    }

    /**
     * The guides the player carries, as the live stacks: the one in the selected slot first,
     * then the rest in slot order. Empty without a player.
     */
    public static List<ItemStack> guidesOf(@Nullable Player player) {
        List<ItemStack> guides = new ArrayList<>();
        // Without a player there are no guides, so knownTo gives an empty set and learn changes
        // nothing.
        if (player == null) {
            return guides;
        }

        Inventory inventory = player.getInventory();
        int selected = inventory.getSelectedSlot();
        // The selected slot goes first, so the held guide leads the list.
        ItemStack held = inventory.getItem(selected);
        if (held.getItem() instanceof ItemAlchemiaGuide) {
            guides.add(held);
        }
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            // The selected slot is skipped here, so the held guide is not listed twice.
            if (slot != selected && stack.getItem() instanceof ItemAlchemiaGuide) {
                guides.add(stack);
            }
        }
        return guides;
    }

    /**
     * The names stored in the guide, unresolved; names that no longer resolve are kept.
     */
    public static List<String> stored(ItemStack guide) {
        return guide.getOrDefault(DataComponentRegistry.DISCOVERED_RECIPES.get(), List.of());
    }

    /**
     * The effects the guide has discovered; stored names that resolve to none are left out.
     */
    public static Set<PotionEnum> knownTo(ItemStack guide) {
        Set<PotionEnum> known = EnumSet.noneOf(PotionEnum.class);
        for (String name : stored(guide)) {
            PotionEnum potion = byName(name);
            if (potion != null) {
                known.add(potion);
            }
        }
        return known;
    }

    /**
     * The effects discovered in any guide the player carries.
     */
    public static Set<PotionEnum> knownTo(@Nullable Player player) {
        // A union: an effect found in any one carried guide counts.
        Set<PotionEnum> known = EnumSet.noneOf(PotionEnum.class);
        for (ItemStack guide : guidesOf(player)) {
            known.addAll(knownTo(guide));
        }
        return known;
    }

    /**
     * Writes the names each guide lacks into it; names that resolve to no effect are skipped.
     *
     * @return how many names were added across all guides, so above zero means something changed
     */
    public static int learn(Iterable<ItemStack> guides, Collection<String> names) {
        // Repeats in the input count once.
        Set<String> valid = new LinkedHashSet<>();
        for (String name : names) {
            if (byName(name) != null) {
                valid.add(name);
            }
        }
        // With no valid name, no guide is copied or written.
        if (valid.isEmpty()) {
            return 0;
        }

        int added = 0;
        for (ItemStack guide : guides) {
            // A mutable copy, so the stored list is never altered in place.
            List<String> known = new ArrayList<>(stored(guide));
            int before = known.size();
            for (String name : valid) {
                // Names arrive de-duplicated, so each is added at most once per guide.
                if (!known.contains(name)) {
                    known.add(name);
                }
            }
            if (known.size() == before) {
                continue;
            }
            // Summed over guides: two guides each lacking one name give 2.
            added += known.size() - before;
            // Sorted, so equal discoveries give equal component values whatever order they came in.
            known.sort(null);
            // List.copyOf stores an unmodifiable list, so stored lists are never changed in place.
            guide.set(DataComponentRegistry.DISCOVERED_RECIPES.get(), List.copyOf(known));
        }
        return added;
    }

    /**
     * How many effects there are to discover.
     */
    public static int total() {
        // Counts every constant, whichever base allows it.
        return PotionEnum.values().length;
    }
}
