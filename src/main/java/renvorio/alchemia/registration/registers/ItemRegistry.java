/*
 * Registers every item under the alchemia namespace and records each by name. Three static blocks
 * run in textual order: one item per ingredient, then each ingredient's placing items, then tools,
 * stage items, glass and block items for the desk, cauldron and machine. All of it passes through
 * registerItem, so the name map keeps that order. Block items find their block by the same name in
 * BlockRegistry, resolved only when the item is built.
 */
package renvorio.alchemia.registration.registers;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.blocks.helper.PlantForm;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.items.BlockItemAlchemyMachineUpgrade;
import renvorio.alchemia.common.items.BlockItemGeneric;
import renvorio.alchemia.common.items.ItemAlbedo;
import renvorio.alchemia.common.items.ItemAlchemiaGuide;
import renvorio.alchemia.common.items.ItemAlchemyTablet;
import renvorio.alchemia.common.items.ItemBark;
import renvorio.alchemia.common.items.ItemCitrinitas;
import renvorio.alchemia.common.items.ItemGeneric;
import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.items.ItemMortarPestle;
import renvorio.alchemia.common.items.ItemNigredo;
import renvorio.alchemia.common.items.ItemPotionGlass;
import renvorio.alchemia.common.items.ItemRecipePage;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.potion.PotionGlass;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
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
            // The lambda captures this iteration's ingredient and runs only when the register
            // builds the item.
            registerItem(ingredient.getRegistryName(), properties -> new ItemIngredient(ingredient, properties));
        }
    }

    /** The item that plants each growing ingredient. */
    private static final Map<Ingredients, DeferredItem<Item>> SEEDS = new EnumMap<>(Ingredients.class);

    static {
        // SEEDS is declared above this block because static initialisers run in textual order; the
        // map must exist before this loop fills it.
        for (Ingredients ingredient : Ingredients.values()) {
            if (ingredient.getType() == IngredientType.Mineral) {
                // A mineral's blocks are placed as themselves.
                registerBlockItem(BlockRegistry.geodeName(ingredient));
                // This prefix must match the budding block's name in BlockRegistry, since
                // registerBlockItem looks the block up by the same string.
                registerBlockItem("budding_" + ingredient.getRegistryName());
                // With four bud sizes, a mineral gets six block items in all: its block, its
                // budding block, three buds and a cluster.
                for (BlockRegistry.BudSize size : BlockRegistry.BudSize.values()) {
                    registerBlockItem(BlockRegistry.clusterName(ingredient, size));
                }
                // Skipping ahead leaves minerals out of SEEDS, so getSeedByIngredient has no entry
                // for them.
                continue;
            }
            PlantForm form = PlantForm.of(ingredient);
            // A shelf form's planting item ends in _spores and any other form's in _seeds; an
            // ingredient named foo yields foo_spores or foo_seeds.
            String suffix = form == PlantForm.SHELF ? "_spores" : "_seeds";
            // The growing block is fetched inside the factory, so it resolves when the item is
            // built, after BlockRegistry has registered it.
            SEEDS.put(ingredient, registerItem(ingredient.getRegistryName() + suffix, properties -> form.createSeed(
                    BlockRegistry.getBlock(ingredient).get(), ingredient, ingredient.getType(), ingredient.getPrimaryAlignment(), properties)));
        }
    }

    static {
        registerItem(ItemBark.ID, ItemBark::new);
        // Each glass with an empty item gets one named by its serialized name, the same string the
        // glass component's stream codec writes.
        for (PotionGlass glass : PotionGlass.values()) {
            // The vanilla bottle's glass has no empty item of its own.
            if (glass.hasEmptyItem()) {
                registerItem(glass.getSerializedName(), properties -> new ItemPotionGlass(glass, properties));
            }
        }
        registerItem("mortar_and_pestle", ItemMortarPestle::new);
        registerItem("nigredo", ItemNigredo::new);
        registerItem("albedo", ItemAlbedo::new);
        registerItem("citrinitas", ItemCitrinitas::new);
        registerItem("rubedo", ItemGeneric::new);
        registerItem("philosopher_stone", ItemGeneric::new);
        registerItem(ItemAlchemyTablet.ID, ItemAlchemyTablet::new);
        registerItem(ItemRecipePage.ID, ItemRecipePage::new);
        registerItem("guide", ItemAlchemiaGuide::new);
        registerBlockItem(BlockResearchDesk.ID);
        registerBlockItem(BlockAlchemyCauldron.ID);
        registerBlockItem(BlockAlchemyMachineCore.ID);
        for (UpgradeSide side : UpgradeSide.values()) {
            // Each upgrade side's item shares its block's name and is bound to that block, but
            // through its own item class instead of the generic block item.
            registerItem(side.registryName(), properties -> new BlockItemAlchemyMachineUpgrade(
                    BlockRegistry.BLOCK_REGISTRY.get(side.registryName()).get(), properties));
        }
    }

    /**
     * The properties handed to the factory already carry the item's id.
     */
    public static DeferredItem<Item> registerItem(String id, Function<Item.Properties, ? extends Item> factory) {
        DeferredItem<Item> item = ITEMS.registerItem(id, factory);
        // Recording the holder here is what lets getItemFromRegistry find it by name; a repeated
        // id would replace the earlier map entry.
        ITEM_REGISTRY.put(id, item);
        return item;
    }

    private static void registerBlockItem(String id) {
        registerItem(id, properties -> new BlockItemGeneric(BlockRegistry.BLOCK_REGISTRY.get(id).get(), properties));
    }

    /**
     * A name no item was registered under reads as air, as in the game's item registry.
     */
    public static ItemLike getItemFromRegistry(String id) {
        return ITEM_REGISTRY.containsKey(id) ? ITEM_REGISTRY.get(id).get() : Items.AIR;
    }

    /** The seed or spores that plant the ingredient. */
    public static ItemLike getSeedByIngredient(Ingredients ingredient) {
        // Callers must pass a non-mineral ingredient, since only those were given a seed or spore
        // item.
        return SEEDS.get(ingredient).get();
    }
}
