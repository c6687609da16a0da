package renvorio.alchemia.registration.registers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import renvorio.alchemia.common.items.ItemBark;
import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemRegistry {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("alchemia");

    /**
     * Every item of the mod by its registry name, in registration order.
     */
    public static final Map<String, DeferredItem<Item>> ITEM_REGISTRY = new LinkedHashMap<>();

    static {
        // One ingredient item per ingredient, named after it.
        for (Ingredients ingredient : Ingredients.values()) {
            registerItem(ingredient.getRegistryName(), properties -> new ItemIngredient(ingredient, properties));
        }
    }

    static {
        registerItem(ItemBark.ID, ItemBark::new);
    }

    /**
     * The properties handed to the factory already carry the item's id.
     */
    public static DeferredItem<Item> registerItem(String id, Function<Item.Properties, ? extends Item> factory) {
        DeferredItem<Item> item = ITEMS.registerItem(id, factory);
        ITEM_REGISTRY.put(id, item);
        return item;
    }

    /**
     * Fails for a name no item was registered under.
     */
    public static ItemLike getItemFromRegistry(String id) {
        return ITEM_REGISTRY.get(id).get();
    }
}
