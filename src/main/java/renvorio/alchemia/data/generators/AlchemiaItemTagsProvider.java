/*
 * Generates the mod's item tags during data generation. It puts the ancient oak wood items into
 * their vanilla wood tags. It builds an imbuements tag from bark plus every default imbuement item
 * that exists in the item registry. It builds an ingredients tag by scanning the registry for the
 * mod's own ingredient items.
 */
package renvorio.alchemia.data.generators;

import java.util.concurrent.CompletableFuture;

import renvorio.alchemia.common.blocks.AncientOak;
import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.potion.Imbuements;
import renvorio.alchemia.data.AlchemiaItemTags;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;

public class AlchemiaItemTagsProvider extends TagsProvider<Item> {

    public AlchemiaItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // The tags are written under the alchemia namespace for the item registry.
        super(output, Registries.ITEM, registries, "alchemia");
    }

    /**
     * Resolves the item through the mod's registry helper and returns its built-in registry key,
     * which is what the tag appenders take.
     */
    private static ResourceKey<Item> itemKey(String id) {
        return ItemRegistry.getItemFromRegistry(id).asItem().builtInRegistryHolder().key();
    }

    @Override
    protected void addTags(HolderLookup.Provider registries) {
        // Ancient oak blocks join the vanilla wood tags
        for (String log : AncientOak.LOGS) {
            // Each ancient oak log lands in both the mod's own log tag and the vanilla
            // burnable-logs tag.
            tag(AlchemiaItemTags.ANCIENT_OAK_LOGS).add(itemKey(log));
            tag(ItemTags.LOGS_THAT_BURN).add(itemKey(log));
        }
        tag(ItemTags.PLANKS).add(itemKey("ancient_oak_planks"));
        tag(ItemTags.WOODEN_STAIRS).add(itemKey("ancient_oak_stairs"));
        tag(ItemTags.WOODEN_SLABS).add(itemKey("ancient_oak_slab"));
        tag(ItemTags.WOODEN_FENCES).add(itemKey("ancient_oak_fence"));
        tag(ItemTags.FENCE_GATES).add(itemKey("ancient_oak_fence_gate"));
        tag(ItemTags.WOODEN_DOORS).add(itemKey("ancient_oak_door"));
        tag(ItemTags.WOODEN_TRAPDOORS).add(itemKey("ancient_oak_trapdoor"));
        tag(ItemTags.WOODEN_BUTTONS).add(itemKey("ancient_oak_button"));
        tag(ItemTags.WOODEN_PRESSURE_PLATES).add(itemKey("ancient_oak_pressure_plate"));
        tag(ItemTags.LEAVES).add(itemKey("ancient_oak_leaves"));
        tag(ItemTags.SAPLINGS).add(itemKey("ancient_oak_sapling"));

        // Imbuement items that exist in this game are added alongside bark
        var imbuements = tag(AlchemiaItemTags.IMBUEMENTS).add(itemKey("bark"));
        // A default imbuement whose item id is not in the item registry during generation is
        // skipped, so the tag never names an unregistered item.
        for (var category : Imbuements.defaults()) {
            if (BuiltInRegistries.ITEM.containsKey(category.item())) {
                imbuements.add(ResourceKey.create(Registries.ITEM, category.item()));
            }
        }

        var ingredients = tag(AlchemiaItemTags.INGREDIENTS);
        // Scans every registered item, so the ingredients tag follows the registry without a
        // hand-kept list; only ItemIngredient instances in the alchemia namespace are kept.
        for (Item item : BuiltInRegistries.ITEM) {
            if (!(item instanceof ItemIngredient)) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null && id.getNamespace().equals("alchemia")) {
                ingredients.add(item.builtInRegistryHolder().key());
            }
        }
    }
}
