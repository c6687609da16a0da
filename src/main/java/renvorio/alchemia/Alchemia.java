package renvorio.alchemia;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renvorio.alchemia.client.gui.AlchemyMachineScreen;
import renvorio.alchemia.client.gui.ClientIngredientPathTooltip;
import renvorio.alchemia.client.gui.GuideScreen;
import renvorio.alchemia.client.render.AlchemicalCauldronRenderer;
import renvorio.alchemia.client.render.AlchemyMachineUpgradeRenderer;
import renvorio.alchemia.client.render.PlacedPotionsRenderer;
import renvorio.alchemia.common.AncientOakFlammability;
import renvorio.alchemia.common.BrewDispenseBehavior;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedPotions;
import renvorio.alchemia.common.config.Configuration;
import renvorio.alchemia.common.config.ImbuementConfig;
import renvorio.alchemia.common.crafting.GreatWorkSetup;
import renvorio.alchemia.common.guide.GuideNews;
import renvorio.alchemia.common.items.helper.GuideAccess;
import renvorio.alchemia.common.items.helper.IngredientPathTooltip;
import renvorio.alchemia.common.network.NetworkHandler;
import renvorio.alchemia.common.potion.BrewBase;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.PotionGlass;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.common.world.AncientOakGeneration;
import renvorio.alchemia.data.generators.AlchemiaItemTagsProvider;
import renvorio.alchemia.data.generators.PlacedPotionModelProvider;
import renvorio.alchemia.data.generators.loot.AlchemiaLootProvider;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.FeatureTypeRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;
import renvorio.alchemia.registration.registers.LootModifierRegistry;
import renvorio.alchemia.registration.registers.MenuTypeRegistry;
import renvorio.alchemia.registration.registers.ParticleTypeRegistry;
import renvorio.alchemia.registration.registers.PotionRegistry;
import renvorio.alchemia.registration.registers.RecipeSerializerRegistry;
import renvorio.alchemia.registration.registers.SoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The mod itself: NeoForge constructs it once and it sets every part going
 */
