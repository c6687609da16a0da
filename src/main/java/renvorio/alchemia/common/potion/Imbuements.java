package renvorio.alchemia.common.potion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import renvorio.alchemia.common.items.ItemBark;
import renvorio.alchemia.data.AlchemiaItemTags;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;

import org.jspecify.annotations.Nullable;

/**
 * The items that imbue a potion with biomes or altitudes, and the categories they stand for.
 * Bark carries the biome it was gathered in; other items are looked up in the installed categories.
 */
public final class Imbuements {
    /** Marks an item id in a step ({@code %@item}), as opposed to a biome id ({@code %biome}). */
    private static final char FIXED_MARK = '@';

    /** Altitude value for a high-altitude category. */
    public static final String HIGH = "high";

    /** Altitude value for a low-altitude category. */
    public static final String LOW = "low";

    /**
     * One category — its item, its translatable name, the biome selectors it covers and an
     * optional altitude.
     */
    public record Category(Identifier item, String name, List<String> biomes, Optional<String> altitude) {
        public static final Codec<Category> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("item").forGetter(Category::item),
                Codec.STRING.fieldOf("name").forGetter(Category::name),
                Codec.STRING.listOf().optionalFieldOf("biomes", List.of()).forGetter(Category::biomes),
                Codec.STRING.optionalFieldOf("altitude").forGetter(Category::altitude)
        ).apply(i, Category::new));

        /** A category covering biomes, with no altitude. */
        Category(Identifier item, String name, List<String> biomes) {
            this(item, name, biomes, Optional.empty());
        }

        /** A category covering an altitude, with no biomes. */
        Category(Identifier item, String name, String altitude) {
            this(item, name, List.of(), Optional.of(altitude));
        }

        /** Whether this category's altitude is {@link #HIGH}. */
        public boolean high() {
            // Case is ignored, so "HIGH" and "High" also count.
            return altitude.filter(HIGH::equalsIgnoreCase).isPresent();
        }

        /** Whether this category's altitude is {@link #LOW}. */
        public boolean low() {
            return altitude.filter(LOW::equalsIgnoreCase).isPresent();
        }

        public static final Codec<List<Category>> LIST_CODEC = CODEC.listOf();

        /** The translated name, falling back to the key itself. */
        public Component displayName() {
            // The key itself is the fallback, so an untranslated name shows its raw key.
            return Component.translatableWithFallback(name, name);
        }

        /**
         * Every biome this category's selectors name ({@code #} marks a tag), deduplicated.
         * Unparsable selectors are skipped.
         */
        public List<Holder<Biome>> resolve(Registry<Biome> biomes) {
            Set<Holder<Biome>> resolved = new LinkedHashSet<>();
            for (String selector : this.biomes) {
                // A leading # selects a tag; the rest is parsed as an identifier either way.
                boolean tag = selector.startsWith("#");
                Identifier id = Identifier.tryParse(tag ? selector.substring(1) : selector);
                if (id == null) continue;
                if (tag) {
                    // An unknown tag yields nothing rather than failing.
                    for (Holder<Biome> biome : biomes.getTagOrEmpty(TagKey.create(Registries.BIOME, id))) {
                        resolved.add(biome);
                    }
                } else {
                    biomes.get(ResourceKey.create(Registries.BIOME, id)).ifPresent(resolved::add);
                }
            }
            // The LinkedHashSet keeps the first-seen order while dropping biomes named by more
            // than one selector.
            return List.copyOf(resolved);
        }
    }

    /** Item to category. Replaced wholesale by {@link #install}. */
    private static volatile Map<Item, Category> categories = Map.of();

    /** The installed categories, in order. */
    private static volatile List<Category> definitions = List.of();

    public static List<Category> defaults() {
        return List.of(
                new Category(id("kelp"), "alchemia.imbuement.waters",
                        List.of("#c:is_aquatic", "#minecraft:is_beach", "#c:is_stony_shores")),
                new Category(id("sweet_berries"), "alchemia.imbuement.taigas", List.of("#c:is_taiga")),
                new Category(id("golden_dandelion"), "alchemia.imbuement.grasslands", List.of("#c:is_plains", "#c:is_floral")),
                new Category(id("cactus_flower"), "alchemia.imbuement.drylands", List.of("#c:is_desert", "#c:is_badlands")),
                new Category(id("cocoa_beans"), "alchemia.imbuement.jungles", List.of("#c:is_jungle")),
                new Category(id("lily_pad"), "alchemia.imbuement.swamps", List.of("#c:is_swamp")),
                new Category(id("resin_clump"), "alchemia.imbuement.shadowed_woods", List.of("minecraft:pale_garden", "minecraft:dark_forest")),
                new Category(id("snowball"), "alchemia.imbuement.snowlands", List.of("#c:is_snowy", "#c:is_icy")),
                new Category(id("glow_lichen"), "alchemia.imbuement.caves", List.of("#c:is_cave")),
                new Category(id("echo_shard"), "alchemia.imbuement.deep_dark", List.of("minecraft:deep_dark")),
                new Category(id("netherite_scrap"), "alchemia.imbuement.nether", List.of("#c:is_nether")),
                new Category(id("chorus_flower"), "alchemia.imbuement.end", List.of("#c:is_end")),
                new Category(id("wind_charge"), "alchemia.imbuement.heights", HIGH),
                new Category(id("coal"), "alchemia.imbuement.depths", LOW)
        );
    }

    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    /** Installs a category set, in the order given, keeping the first category per known item. */
    public static synchronized void install(List<Category> installed) {
        Map<Item, Category> byItem = new LinkedHashMap<>();
        List<Category> kept = new ArrayList<>();
        for (Category category : installed) {
            // Unregistered item ids are skipped, not reported.
            if (!BuiltInRegistries.ITEM.containsKey(category.item())) continue;
            Item item = BuiltInRegistries.ITEM.getValue(category.item());
            // Air, bark and items already taken cannot form a category.
            if (item == Items.AIR || item instanceof ItemBark || byItem.containsKey(item)) continue;
            byItem.put(item, category);
            kept.add(category);
        }
        categories = Map.copyOf(byItem);
        definitions = List.copyOf(kept);
    }

    /**
     * The installed categories.
     * Returns an empty list before anything has been installed.
     */
    public static List<Category> definitions() {
        return definitions;
    }

    /** Whether this stack is an attuner: bark, a tagged item, or a category item. */
    public static boolean isAttuner(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.getItem() instanceof ItemBark) return true;
        if (stack.is(AlchemiaItemTags.IMBUEMENTS)) return true;
        // The map is installed at runtime, so the answer depends on the last call to install.
        return categories.containsKey(stack.getItem());
    }

    /** The attuner this stack is, or {@code null} when it is none. */
    public static @Nullable Attuner of(ItemStack stack) {
        if (!isAttuner(stack)) return null;
        if (stack.getItem() instanceof ItemBark) {
            // Only bark carries a biome; every other attuner is looked up by item.
            return new Attuner(stack.getItem(), ItemBark.biomeOf(stack));
        }
        return new Attuner(stack.getItem(), null);
    }

    /** Reads a {@code %} step: {@code %@item} for an item, otherwise {@code %biome} for bark of that biome. */
    public static @Nullable Attuner parse(String step) {
        if (step.length() < 2 || step.charAt(0) != '%') return null;
        // Example: "%@minecraft:kelp" names an item, while "%minecraft:plains" names bark from
        // that biome.
        if (step.charAt(1) == FIXED_MARK) {
            Identifier id = Identifier.tryParse(step.substring(2));
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return null;
            return new Attuner(BuiltInRegistries.ITEM.getValue(id), null);
        }
        Identifier id = Identifier.tryParse(step.substring(1));
        if (id == null) return null;
        // The biome is not checked against any registry here; an unknown biome still gives an
        // attuner.
        return new Attuner(bark(), ResourceKey.create(Registries.BIOME, id));
    }

    /** Every attuner step a recipe carries, in order. */
    public static List<Attuner> of(BrewRecipe recipe) {
        List<Attuner> found = new ArrayList<>();
        for (String step : recipe.steps()) {
            Attuner attuner = parse(step);
            if (attuner != null) found.add(attuner);
        }
        return found;
    }

    /**
     * The first inventory slot holding a stack that matches this attuner, or {@code -1}.
     */
    public static int slotOf(Player player, Attuner attuner) {
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            if (attuner.matches(inv.getItem(slot))) return slot;
        }
        return -1;
    }

    /** Whether two stacks are the same attuner — same item, same biome. */
    public static boolean sameKind(ItemStack held, ItemStack wanted) {
        Attuner a = of(held);
        Attuner b = of(wanted);
        // Null biomes count as equal, so two non-bark stacks of the same item match.
        return a != null && b != null
                && a.item() == b.item()
                && Objects.equals(a.biome(), b.biome());
    }

    /** The bark item. */
    public static Item bark() {
        return ItemRegistry.getItemFromRegistry("bark").asItem();
    }

    /** Combines several imbued parts: all their biomes, and either altitude if any part has it. */
    public static WorldEffects.Imbued merge(List<WorldEffects.Imbued> parts) {
        List<Holder<Biome>> biomes = new ArrayList<>();
        boolean high = false;
        boolean low = false;
        for (WorldEffects.Imbued part : parts) {
            biomes.addAll(part.biomes());
            // Altitudes are combined with OR, so a merge can be both high and low.
            high |= part.high();
            low |= part.low();
        }
        return new WorldEffects.Imbued(List.copyOf(biomes), high, low);
    }

    /**
     * Every item that can act as an attuner: bark, the category items and the tagged items.
     */
    public static List<Item> items() {
        Set<Item> items = new LinkedHashSet<>();
        items.add(bark());
        items.addAll(categories.keySet());
        for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(AlchemiaItemTags.IMBUEMENTS)) {
            items.add(holder.value());
        }
        return List.copyOf(items);
    }

    /**
     * An attuner: its item, and for bark the biome it was gathered in.
     *
     * <p>{@code biome} is {@code null} for items that are looked up in the installed categories.
     */
    public record Attuner(Item item, @Nullable ResourceKey<Biome> biome) {
        /** The category of this item, or {@code null} when a biome is fixed or the item has none. */
        public @Nullable Category category() {
            // Bark with a biome never takes a category, even if one is installed for its item.
            return biome != null ? null : categories.get(item);
        }

        /** Whether this attuner names biomes, by a fixed biome or by its category. */
        public boolean placesBiome() {
            if (biome != null) return true;
            Category category = category();
            return category != null && !category.biomes().isEmpty();
        }

        /** Whether this attuner names an altitude. */
        public boolean placesAltitude() {
            Category category = category();
            return category != null && (category.high() || category.low());
        }

        /** Whether this attuner names neither biomes nor an altitude. */
        public boolean blank() {
            return !placesBiome() && !placesAltitude();
        }

        /** Whether another attuner names the same kind of place (biomes or altitude). */
        public boolean clashes(Attuner other) {
            // True when both name biomes or both name an altitude; an attuner that names neither
            // clashes with nothing.
            return placesBiome() && other.placesBiome()
                    || placesAltitude() && other.placesAltitude();
        }

        /** Every biome this attuner covers. Empty when none is known. */
        public List<Holder<Biome>> resolve(Registry<Biome> biomes) {
            if (biome != null) {
                return biomes.get(biome).<List<Holder<Biome>>>map(List::of).orElse(List.of());
            }
            Category category = category();
            return category == null ? List.of() : category.resolve(biomes);
        }

        /** The world effects this attuner carries — its biomes, and its altitude. */
        public WorldEffects.Imbued imbue(Registry<Biome> biomes) {
            Category category = category();
            return new WorldEffects.Imbued(resolve(biomes),
                    category != null && category.high(),
                    category != null && category.low());
        }

        /** The name of this attuner's region: the biome's, the category's, or the item's. */
        public Component region() {
            if (biome != null) return ItemBark.biomeName(biome);

            Category category = category();
            return category == null ? item.getName(new ItemStack(item)) : category.displayName();
        }

        /** A stack for this attuner — bark gathered in the biome, or the plain item. */
        public ItemStack stack() {
            return biome != null ? ItemBark.gathered(biome) : new ItemStack(item);
        }

        /** Whether this concrete stack is this attuner. */
        public boolean matches(ItemStack stack) {
            if (stack.getItem() != item) return false;
            // A null biome accepts any stack of the item, including bark from any biome.
            return biome == null || Objects.equals(biome, ItemBark.biomeOf(stack));
        }

        /** The {@code %} step naming this attuner, as {@link #parse} reads it. */
        public String step() {
            if (biome != null) return "%" + biome.identifier();
            // Written with FIXED_MARK, so parse reads it back as an item step.
            return "%" + FIXED_MARK + BuiltInRegistries.ITEM.getKey(item);
        }
    }

    private Imbuements() { }
}
