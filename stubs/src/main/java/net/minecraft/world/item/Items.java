// Stand-in for Minecraft's Items: the vanilla items the mod names.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", Item::new);
    public static final Item PAPER = register("paper", Item::new);
    public static final Item WRITABLE_BOOK = register("writable_book", Item::new);
    public static final Item GLASS = register("glass", Item::new);
    public static final Item GLASS_BOTTLE = register("glass_bottle", Item::new);
    /**
     * The game's potion also turns into a glass bottle once drunk; this one has no use remainder.
     */
    public static final Item POTION = register("potion", properties -> new PotionItem(properties.stacksTo(1)
            .component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
            .component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK)));
    /**
     * A plain PotionItem here; the game gives splash and lingering potions their own thrown-potion
     * item classes.
     */
    public static final Item SPLASH_POTION = register("splash_potion", properties -> new PotionItem(properties.stacksTo(1)
            .component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item LINGERING_POTION = register("lingering_potion", properties -> new PotionItem(properties.stacksTo(1)
            .component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item REDSTONE = register("redstone", Item::new);
    public static final Item GUNPOWDER = register("gunpowder", Item::new);
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", Item::new);
    public static final Item IRON_INGOT = register("iron_ingot", Item::new);
    public static final Item COPPER_INGOT = register("copper_ingot", Item::new);
    /**
     * As with most entries, this is a plain Item; in the game the brush, shears, buckets and the
     * items that place blocks, such as glass, brewing stand, kelp and lily pad, have their own
     * item classes, and the brush and shears wear out.
     */
    public static final Item BRUSH = register("brush", Item::new);
    public static final Item BREWING_STAND = register("brewing_stand", Item::new);
    public static final Item CAULDRON = register("cauldron", properties -> new BlockItem(Blocks.CAULDRON, properties));
    public static final Item CAMPFIRE = register("campfire", properties -> new BlockItem(Blocks.CAMPFIRE, properties));
    public static final Item SUSPICIOUS_SAND = register("suspicious_sand", Item::new);
    public static final Item SUSPICIOUS_GRAVEL = register("suspicious_gravel", Item::new);
    public static final Item KELP = register("kelp", Item::new);
    public static final Item SWEET_BERRIES = register("sweet_berries", Item::new);
    public static final Item GOLDEN_DANDELION = register("golden_dandelion", Item::new);
    public static final Item CACTUS_FLOWER = register("cactus_flower", Item::new);
    public static final Item COCOA_BEANS = register("cocoa_beans", Item::new);
    public static final Item LILY_PAD = register("lily_pad", Item::new);
    public static final Item RESIN_CLUMP = register("resin_clump", Item::new);
    public static final Item SNOWBALL = register("snowball", Item::new);
    public static final Item GLOW_LICHEN = register("glow_lichen", Item::new);
    public static final Item ECHO_SHARD = register("echo_shard", Item::new);
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", Item::new);
    public static final Item CHORUS_FLOWER = register("chorus_flower", Item::new);
    public static final Item WIND_CHARGE = register("wind_charge", Item::new);
    public static final Item COAL = register("coal", Item::new);
    public static final Item SUGAR = register("sugar", Item::new);
    public static final Item GLISTERING_MELON_SLICE = register("glistering_melon_slice", Item::new);
    public static final Item GHAST_TEAR = register("ghast_tear", Item::new);
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", Item::new);
    public static final Item DRAGON_BREATH = register("dragon_breath", Item::new);
    public static final Item BUCKET = register("bucket", Item::new);
    public static final Item BLAZE_POWDER = register("blaze_powder", Item::new);
    public static final Item WATER_BUCKET = register("water_bucket", Item::new);
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new);
    public static final Item OAK_LOG = register("oak_log", properties -> new BlockItem(Blocks.OAK_LOG, properties));
    public static final Item SPRUCE_LOG = register("spruce_log", properties -> new BlockItem(Blocks.SPRUCE_LOG, properties));
    public static final Item BIRCH_LOG = register("birch_log", properties -> new BlockItem(Blocks.BIRCH_LOG, properties));
    public static final Item JUNGLE_LOG = register("jungle_log", properties -> new BlockItem(Blocks.JUNGLE_LOG, properties));
    public static final Item ACACIA_LOG = register("acacia_log", properties -> new BlockItem(Blocks.ACACIA_LOG, properties));
    public static final Item CHERRY_LOG = register("cherry_log", properties -> new BlockItem(Blocks.CHERRY_LOG, properties));
    public static final Item DARK_OAK_LOG = register("dark_oak_log", properties -> new BlockItem(Blocks.DARK_OAK_LOG, properties));
    public static final Item MANGROVE_LOG = register("mangrove_log", properties -> new BlockItem(Blocks.MANGROVE_LOG, properties));
    public static final Item PALE_OAK_LOG = register("pale_oak_log", properties -> new BlockItem(Blocks.PALE_OAK_LOG, properties));
    public static final Item POPLAR_LOG = register("poplar_log", properties -> new BlockItem(Blocks.POPLAR_LOG, properties));
    public static final Item IRON_AXE = register("iron_axe", AxeItem::new);
    public static final Item SHEARS = register("shears", Item::new);

    private Items() {}

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key.location(), factory.apply(new Item.Properties().setId(key)));
    }
}