@Mod("alchemia")
public class Alchemia {
    /**
     * The one logger every part of the mod writes to.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Alchemia");

    public Alchemia(IEventBus modBus, ModContainer container) {
        // Each deferred register is attached to the mod bus here in the constructor, so its
        // entries exist when the bus fires registration; attaching any later would miss that
        // event.
        DataComponentRegistry.DATA_COMPONENTS.register(modBus);
        BlockRegistry.BLOCKS.register(modBus);
        ItemRegistry.ITEMS.register(modBus);
        BlockEntityTypeRegistry.BLOCK_ENTITY_TYPES.register(modBus);
        PotionRegistry.POTIONS.register(modBus);
        ParticleTypeRegistry.PARTICLE_TYPES.register(modBus);
        SoundRegistry.SOUNDS.register(modBus);
        RecipeSerializerRegistry.RECIPE_SERIALIZERS.register(modBus);
        FeatureTypeRegistry.FEATURE_TYPES.register(modBus);
        LootModifierRegistry.LOOT_MODIFIERS.register(modBus);
        MenuTypeRegistry.MENU_TYPES.register(modBus);

        // Lifecycle, registration and data events come on the mod bus. In-game events come on
        // NeoForge.EVENT_BUS.
        modBus.addListener(NetworkHandler::register);
        modBus.addListener(Alchemia::commonSetup);
        modBus.addListener(Alchemia::clientSetup);
        modBus.addListener(Alchemia::registerTooltipComponents);
        modBus.addListener(Alchemia::registerMenuScreens);
        modBus.addListener(Alchemia::gatherData);
        // A class registered this way has its static event handlers subscribed; no instance is
        // made.
        NeoForge.EVENT_BUS.register(GreatWorkSetup.class);
        NeoForge.EVENT_BUS.register(GuideNews.class);
        NeoForge.EVENT_BUS.register(NetworkHandler.class);
        NeoForge.EVENT_BUS.addListener(Alchemia::placePotion);
    }

    /**
     * Settings are read once the items they name are registered, and fire learns the ancient oak once its blocks are.
     * Dispensers learn to bottle from the cauldron with every empty vessel and to fill it with every base's container.
     */
    private static void commonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel with other mods. The vanilla flammability and dispenser
        // tables these calls write to are shared, so the work is queued onto the main thread.
        event.enqueueWork(() -> {
            AncientOakFlammability.register();
            Configuration.load();
            ImbuementConfig.load();
            BrewDispenseBehavior.registerBottling(Items.GLASS_BOTTLE);
            for (PotionGlass glass : PotionGlass.values()) {
                if (glass.hasEmptyItem()) {
                    BrewDispenseBehavior.registerBottling(PotionGlasses.emptyItem(glass));
                }
            }
            for (BrewBases base : BrewBases.values()) {
                for (BrewBase.Fill fill : base.fills()) {
                    // A fill with no item has nothing for a dispenser to hold, so it is skipped.
                    if (fill.itemValue() != null) {
                        BrewDispenseBehavior.registerFilling(fill.itemValue());
                    }
                }
            }
        });
    }

    /**
     * The guide reads as open while its screen is, and the cauldron shows its liquid.
     */
    private static void clientSetup(FMLClientSetupEvent event) {
        // The supplier is asked on every check, so the answer follows whatever screen is open at
        // that moment.
        GuideAccess.bindReader(() -> Minecraft.getInstance().screen instanceof GuideScreen);
        BlockEntityRenderers.register(BlockEntityTypeRegistry.ALCHEMY_CAULDRON.get(), AlchemicalCauldronRenderer::new);
        BlockEntityRenderers.register(BlockEntityTypeRegistry.ALCHEMY_MACHINE_UPGRADE.get(), AlchemyMachineUpgradeRenderer::new);
        BlockEntityRenderers.register(BlockEntityTypeRegistry.PLACED_POTIONS.get(), PlacedPotionsRenderer::new);
    }

    /**
     * A player sneaking with a potion or an empty vessel sets it down on the block aimed at instead of drinking it or
     * using the block; without sneaking the use goes on as usual. A vessel that is set down ends the use.
     */
    private static void placePotion(PlayerInteractEvent.RightClickBlock event) {
        // Secondary use is the sneaking use. Any other click leaves the event untouched.
        if (!event.getEntity().isSecondaryUseActive()) {
            return;
        }
        InteractionResult result = BlockPlacedPotions.place(event.getLevel(), event.getPos(), event.getFace(),
                event.getEntity(), event.getHand());
        // PASS means nothing was set down, so vanilla handling goes on. Any other result cancels
        // the click so the block and the held item do not act as well.
        if (result != InteractionResult.PASS) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }

    /**
     * A data run writes the item tags, the placed potions' models, the block loot tables and the ancient oak's
     * features; the configured feature is registered before the placed one, which looks it up.
     */
    private static void gatherData(GatherDataEvent.Client event) {
        // The placed feature's bootstrap looks the configured one up, so FEATURE is added before
        // PLACED_FEATURE.
        event.createDatapackRegistryObjects(new RegistrySetBuilder()
                .add(Registries.FEATURE, AncientOakGeneration::bootstrapConfigured)
                .add(Registries.PLACED_FEATURE, context ->
                        AncientOakGeneration.bootstrapPlaced(context, context.lookup(Registries.FEATURE))));
        event.createProvider(AlchemiaItemTagsProvider::new);
        // This provider needs no registry lookup, so the one offered is ignored.
        event.createProvider((output, registries) -> new PlacedPotionModelProvider(output));
        event.addProvider(new AlchemiaLootProvider());
    }

    /**
     * The alchemy machine's menu shows in its screen.
     */
    private static void registerMenuScreens(RegisterMenuScreensEvent event) {
        event.register(MenuTypeRegistry.ALCHEMY_MACHINE.get(), AlchemyMachineScreen::new);
    }

    /**
     * An ingredient's tooltip draws its path on the potion map.
     */
    private static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(IngredientPathTooltip.class, ClientIngredientPathTooltip::new);
    }
}
