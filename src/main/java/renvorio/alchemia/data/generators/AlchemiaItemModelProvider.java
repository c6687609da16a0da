/*
 * Writes the mod's item model files during data generation. registerModels walks the item registry
 * and picks a model shape for each item, first by its runtime type and then by its registered
 * name. Most items get a flat item/generated model with a layer0 texture. Ingredients and path
 * tools also get override models chosen by an item property, and block items inherit their block's
 * model unless they are excluded. Registry names come from itemName, which searches the same
 * registry, so every item handled here must be registered there.
 */
package renvorio.alchemia.data.generators;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import renvorio.alchemia.client.render.CrushProperty;
import renvorio.alchemia.common.blocks.BlockMineralClusterGeneric;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.items.BlockItemGeneric;
import renvorio.alchemia.common.items.ItemAlchemiaGuide;
import renvorio.alchemia.common.items.ItemAlchemistNotes;
import renvorio.alchemia.common.items.ItemAlchemyTablet;
import renvorio.alchemia.common.items.ItemBark;
import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.items.ItemIngredientSeed;
import renvorio.alchemia.common.items.ItemMortarPestle;
import renvorio.alchemia.common.items.ItemPathTool;
import renvorio.alchemia.common.items.ItemPotionGlass;
import renvorio.alchemia.common.items.ItemRecipePage;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.model.generators.ItemModelBuilder;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.registries.DeferredItem;

public class AlchemiaItemModelProvider extends ItemModelProvider
{
    /**
     * Checked only after every type test fails; philosopher_stone is also in SHIMMERING, which is
     * tested first, so it gets the two-layer model and never the plain one from this set.
     */
    private static final Set<String> MAGNUM_OPUS = Set.of("nigredo", "albedo", "citrinitas", "rubedo", "philosopher_stone");
    private static final Set<String> SHIMMERING = Set.of("philosopher_stone");
    /**
     * Parsed with no namespace, so it resolves in the default minecraft namespace, the built-in
     * damage property.
     */
    private static final ResourceLocation DAMAGE = ResourceLocation.parse("damage");
    /**
     * Default-namespace parent, the built-in flat item model that stacks layer0, layer1 and so on.
     */
    private static final ResourceLocation GENERATED = ResourceLocation.parse("item/generated");

