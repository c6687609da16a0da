package renvorio.alchemia.common.crafting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * The 3x3 shapes for the machine core and for each upgrade to it
 */
public final class MachineBlueprints {
    /** The machine with no upgrade on any side, to be upgraded from */
    public static final String CORE_ID = "alchemy_machine_core";

    /** The mineral each side's upgrade takes */
    public static final Map<UpgradeSide, Ingredients> UPGRADE_MINERALS = Map.of(
            UpgradeSide.TOP, Ingredients.Cloud_Crystal,
            UpgradeSide.LEFT, Ingredients.Earth_Pyrite,
            UpgradeSide.RIGHT, Ingredients.Fire_Citrine
    );

    public static final Blueprint CORE = new Blueprint(CORE_ID,
            List.of("ISI", "GCG", "III"),
            keys("ISGC", List.of(
                    () -> Items.IRON_INGOT,
                    () -> Items.BREWING_STAND,
                    () -> Items.GLASS,
                    () -> Items.CAULDRON
            ))
    );

    /**
     * @param rows three strings of three keys each, keys without an item are empty
     * @param keys each key's item
     */
    public record Blueprint(String result, List<String> rows, Map<Character, Supplier<ItemLike>> keys) {
        /**
         * The result item is looked up by registry name each time a stack is made.
         */
        public ItemStack resultStack() {
            return new ItemStack(ItemRegistry.getItemFromRegistry(result));
        }

        public ItemStack at(int row, int column) {
            // A row character with no key, such as a space, maps to no supplier and gives an empty
            // stack.
            Supplier<ItemLike> item = keys.get(rows.get(row).charAt(column));
            return item == null ? ItemStack.EMPTY : new ItemStack(item.get());
        }
    }

    private MachineBlueprints() {}

    public static Blueprint upgrade(UpgradeSide side) {
        Ingredients mineral = UPGRADE_MINERALS.get(side);
        // Result is the side's registry name; rows use G glass, B bottle, C copper, M the side's
        // mineral.
        return new Blueprint(side.registryName(),
                List.of("GBG", "CMC", "CCC"),
                keys("GBCM", List.of(
                        () -> Items.GLASS,
                        () -> Items.GLASS_BOTTLE,
                        () -> Items.COPPER_INGOT,
                        () -> ItemRegistry.getItemFromRegistry(mineral.getRegistryName())
                ))
        );
    }

    /** Pairs each key character with the supplier at the same position */
    private static Map<Character, Supplier<ItemLike>> keys(String characters, List<Supplier<ItemLike>> items) {
        // Insertion order keeps keys in the order given, and a repeated character keeps the later
        // supplier.
        Map<Character, Supplier<ItemLike>> keys = new LinkedHashMap<>();
        for (int index = 0; index < characters.length(); index++) {
            // The item list must be at least as long as the string, or the lookup throws.
            keys.put(characters.charAt(index), items.get(index));
        }
        return keys;
    }
}
