package renvorio.alchemia.registration.registers;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.PotionGlass;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every custom stack component of the mod. Each is saved with its codec and sent to the client
 * with its stream codec, since the client reads guides, pages and ingredients too.
 */
public class DataComponentRegistry {
    /**
     * Each id under alchemia is the key a component is saved under, so renaming one drops that
     * component from stacks already saved.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "alchemia");

    private static final Codec<List<String>> NAMES = Codec.STRING.listOf();
    /**
     * Typed on a plain ByteBuf; register takes any stream codec for a supertype of
     * RegistryFriendlyByteBuf, so this one fits.
     */
    private static final StreamCodec<ByteBuf, List<String>> NAMES_STREAM = ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list());

    /** The effects a guide has discovered, by their potion names. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> DISCOVERED_RECIPES = register(
            "discovered_recipes", NAMES, NAMES_STREAM);

    /** The ingredients and reagents a guide has found, by ingredient name or item id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> DISCOVERED_INGREDIENTS = register(
            "discovered_ingredients", NAMES, NAMES_STREAM);

    /** The recipes written in a guide, in page order. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<BrewRecipe>>> BREW_RECIPES = register(
            "brew_recipes", BrewRecipe.CODEC.listOf(), BrewRecipe.STREAM_CODEC.apply(ByteBufCodecs.list()));

    /** How far an ingredient has been ground. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CRUSH = register(
            "crush", Codec.INT, ByteBufCodecs.VAR_INT);

    /** How many times an ingredient's path has been trimmed. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PATH_TRIM = register(
            "path_trim", Codec.INT, ByteBufCodecs.VAR_INT);

    /** How many steps an ingredient's path has been turned. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PATH_ROTATION = register(
            "path_rotation", Codec.INT, ByteBufCodecs.VAR_INT);

    /**
     * VAR_INT sends small non-negative counts in fewer bytes; a negative value takes five bytes.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CHARGES = register(
            "charges", Codec.INT, ByteBufCodecs.VAR_INT);

    /** The world-effect marks a guide has noted. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> NOTED_EFFECTS = register(
            "noted_effects", NAMES, NAMES_STREAM);

    /** The id of the recipe a guide has selected to brew. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> SELECTED_RECIPE = register(
            "selected_recipe", Codec.STRING, ByteBufCodecs.STRING_UTF8);

    /**
     * Sent as the serialized name. byName must map every name back to its glass, or the client
     * decodes a different value from the one the server holds.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PotionGlass>> POTION_GLASS = register(
            "potion_glass", PotionGlass.CODEC, ByteBufCodecs.STRING_UTF8.map(PotionGlass::byName, PotionGlass::getSerializedName));

    /** The Magnum Opus stages a guide knows, by their results. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> GREAT_WORK = register(
            "great_work", NAMES, NAMES_STREAM);

    /** How many pages a guide has been bound with. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> GUIDE_PAGES = register(
            "guide_pages", Codec.INT, ByteBufCodecs.VAR_INT);

    /** The recipe written on a loose page. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BrewRecipe>> PAGE_RECIPE = register(
            "page_recipe", BrewRecipe.CODEC, BrewRecipe.STREAM_CODEC);

    /** A guide's notes on ingredients and reagents, by their discovery keys. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Map<String, String>>> INGREDIENT_NOTES = register(
            "ingredient_notes", Codec.unboundedMap(Codec.STRING, Codec.STRING),
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.STRING_UTF8));

    /** The biome bark was gathered in. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceKey<Biome>>> BARK_BIOME = register(
            "bark_biome", ResourceKey.codec(Registries.BIOME), ResourceKey.streamCodec(Registries.BIOME));

    /**
     * Every component is both saved and synced. The codec and stream codec for an id must describe
     * the same value.
     */
    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(
            String id, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        // The type is built inside the supplier, so it exists only once the register fires.
        return DATA_COMPONENTS.register(id, () -> DataComponentType.<T>builder().persistent(codec).networkSynchronized(streamCodec).build());
    }
}