    public AlchemiaItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper)
    {
        // Models are written under the alchemia namespace, the same one modLoc, itemTexture and
        // clusterTexture use.
        super(output, "alchemia", existingFileHelper);
    }

    @Override
    protected void registerModels()
    {
        // Written outside the loop, so this model is produced whatever the registry holds, and it
        // reuses the built-in oak door texture.
        flatItem("ancient_oak_door", mcLoc("item/oak_door"));
        // The first matching branch wins because each one ends in continue. An item that matches
        // no type and whose name is in neither set gets no model from this loop.
        for (DeferredItem<Item> holder : ItemRegistry.ITEM_REGISTRY.values())
        {
            Item item = holder.get();
            // Seeds are tested before ingredients, so a seed that is also an ItemIngredient gets
            // one flat model and not the crushed override.
            if (item instanceof ItemIngredientSeed seed)
            {
                flatItem(itemName(item), seed.getTextureLocation());
                continue;
            }

            if (item instanceof ItemIngredient ingredient)
            {
                crushableItem(item, ingredient);
                continue;
            }

            if (item instanceof ItemMortarPestle)
            {
                flatItem(itemName(item), itemTexture("mortar_and_pestle"));
                continue;
            }

            if (item instanceof ItemAlchemiaGuide)
            {
                flatItem(itemName(item), itemTexture("book/guide"));
                continue;
            }

            if (item instanceof ItemBark)
            {
                flatItem(itemName(item), itemTexture("bark"));
                continue;
            }

            if (item instanceof ItemAlchemistNotes)
            {
                flatItem(itemName(item), itemTexture("alchemist_notes"));
                continue;
            }

            if (item instanceof ItemAlchemyTablet)
            {
                flatItem(itemName(item), itemTexture("alchemy_tablet"));
                continue;
            }

            if (item instanceof ItemRecipePage)
            {
                flatItem(itemName(item), itemTexture("book/recipe_page"));
                continue;
            }

            if (item instanceof ItemPathTool)
            {
                wearModel(itemName(item));
                continue;
            }

            // generateBlockItem may return without writing any model.
            if (item instanceof BlockItemGeneric blockItem)
            {
                generateBlockItem(item, blockItem);
                continue;
            }

            if (item instanceof ItemPotionGlass)
            {
                String name = itemName(item);
                flatItem(name, itemTexture("potion_glass/" + name));
                // Writes a second model, name plus _potion. Its layer0 is the overlay and its
                // layer1 is the glass, so the glass is drawn over the overlay; for a name vial
                // this gives vial_potion with item/potion_glass/vial_overlay under
                // item/potion_glass/vial.
                flatItem(name + "_potion", itemTexture("potion_glass/" + name + "_overlay")).texture("layer1", itemTexture("potion_glass/" + name));
                continue;
            }

            if (SHIMMERING.contains(itemName(item)))
            {
                // layer1 draws the _shimmer texture over the base texture.
                flatItem(itemName(item), itemTexture(itemName(item))).texture("layer1", itemTexture(itemName(item) + "_shimmer"));
                continue;
            }

            if (MAGNUM_OPUS.contains(itemName(item)))
            {
                flatItem(itemName(item), itemTexture(itemName(item)));
            }
        }
    }

    private void generateBlockItem(Item item, BlockItemGeneric blockItem)
    {
        Block block = blockItem.getBlock();
        // These four block kinds get no item model from this provider.
        if (block instanceof BlockAlchemyCauldron || block instanceof BlockResearchDesk
                || block instanceof BlockAlchemyMachineCore || block instanceof BlockAlchemyMachineUpgrade)
        {
            return;
        }

        String name = itemName(item);
        if (block instanceof BlockMineralClusterGeneric cluster)
        {
            // A cluster item shows the flat texture of its own growth stage, not a block model.
            flatItem(name, clusterTexture(cluster));
        }
        else if (name.equals("ancient_oak_sapling"))
        {
            flatItem(name, ResourceLocation.parse("alchemia:block/elder_oak/sapling"));
        }
        else if (name.equals("ancient_oak_fence"))
        {
            fenceInventory(name, ResourceLocation.parse("alchemia:block/elder_oak/planks"));
        }
        else if (name.equals("ancient_oak_button"))
        {
            buttonInventory(name, ResourceLocation.parse("alchemia:block/elder_oak/planks"));
        }
        else if (name.equals("ancient_oak_trapdoor"))
        {
            // The trapdoor item inherits the block model of its bottom-placed state.
            withExistingParent(name, modLoc("block/" + name + "_bottom"));
        }
        else
        {
            // withExistingParent expects alchemia:block/<name> to be known to the
            // ExistingFileHelper.
            withExistingParent(itemName(item), modLoc("block/" + itemName(item)));
        }
    }

    private ItemModelBuilder flatItem(String name, ResourceLocation texture)
    {
        // Returns the builder so callers can add layer1 or overrides to it.
        return getBuilder(name).parent(new ModelFile.UncheckedModelFile(GENERATED)).texture("layer0", texture);
    }

    private void crushableItem(Item item, ItemIngredient ingredient)
    {
        String name = itemName(item);
        // The crushed model is built first so the base model's override can point at it. The
        // override applies once the CrushProperty.ID value reaches 1.0; below that, the plain
        // texture shows.
        ItemModelBuilder ground = flatItem(name + "_crushed", ingredient.getCrushedTextureLocation());
        flatItem(name, ingredient.getTextureLocation())
                .override()
                .predicate(CrushProperty.ID, 1.0F)
                .model(ground)
                .end();
    }

    private void wearModel(String name)
    {
        ItemModelBuilder worn1 = flatItem(name + "_worn_1", itemTexture(name + "_worn_1"));
        ItemModelBuilder worn2 = flatItem(name + "_worn_2", itemTexture(name + "_worn_2"));
        ItemModelBuilder worn3 = flatItem(name + "_worn_3", itemTexture(name + "_worn_3"));

        // Overrides match when the property is at or above the threshold, and the last match in
        // the list wins, so they are listed in ascending order. With damage 0.6, the 0.25 and 0.5
        // entries both match and worn_2 is used; with 0.1, the base model is used.
        flatItem(name, itemTexture(name))
                .override().predicate(DAMAGE, 0.25F).model(worn1).end()
                .override().predicate(DAMAGE, 0.5F).model(worn2).end()
                .override().predicate(DAMAGE, 0.75F).model(worn3).end();
    }

    private static ResourceLocation clusterTexture(BlockMineralClusterGeneric cluster)
    {
        Ingredients ingredient = cluster.getIngredient();
        // For an ingredient whose type constant is FOO, whose own constant is BAR and whose size
        // ordinal is 2, this gives alchemia:block/foos/bar/growth_stage_2.
        return ResourceLocation.fromNamespaceAndPath(
                "alchemia",
                "block/" + ingredient.getType().name().toLowerCase(Locale.ROOT) + "s/"
                        + ingredient.name().toLowerCase(Locale.ROOT) + "/growth_stage_" + cluster.getSize().ordinal());
    }

    private static ResourceLocation itemTexture(String name)
    {
        return ResourceLocation.fromNamespaceAndPath("alchemia", "item/" + name);
    }

    private static String itemName(Item item)
    {
        // Searches the registry in order and compares items by identity. It throws
        // IllegalStateException for an item that is not registered, and it calls get on each
        // holder, so the registry must already be populated.
        return ItemRegistry.ITEM_REGISTRY.entrySet().stream()
                .filter(entry -> entry.getValue().get() == item)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Unregistered item " + item));
    }
}
